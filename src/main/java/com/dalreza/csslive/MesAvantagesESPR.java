/*
 * Shows the signed-in member's advantages. onCreateView reads the user row and the server
 * parameters from two local databases, and these reads must come first because both the layout
 * check and the request URL use the fields they set. The view then either shows the signed-out
 * layout or fetches mesAvantages.php in a background task. getServerData fills avNom off the UI
 * thread. The overriding onPostExecute lets the base class dismiss the dialog, then turns avNom
 * into an array for ListViewAvantageSocios.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Mes avantages": the advantages of the signed-in member (mesAvantages.php). Users registered
 * through the app, or none, see espaceprivee_sansconnexion, as in DetailPayement_ESPR.
 */
public class MesAvantagesESPR extends SherlockFragment {
	public ArrayList<String> avNom = new ArrayList<String>();
	String[] Avantages;
	String utilisateurIdUtilMd5 = "", AppSocios = "";
	String LienWebS, token, imei_appareil;
	DBAdapter db;
	ApplicationInfo_DB db_Info;
	ProgressDialog progressDialog;
	ListView list;
	int mScreenWidth;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		db = new DBAdapter(getActivity());
		db.open();
		DataBind();
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();

		// AppSocios "1" or an empty id selects the signed-out layout, and no request is sent.
		if (AppSocios.equals("1") || utilisateurIdUtilMd5.equals("")) {
			rootView = inflater.inflate(R.layout.espaceprivee_sansconnexion, container, false);
		} else {
			rootView = inflater.inflate(R.layout.listview_realisation, container, false);
			list = (ListView) rootView.findViewById(R.id.listview);
			// The default display's width in pixels goes to the adapter, which makes each row a
			// sixth of it high.
			mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

			new BackgroundAsyncTask() {
				@Override
				protected void onPostExecute(ArrayList<String> result) {
					// The super call dismisses the progress dialog before the list is built.
					super.onPostExecute(result);
					Avantages = avNom.toArray(new String[avNom.size()]);
					list.setAdapter(new ListViewAvantageSocios(getActivity(), Avantages, mScreenWidth));
				}
			}.execute();
		}
		return rootView;
	}

	public void DataBind() {
		Cursor c = db.recupererLaListeDesProduits();
		if (c.moveToFirst()) {
			// Columns 8 and 11 of the first row; if there is no row, both stay "" and the
			// signed-out layout is chosen.
			utilisateurIdUtilMd5 = c.getString(8);
			AppSocios = c.getString(11);
		}
	}

	public void DataBindParametresLien() {
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			// If there is no row, these stay null, and the request URL then contains the text
			// "null".
			LienWebS = c.getString(1);
			token = c.getString(13);
			imei_appareil = c.getString(14);
		}
	}

	public void getServerData() {
		String strURL = LienWebS + "adminMobile/CSSLiveV1/mesAvantages.php?socios=" + AppSocios + "&id=" + utilisateurIdUtilMd5
				+ "&imei_appareil=" + imei_appareil + "&token=" + token;
		String result = Utils.getServerResult(strURL);
		try {
			// If the reply is not a JSON array, clear is never reached and avNom keeps its earlier
			// contents; if an element lacks avNom, the names read before it remain.
			JSONArray jArray = new JSONArray(result);
			avNom.clear();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				avNom.add(json_data.getString("avNom"));
			}
		} catch (JSONException e) {
		}
	}

	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Chargement en cours");
			progressDialog.show();
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			getServerData();
			// This returns the fragment's own list, which the overriding onPostExecute reads
			// through avNom.
			return avNom;
		}

		@Override
		protected void onPostExecute(ArrayList<String> ab) {
			progressDialog.dismiss();
		}
	}
}
