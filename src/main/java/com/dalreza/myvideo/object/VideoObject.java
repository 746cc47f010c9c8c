package com.dalreza.myvideo.object;

import java.util.Date;

/**
 * One video of a channel or playlist: its id (played by ListPlaylistActivity), what the grid shows,
 * and the token of the next page, which every item of a list shares.
 */
public class VideoObject {

	private String id;
	private String title;
	private long viewCount;
	private Date timeUpdate;
	/** In seconds. */
	private long duration;
	private String linkThumb;
	private String nextPageToken;

	public VideoObject(String id, String title, Date timeUpdate, String linkThumb) {
		this.id = id;
		this.title = title;
		this.timeUpdate = timeUpdate;
		this.linkThumb = linkThumb;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	public Date getTimeUpdate() {
		return timeUpdate;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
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
