/*
 * Shows a channel's latest videos in a pull-to-refresh grid, loads further pages as the user
 * scrolls to the end, and filters them by search text. findView renders the list cached in
 * TotalDataManager or starts a fetch. startLoadListVideo fetches the first 25 videos in a DBTask
 * and hands them to renderGridView, which rebuilds the adapter and decides whether paging is
 * possible. onLastItemVisible starts onLoadNextVideo, which appends the next page to the same list
 * in place. The isStartAddingPage flag keeps a refresh and a page load apart, and mHandler holds
 * delayed search filters.
 */
package com.dalreza.myvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dobao.bitmap.ImageCache;
import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBConstantURL;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.ApplicationUtils;
import com.dobao.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dalreza.abtractclass.fragment.DBFragment;
import com.dalreza.myvideo.DirectionUtils;
import com.dalreza.myvideo.ListPlaylistActivity;
import com.dalreza.myvideo.R;
import com.dalreza.myvideo.adapter.LastestVideoAdapter;
import com.dalreza.myvideo.constanst.IYoutubePlaylistConstants;
import com.dalreza.myvideo.data.TotalDataManager;
import com.dalreza.myvideo.net.YoutubeNetUtils;
import com.dalreza.myvideo.object.VideoObject;

import java.util.ArrayList;

public class FragmentLatestVideo extends DBFragment implements
		IYoutubePlaylistConstants, IDBConstantURL, PullToRefreshBase.OnLastItemVisibleListener {

	public static final String TAG = FragmentLatestVideo.class.getSimpleName();

	private PullToRefreshGridView mGridView;
	private TextView mTvNoResult;
	private RelativeLayout mFooterView;

	/**
	 * Queue of delayed search filters. It is emptied when a refresh starts, when the query is
	 * cleared and when the fragment is destroyed.
	 */
	private Handler mHandler = new Handler();
	private LastestVideoAdapter mListVideoAdapter;
	private DBTask mDbTask;
	/**
	 * The list the adapter was built on. Next pages are appended to it and it is stored back into
	 * TotalDataManager, so after a page load the grid and the cache hold the same instance.
	 */
	private ArrayList<VideoObject> mListVideoObjects;
	public ImageFetcher mImgFetcher;

	/**
	 * True while the first item carries a non-empty next-page token; set by renderGridView and
	 * after each page load.
	 */
	private boolean isAllowAddPage;
	/**
	 * True from the start of a page load until its result arrives or renderGridView runs. While it
	 * is set, refreshes and searches are ignored.
	 */
	private boolean isStartAddingPage;

	@Override
	public View onInflateLayout(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_lastest_video, container,
				false);
	}

	@Override
	public void findView() {
		mGridView = (PullToRefreshGridView) mRootView
				.findViewById(R.id.list_videos);
		mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
		mFooterView = (RelativeLayout) mRootView.findViewById(R.id.layout_footer);

		
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				startLoadListVideo(false);
			}
		});

		// This local shadows the field; renderGridView makes the passed list the field.
		ArrayList<VideoObject> mListVideoObjects = TotalDataManager
				.getInstance().getListLastestVideoObjects();

		if (mListVideoObjects != null && mListVideoObjects.size() > 0) {
			renderGridView(mListVideoObjects);
		} else {
			startLoadListVideo(true);
		}
	}

	/**
	 * Offline, this only ends the pull-refresh indicator. While a next-page load is running the
	 * request is dropped and the indicator ends, so the two fetches never race to replace the list.
	 */
	public void startLoadListVideo(boolean isShowDialog) {

		if (!ApplicationUtils.isOnline(getActivity())) {
			mGridView.onRefreshComplete();
		} else {
			if (!isStartAddingPage) {
				// Drops pending search filters so none runs against the adapter that is about to
				// be replaced.
				mHandler.removeCallbacksAndMessages(null);
				final String channelId = TotalDataManager.getInstance()
						.getChannelId();
				mDbTask = new DBTask(new IDBTaskListener() {
					private ArrayList<VideoObject> mListObjects;

					@Override
					public void onPreExcute() {

					}

					@Override
					public void onDoInBackground() {
						mListObjects = YoutubeNetUtils.getListVideoObjects(
								getActivity(), channelId, "YOUR_YOUTUBE_API_KEY",
								25, null);

						// The cache is overwritten only by a non-empty result. A null or empty
						// result keeps the videos shown; with none shown, it shows the no-result text.
						if (mListObjects != null && mListObjects.size() > 0) {
							TotalDataManager
									.getInstance()
									.setListLastestVideoObjects(mListObjects);
						}
					}

					@Override
					public void onPostExcute() {
						mGridView.onRefreshComplete();
						if (mListObjects != null && mListObjects.size() > 0 || mListVideoAdapter == null) {
							renderGridView(mListObjects);
						}
					}
				});
				mDbTask.execute();
			} else {
				mGridView.onRefreshComplete();
			}
		}
	}

	/**
	 * Replaces the grid's contents with the given list, building a new adapter and image fetcher
	 * on every call. A null or empty list leaves the grid with no adapter and shows the no-result
	 * text. It also resets isStartAddingPage so paging starts over on the new list.
	 */
	public void renderGridView(ArrayList<VideoObject> mListVideoObjects) {
		if (this.mListVideoObjects != null) {
			this.mListVideoObjects.clear();
			this.mListVideoObjects = null;
		}

		mGridView.setAdapter(null);
		mListVideoAdapter = null;

		this.mListVideoObjects = mListVideoObjects;
		isStartAddingPage = false;

		if (mListVideoObjects != null && mListVideoObjects.size() > 0) {
			mTvNoResult.setVisibility(View.GONE);

			// The ImageFetcher takes care of loading images into our ImageView
			// children asynchronously

			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
					getString(R.string.cache));
			cacheParams.setMemCacheSizePercent(0.25f);
			cacheParams.compressQuality = 100;

			// Thumbnails are requested at 480 by 360, with the logo shown until each one loads.
			mImgFetcher = new ImageFetcher(getActivity(), 480, 360);
			mImgFetcher.setLoadingImage(R.drawable.logo);
			mImgFetcher.addImageCache(getActivity()
					.getSupportFragmentManager(), cacheParams);

			mListVideoAdapter = new LastestVideoAdapter(getActivity(),
					mListVideoObjects, mImgFetcher);
			mGridView.setAdapter(mListVideoAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The position is in the adapter, which may show a filtered subset, so indexOf
					// maps it back into the full list. For example, a filter showing only the full
					// list's 8th video at position 0 sends index 7.
					VideoObject mVideoObject = (VideoObject) mListVideoAdapter
							.getItem(position);

					if (mVideoObject != null) {
						Intent mIt = new Intent(getActivity(),
								ListPlaylistActivity.class);
						mIt.putExtra("index", FragmentLatestVideo.this.mListVideoObjects.indexOf(mVideoObject));
						// Sets this launch apart from FragmentPlaylist's, which sends only the
						// index.
						mIt.putExtra("lastest", true);
						DirectionUtils.changeActivity(getActivity(),
								R.anim.slide_in_from_right,
								R.anim.slide_out_to_left, true, mIt);
					}

				}

			});

			// Paging is allowed only when the first item carries a non-empty next-page token: a
			// channel of exactly 25 videos, or a cached list whose pages are all loaded, has none.
			isAllowAddPage = !StringUtils.isStringEmpty(mListVideoObjects.get(0)
					.getNextPageToken());

			if (isAllowAddPage) {
				mGridView.setOnLastItemVisibleListener(this);
			} else {
				mGridView.setOnLastItemVisibleListener(null);
			}
		} else {
			mTvNoResult.setVisibility(View.VISIBLE);
		}

	}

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

		// Asks the running fetch to cancel and drops queued search filters.
		if (mDbTask != null) {
			mDbTask.cancel(true);
			mDbTask = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Acts only once an adapter exists. When paging is off or a refresh is running, it only hides
	 * the footer. When online, it shows the footer and starts at most one page load, guarded by
	 * isStartAddingPage. When offline, it changes nothing.
	 */
	@Override
	public void onLastItemVisible() {
		if (mListVideoAdapter != null) {
			if (!isAllowAddPage || mGridView.isRefreshing()) {
				hideFooterView();
			} else {
				if (ApplicationUtils.isOnline(getActivity())) {
					showFooterView();
					if (!isStartAddingPage) {
						isStartAddingPage = true;
						onLoadNextVideo();
					}
				} 
			}
		}
	}

	/**
	 * A non-empty query is applied to the adapter filter after 500 ms, skipped during a refresh or
	 * page load. Earlier queued queries are not removed. An empty query drops them and restores
	 * the full list.
	 */
	public void startSearch(final String query) {

		if (!StringUtils.isStringEmpty(query)) {
			if (!mGridView.isRefreshing()) {
				if (!isStartAddingPage) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The adapter may have been replaced or removed during the 500 ms
							// wait.
							if (mListVideoAdapter != null) {
								mListVideoAdapter.getFilter().filter(query);
							}
						}
					}, 500);
				}
			}
		} else {
			mHandler.removeCallbacksAndMessages(null);
			if (mListVideoAdapter != null) {
				mListVideoAdapter.setListObjects(mListVideoObjects, false);
			}
		}
	}

	/**
	 * Loads the page after the current list, using the token held by its first item, and appends
	 * it. When offline, it only clears the busy flag and hides the footer.
	 */
	private void onLoadNextVideo() {

		if (!ApplicationUtils.isOnline(getActivity())) {
			isStartAddingPage = false;
			hideFooterView();
		} else {
			final String channelId = TotalDataManager.getInstance()
					.getChannelId();
			// The list is non-empty here: onLastItemVisible needs an adapter, and renderGridView
			// creates one only for a non-empty list.
			final String nexPageToken = mListVideoObjects.get(0)
					.getNextPageToken();
			mDbTask = new DBTask(new IDBTaskListener() {

				private ArrayList<VideoObject> mListObjects;

				@Override
				public void onPreExcute() {

				}

				@Override
				public void onDoInBackground() {
					mListObjects = YoutubeNetUtils.getListVideoObjects(
							getActivity(), channelId, "YOUR_YOUTUBE_API_KEY",
							25, nexPageToken);
				}

				@Override
				public void onPostExcute() {
					// Cleared first. After a null result isAllowAddPage keeps its value, so the
					// next scroll to the end retries with the same token.
					isStartAddingPage = false;
					hideFooterView();

					if (mListObjects != null) {
						if (mListObjects.size() > 0) {
							// every item keeps the token of the next page to load
							String newToken = mListObjects.get(0)
									.getNextPageToken();
							// For example, with 25 items holding token A, page two brings 25 items
							// holding token B. All 50 then hold B, so the next load reads B from
							// the first item.
							for (VideoObject mVideoObject : mListVideoObjects) {
								mVideoObject.setNextPageToken(newToken);
							}
							for (VideoObject mVideoObject : mListObjects) {
								mListVideoObjects.add(mVideoObject);
							}
							mListVideoAdapter.notifyDataSetChanged();

							// The cache then holds every loaded page, so a new fragment instance
							// renders them all and continues paging from the last token.
							TotalDataManager.getInstance()
									.setListLastestVideoObjects(
											mListVideoObjects);

							// An empty token marks the last page and ends paging.
							isAllowAddPage = !StringUtils
									.isStringEmpty(newToken);
						} else {
							// An empty page also ends paging.
							isAllowAddPage = false;
						}
					} 
					
				}
			});

			mDbTask.execute();
		}

	}

}
