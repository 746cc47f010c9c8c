/*
 * Shows the detail of one réalisation by id. onCreateView binds the base link, sets the image
 * height to width/2.4 and starts a task. doInBackground fills five parallel lists from
 * realisationDetail.php, then downloads the cover into the bitmap field. The overriding
 * onPostExecute dismisses the dialog through super, copies the lists into arrays and fills the
 * views from index 0; the cover is set only if it decoded.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
 * Detail of one réalisation (realisationDetail.php): cover, title, date, cost and description.
 */
public class SingleItemView_Realisation extends SherlockFragment {
	public ArrayList<String> Titre = new ArrayList<String>();
	public ArrayList<String> Date = new ArrayList<String>();
	public ArrayList<String> Image = new ArrayList<String>();
	public ArrayList<String> CoutReali = new ArrayList<String>();
	public ArrayList<String> DescReali = new ArrayList<String>();
	/**
	 * Array copies of the lists, taken on the UI thread once the download has finished.
	 */
	String[] TitreTab, DateTab, CoutRealiTab, DescRealiTab;
	String idReali;
	String LienWebS;
	ApplicationInfo_DB db_Info;
	ProgressDialog progressDialog;
	int mScreenWidth;
	/**
	 * Written by getServerData on the background thread and read in onPostExecute; it stays null
	 * when there is no cover or loading fails.
	 */
	Bitmap bitmap;
	TextView TitreReali, DateReali, CoutRealiTxt, DescRealiTxt;
	ImageView ImageReali;

	public SingleItemView_Realisation(String idReali) {
		// The id is appended as it is to the realisationDetail.php query.
		this.idReali = idReali;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View View1 = inflater.inflate(R.layout.singleitemview_realisation, container, false);

		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();

		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		ImageReali = (ImageView) View1.findViewById(R.id.ImageReali);
		// A 1080 px wide screen gives a 450 px high image, which is the same height that
		// getServerData asks the server for.
		ImageReali.getLayoutParams().height = (int) (mScreenWidth / 2.4);
		TitreReali = (TextView) View1.findViewById(R.id.TitreReali);
		DateReali = (TextView) View1.findViewById(R.id.DateReali);
		CoutRealiTxt = (TextView) View1.findViewById(R.id.CoutReali);
		DescRealiTxt = (TextView) View1.findViewById(R.id.DescReali);

		new BackgroundAsyncTask() {
			protected void onPostExecute(ArrayList<String> results) {
				// Dismisses the progress dialog opened in onPreExecute before the views are
				// filled.
				super.onPostExecute(results);
				TitreTab = Titre.toArray(new String[Titre.size()]);
				DateTab = Date.toArray(new String[Date.size()]);
				CoutRealiTab = CoutReali.toArray(new String[CoutReali.size()]);
				DescRealiTab = DescReali.toArray(new String[DescReali.size()]);
				// Nothing is written to the text views when no object came back.
				if (TitreTab.length > 0) {
					TitreReali.setText(TitreTab[0]);
					DateReali.setText(DateTab[0]);
					// The cost is shown with a prefix, for example "Coût : 5000".
					CoutRealiTxt.setText("Coût : " + CoutRealiTab[0]);
					DescRealiTxt.setText(DescRealiTab[0]);
				}
				if (bitmap != null)
					ImageReali.setImageBitmap(bitmap);
			}
		}.execute();

		return View1;
	}

	public void DataBindParametresLien() {
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			// Column 1 of the first info row is the site's base URL; with no row, LienWebS stays
			// null.
			LienWebS = c.getString(1);
		}
	}

	/**
	 * Fills the lists from realisationDetail.php, then loads the cover at the size of the list's.
	 */
	public void getServerData() {
		String strURL = LienWebS + "adminMobile/CSSLiveV1/realisationDetail.php?idReali=" + idReali;
		String result = Utils.getServerResult(strURL);
		try {
			// The lists are cleared only once the reply parses, so an empty reply leaves them
			// unchanged; a missing key ends the loop early.
			JSONArray jArray = new JSONArray(result);
			Titre.clear();
			Date.clear();
			Image.clear();
			CoutReali.clear();
			DescReali.clear();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				Titre.add(json_data.getString("TitreReali"));
				Date.add(json_data.getString("DateReali"));
				Image.add(json_data.getString("CouverReali"));
				CoutReali.add(json_data.getString("CoutReali"));
				DescReali.add(json_data.getString("TexteReali"));
			}
		} catch (JSONException e) {
		}
		// The cover is fetched in the same background call, after the JSON, at width by width/2.4,
		// for example media/realisation/images/1080/450/ followed by the cover name. Errors are
		// logged, and the bitmap keeps its previous value.
		if (Image.size() > 0) {
			try {
				bitmap = BitmapFactory.decodeStream(new URL(LienWebS + "media/realisation/images/"
						+ mScreenWidth + "/" + (int) (mScreenWidth / 2.4) + "/" + Image.get(0)).openStream());
			} catch (Exception e) {
				Log.e("log_tag", "Error loading image " + e.toString());
			}
		}
	}

	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Chargement en cours");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			getServerData();
			// The return value is not needed, because the onPostExecute in onCreateView reads the
			// fields directly.
			return Titre;
		}

		protected void onPostExecute(ArrayList<String> ab) {
			progressDialog.dismiss();
		}
	}
}
