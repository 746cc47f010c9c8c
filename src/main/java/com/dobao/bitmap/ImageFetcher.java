package com.dobao.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into ImageViews on worker threads, decoded down to about the size asked
 * (a power-of-two sample, never smaller than it), through an ImageCache when one is added.
 */
public class ImageFetcher {

	private int mImageWidth;
	private int mImageHeight;
	private int mLoadingImage;
	private ImageCache mImageCache;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** The URL each view shows last; a load finishing for an older URL leaves the view alone. */
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	/**
	 * Shows url's image in imageView. A bitmap in memory is shown at once; otherwise the view shows
	 * the loading image until the image arrives, and keeps it if the load fails.
	 */
	public void loadImageNoDisplayDefault(final String url, final ImageView imageView) {
		mImageViews.put(imageView, url);
		Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(url) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (!url.equals(mImageViews.get(imageView))) {
					return;
				}
				final Bitmap bitmap = processBitmap(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap processBitmap(String url) {
		Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromDiskCache(url) : null;
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			bitmap = decodeSampledBitmap(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (bitmap != null && mImageCache != null) {
			mImageCache.addBitmapToCache(url, bitmap);
		}
		return bitmap;
	}

	private Bitmap decodeSampledBitmap(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= mImageWidth
				&& options.outHeight / (options.inSampleSize * 2) >= mImageHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
