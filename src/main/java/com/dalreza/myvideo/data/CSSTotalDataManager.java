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
public class CSSTotalDataManager {
	public static final String TAG = CSSTotalDataManager.class.getSimpleName();
	/**
	 * Created on first getInstance and cleared by onDestroy, so the next call builds a fresh empty
	 * instance.
	 */
	private static CSSTotalDataManager mTotalDataManager;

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
	 * Return the instance of {@linkplain CSSTotalDataManager}
	 */
	public static CSSTotalDataManager getInstance() {
		if (mTotalDataManager == null)
			mTotalDataManager = new CSSTotalDataManager();
		return mTotalDataManager;
	}

	private CSSTotalDataManager() {

	}

	/**
	 * The callback function <b>MUST CALL</b> for init some of attribute on
	 * main screen is destroyed Notice: you MUST callate this method for reset
	 * data
	 */
	public void onDestroy() {
		// Lists are cleared before being dropped, so any caller still holding a list from a getter
		// sees it empty.
		if (listPlaylistObjects != null) {
			listPlaylistObjects.clear();
			listPlaylistObjects = null;
		}
		if (listLastestVideoObjects != null) {
			listLastestVideoObjects.clear();
			listLastestVideoObjects = null;
		}
		channelId =null;
		// Drops the singleton, so later getInstance calls start with no channel and no lists.
		mTotalDataManager = null;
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
		// Keeps the caller's list itself rather than a copy, so onDestroy also empties the
		// caller's list.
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
				// Case-insensitive prefix match. Lowercasing uses the US locale so results do not
				// vary with the device locale. "Cat" matches "category tips" but not "my cat".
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
