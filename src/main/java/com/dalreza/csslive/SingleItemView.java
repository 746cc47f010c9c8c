/*
 * Shows one news article by id. onCreateView reads the site's base link from the local info table,
 * sizes the image area and starts a background task. The task downloads the article JSON into four
 * parallel lists, then fetches the image at the screen width and the derived height. onPostExecute
 * fills the views from index 0: the text only if an article came back, and the image only if it
 * decoded.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news article, opened from the Socios News list (and, through SingleItemViewCss, from CSS
 * News): title, date, image and text fetched from article.php.
 */
public class SingleItemView extends SherlockFragment {

	String articleId;
	String LienWebS;
	ApplicationInfo_DB db_Info;
	ProgressDialog progressDialog;
	/**
	 * Screen width in pixels and the image height derived from it; both also go into the image URL
	 * path.
	 */
	int mScreenWidth, hauteur;

	TextView titreArticle, dateArticle, texteArticle;
	ImageView imageArticle;

	public ArrayList<String> Titre = new ArrayList<String>();
	public ArrayList<String> Date = new ArrayList<String>();
	public ArrayList<String> Image = new ArrayList<String>();
	public ArrayList<String> Texte = new ArrayList<String>();

	public SingleItemView(String articleId) {
		// The id is appended as it is to the article.php query.
		this.articleId = articleId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.singleitemview, container, false);

		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();

		titreArticle = (TextView) view.findViewById(R.id.titreArticle);
		dateArticle = (TextView) view.findViewById(R.id.dateArticle);
		texteArticle = (TextView) view.findViewById(R.id.texteArticle);
		imageArticle = (ImageView) view.findViewById(R.id.imageArticle);

		// Same image size as in the news lists: width x width/2.4.
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// For example, a width of 1080 gives 450; a fractional result is truncated by the int
		// cast.
		hauteur = (int) (mScreenWidth / 2.4);
		imageArticle.getLayoutParams().height = hauteur;
		// Placeholder until the downloaded image replaces it; it stays if the download fails.
		imageArticle.setImageResource(R.drawable.ic_vide);

		new BackgroundAsyncTask().execute();

		return view;
	}

	public void DataBindParametresLien() {
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			// Column 1 of the first row is the site's base URL. With no row, LienWebS stays null,
			// and the request URLs then start with "null".
			LienWebS = c.getString(1);
		}
	}

	/**
	 * Expects a JSON array whose first object has frTitreContArt, dateModificationContArt,
	 * imageContArt and frTexteContArt.
	 */
	public void getServerData() {
		String strURL = LienWebS + "adminMobile/CSSLiveV1/article.php?id=" + articleId;
		String result = Utils.getServerResult(strURL);
		try {
			// The lists are cleared only after the reply parses, so the "" that
			// Utils.getServerResult returns on failure leaves them unchanged. A missing key stops
			// the loop and keeps the objects read before it.
			JSONArray jArray = new JSONArray(result);
			Titre.clear();
			Date.clear();
			Image.clear();
			Texte.clear();
			// Every object in the array is kept, but only the first one is displayed.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				Titre.add(json_data.getString("frTitreContArt"));
				Date.add(json_data.getString("dateModificationContArt"));
				Image.add(json_data.getString("imageContArt"));
				Texte.add(json_data.getString("frTexteContArt"));
			}
		} catch (JSONException e) {
		}
	}

	public class BackgroundAsyncTask extends AsyncTask<String, String, Bitmap> {

		protected void onPreExecute() {
			// Created on the UI thread before the download starts and dismissed in onPostExecute.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Chargement en cours");
			progressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			getServerData();
			Bitmap bitmap = null;
			// Nothing is requested when no article was read. Any failure to open or decode is
			// logged and leaves the bitmap null.
			if (Image.size() > 0) {
				try {
					// The path carries the target size, for example media/image_contenu/1080/450/
					// followed by the image name.
					bitmap = BitmapFactory.decodeStream(new URL(LienWebS + "media/image_contenu/"
							+ mScreenWidth + "/" + hauteur + "/" + Image.get(0)).openStream());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap image) {
			progressDialog.dismiss();
			if (Titre.size() > 0) {
				titreArticle.setText(Titre.get(0));
				dateArticle.setText(Date.get(0));
				texteArticle.setText(Texte.get(0));
			}
			if (image != null) {
				imageArticle.setImageBitmap(image);
			}
		}
	}
}
