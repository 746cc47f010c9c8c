/*
 * Finds the wallpaper album to show and hands its photo feed link to GrilleWallpapers.
 * chargerAlbums reads the user and gallery name from the preferences shared with
 * ParametresWallpapers and fetches the user's album list in the background. It picks the first
 * album whose title matches the gallery name, ignoring case. On a match, the grid replaces this
 * fragment in content_frame; otherwise a toast shows and this screen stays. The settings menu item
 * opens ParametresWallpapers, and a saved result swaps in a new instance, which loads again.
 */
package com.dalreza.csslive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalreza.awesomewallpapers.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wallpapers (Multimédia > Wallpapers): loads the public albums of the Google user of the settings
 * (Picasa Web Albums JSON feed) and shows the photos of the album named like the gallery in
 * GrilleWallpapers. On failure it stays here with a toast; the menu (kept by GrilleWallpapers)
 * opens the settings.
 */
public class SplashActivity2 extends SherlockFragment {

	/**
	 * The file name and keys are shared with ParametresWallpapers, which also shows these defaults
	 * when nothing is saved.
	 */
	static final String PREFS = "Wallpapers";
	static final String PREF_UTILISATEUR = "google_username";
	static final String PREF_COLONNES = "no_grid_columns";
	static final String PREF_GALERIE = "gallery_name";
	static final String UTILISATEUR_DEFAUT = "csslive.wallpapers";
	/**
	 * Only ParametresWallpapers reads the column default; this class never reads the column count.
	 */
	static final int COLONNES_DEFAUT = 3;
	static final String GALERIE_DEFAUT = "Wallpapers";
	static final String LIEN_PICASA = "https://picasaweb.google.com/data/feed/api/user/";
	/**
	 * Serves as both the menu item id and the request code, so onOptionsItemSelected and
	 * onActivityResult match on the same value.
	 */
	static final int PARAMETRES = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this call, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
		View View1 = inflater.inflate(R.layout.activity_splash, container, false);
		chargerAlbums();
		return View1;
	}

	void chargerAlbums() {
		SharedPreferences prefs = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Read on the UI thread and captured as finals for the background task.
		final String utilisateur = prefs.getString(PREF_UTILISATEUR, UTILISATEUR_DEFAUT);
		final String galerie = prefs.getString(PREF_GALERIE, GALERIE_DEFAUT);
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				try {
					// The user name becomes a path segment, so it is URL-encoded; a space, for
					// example, becomes "+".
					String lien = LIEN_PICASA + URLEncoder.encode(utilisateur, "UTF-8");
					// Any network error, missing feed or entry, or non-JSON body lands in the
					// catch and returns null, the same result as no matching album.
					JSONArray albums = new JSONObject(lireUrl(lien + "?kind=album&alt=json"))
							.getJSONObject("feed").getJSONArray("entry");
					for (int i = 0; i < albums.length(); i++) {
						JSONObject album = albums.getJSONObject(i);
						// The comparison ignores case, so an album titled "wallpapers" matches the
						// default "Wallpapers"; only the first match is used.
						if (album.getJSONObject("title").getString("$t").equalsIgnoreCase(galerie)) {
							// The link names that album's photo feed, with the thumbnail and
							// maximum image sizes passed to the grid as part of it.
							return lien + "/albumid/" + album.getJSONObject("gphoto$id").getString("$t")
									+ "?kind=photo&alt=json&thumbsize=288c&imgmax=1600";
						}
					}
				} catch (Exception e) {
					Log.e("log_tag", "Wallpapers albums " + e.toString());
				}
				return null;
			}

			protected void onPostExecute(String lienPhotos) {
				// The fragment may have gone while the download ran, and then getActivity() and
				// getFragmentManager() cannot be used.
				if (!isAdded()) {
					return;
				}
				if (lienPhotos == null) {
					Toast.makeText(getActivity(), R.string.splash_error, Toast.LENGTH_LONG).show();
					return;
				}
				Fragment grille = new GrilleWallpapers();
				Bundle args = new Bundle();
				args.putString("lien", lienPhotos);
				grille.setArguments(args);
				// The content_frame id comes from com.dalreza.csslive.R because the R imported
				// here is the wallpapers one. commitAllowingStateLoss lets the replace happen even
				// if the activity saved its state during the request.
				getFragmentManager().beginTransaction().replace(com.dalreza.csslive.R.id.content_frame, grille).commitAllowingStateLoss();
			}
		}.execute();
	}

	/** The body of a GET, or an exception. */
	static String lireUrl(String lien) throws Exception {
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(lien).openConnection();
		// Read timeout 10 s, connect timeout 15 s; when either expires, the exception goes to the
		// caller.
		urlConnection.setReadTimeout(10000);
		urlConnection.setConnectTimeout(15000);
		BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		// Each line gets "\n" back, because readLine drops it.
		while ((line = br.readLine()) != null) {
			sb.append(line + "\n");
		}
		br.close();
		return sb.toString();
	}

	/** The menu item action_settings opens the settings; saving them loads the gallery again. */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, PARAMETRES, 0, R.string.action_settings);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == PARAMETRES) {
			startActivityForResult(new Intent(getActivity(), ParametresWallpapers.class), PARAMETRES);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PARAMETRES && resultCode == android.app.Activity.RESULT_OK) {
			// Replacing this fragment with a new instance runs chargerAlbums again with the saved
			// settings.
			getFragmentManager().beginTransaction().replace(com.dalreza.csslive.R.id.content_frame, new SplashActivity2()).commit();
		}
	}
}
