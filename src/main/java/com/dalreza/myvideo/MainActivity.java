package com.dalreza.myvideo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dobao.bitmap.ImageCache;
import com.dobao.bitmap.ImageFetcher;
import com.dalreza.myvideo.data.TotalDataManager;
import com.dalreza.myvideo.fragment.FragmentLatestVideo;
import com.dalreza.myvideo.fragment.FragmentPlaylist;

/**
 * The video module's screen: tabs with the channel's latest videos and its playlists. It gives the
 * channel to TotalDataManager and the tabs their toast, progress dialog and image fetcher.
 */
public class MainActivity extends SherlockFragmentActivity {

	public ImageFetcher mImgFetcher;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_youtube);
		// starts from this channel alone, whatever lists another screen left in TotalDataManager
		TotalDataManager.getInstance().onDestroy();
		TotalDataManager.getInstance().setChannelId("YOUR_CSS_CHANNEL_ID");

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				getString(R.string.cache));
		cacheParams.setMemCacheSizePercent(0.25f);
		mImgFetcher = new ImageFetcher(this, 480, 360);
		mImgFetcher.setLoadingImage(R.drawable.logo);
		mImgFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPagerYoutube);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			private String tabTitles[] = new String[] { "Dernières vidéos", "Playlists" };

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new FragmentLatestVideo() : new FragmentPlaylist();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabTitles[position];
			}

			@Override
			public int getCount() {
				return tabTitles.length;
			}
		});
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Chargement en cours");
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	public void dimissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dimissProgressDialog();
		// the lists and the channel are this screen's; a new one loads them again
		TotalDataManager.getInstance().onDestroy();
		super.onDestroy();
	}
}
