/*
 * Shows one album's photos as a grid. The column count comes from the shared settings, and each
 * cell is a square of the screen width divided by that count, which also sizes the ImageFetcher's
 * thumbnails. A background task reads the feed at the lien argument into parallel lists of
 * thumbnail and full-size URLs, then installs the adapter. A tap passes the full-size URL at the
 * same position to WallpaperPleinEcran.
 */
package com.dalreza.csslive;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalreza.awesomewallpapers.R;
import com.dobao.bitmap.ImageCache;
import com.dobao.bitmap.ImageFetcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The photos of one album (argument "lien": its Picasa JSON feed) as square thumbnails, in the
 * number of columns of the settings. Tapping one opens it in WallpaperPleinEcran. Shares the
 * splash's settings menu.
 */
public class GrilleWallpapers extends SplashActivity2 {
	public ArrayList<String> Vignettes = new ArrayList<String>();
	public ArrayList<String> Photos = new ArrayList<String>();
	GridView grille;
	ImageFetcher mImageFetcher;
	int largeur;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View View1 = inflater.inflate(R.layout.fragment_grid, container, false);
		grille = (GridView) View1.findViewById(R.id.grid_view);

		int colonnes = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(PREF_COLONNES, COLONNES_DEFAUT);
		// Example: a 1080-pixel-wide screen with 3 columns gives 360-pixel squares. Integer
		// division drops the remainder, so 1080 over 7 gives 154.
		largeur = getActivity().getWindowManager().getDefaultDisplay().getWidth() / colonnes;
		grille.setNumColumns(colonnes);
		mImageFetcher = new ImageFetcher(getActivity(), largeur, largeur);
		mImageFetcher.setLoadingImage(R.drawable.ico_loader);
		mImageFetcher.addImageCache(getFragmentManager(), new ImageCache.ImageCacheParams(getActivity(), "wallpapers"));

		final String lien = getArguments().getString("lien");
		// The lists are cleared because this instance may create its view again while keeping its
		// fields, and the task only appends.
		Vignettes.clear();
		Photos.clear();
		new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				try {
					// Each entry supplies the first thumbnail URL and the first content URL of its
					// media$group, so index i in both lists is the same photo.
					JSONArray entrees = new JSONObject(lireUrl(lien)).getJSONObject("feed").getJSONArray("entry");
					for (int i = 0; i < entrees.length(); i++) {
						JSONObject media = entrees.getJSONObject(i).getJSONObject("media$group");
						Vignettes.add(media.getJSONArray("media$thumbnail").getJSONObject(0).getString("url"));
						Photos.add(media.getJSONArray("media$content").getJSONObject(0).getString("url"));
					}
					return true;
				} catch (Exception e) {
					Log.e("log_tag", "Wallpapers photos " + e.toString());
					return false;
				}
			}

			protected void onPostExecute(Boolean ok) {
				// The task can finish after the fragment is detached, when getActivity returns
				// null, so the result is dropped.
				if (!isAdded()) {
					return;
				}
				if (!ok) {
					Toast.makeText(getActivity(), R.string.msg_wall_fetch_error, Toast.LENGTH_LONG).show();
				}
				// The adapter is set even after a failure, so any photos read before the error
				// still appear.
				grille.setAdapter(new PhotosAdapter());
			}
		}.execute();

		grille.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WallpaperPleinEcran.class);
				intent.putExtra("url", Photos.get(position));
				startActivity(intent);
			}
		});
		return View1;
	}

	class PhotosAdapter extends BaseAdapter {
		public int getCount() {
			return Vignettes.size();
		}

		public Object getItem(int position) {
			return Vignettes.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView vignette = (ImageView) convertView;
			if (vignette == null) {
				vignette = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.grid_item_photo, parent, false);
				// Only new cells get layout params; recycled cells already carry the square size.
				vignette.setLayoutParams(new GridView.LayoutParams(largeur, largeur));
			}
			mImageFetcher.loadImageNoDisplayDefault(Vignettes.get(position), vignette);
			return vignette;
		}
	}
}
