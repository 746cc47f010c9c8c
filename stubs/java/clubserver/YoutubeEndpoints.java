/*
 * Stand-in (part of the web service replacement): the YouTube Data API v3 requests of the video
 * module (search, videos, playlists and playlistItems under www.googleapis.com/youtube/v3/) and the
 * video thumbnails (i.ytimg.com/vi/ID/NAME.jpg, answered as placeholder PNGs of the real sizes, one
 * colour a video). Videos and playlists of both channels come from stubs/data/youtube_videos.json and
 * youtube_playlists.json; a video's date is "hoursAgo" before the request, so the channels look alive.
 * Pages and their tokens work as the API's do; a request without a key gets a 404.
 */
package clubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class YoutubeEndpoints {

	private static final String API = "youtube/v3/";
	private static final Pattern TOKEN = Pattern.compile("CA(\\d+)QAA");
	private static final Pattern THUMB = Pattern.compile("vi/([^/]+)/(\\w+)\\.jpg");

	private interface Item {
		JSONObject make(JSONObject row) throws JSONException;
	}

	private YoutubeEndpoints() {
	}

	static void register(Map<String, ClubServer.Endpoint> routes) {
		routes.put(API + "search", (path, query) -> page(query,
				Seed.where("youtube_videos", "channelId", query.get("channelId")), row -> new JSONObject()
						.put("id", new JSONObject().put("videoId", row.getString("videoId")))
						.put("snippet", snippet(row))));
		routes.put(API + "videos", (path, query) -> {
			JSONArray rows = new JSONArray();
			for (String id : String.valueOf(query.get("id")).split(",")) {
				JSONObject row = Seed.first("youtube_videos", "videoId", id);
				if (row != null) {
					rows.put(row);
				}
			}
			// a list by ids is not paged
			Map<String, String> all = new HashMap<String, String>(query);
			all.put("maxResults", String.valueOf(rows.length()));
			all.remove("pageToken");
			return page(all, rows, row -> new JSONObject()
					.put("id", row.getString("videoId"))
					.put("contentDetails", new JSONObject().put("duration", row.getString("duration")))
					.put("statistics", new JSONObject().put("viewCount", row.getString("viewCount"))));
		});
		routes.put(API + "playlists", (path, query) -> page(query,
				Seed.where("youtube_playlists", "channelId", query.get("channelId")), row -> {
					List<String> videos = videos(row);
					return new JSONObject()
							.put("id", row.getString("playlistId"))
							.put("snippet", new JSONObject()
									.put("title", row.getString("title"))
									.put("thumbnails", thumbnails(videos.isEmpty() ? "no_thumbnail" : videos.get(0))))
							.put("contentDetails", new JSONObject().put("itemCount", videos.size()));
				}));
		routes.put(API + "playlistItems", (path, query) -> {
			JSONObject playlist = Seed.first("youtube_playlists", "playlistId", query.get("playlistId"));
			if (playlist == null) {
				return null;
			}
			JSONArray rows = new JSONArray();
			for (String id : videos(playlist)) {
				rows.put(Seed.first("youtube_videos", "videoId", id));
			}
			return page(query, rows, row -> new JSONObject()
					.put("snippet", snippet(row)
							.put("resourceId", new JSONObject().put("videoId", row.getString("videoId")))));
		});
		routes.put("vi/", (path, query) -> {
			Matcher thumb = THUMB.matcher(path);
			if (!thumb.matches()) {
				return null;
			}
			int[] size = size(thumb.group(2));
			// Media colours by the low byte of the name's hash: spread the ids' close hashes over it
			return Media.solid(size[0], size[1], Integer.toHexString(thumb.group(1).hashCode() * 0x9E3779B1));
		});
	}

	/** One page of ROWS (maxResults of them, 5 by default, 50 at most) from the offset in pageToken. */
	private static JSONObject page(Map<String, String> query, JSONArray rows, Item item) throws JSONException {
		if (query.get("key") == null || query.get("key").isEmpty()) {
			return null;
		}
		int max = Math.max(0, Math.min(50, query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5));
		int offset = 0;
		if (query.get("pageToken") != null && !query.get("pageToken").isEmpty()) {
			Matcher token = TOKEN.matcher(query.get("pageToken"));
			if (!token.matches()) {
				return null;
			}
			offset = Integer.parseInt(token.group(1));
		}
		JSONArray items = new JSONArray();
		for (int i = offset; i < Math.min(rows.length(), offset + max); i++) {
			items.put(item.make(rows.getJSONObject(i)));
		}
		JSONObject reply = new JSONObject().put("items", items);
		if (offset + max < rows.length()) {
			reply.put("nextPageToken", "CA" + (offset + max) + "QAA");
		}
		return reply;
	}

	private static JSONObject snippet(JSONObject row) throws JSONException {
		return new JSONObject()
				.put("publishedAt", date(row.getString("hoursAgo")))
				.put("title", row.getString("title"))
				.put("thumbnails", thumbnails(row.getString("videoId")));
	}

	private static JSONObject thumbnails(String videoId) throws JSONException {
		JSONObject thumbnails = new JSONObject();
		for (String name : new String[] { "default", "medium", "high" }) {
			String file = name.equals("default") ? "default" : name.equals("medium") ? "mqdefault" : "hqdefault";
			thumbnails.put(name, new JSONObject().put("url", "https://i.ytimg.com/vi/" + videoId + "/" + file + ".jpg"));
		}
		return thumbnails;
	}

	private static int[] size(String file) {
		switch (file) {
		case "mqdefault":
			return new int[] { 320, 180 };
		case "hqdefault":
			return new int[] { 480, 360 };
		default:
			return new int[] { 120, 90 };
		}
	}

	private static List<String> videos(JSONObject playlist) {
		String videos = playlist.optString("videos");
		return videos.isEmpty() ? new ArrayList<String>() : Arrays.asList(videos.split(","));
	}

	private static String date(String hoursAgo) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(System.currentTimeMillis() - Long.parseLong(hoursAgo) * 3600000L));
	}
}
