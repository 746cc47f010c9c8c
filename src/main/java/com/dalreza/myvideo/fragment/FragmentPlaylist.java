/*
 * Lists a channel's playlists in a pull-to-refresh grid, loads further pages as the user reaches
 * the end, and filters them by search text. findView shows the playlists cached in
 * TotalDataManager or fetches the first 25. renderGridView builds the adapter with the host
 * activity's image fetcher and turns paging on when the first item has a next-page token.
 * onLastItemVisible starts onLoadNextPlaylist, which appends the next page to the same list and
 * writes it back to the cache. The isStartAddingPage flag keeps a refresh and a page load apart,
 * and the hosting MainActivity shows toasts and the progress dialog.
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
import com.dalreza.myvideo.MainActivity;
import com.dalreza.myvideo.R;
import com.dalreza.myvideo.adapter.PlaylistAdapter;
import com.dalreza.myvideo.constanst.IYoutubePlaylistConstants;
import com.dalreza.myvideo.data.TotalDataManager;
import com.dalreza.myvideo.net.YoutubeNetUtils;
import com.dalreza.myvideo.object.PlaylistObject;

import java.util.ArrayList;

public class FragmentPlaylist extends DBFragment implements
		IYoutubePlaylistConstants, IDBConstantURL, PullToRefreshBase.OnLastItemVisibleListener {

	public static final String TAG = FragmentPlaylist.class.getSimpleName();

	private PullToRefreshGridView mGridView;
	private TextView mTvNoResult;

	private PlaylistAdapter mListPlaylistAdapter;
	/**
	 * The list the adapter shows. Pages are appended to it, and after a page load it is the same
	 * instance held by TotalDataManager.
	 */
	private ArrayList<PlaylistObject> mListPlaylistObjects;
	/**
	 * Holds delayed search filters. A refresh, an empty query and onDestroy clear it.
	 */
	private Handler mHandler = new Handler();
	private MainActivity mContext;

	private DBTask mDbTask;
	private RelativeLayout mFooterView;

	/**
	 * True while the first playlist carries a non-empty next-page token.
	 */
	private boolean isAllowAddPage;
	/**
	 * Set while a page load runs. It blocks refreshes and searches, and renderGridView resets it.
	 */
	private boolean isStartAddingPage;

	@Override
	public View onInflateLayout(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_playlist, container, false);
	}

	@Override
	public void findView() {
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		mContext = (MainActivity) getActivity();
		mGridView = (PullToRefreshGridView) mRootView
				.findViewById(R.id.list_playlists);
		mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
		mFooterView = (RelativeLayout) mRootView.findViewById(R.id.layout_footer);

		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						startLoadPlaylist(false);

					}

				});
		ArrayList<PlaylistObject> mListObjects = TotalDataManager.getInstance()
				.getListPlaylistObjects();

		if (mListObjects != null && mListObjects.size() > 0) {
			renderGridView(mListObjects);
		} else {
			startLoadPlaylist(true);
		}

	}

	/**
	 * The progress dialog shows only when isShowDialog is true, as on first load; a pull refresh
	 * has its own indicator. During a next-page load the request is dropped and the indicator ends.
	 */
	private void startLoadPlaylist(final boolean isShowDialog) {
		if (!ApplicationUtils.isOnline(mContext)) {
			// When offline, no task starts; the user gets a toast and the pull indicator ends.
			mContext.showToast(R.string.info_lose_internet);
			mGridView.onRefreshComplete();
		} else {
			if (!isStartAddingPage) {
				// Drops queued search filters before the adapter is rebuilt.
				mHandler.removeCallbacksAndMessages(null);
				final String channelId = TotalDataManager.getInstance()
						.getChannelId();
				mDbTask = new DBTask(new IDBTaskListener() {
					private ArrayList<PlaylistObject> mListListObjects;

					@Override
					public void onPreExcute() {
						if (isShowDialog) {
							mContext.showProgressDialog();
						}

					}

					@Override
					public void onDoInBackground() {
						mListListObjects = YoutubeNetUtils
								.getListPlaylistObjects(mContext, channelId,
										"YOUR_YOUTUBE_API_KEY", 25, null);

						// Only a non-empty result replaces the cache, so a failed refresh keeps it.
						if (mListListObjects != null && mListListObjects.size() > 0) {
							TotalDataManager.getInstance().setListPlaylistObjects(
									mListListObjects);
						}
					}

					@Override
					public void onPostExcute() {
						// Dismissed on every completion, including a pull refresh where no dialog
						// was shown.
						mContext.dimissProgressDialog();
						mGridView.onRefreshComplete();
						// A failed or empty refresh leaves the playlists shown.
						if (mListListObjects != null && mListListObjects.size() > 0 || mListPlaylistAdapter == null) {
							renderGridView(mListListObjects);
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
	 * Discards the previous list and adapter and builds a new adapter on the given list. A null or
	 * empty list shows the no-result text instead.
	 */
	public void renderGridView(ArrayList<PlaylistObject> mListListObjects) {
		if (mListPlaylistObjects != null) {
			mListPlaylistObjects.clear();
			mListPlaylistObjects = null;
		}

		mGridView.setAdapter(null);
		mListPlaylistAdapter = null;

		mListPlaylistObjects = mListListObjects;
		isStartAddingPage = false;
		if (mListListObjects != null && mListListObjects.size() > 0) {
			mTvNoResult.setVisibility(View.GONE);

			// Uses the activity's shared image fetcher, so thumbnails use its cache rather than
			// one built per render.
			mListPlaylistAdapter = new PlaylistAdapter(mContext,
					mListPlaylistObjects, mContext.mImgFetcher);
			mGridView.setAdapter(mListPlaylistAdapter);

			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The adapter's item: a search may show a filtered subset.
					PlaylistObject mPlaylistObject = (PlaylistObject) mListPlaylistAdapter
							.getItem(position);
					// A playlist with no videos only gets a toast; no activity is opened.
					if (mPlaylistObject.getNumberVideos() <= 0) {
						mContext.showToast(R.string.info_no_video);
					} else {
						Intent mIt = new Intent(mContext,
								ListPlaylistActivity.class);
						// Maps the clicked item back into the full list. For example, a filter
						// showing only the full list's 4th playlist at position 0 sends index 3.
						mIt.putExtra("index", mListPlaylistObjects.indexOf(mPlaylistObject));
						DirectionUtils.changeActivity(mContext,
								R.anim.slide_in_from_right,
								R.anim.slide_out_to_left, true, mIt);
					}

				}

			});

			String nexPageToken = mListPlaylistObjects.get(0)
					.getNextPageToken();
			isAllowAddPage = !StringUtils.isStringEmpty(nexPageToken);

			if (isAllowAddPage) {
				mGridView.setOnLastItemVisibleListener(this);
			} else {
				mGridView.setOnLastItemVisibleListener(null);
			}
		} else {
			mTvNoResult.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks the running fetch to cancel and drops any pending search filter.
		if (mDbTask != null) {
			mDbTask.cancel(true);
			mDbTask = null;
		}
		mHandler.removeCallbacksAndMessages(null);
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
	public void onLastItemVisible() {
		// Does nothing until an adapter exists. When paging is off or a refresh is running, it
		// hides the footer. When online, it shows the footer and starts one page load at a time.
		if (mListPlaylistAdapter != null) {
			if (!isAllowAddPage || mGridView.isRefreshing()) {
				hideFooterView();
			} else {
				if (ApplicationUtils.isOnline(mContext)) {
					showFooterView();
					if (!isStartAddingPage) {
						isStartAddingPage = true;
						onLoadNextPlaylist();
					}
				} 
			}
		}
	}

	/**
	 * A non-empty query is filtered after 500 ms, skipped during a refresh or page load. An empty
	 * query drops the pending filters and restores the full list.
	 */
	public void startSearch(final String query) {

		if (!StringUtils.isStringEmpty(query)) {
			if (!mGridView.isRefreshing()) {
				if (!isStartAddingPage) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The adapter can be rebuilt or removed during the 500 ms delay.
							if (mListPlaylistAdapter != null) {
								mListPlaylistAdapter.getFilter().filter(query);
							}
						}
					}, 500);
				}
			}
		} else {
			mHandler.removeCallbacksAndMessages(null);
			if (mListPlaylistAdapter != null) {
				mListPlaylistAdapter.setListObjects(mListPlaylistObjects, false);
			}
		}
	}

	/**
	 * Fetches the page after the current list, using the token stored on its first playlist. When
	 * offline, it shows a toast, clears the busy flag and hides the footer.
	 */
	private void onLoadNextPlaylist() {

		if (!ApplicationUtils.isOnline(mContext)) {
			mContext.showToast(R.string.info_lose_internet);
			isStartAddingPage = false;
			hideFooterView();
		} else {
			final String channelId = TotalDataManager.getInstance()
					.getChannelId();
			// The list is non-empty here, because an adapter exists only for a non-empty list.
			final String nextPageToken = mListPlaylistObjects.get(0)
					.getNextPageToken();
			mDbTask = new DBTask(new IDBTaskListener() {

				private ArrayList<PlaylistObject> mListObjects;

				@Override
				public void onPreExcute() {

				}

				@Override
				public void onDoInBackground() {
					mListObjects = YoutubeNetUtils.getListPlaylistObjects(
							mContext, channelId, "YOUR_YOUTUBE_API_KEY", 25,
							nextPageToken);
				}

				@Override
				public void onPostExcute() {
					// Dismisses the progress dialog, though a page load never shows one.
					mContext.dimissProgressDialog();
					isStartAddingPage = false;
					hideFooterView();

					// A null result counts as a server error. isAllowAddPage keeps its value, so
					// the next scroll to the end retries the same token.
					if (mListObjects == null) {
						mContext.showToast(R.string.info_server_error);
					} else {
						if (mListObjects.size() > 0) {
							// every item keeps the token of the next page to load
							String nexttPageToken = mListObjects.get(0)
									.getNextPageToken();
							// For example, 25 playlists holding token A plus a second page holding
							// token B give 50 playlists, all holding B, so the next load reads B
							// from the first one.
							for (PlaylistObject mPlaylistObject : mListPlaylistObjects) {
								mPlaylistObject.setNextPageToken(nexttPageToken);
							}
							for (PlaylistObject mPlaylistObject : mListObjects) {
								mListPlaylistObjects.add(mPlaylistObject);
							}
							mListPlaylistAdapter.notifyDataSetChanged();

							// The cache then keeps every loaded page, so a recreated fragment
							// shows them all and resumes from the last token.
							TotalDataManager.getInstance()
									.setListPlaylistObjects(
											mListPlaylistObjects);

							// An empty token means the last page was loaded, so paging stops.
							isAllowAddPage = !StringUtils
									.isStringEmpty(nexttPageToken);
						} else {
							// A page with no playlists also stops paging.
							isAllowAddPage = false;
						}
					} 
				}
			});

			mDbTask.execute();
		}

	}

}
