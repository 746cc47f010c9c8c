/*
 * Stand-in (part of the web service replacement): the service's tables, read once from the plain
 * JSON files of stubs/data/ (-Dstub.data) and then kept, with the rows the service adds, in memory.
 */
package clubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

final class Seed {

    private static final Map<String, JSONArray> TABLES = new HashMap<String, JSONArray>();

    private Seed() {
    }

    /** The rows of stubs/data/NAME.json, one JSON object each, all values strings. */
    static synchronized JSONArray table(String name) {
        JSONArray rows = TABLES.get(name);
        if (rows == null) {
            try {
                rows = new JSONArray(new String(Files.readAllBytes(
                        Paths.get(System.getProperty("stub.data", "stubs/data"), name + ".json")), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("seed table " + name, e);
            }
            TABLES.put(name, rows);
        }
        return rows;
    }

    /** The rows of a table whose column KEY holds VALUE. */
    static JSONArray where(String name, String key, String value) throws JSONException {
        JSONArray table = table(name);
        JSONArray found = new JSONArray();
        for (int i = 0; i < table.length(); i++) {
            if (value != null && value.equals(table.getJSONObject(i).optString(key))) {
                found.put(table.getJSONObject(i));
            }
        }
        return found;
    }

    /** The first row of a table whose column KEY holds VALUE, or null. */
    static JSONObject first(String name, String key, String value) throws JSONException {
        JSONArray found = where(name, key, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    /** A copy of ROW with only the given columns, in that order. */
    static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) {
            picked.put(key, row.optString(key));
        }
        return picked;
    }
}
