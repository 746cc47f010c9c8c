package com.dobao.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The bitmaps an ImageFetcher made, by URL: in memory (least recently used dropped first) and on
 * disk, one compressed file per URL in the app's cache folder.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	private LruCache<String, Bitmap> mMemoryCache;
	private ImageCacheParams mCacheParams;

	private ImageCache(ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		mCacheParams.diskCacheDir.mkdirs();
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/**
	 * The cache kept by a retained fragment of fm, made on first use, so that it outlives the
	 * fetchers built on each render and the activity's configuration changes.
	 */
	public static ImageCache getInstance(FragmentManager fm, ImageCacheParams cacheParams) {
		RetainFragment mRetainFragment = (RetainFragment) fm.findFragmentByTag(TAG);
		if (mRetainFragment == null) {
			mRetainFragment = new RetainFragment();
			fm.beginTransaction().add(mRetainFragment, TAG).commitAllowingStateLoss();
		}
		if (mRetainFragment.mImageCache == null) {
			mRetainFragment.mImageCache = new ImageCache(cacheParams);
		}
		return mRetainFragment.mImageCache;
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		mMemoryCache.put(data, bitmap);
		try {
			OutputStream out = new FileOutputStream(getDiskCacheFile(data));
			bitmap.compress(mCacheParams.compressFormat, mCacheParams.compressQuality, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	/**
	 * The bitmap stored on disk for data, put back in memory; null if none. Call off the main
	 * thread.
	 */
	public Bitmap getBitmapFromDiskCache(String data) {
		File file = getDiskCacheFile(data);
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap != null) {
			mMemoryCache.put(data, bitmap);
		}
		return bitmap;
	}

	private File getDiskCacheFile(String data) {
		return new File(mCacheParams.diskCacheDir, String.valueOf(data.hashCode()));
	}

	public static class ImageCacheParams {
		/** In kilobytes. */
		public int memCacheSize = 5 * 1024;
		public File diskCacheDir;
		public CompressFormat compressFormat = CompressFormat.JPEG;
		public int compressQuality = 70;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * Sets the memory cache to this share (0.25f = a quarter) of the app's memory.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	/**
	 * Keeps the cache across the activity's configuration changes.
	 */
	public static class RetainFragment extends Fragment {
		private ImageCache mImageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
