package com.dalreza.myvideo.object;

/**
 * One playlist of a channel: its id (whose videos ListPlaylistActivity loads), title, number of
 * videos, thumbnail and the token of the next page, which every item of a list shares.
 */
public class PlaylistObject {

	private String id;
	private String title;
	private int numberVideos;
	private String linkThumb;
	private String nextPageToken;

	public PlaylistObject(String id, String title, int numberVideos, String linkThumb) {
		this.id = id;
		this.title = title;
		this.numberVideos = numberVideos;
		this.linkThumb = linkThumb;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getNumberVideos() {
		return numberVideos;
	}

	public String getLinkThumb() {
		return linkThumb;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}
}
