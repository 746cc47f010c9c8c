package com.dalreza.myvideo.data;

import com.dobao.utils.DBLog;
import com.dobao.utils.StringUtils;
import com.dalreza.myvideo.object.PlaylistObject;
import com.dalreza.myvideo.object.VideoObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The object to save all of data and information of app
 */
public class TotalDataManager {
	public static final String TAG = TotalDataManager.class.getSimpleName();
	/**
	 * Built lazily by getInstance and set back to null by onDestroy.
	 */
	private static TotalDataManager totalDataManager;

	private String channelId;
	/**
	 * List of object of playlist
	 */
	private ArrayList<PlaylistObject> listPlaylistObjects;
	/**
	 * The item object of lastest video
	 */
	private ArrayList<VideoObject> listLastestVideoObjects;


	/**
	 * Return the instance of {@linkplain TotalDataManager}
	 */
	public static TotalDataManager getInstance() {
		if (totalDataManager == null)
			totalDataManager = new TotalDataManager();
		return totalDataManager;
	}

	private TotalDataManager() {

	}

	/**
	 * The callback function <b>MUST CALL</b> for init some of attribute on
	 * main screen is destroyed Notice: you MUST callate this method for reset
	 * data
	 */
	public void onDestroy() {
		// Clearing before dropping empties the same list that getters handed out earlier.
		if (listPlaylistObjects != null) {
			listPlaylistObjects.clear();
			listPlaylistObjects = null;
		}
		if (listLastestVideoObjects != null) {
			listLastestVideoObjects.clear();
			listLastestVideoObjects = null;
		}
		channelId =null;
		// The next getInstance call returns a new instance with every field null.
		totalDataManager = null;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public ArrayList<PlaylistObject> getListPlaylistObjects() {
		return listPlaylistObjects;
	}

	public void setListPlaylistObjects(ArrayList<PlaylistObject> listPlaylistObjects) {
		// Holds the caller's own list, so changes made by either side are seen by both.
		this.listPlaylistObjects = listPlaylistObjects;
	}

	public ArrayList<VideoObject> getListLastestVideoObjects() {
		return listLastestVideoObjects;
	}

	public void setListLastestVideoObjects(ArrayList<VideoObject> listLastestVideoObjects) {
		this.listLastestVideoObjects = listLastestVideoObjects;
	}

	/**
	 * Return the list of video by keyword
	 * @param keyword
	 * @return List
	 */
	public ArrayList<VideoObject> getListVideoObjects(String keyword) {
		DBLog.d(TAG, "=============>start search video keyword="+keyword);
		ArrayList<VideoObject> listVideoObjects = new ArrayList<VideoObject>();
		//iterator listvideo
		if (listLastestVideoObjects != null && listLastestVideoObjects.size() > 0 && !StringUtils.isStringEmpty(keyword)) {
			for (VideoObject mItemObject : listLastestVideoObjects) {
				// Title prefix match ignoring case. Locale.US keeps lowercasing independent of the
				// device locale. "Cat" matches "category tips", not "my cat".
				if (mItemObject.getTitle().toLowerCase(Locale.US).startsWith(keyword.toLowerCase(Locale.US)))
					listVideoObjects.add(mItemObject);
			}			
		}
		return listVideoObjects;
	}

	/**
	 * Return the list of playlist by keyword
	 * @param keyword
	 * @return List
	 */
	public ArrayList<PlaylistObject> getListPlaylistObjects(String keyword) {
		DBLog.d(TAG, "=============>start search playlist keyword="+keyword);
		ArrayList<PlaylistObject> listObjects= new ArrayList<PlaylistObject>();
		//iterator list playlist
		if (listPlaylistObjects != null && listPlaylistObjects.size() > 0 && !StringUtils.isStringEmpty(keyword)) {
			for (PlaylistObject mItemObject : listPlaylistObjects) {
				if (mItemObject.getTitle().toLowerCase(Locale.US).startsWith(keyword.toLowerCase(Locale.US)))
					listObjects.add(mItemObject);
			}			
		}
		return listObjects;
	}

}
