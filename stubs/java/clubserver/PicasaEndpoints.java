/*
 * Stand-in (part of the web service replacement): the public albums feed of a Google user in the
 * Picasa Web Albums JSON style (alt=json) that the wallpapers read at picasaweb.google.com, from
 * stubs/data/picasa_albums.json and picasa_photos.json; the photos are placeholder PNGs.
 *   data/feed/api/user/USER?kind=album          the user's albums (404 for an unknown user)
 *   data/feed/api/user/USER/albumid/ID?kind=photo the album's photos, with a thumbnail (thumbsize, default 288)
 *   data/photo/W/H/NAME                          a W x H placeholder PNG
 */
package clubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class PicasaEndpoints {

    static final String HOST = "https://picasaweb.google.com/";

    private PicasaEndpoints() {
    }

    static void register(Map<String, ClubServer.Endpoint> routes) {
        routes.put("data/feed/api/user/", PicasaEndpoints::feed);
        routes.put("data/photo/", (path, query) -> Media.png(path));
    }

    private static Object feed(String path, Map<String, String> query) throws JSONException {
        String[] parts = path.substring("data/feed/api/user/".length()).split("/");
        JSONArray albums = Seed.where("picasa_albums", "user", parts[0]);
        if (albums.length() == 0) {
            return null;
        }
        JSONArray entries = new JSONArray();
        if (parts.length == 1) {
            for (int i = 0; i < albums.length(); i++) {
                JSONObject album = albums.getJSONObject(i);
                entries.put(new JSONObject()
                        .put("gphoto$id", text(album.getString("id")))
                        .put("title", text(album.getString("title"))));
            }
        } else if (parts.length == 3 && "albumid".equals(parts[1]) && Seed.first("picasa_albums", "id", parts[2]) != null) {
            String thumb = query.getOrDefault("thumbsize", "288").replaceAll("\\D", "");
            JSONArray photos = Seed.where("picasa_photos", "albumid", parts[2]);
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.getJSONObject(i);
                String name = photo.getString("title");
                entries.put(new JSONObject()
                        .put("media$group", new JSONObject()
                                .put("media$content", new JSONArray().put(new JSONObject()
                                        .put("url", HOST + "data/photo/" + photo.getString("width") + "/" + photo.getString("height") + "/" + name)))
                                .put("media$thumbnail", new JSONArray().put(new JSONObject()
                                        .put("url", HOST + "data/photo/" + thumb + "/" + thumb + "/" + name)))));
            }
        } else {
            return null;
        }
        JSONObject feed = new JSONObject();
        if (entries.length() > 0) {
            feed.put("entry", entries);
        }
        return new JSONObject().put("feed", feed);
    }

    private static JSONObject text(String value) throws JSONException {
        return new JSONObject().put("$t", value);
    }
}
