/*
 * Shows one channel's videos in a pull-to-refresh grid, fetching pages with YoutubeNetUtils inside
 * DBTask callbacks and keeping the list in the TotalDataManager singleton, keyed by channel id.
 * findView either renders that cached list or starts a first-page fetch, and renderGridView
 * rebuilds the adapter, image fetcher, click handler and paging switch for whatever list it is
 * given. Scrolling to the last item calls onLoadNextVideo, which appends the next page in place.
 * isStartAddingPage keeps a page load from overlapping a refresh or a search, and mHandler holds
 * the delayed search filters.
 */
package com.dalreza.csslive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dobao.bitmap.ImageCache.ImageCacheParams;
import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBConstantURL;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.ApplicationUtils;
import com.dobao.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dalreza.abtractclass.fragment.DBFragment;
import com.dalreza.myvideo.adapter.LastestVideoAdapter;
import com.dalreza.myvideo.constanst.IYoutubePlaylistConstants;
import com.dalreza.myvideo.data.TotalDataManager;
import com.dalreza.myvideo.net.YoutubeNetUtils;
import com.dalreza.myvideo.object.VideoObject;

import java.util.ArrayList;

public class FragmentLatestVideo extends DBFragment implements
		IYoutubePlaylistConstants, IDBConstantURL, OnLastItemVisibleListener {

	public final static String TAG = FragmentLatestVideo.class.getSimpleName();
	private SplashActivity mContext;

	private PullToRefreshGridView mGridView;

	private TextView mTvNoResult;

	private LastestVideoAdapter mListVideoAdapter;

	private RelativeLayout mFooterView;

	/**
	 * Backs the adapter; onLoadNextVideo appends to it in place, and it is passed to
	 * TotalDataManager after each page and on each tap.
	 */
	private ArrayList<VideoObject> mListVideoObjects;

	public ImageFetcher mImgFetcher;

	private DBTask mDbTask;

	/**
	 * True while the first item carries a non-empty next-page token; onLastItemVisible loads
	 * nothing while it is false.
	 */
	private boolean isAllowAddPage;
	/**
	 * Set when a page load starts and cleared when it ends, fails offline, or renderGridView
	 * resets; while set, refreshes and searches return early.
	 */
	private boolean isStartAddingPage;
	private Handler mHandler = new Handler();
	/**
	 * Compared by findView with the cached channel id, so it must be non-null before findView
	 * runs.
	 */
	String channelId;
	/**
	 * Opened in onInflateLayout and closed in onDestroyView; item taps write to it.
	 */
	ParametreDBAdapter db_Info;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		db_Info  = new ParametreDBAdapter(getActivity());
		db_Info.open();
		return inflater.inflate(R.layout.fragment_lastest_video, container,
				false);
	}

	@Override
	public void findView() {

		mGridView = (PullToRefreshGridView) mRootView
				.findViewById(R.id.list_videos);

		mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
		mFooterView = (RelativeLayout) mRootView
				.findViewById(R.id.layout_footer);

		// A pull-down always fetches the first page with a null token, so the result replaces any
		// pages added by scrolling.
		mGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {

				startLoadListVideo(true);
			}
		});

		// This local shadows the field; renderGridView assigns the field. The cached list is this
		// tab's only when it was stored for this tab's channel.
		ArrayList<VideoObject> mListVideoObjects = TotalDataManager
				.getInstance().getListLastestVideoObjects();

		if (channelId.equals(TotalDataManager.getInstance().getChannelId()) && mListVideoObjects != null && mListVideoObjects.size() > 0) {
			renderGridView(mListVideoObjects);
		} else {
			startLoadListVideo(true);
		}
	}

	/**
	 * Offline or during a page load, it only ends the refresh indicator so the pull-down spinner
	 * does not stay visible.
	 */
	public void startLoadListVideo(boolean isShowDialog) {

		if (!ApplicationUtils.isOnline(getActivity())) {
			mGridView.onRefreshComplete();
			return;
		}

		if (isStartAddingPage) {
			mGridView.onRefreshComplete();
			return;
		}

		// Drops queued search filters, which would otherwise run against the adapter about to be
		// replaced.
		mHandler.removeCallbacksAndMessages(null);

		mDbTask = new DBTask(new IDBTaskListener() {

			private ArrayList<VideoObject> mListObjects;

			@Override
			public void onPreExcute() {

			}

			@Override
			public void onDoInBackground() {

				mListObjects = YoutubeNetUtils.getListVideoObjects(
						getActivity(), channelId, "YOUR_API_KEY", 25, null);

				// Only a non-empty result replaces the shared cached list, so a failed fetch keeps
				// the previous videos. Another tab's list stays: the player may be opening on it.
				String cachedChannelId = TotalDataManager.getInstance().getChannelId();
				if (mListObjects != null && mListObjects.size() > 0 && (cachedChannelId == null || cachedChannelId.equals(channelId))) {
					TotalDataManager.getInstance().setChannelId(channelId);
					TotalDataManager.getInstance().setListLastestVideoObjects(
							mListObjects);
				}

			}

			@Override
			public void onPostExcute() {

				mGridView.onRefreshComplete();
				// A failed or empty refresh keeps the videos shown; with none shown, the no-result text.
				if (mListObjects != null && mListObjects.size() > 0 || mListVideoAdapter == null) {
					renderGridView(mListObjects);
				}

			}
		});
		mDbTask.execute();
	}

	/**
	 * Rebuilds everything from the given list; clearing isStartAddingPage lets paging start again
	 * on the new list.
	 */
	public void renderGridView(ArrayList<VideoObject> mListVideoObjects) {

		// Reset GridView
		mGridView.setAdapter(null);
		mListVideoAdapter = null;
		this.mListVideoObjects = mListVideoObjects;
		isStartAddingPage = false;

		if (mListVideoObjects != null && mListVideoObjects.size() > 0) {
			mTvNoResult.setVisibility(View.GONE);

			// Create a bitmap ImageCache.ImageCacheParams
			ImageCacheParams cacheParams = new ImageCacheParams(getActivity(),
					getString(R.string.cache));

			cacheParams.setMemCacheSizePercent(0.25f);
			cacheParams.compressQuality = 100;
			// A new fetcher is made on every render, loading thumbnails at 480 by 360 with the
			// logo as placeholder.
			mImgFetcher = new ImageFetcher(getActivity(), 480, 360);
			mImgFetcher.setLoadingImage(R.drawable.logo);
			mImgFetcher
					.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);

			mListVideoAdapter = new LastestVideoAdapter(getActivity(),
					mListVideoObjects, mImgFetcher);
			mGridView.setAdapter(mListVideoAdapter);

			mGridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The adapter may show a filtered subset, so indexOf maps the tapped item back
					// to its position in the full list sent as index.
					VideoObject mVideoObject = (VideoObject) mListVideoAdapter
							.getItem(position);
					 
					if (mVideoObject != null) {
						Intent mIt = new Intent(getActivity(),
								ListPlaylistActivity.class);
						mIt.putExtra("index",
								FragmentLatestVideo.this.mListVideoObjects.indexOf(mVideoObject));
						mIt.putExtra("lastest", true);
						// The cache is set to this tab's full list before the activity starts, so
						// the index refers to the list it holds.
						TotalDataManager.getInstance().setChannelId(channelId);
						TotalDataManager.getInstance().setListLastestVideoObjects(FragmentLatestVideo.this.mListVideoObjects);
						// Resets the NumeroVideo value in parameter row 1 to "0" before each
						// launch.
						db_Info.UpdateParametres(1, "NumeroVideo", "0");
						startActivity(mIt);
						
					}

				}
			});
			// An empty next-page token (a last page, or a cached list with all pages loaded) means the
			// channel is exhausted.
			isAllowAddPage = !StringUtils.isStringEmpty(mListVideoObjects.get(0).getNextPageToken());

			if (isAllowAddPage) {
				mGridView.setOnLastItemVisibleListener(this);
			} else {
				mGridView.setOnLastItemVisibleListener(null);
			}

		} else {
			mTvNoResult.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Footer is the loading indicator shown while a next page is fetched.
	 */
	private void showFooterView() {
		if (mFooterView.getVisibility() != View.VISIBLE) {
			mFooterView.setVisibility(View.VISIBLE);
		}
	}

	private void hideFooterView() {
		if (mFooterView.getVisibility() == View.VISIBLE) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels any running fetch so its callbacks do not reach views of a destroyed fragment.
		if (mDbTask != null) {
			mDbTask.cancel(true);
			mDbTask = null;
		}

		mHandler.removeCallbacksAndMessages(null);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Opened by onInflateLayout for this view.
		db_Info.close();
	}

	@Override
	public void onLastItemVisible() {
		// Nothing has been rendered yet, so there is no list to extend.
		if (mListVideoAdapter == null) {
			return;
		}

		// A pull-down refresh is about to replace the list, so paging waits.
		if (!isAllowAddPage || mGridView.isRefreshing()) {
			hideFooterView();
			return;
		}

		// Offline, it returns without touching isStartAddingPage, so a later scroll can retry.
		if (ApplicationUtils.isOnline(getActivity())) {
			showFooterView();
		} else {
			return;
		}

		// Repeated last-item callbacks start only one load until the current one finishes.
		if (!isStartAddingPage) {
			isStartAddingPage = true;
			onLoadNextVideo();
		}

	}

	/**
	 * Each non-empty query posts its own filter 500 ms later; earlier posts are not removed here,
	 * so they run in order and the latest query is applied last.
	 */
	public void startSearch(final String query) {

		// An empty query drops the pending filters and restores the full, unfiltered list.
		if (StringUtils.isStringEmpty(query)) {
			mHandler.removeCallbacksAndMessages(null);
			if (mListVideoAdapter != null) {
				mListVideoAdapter.setListObjects(mListVideoObjects, false);
			}
			return;
		}

		// The list is being replaced or extended, so the query is ignored.
		if (mGridView.isRefreshing() || isStartAddingPage) {
			return;
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mListVideoAdapter != null) {
					mListVideoAdapter.getFilter().filter(query);
				}
			}
		}, 500);

	}

	private void onLoadNextVideo() {

		if (!ApplicationUtils.isOnline(getActivity())) {
			isStartAddingPage = false;
			hideFooterView();
			return;
		}

		Log.i("SociosLive", "channelId:"+channelId);

		// Every item holds the same current token, so the first item's copy is used.
		final String nexPageToken = mListVideoObjects.get(0).getNextPageToken();

		mDbTask = new DBTask(new IDBTaskListener() {

			private ArrayList<VideoObject> mNextListObjects;

			@Override
			public void onPreExcute() {

			}

			@Override
			public void onDoInBackground() {

				mNextListObjects = YoutubeNetUtils.getListVideoObjects(
						getActivity(), channelId, "YOUR_API_KEY", 25,
						nexPageToken);

			}

			@Override
			public void onPostExcute() {

				isStartAddingPage = false;
				hideFooterView();
				// A failed fetch leaves isAllowAddPage unchanged, so the next scroll to the end
				// tries again.
				if (mNextListObjects == null) {
					return;
				}

				// An empty page means no more videos, so paging stops.
				if (mNextListObjects.size() <= 0) {
					isAllowAddPage = false;
					return;
				}

				// The new token is copied onto every existing item, keeping get(0) correct for the
				// next call and for a later render from the cache.
				String newToken = mNextListObjects.get(0).getNextPageToken();
				for (VideoObject mVideoObject : mListVideoObjects) {
					mVideoObject.setNextPageToken(newToken);
				}

				for (VideoObject mVideoObject : mNextListObjects) {
					mListVideoObjects.add(mVideoObject);
				}

				// The adapter already holds this list, so a change notice is enough and it is not
				// rebuilt.
				mListVideoAdapter.notifyDataSetChanged();

				TotalDataManager.getInstance().setChannelId(channelId);
				TotalDataManager.getInstance().setListLastestVideoObjects(
						mListVideoObjects);

				// After the last page newToken is empty, which switches paging off.
				isAllowAddPage = StringUtils.isStringEmpty(newToken) ? false
						: true;

			}
		});
		mDbTask.execute();

	}

}
