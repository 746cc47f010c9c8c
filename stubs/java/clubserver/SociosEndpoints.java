/*
 * Stand-in (part of the web service replacement): the Socios endpoints of adminMobile/CSSLiveV1/
 * that ClubEndpoints leaves out: a réalisation's detail, the profile update, a member's own
 * advantages, the ticket categories of an open sale and the sending of a booking. They use the
 * tables of ClubEndpoints (realisations, members, reservations, bookings) and their own seed files
 * member_advantages.json (advantages by member type) and ticket_categories.json (categories of a
 * ticket sale, with the places left).
 */
package clubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SociosEndpoints {

    private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)(.*)");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final String LIEU = "Guichet SOCIOS du Stade du Sud";

    /** One endpoint: its reply from the query (absent parameters read as ""). */
    private interface Rows {
        JSONArray answer(Map<String, String> q) throws Exception;
    }

    private SociosEndpoints() {
    }

    static void register(Map<String, ClubServer.Endpoint> routes) {
        on(routes, "realisationDetail", q -> pick(Seed.where("realisations", "idReali", arg(q, "idReali")),
                "TitreReali", "DateReali", "CouverReali", "CoutReali", "TexteReali"));
        on(routes, "updateUser", SociosEndpoints::update);
        on(routes, "mesAvantages", q -> {
            JSONObject member = socios(arg(q, "id"));
            return member == null ? new JSONArray() : pick(Seed.where("member_advantages", "typeUtil", member.getString("typeUtil")), "avNom");
        });
        on(routes, "categorieBillet", q -> {
            JSONObject sale = Seed.first("reservations", "matchType", arg(q, "matchType"));
            return sale == null ? new JSONArray() : pick(Seed.where("ticket_categories", "id_reservation",
                    sale.getString("id_reservation")), "idType", "nomType", "prixType", "restType");
        });
        on(routes, "reservation", SociosEndpoints::book);
    }

    /** Serves BASE + NAME + ".php", one answer at a time with ClubEndpoints, whose tables it shares. */
    private static void on(Map<String, ClubServer.Endpoint> routes, String name, Rows rows) {
        routes.put(ClubEndpoints.BASE + name + ".php", (path, query) -> {
            synchronized (ClubEndpoints.class) {
                return rows.answer(query);
            }
        });
    }

    private static String arg(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key).trim() : "";
    }

    private static JSONArray pick(JSONArray rows, String... keys) throws JSONException {
        JSONArray picked = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            picked.put(Seed.pick(rows.getJSONObject(i), keys));
        }
        return picked;
    }

    /** The user whose id (md5 or plain, as the app stores it) is ID, or null. */
    private static JSONObject user(String id) throws JSONException {
        JSONObject user = Seed.first("members", "utilisateurIdUtilMd5", id);
        return user != null || id.isEmpty() ? user : Seed.first("members", "utilisateurIdUtil", id);
    }

    /** The user of ID if he is a Socios member (he has a Socios number), or null. */
    private static JSONObject socios(String id) throws JSONException {
        JSONObject user = user(id);
        return user == null || user.getString("numSocios").isEmpty() ? null : user;
    }

    private static JSONArray reply(JSONObject row) {
        return new JSONArray().put(row);
    }

    /** updateUser.php: checks the values, then writes them to the user; update "1", or "0" and why. */
    private static JSONArray update(Map<String, String> q) throws JSONException {
        JSONObject user = user(arg(q, "id"));
        String email = arg(q, "emailUtil");
        JSONObject other = Seed.first("members", "emailUtil", email);
        String refused = user == null ? "Utilisateur inconnu, veuillez vous reconnecter."
                : arg(q, "mobile").isEmpty() ? "Veuillez saisir votre numéro de téléphone."
                : !EMAIL.matcher(email).matches() ? "Veuillez saisir une adresse email valide."
                : other != null && other != user ? "Cette adresse email est déjà utilisée par un autre compte." : null;
        if (refused != null) {
            return reply(new JSONObject().put("update", "0").put("msg", refused));
        }
        user.put("mobileUtil", arg(q, "mobile")).put("emailUtil", email).put("frAdresseLigne1Util", arg(q, "adr"));
        return reply(new JSONObject().put("update", "1").put("msg", "Votre profil a été mis à jour."));
    }

    /**
     * reservation.php: a Socios member books the open reservation id_reservation of matchType
     * (EK: nomEnfant, ageEnfant; RB: categorie). A kept booking joins the bookings table that
     * reservationVerif.php reads; the reply is etat "1" with the booking, or etat "0" and why.
     */
    private static JSONArray book(Map<String, String> q) throws Exception {
        String type = arg(q, "matchType");
        JSONObject sale = null;
        JSONArray sales = Seed.where("reservations", "matchType", type);
        for (int i = 0; i < sales.length(); i++) {
            sale = sales.getJSONObject(i).getString("id_reservation").equals(arg(q, "id_reservation")) ? sales.getJSONObject(i) : sale;
        }
        JSONObject member = socios(arg(q, "user"));
        JSONObject category = Seed.first("ticket_categories", "idType", arg(q, "categorie"));
        boolean booked = false;
        JSONArray bookings = Seed.where("bookings", "matchType", type);
        for (int i = 0; member != null && i < bookings.length(); i++) {
            booked |= bookings.getJSONObject(i).getString("user").equals(member.getString("utilisateurIdUtilMd5"));
        }
        String refused = sale == null ? "Aucune réservation n'est ouverte pour ce match."
                : member == null ? "La réservation est réservée aux membres SOCIOS."
                : LocalDateTime.now().isAfter(LocalDateTime.parse(date(sale.getString("Datelimite")) + "T" + sale.getString("Heurslimite")))
                        ? "La date limite de réservation est dépassée."
                : booked ? "Vous avez déjà une réservation pour ce match."
                : "EK".equals(type) && (arg(q, "nomEnfant").isEmpty() || !arg(q, "ageEnfant").matches("[6-9]|1[0-2]"))
                        ? "Veuillez saisir le nom et l'âge (6 à 12 ans) de l'enfant."
                : "RB".equals(type) && (category == null || !category.getString("id_reservation").equals(sale.getString("id_reservation")))
                        ? "Veuillez choisir une catégorie de billet."
                : "RB".equals(type) && Integer.parseInt(category.getString("restType")) <= 0
                        ? "Il n'y a plus de places dans cette catégorie." : null;
        JSONObject booking = new JSONObject().put("etat", refused == null ? "1" : "0").put("msg", refused == null
                ? "Votre réservation est enregistrée." : refused).put("idReservation", "").put("lieuRecuperation", "")
                .put("matchLieuDesc", "").put("categorieBillet", "").put("remiseBillet", "");
        if (refused == null) {
            if ("RB".equals(type)) {
                category.put("restType", String.valueOf(Integer.parseInt(category.getString("restType")) - 1));
            }
            booking.put("idReservation", String.format("%s-%s-%04d", type, sale.getString("id_reservation"), 100 + Seed.table("bookings").length()))
                    .put("lieuRecuperation", LIEU).put("matchLieuDesc", sale.getString("matchDescMob"))
                    .put("categorieBillet", "RB".equals(type) ? category.getString("nomType") : "Escort Kid")
                    .put("remiseBillet", "RB".equals(type) ? category.getString("remiseBillet") : "0 DT");
            Seed.table("bookings").put(new JSONObject(booking.toString()).put("user", member.getString("utilisateurIdUtilMd5"))
                    .put("matchType", type).put("id_reservation", sale.getString("id_reservation"))
                    .put("nomEnfant", arg(q, "nomEnfant")).put("ageEnfant", arg(q, "ageEnfant")).put("categorie", arg(q, "categorie")));
        }
        return reply(booking);
    }

    /** A seed date "today+N" / "today-N" as the date N days from today; other dates as they are. */
    private static String date(String value) {
        Matcher today = TODAY.matcher(value);
        return today.matches() ? LocalDate.now().plusDays(Integer.parseInt(today.group(1))) + today.group(2) : value;
    }
}
