/*
 * Stand-in (part of the web service replacement): the endpoints of adminMobile/CSSLiveV1/ that
 * the app's startup and screens call, answered from the seed tables of stubs/data/. A seed value
 * "today+N rest" or "today-N rest" is a date N days from the day of the answer ("yyyy-MM-dd" + rest).
 */
package clubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ClubEndpoints {

    static final String BASE = "adminMobile/CSSLiveV1/";

    private static final String[] PREFIXES = {"fb_css_params", "fb_socios_params", "tw_css_params", "tw_socios_params",
            "tel_params", "fax_params", "adr_params", "cp_params", "mail_params", "prefix_socios", "lienPlaystore", "textPlayStore"};
    private static final String[] CONFIG = {"fb_css_params", "fb_socios_params", "tw_css_params", "tw_socios_params",
            "tel_params", "fax_params", "adr_params", "cp_params", "mail_params", "prefix_socios", "lienPlaystore", "textPlayStore",
            "mail_css", "tel_css", "fax_css"};
    private static final String[] USER = {"pseudoUtil", "frPrenomUtil", "frNomUtil", "numSocios", "typeUtil", "mobileUtil",
            "emailUtil", "frAdresseLigne1Util", "photoUtil"};
    private static final String[] LOGIN = {"utilisateurIdUtil", "pseudoUtil", "frPrenomUtil", "frNomUtil", "numSocios", "typeUtil",
            "mobileUtil", "emailUtil", "frAdresseLigne1Util", "utilisateurIdUtilMd5", "photoUtil"};
    private static final String[] MATCH = {"id_matchs", "date_matchs", "score_equipe_1_matchs", "score_equipe_2_matchs",
            "equipes_id_1", "equipes_id_2", "etat_match"};
    private static final String[] ACTU = {"date_matchs", "score_equipe_1_matchs", "score_equipe_2_matchs", "equipes_id_1",
            "equipes_id_2", "etat_match", "id_matchs", "today", "chrono", "DebutLeague", "url_stream_matchs", "etat_stream_matchs"};
    private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)(.*)");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");

    /** One endpoint of BASE: its reply from the query (absent parameters read as ""). */
    private interface Rows {
        JSONArray answer(Map<String, String> q) throws Exception;
    }

    private ClubEndpoints() {
    }

    static void register(Map<String, ClubServer.Endpoint> routes) {
        on(routes, "actualite", q -> rows(Seed.table("articles"),
                "articleIdContArt", "frTitreContArt", "dateModificationContArt", "imageContArt", "type"));
        on(routes, "avantage", q -> rows(Seed.table("advantages"), "avNom"));
        on(routes, "banniere", q -> rows(Seed.where("banners", "categ", arg(q, "categ")), "2".equals(arg(q, "categ"))
                ? new String[] {"titre", "img", "lien", "etat"} : new String[] {"titre", "img", "lien"}));
        on(routes, "banniere_verif", q -> rows(Seed.table("banner_flags"), "banniere_1", "banniere_2", "banniere_3", "banniere_4"));
        on(routes, "classment", q -> standings());
        on(routes, "config_app", q -> one(Seed.pick(Seed.table("config").getJSONObject(0), CONFIG)
                .put("token", device(q).getString("token"))));
        on(routes, "config_app_2", q -> rows(Seed.table("config"), PREFIXES));
        on(routes, "config_gcm", q -> one(new JSONObject().put("gcm", device(q).getString("gcm"))));
        on(routes, "config_gcm_maj", q -> one(new JSONObject().put("gcm", device(q).put("gcm", "1").getString("gcm"))));
        on(routes, "consultUser", q -> only(member(arg(q, "id")), USER));
        on(routes, "equipe", q -> rows(Seed.table("teams"), "image_equipes", "id_equipes", "nom_equipes", "abreviation_equipes"));
        on(routes, "eventMatch", q -> rows(Seed.where("events", "id_matchs", arg(q, "id_matchs")),
                "time", "fav_equipes", "note", "joueur_event", "joueur_out", "joueur_in", "img_event"));
        on(routes, "insertDatas", ClubEndpoints::insert);
        on(routes, "login", ClubEndpoints::login);
        on(routes, "logoEquipe", ClubEndpoints::logos);
        on(routes, "payement", q -> only(member(arg(q, "user")), "smiles", "type", "montatnt", "dernier", "etat"));
        on(routes, "realisation", q -> rows(Seed.table("realisations"), "idReali", "TitreReali", "DateReali", "CouverReali", "CoutReali"));
        on(routes, "rejoindre", q -> rows(Seed.table("socios"), "dernier_socios", "dernier_prelevement", "nbr_socios"));
        on(routes, "rencontre", q -> {
            JSONArray found = new JSONArray();
            for (JSONObject match : matches()) {
                if (plays(match, arg(q, "id_equipe")) && !("1".equals(arg(q, "etat")) && "2".equals(match.getString("etat_match")))) {
                    found.put(match);
                }
            }
            return rows(found, MATCH);
        });
        on(routes, "rencontreAcceuil", q -> only(match(arg(q, "idmatch")),
                "score_equipe_1_matchs", "score_equipe_2_matchs", "etat_match", "url_stream_matchs", "ActivStream", "today", "chrono"));
        on(routes, "rencontreActu", q -> {
            String club = Seed.table("teams").getJSONObject(0).getString("id_equipes");
            JSONObject last = null;
            JSONObject next = null;
            for (JSONObject match : matches()) {
                if (plays(match, club)) {
                    if ("2".equals(match.getString("etat_match"))) {
                        last = match;
                    } else if (next == null) {
                        next = match;
                    }
                }
            }
            return rows(new JSONArray().put(last).put(next), ACTU);
        });
        on(routes, "reservationVerif", q -> {
            JSONObject member = member(arg(q, "user"));
            JSONArray bookings = Seed.where("bookings", "matchType", arg(q, "matchType"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < bookings.length(); i++) {
                if (member != null && member.getString("utilisateurIdUtilMd5").equals(bookings.getJSONObject(i).getString("user"))) {
                    found.put(bookings.getJSONObject(i));
                }
            }
            return rows(found, "etat", "idReservation", "lieuRecuperation", "matchLieuDesc", "categorieBillet", "remiseBillet");
        });
        on(routes, "reservationsInfo", q -> rows(Seed.where("reservations", "matchType", arg(q, "matchType")),
                "Datelimite", "matchDate", "Heurslimite", "id_reservation", "id_matchs", "matchDescMob"));
        on(routes, "userMobile", q -> {
            device(q);
            return one(new JSONObject().put("etat", "1"));
        });
    }

    /** Serves BASE + NAME + ".php"; the seed tables are shared, so one answer at a time. */
    private static void on(Map<String, ClubServer.Endpoint> routes, String name, Rows rows) {
        routes.put(BASE + name + ".php", (path, query) -> {
            synchronized (ClubEndpoints.class) {
                return rows.answer(query);
            }
        });
    }

    private static String arg(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    private static JSONArray one(JSONObject row) {
        return new JSONArray().put(row);
    }

    /** The given columns of ROW as a one-row reply, or [] when there is no row. */
    private static JSONArray only(JSONObject row, String... keys) throws JSONException {
        return row == null ? new JSONArray() : one(Seed.pick(resolved(row), keys));
    }

    /** The given columns of each row (null rows skipped), "today±N" dates resolved. */
    private static JSONArray rows(JSONArray rows, String... keys) throws JSONException {
        JSONArray picked = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (!rows.isNull(i)) {
                picked.put(Seed.pick(resolved(rows.getJSONObject(i)), keys));
            }
        }
        return picked;
    }

    private static JSONObject resolved(JSONObject row) throws JSONException {
        JSONObject copy = new JSONObject();
        for (Iterator<String> keys = row.keys(); keys.hasNext();) {
            String key = keys.next();
            Matcher date = TODAY.matcher(row.getString(key));
            copy.put(key, date.matches() ? LocalDate.now().plusDays(Integer.parseInt(date.group(1))) + date.group(2) : row.getString(key));
        }
        return copy;
    }

    /** All matches by date, dates resolved, with "today" ("1" if played today) and "ActivStream" (= etat_stream_matchs). */
    private static List<JSONObject> matches() throws JSONException {
        List<JSONObject> matches = new ArrayList<JSONObject>();
        JSONArray table = Seed.table("matches");
        for (int i = 0; i < table.length(); i++) {
            JSONObject match = resolved(table.getJSONObject(i));
            match.put("today", match.getString("date_matchs").startsWith(LocalDate.now().toString()) ? "1" : "0");
            matches.add(match.put("ActivStream", match.getString("etat_stream_matchs")));
        }
        matches.sort(Comparator.comparing((JSONObject match) -> match.optString("date_matchs")));
        return matches;
    }

    private static JSONObject match(String id) throws JSONException {
        for (JSONObject match : matches()) {
            if (match.getString("id_matchs").equals(id)) {
                return match;
            }
        }
        return null;
    }

    private static boolean plays(JSONObject match, String team) throws JSONException {
        return team.isEmpty() || team.equals(match.getString("equipes_id_1")) || team.equals(match.getString("equipes_id_2"));
    }

    /** Standings from the finished matches: points 3/1/0, then goal difference, then goals scored. */
    private static JSONArray standings() throws JSONException {
        Map<String, int[]> stats = new HashMap<String, int[]>(); // points, played, difference, scored
        List<JSONObject> teams = new ArrayList<JSONObject>();
        for (int i = 0; i < Seed.table("teams").length(); i++) {
            teams.add(Seed.table("teams").getJSONObject(i));
            stats.put(teams.get(i).getString("id_equipes"), new int[4]);
        }
        for (JSONObject match : matches()) {
            if ("2".equals(match.getString("etat_match"))) {
                int home = Integer.parseInt(match.getString("score_equipe_1_matchs"));
                int away = Integer.parseInt(match.getString("score_equipe_2_matchs"));
                count(stats.get(match.getString("equipes_id_1")), home, away);
                count(stats.get(match.getString("equipes_id_2")), away, home);
            }
        }
        teams.sort(Comparator.comparingInt((JSONObject team) -> -stats.get(team.optString("id_equipes"))[0])
                .thenComparingInt(team -> -stats.get(team.optString("id_equipes"))[2])
                .thenComparingInt(team -> -stats.get(team.optString("id_equipes"))[3]));
        JSONArray table = new JSONArray();
        for (JSONObject team : teams) {
            int[] s = stats.get(team.getString("id_equipes"));
            table.put(new JSONObject().put("Nom equipe", team.getString("nom_equipes")).put("score", String.valueOf(s[0]))
                    .put("Match", String.valueOf(s[1])).put("Diff", String.valueOf(s[2])).put("logo", team.getString("image_equipes")));
        }
        return table;
    }

    private static void count(int[] team, int scored, int conceded) {
        team[0] += scored > conceded ? 3 : scored == conceded ? 1 : 0;
        team[1]++;
        team[2] += scored - conceded;
        team[3] += scored;
    }

    /** logoEquipe.php?id_matches=: the two teams' logo names and the home team's stadium. */
    private static JSONArray logos(Map<String, String> q) throws JSONException {
        JSONObject match = Seed.first("matches", "id_matchs", arg(q, "id_matches"));
        if (match == null) {
            return new JSONArray();
        }
        JSONObject home = Seed.first("teams", "id_equipes", match.getString("equipes_id_1"));
        JSONObject away = Seed.first("teams", "id_equipes", match.getString("equipes_id_2"));
        return one(new JSONObject().put("logoDom", home.getString("image_equipes")).put("logoExt", away.getString("image_equipes"))
                .put("stade", home.getString("stade_equipes")));
    }

    /** The member whose id (plain or md5, as the app stores it) is ID, or null. */
    private static JSONObject member(String id) throws JSONException {
        JSONObject member = Seed.first("members", "utilisateurIdUtilMd5", id);
        return member != null ? member : Seed.first("members", "utilisateurIdUtil", id);
    }

    private static JSONArray login(Map<String, String> q) throws JSONException {
        JSONArray members = Seed.table("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            if (member.getString("emailUtil").equalsIgnoreCase(arg(q, "login").trim()) && !arg(q, "pass").isEmpty()
                    && member.getString("password").equals(arg(q, "pass"))) {
                return only(member, LOGIN);
            }
        }
        return new JSONArray();
    }

    /** insertDatas.php: checks the form, then stores the user; update "1" with the new (md5) id, or "0" and why. */
    private static JSONArray insert(Map<String, String> q) throws Exception {
        String email = arg(q, "emailUtil").trim();
        boolean known = false;
        for (int i = 0; i < Seed.table("members").length(); i++) {
            known |= Seed.table("members").getJSONObject(i).getString("emailUtil").equalsIgnoreCase(email);
        }
        String refused = arg(q, "prenom").trim().isEmpty() || arg(q, "nom").trim().isEmpty() ? "Veuillez saisir votre nom et votre prénom."
                : !EMAIL.matcher(email).matches() ? "Veuillez saisir une adresse email valide."
                : known ? "Cette adresse email est déjà utilisée par un autre compte." : null;
        if (refused != null) {
            return one(new JSONObject().put("update", "0").put("id", "").put("msg", refused));
        }
        JSONObject user = new JSONObject();
        for (Iterator<String> keys = Seed.table("members").getJSONObject(0).keys(); keys.hasNext();) {
            user.put(keys.next(), "");
        }
        String id = String.valueOf(Seed.table("members").length() + 1);
        Seed.table("members").put(user.put("utilisateurIdUtil", id).put("utilisateurIdUtilMd5", md5(id))
                .put("pseudoUtil", arg(q, "prenom").trim()).put("frPrenomUtil", arg(q, "prenom").trim()).put("frNomUtil", arg(q, "nom").trim())
                .put("mobileUtil", arg(q, "mobile")).put("emailUtil", email).put("frAdresseLigne1Util", arg(q, "adr"))
                .put("socios", arg(q, "socios")).put("idProfil", arg(q, "idProfil")));
        return one(new JSONObject().put("update", "1").put("id", md5(id)).put("msg", "Votre inscription a été effectuée avec succès."
                + ("1".equals(arg(q, "socios")) ? " Notre équipe SOCIOS vous contactera pour finaliser votre adhésion." : "")));
    }

    /** The device row of imei_appareil (made on first sight: notifications "0", its token), updated with the query. */
    private static JSONObject device(Map<String, String> q) throws Exception {
        JSONObject device = Seed.first("devices", "imei_appareil", arg(q, "imei_appareil"));
        if (device == null) {
            device = new JSONObject().put("gcm", "0").put("token", md5("token:" + arg(q, "imei_appareil")));
            Seed.table("devices").put(device);
        }
        for (Map.Entry<String, String> value : q.entrySet()) {
            device.put(value.getKey(), value.getValue());
        }
        return device;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
