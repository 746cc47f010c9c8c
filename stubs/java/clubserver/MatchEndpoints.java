/*
 * Stand-in (part of the web service replacement): the match endpoints of adminMobile/CSSLiveV1/
 * that the match detail tabs call: the line-ups (compositionMatch.php, from the squads of
 * stubs/data/joueurs.json) and the match sheet (feuilleMatch.php, stubs/data/feuilles.json).
 */
package clubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class MatchEndpoints {

    private MatchEndpoints() {
    }

    static void register(Map<String, ClubServer.Endpoint> routes) {
        routes.put(ClubEndpoints.BASE + "compositionMatch.php", (path, query) -> composition(query.get("id_matchs")));
        routes.put(ClubEndpoints.BASE + "feuilleMatch.php", (path, query) -> {
            JSONArray rows = new JSONArray();
            JSONArray found = Seed.where("feuilles", "id_matchs", query.get("id_matchs"));
            for (int i = 0; i < found.length(); i++) {
                rows.put(Seed.pick(found.getJSONObject(i), "rubrique", "detail"));
            }
            return rows;
        });
    }

    /** Starters of team 1, starters of team 2, then the substitutes of team 1 and of team 2; [] for an unknown match. */
    static JSONArray composition(String idMatch) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject match = Seed.first("matches", "id_matchs", idMatch);
        if (match == null) {
            return rows;
        }
        for (String etat : new String[] {"Titulaire", "Remplacant"}) {
            for (String team : new String[] {match.optString("equipes_id_1"), match.optString("equipes_id_2")}) {
                JSONObject equipe = Seed.first("teams", "id_equipes", team);
                JSONArray joueurs = Seed.where("joueurs", "id_equipes", team);
                for (int i = 0; equipe != null && i < joueurs.length(); i++) {
                    JSONObject joueur = joueurs.getJSONObject(i);
                    if (etat.equals(joueur.optString("etat_joueur"))) {
                        JSONObject row = Seed.pick(joueur, "numero_joueur", "capitaine", "nom_joueur", "poste_joueur", "etat_joueur");
                        row.put("image_equipes", equipe.optString("image_equipes"));
                        rows.put(row);
                    }
                }
            }
        }
        return rows;
    }
}
