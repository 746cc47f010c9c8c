/*
 * In the playlist branch the video list comes from a DBTask that asks the network for up to 50
 * videos in the background, and renderGridView runs in its onPostExcute. renderGridView stores the
 * list that playVideo and the grid clicks index, so nothing can play before it has run. The
 * WebView follows the activity's pause, resume and destroy, and the fetch task is cancelled on
 * destroy.
 */
package com.dalreza.myvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dobao.bitmap.ImageCache;
import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBTaskListener;
import com.dalreza.myvideo.adapter.LastestVideoAdapter;
import com.dalreza.myvideo.constanst.IYoutubePlaylistConstants;
import com.dalreza.myvideo.data.TotalDataManager;
import com.dalreza.myvideo.net.YoutubeNetUtils;
import com.dalreza.myvideo.object.PlaylistObject;
import com.dalreza.myvideo.object.VideoObject;

import java.util.ArrayList;

/**
 * Plays a video by its id in a WebView above the list it belongs to. With "lastest" the list is
 * TotalDataManager's latest videos, starting at "index"; otherwise it is the videos of the playlist
 * at "index" of TotalDataManager's playlists, starting at the first. A tap in the list plays that
 * video.
 */
public class ListPlaylistActivity extends SherlockFragmentActivity implements IYoutubePlaylistConstants {

	private WebView mWebView;
	private TextView mTvTitle;
	private GridView mGridView;
	private ArrayList<VideoObject> mListVideoObjects;
	private DBTask mDbTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_playlist);
		mWebView = (WebView) findViewById(R.id.webview_player);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mGridView = (GridView) findViewById(R.id.list_videos);

		// The same extra means two things: the starting video in the latest list, or the
		// playlist's position in the playlist branch.
		int index = getIntent().getIntExtra("index", 0);
		if (getIntent().getBooleanExtra("lastest", false)) {
			// a copy: the list screen may empty its own when it is destroyed
			renderGridView(new ArrayList<VideoObject>(TotalDataManager.getInstance().getListLastestVideoObjects()), index);
		} else {
			// Here index selects the playlist; its videos always start playing at position 0.
			final PlaylistObject mPlaylistObject = TotalDataManager.getInstance().getListPlaylistObjects().get(index);
			setTitle(mPlaylistObject.getTitle());
			mDbTask = new DBTask(new IDBTaskListener() {

				private ArrayList<VideoObject> mListObjects;

				@Override
				public void onPreExcute() {

				}

				@Override
				public void onDoInBackground() {
					mListObjects = YoutubeNetUtils.getListPlaylistVideoObjects(ListPlaylistActivity.this,
							mPlaylistObject.getId(), "YOUR_YOUTUBE_API_KEY", 50, null);
				}

				@Override
				public void onPostExcute() {
					// A null list means the fetch failed: only the toast shows, the grid stays
					// empty and mListVideoObjects stays unset.
					if (mListObjects == null) {
						Toast.makeText(ListPlaylistActivity.this, R.string.info_server_error, Toast.LENGTH_SHORT).show();
					} else {
						renderGridView(mListObjects, 0);
					}
				}
			});
			mDbTask.execute();
		}
	}

	private void renderGridView(ArrayList<VideoObject> mListObjects, int index) {
		// Kept in a field because playVideo looks up videos by grid position in this list.
		mListVideoObjects = mListObjects;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				getString(R.string.cache));
		cacheParams.setMemCacheSizePercent(0.25f);
		ImageFetcher mImgFetcher = new ImageFetcher(this, 480, 360);
		mImgFetcher.setLoadingImage(R.drawable.logo);
		mImgFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mGridView.setAdapter(new LastestVideoAdapter(this, mListVideoObjects, mImgFetcher));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playVideo(position);
			}
		});
		// An index past the end, e.g. 7 for a 5-video list, renders the grid without starting
		// playback; positions from clicks always fall in range.
		if (index >= 0 && index < mListVideoObjects.size()) {
			playVideo(index);
		}
	}

	private void playVideo(int position) {
		VideoObject mVideoObject = mListVideoObjects.get(position);
		mTvTitle.setText(mVideoObject.getTitle());
		// URL_PLAYER is formatted with the video id to give the player page.
		mWebView.loadUrl(String.format(URL_PLAYER, mVideoObject.getId()));
		// Scrolls the grid so the video now playing is in view.
		mGridView.setSelection(position);
	}

	/**
	 * The list screen finished itself when it opened this one: back opens it again.
	 */
	@Override
	public void onBackPressed() {
		// With hasFinish true this screen is finished, so MainActivity replaces it instead of
		// sitting on top of it.
		DirectionUtils.changeActivity(this, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, true, new Intent(this, MainActivity.class));
	}

	@Override
	protected void onPause() {
		// The WebView is paused before the activity and resumed after it, in mirrored order.
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onDestroy() {
		// mDbTask stays null in the lastest branch, hence the check.
		if (mDbTask != null) {
			mDbTask.cancel(true);
			mDbTask = null;
		}
		// Released before super.onDestroy so the player page stops along with the activity.
		mWebView.destroy();
		super.onDestroy();
	}
}
