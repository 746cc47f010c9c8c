package com.dalreza.csslive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images des adaptateurs de listes : cache memoire, puis cache fichier, puis telechargement en
 * arriere-plan (5 a la fois pour toute l'application). ic_vide s'affiche en attendant.
 */
public class ImageLoader {

	Context context;
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	public ImageLoader(Context context) {
		this.context = context;
		fileCache = new FileCache(context);
	}

	// Affiche l'image depuis le cache, sinon la telecharge en arriere-plan
	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.ic_vide);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				memoryCache.put(url, bmp);
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						// La ligne peut montrer une autre image entre-temps
						if (bmp != null && url.equals(imageView.getTag()))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	// Cherche l'image dans le cache fichier, sinon la telecharge dans ce fichier
	Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		try {
			if (!f.exists())
				telecharger(url, f);
			return BitmapFactory.decodeStream(new FileInputStream(f));
		} catch (Exception ex) {
			f.delete();
			return null;
		}
	}

	// Ecrit l'image telechargee dans le fichier f
	void telecharger(String url, File f) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		InputStream is = conn.getInputStream();
		OutputStream os = new FileOutputStream(f);
		Utils.CopyStream(is, os);
		os.close();
	}
}
