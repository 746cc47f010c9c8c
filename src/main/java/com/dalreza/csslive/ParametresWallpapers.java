/*
 * Edits the three wallpaper settings kept in SplashActivity2's preference file. The fields start
 * from the stored values, or from SplashActivity2's defaults when nothing is stored. Save checks
 * the fields in order and writes all three together. Only a valid save sets RESULT_OK and closes
 * the screen; a rejected field leaves the screen open with a toast and the preferences unchanged.
 */
package com.dalreza.csslive;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.dalreza.awesomewallpapers.R;

/**
 * Settings of the wallpapers: Google user whose public albums are read, number of grid columns
 * (1 to 10) and gallery (album) name. Saving answers RESULT_OK so the gallery is loaded again.
 */
public class ParametresWallpapers extends SherlockActivity {
	EditText txtGoogleUsername, txtNoOfColumns, txtGalleryName;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		txtGoogleUsername = (EditText) findViewById(R.id.txtGoogleUsername);
		txtNoOfColumns = (EditText) findViewById(R.id.txtNoOfColumns);
		txtGalleryName = (EditText) findViewById(R.id.txtGalleryName);

		// This is the same file, with the same keys, that SplashActivity2 reads, so a value
		// written here is what chargerAlbums uses next time.
		prefs = getSharedPreferences(SplashActivity2.PREFS, MODE_PRIVATE);
		txtGoogleUsername.setText(prefs.getString(SplashActivity2.PREF_UTILISATEUR, SplashActivity2.UTILISATEUR_DEFAUT));
		txtNoOfColumns.setText(String.valueOf(prefs.getInt(SplashActivity2.PREF_COLONNES, SplashActivity2.COLONNES_DEFAUT)));
		txtGalleryName.setText(prefs.getString(SplashActivity2.PREF_GALERIE, SplashActivity2.GALERIE_DEFAUT));

		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String utilisateur = txtGoogleUsername.getText().toString().trim();
				String galerie = txtGalleryName.getText().toString().trim();
				int colonnes;
				try {
					// Empty or non-numeric text becomes 0, which the range check below rejects, so
					// one toast covers both cases: "abc" gives 0 and a toast, "11" gives a toast,
					// "4" passes.
					colonnes = Integer.parseInt(txtNoOfColumns.getText().toString().trim());
				} catch (NumberFormatException e) {
					colonnes = 0;
				}
				// The checks run in a fixed order (username, columns, gallery), so only the first
				// failing field's toast shows. The inputs are trimmed first, so a field of spaces
				// counts as empty.
				if (utilisateur.length() == 0) {
					Toast.makeText(ParametresWallpapers.this, R.string.toast_enter_google_username, Toast.LENGTH_SHORT).show();
				} else if (colonnes < 1 || colonnes > 10) {
					Toast.makeText(ParametresWallpapers.this, R.string.toast_enter_valid_grid_columns, Toast.LENGTH_SHORT).show();
				} else if (galerie.length() == 0) {
					Toast.makeText(ParametresWallpapers.this, R.string.toast_enter_gallery_name, Toast.LENGTH_SHORT).show();
				} else {
					// All three values go into one commit, which writes them before finish runs.
					prefs.edit().putString(SplashActivity2.PREF_UTILISATEUR, utilisateur)
							.putInt(SplashActivity2.PREF_COLONNES, colonnes)
							.putString(SplashActivity2.PREF_GALERIE, galerie).commit();
					// SplashActivity2.onActivityResult waits for RESULT_OK to reload the gallery;
					// leaving with back gives no result, and nothing reloads.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
