/*
 * Stand-in (part of the web service replacement): article.php, one news article with its text, for
 * the app's article screens (SingleItemView, SingleItemViewCss), from the seed table articles.
 */
package clubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class NewsEndpoints {

    private NewsEndpoints() {
    }

    static void register(Map<String, ClubServer.Endpoint> routes) {
        // article.php?id=ARTICLE: [{frTitreContArt, dateModificationContArt, imageContArt, frTexteContArt}], empty if unknown
        routes.put(ClubEndpoints.BASE + "article.php", (path, query) -> {
            JSONArray reply = new JSONArray();
            JSONObject article = Seed.first("articles", "articleIdContArt", query.get("id"));
            if (article != null) {
                reply.put(Seed.pick(article, "frTitreContArt", "dateModificationContArt", "imageContArt", "frTexteContArt"));
            }
            return reply;
        });
    }
}
