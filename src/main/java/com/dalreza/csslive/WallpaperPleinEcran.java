/*
 * Downloads the image named by the "url" extra once and keeps both the raw bytes and the decoded
 * bitmap. The set-wallpaper button uses the bitmap. The download button writes the bytes unchanged
 * to the public Pictures folder, under the URL's last path segment. Both buttons report through a
 * toast and do nothing until the bitmap is present.
 */
package com.dalreza.csslive;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalreza.awesomewallpapers.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One wallpaper (extra "url") full screen, with "set as wallpaper" (WallpaperManager) and
 * "download" (the file as served, into the public Pictures folder).
 */
public class WallpaperPleinEcran extends Activity {
	ImageView imgFullscreen;
	View pbLoader;
	String url;
	/**
	 * The bytes as served, so the saved file keeps the server's format instead of being re-encoded
	 * from the bitmap.
	 */
	byte[] octets;
	/**
	 * Null until the download decodes, and also when it fails; both buttons check it.
	 */
	Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_image);
		imgFullscreen = (ImageView) findViewById(R.id.imgFullscreen);
		pbLoader = findViewById(R.id.pbLoader);
		url = getIntent().getStringExtra("url");

		findViewById(R.id.llSetWallpaper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (photo == null) {
						// Throwing here sends the not-yet-loaded case to the same failure toast as
						// a WallpaperManager error.
						throw new IOException("wallpaper pas encore chargé");
					}
					WallpaperManager.getInstance(WallpaperPleinEcran.this).setBitmap(photo);
					Toast.makeText(WallpaperPleinEcran.this, R.string.toast_wallpaper_set, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(WallpaperPleinEcran.this, R.string.toast_wallpaper_set_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});

		new AsyncTask<Void, Void, Bitmap>() {
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The whole body is buffered so it can both be decoded now and be saved later.
					Utils.CopyStream(in, out);
					in.close();
					octets = out.toByteArray();
					// decodeByteArray returns null for data that is not an image, and
					// onPostExecute then shows the fetch-error toast.
					return BitmapFactory.decodeByteArray(octets, 0, octets.length);
				} catch (Exception e) {
					Log.e("log_tag", "Wallpaper " + e.toString());
					return null;
				}
			}

			protected void onPostExecute(Bitmap result) {
				pbLoader.setVisibility(View.GONE);
				// Assigned on the UI thread, the same thread the click handlers run on.
				photo = result;
				if (photo == null) {
					Toast.makeText(WallpaperPleinEcran.this, R.string.msg_wall_fetch_error, Toast.LENGTH_LONG).show();
				}
				// A null bitmap clears the image view.
				imgFullscreen.setImageBitmap(photo);
			}
		}.execute();
	}

	/** android:onClick of the "download" button of activity_fullscreen_image. */
	public void telecharger(View v) {
		try {
			if (photo == null) {
				// octets is set before decoding, so this check also stops a body that did not
				// decode as an image from being saved.
				throw new IOException("wallpaper pas encore chargé");
			}
			File dossier = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// If the folder still cannot be made, opening the file fails and the failure toast
			// shows.
			dossier.mkdirs();
			// The URL's last path segment names the file, so ".../photo.jpg" gives photo.jpg; an
			// existing file with that name is overwritten.
			File fichier = new File(dossier, Uri.parse(url).getLastPathSegment());
			FileOutputStream out = new FileOutputStream(fichier);
			out.write(octets);
			out.close();
			// The scan adds the new file to the media store so gallery apps can see it.
			MediaScannerConnection.scanFile(this, new String[] { fichier.getPath() }, null, null);
			Toast.makeText(this, getString(R.string.toast_saved, fichier.getPath()), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.toast_saved_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
