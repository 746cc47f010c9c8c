package com.dalreza.myvideo.constanst;

/**
 * The YouTube Data API v3 requests of the video module (each one gets &key=, &maxResults= and, after
 * the first page, &pageToken=) and the player page of a video.
 */
public interface IYoutubePlaylistConstants {

	public static final String URL_YOUTUBE_API = "https://www.googleapis.com/youtube/v3/";

	/** The newest videos of a channel (%s = channel id). */
	public static final String URL_LASTEST_VIDEOS = URL_YOUTUBE_API
			+ "search?part=snippet&type=video&order=date&channelId=%s";

	/** The playlists of a channel (%s = channel id). */
	public static final String URL_PLAYLISTS = URL_YOUTUBE_API
			+ "playlists?part=snippet,contentDetails&channelId=%s";

	/** The videos of a playlist (%s = playlist id). */
	public static final String URL_PLAYLIST_VIDEOS = URL_YOUTUBE_API
			+ "playlistItems?part=snippet&playlistId=%s";

	/** Duration and view count of videos (%s = ids separated by commas). */
	public static final String URL_VIDEOS_DETAILS = URL_YOUTUBE_API
			+ "videos?part=contentDetails,statistics&id=%s";

	/** The embedded player of a video (%s = video id). */
	public static final String URL_PLAYER = "https://www.youtube.com/embed/%s?autoplay=1";
}
