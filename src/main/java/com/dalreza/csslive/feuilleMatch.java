/*
 * Fetches one match's sheet as a JSON array of rubrique/detail pairs and lists them under a title
 * built from the fragment arguments. The server base address is read from column 1 of the info
 * table before the background task starts. The task fills the shared feuille list off the UI
 * thread, and onPostExecute then binds it to a two-line SimpleAdapter, or hides the list and shows
 * the empty message.
 */
package com.dalreza.csslive;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Onglet "Feuille de Match" : une ligne par rubrique (stade, arbitre, entraineurs, buteurs...).
 */
public class feuilleMatch extends SherlockFragment {

	String LienWebS;
	String IdMatch;
	ListView list;
	TextView pasdefeuille;
	ApplicationInfo_DB db_Info;
	/**
	 * Written by getServerData on the background thread and read by onPostExecute on the UI
	 * thread; the task returns this same list, not a copy.
	 */
	public ArrayList<HashMap<String, String>> feuille = new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.feuillematch, container, false);
		list = (ListView) view.findViewById(R.id.listviewFeuille);
		pasdefeuille = (TextView) view.findViewById(R.id.pasdefeuille);
		TextView titreFeuille = (TextView) view.findViewById(R.id.titreFeuille);

		// The arguments must carry IdMatch, Nom1, Nom2, date and heure; without an argument bundle
		// this line throws.
		IdMatch = getArguments().getString("IdMatch");
		titreFeuille.setText(getArguments().getString("Nom1") + " - " + getArguments().getString("Nom2")
				+ "\n" + getArguments().getString("date") + ", " + getArguments().getString("heure"));

		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		// Must run before the task starts, since LienWebS begins the URL built in getServerData;
		// with no row in the table it stays null.
		DataBindParametresLien();

		new BackgroundAsyncTask() {
			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> ab) {
				// On a first load this covers both an empty array and a failed request, because ""
				// fails the parse before feuille is cleared.
				if (feuille.isEmpty()) {
					list.setVisibility(View.GONE);
					pasdefeuille.setVisibility(View.VISIBLE);
					return;
				}
				list.setAdapter(new SimpleAdapter(getActivity(), feuille, android.R.layout.simple_list_item_2,
						new String[]{"rubrique", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
			}
		}.execute();

		return view;
	}

	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(ArrayList<String>... params) {
			getServerData();
			return feuille;
		}
	}

	// Recupere la feuille du match
	public void getServerData() {
		String strURL = LienWebS + "adminMobile/CSSLiveV1/feuilleMatch.php?id_matchs=" + IdMatch;
		String result = Utils.getServerResult(strURL);

		try {
			JSONArray jArray = new JSONArray(result);
			// Cleared only once the array has parsed, so a failed request keeps whatever rows were
			// already there.
			feuille.clear();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				HashMap<String, String> ligne = new HashMap<String, String>();
				// getString throws on a missing key; the catch then ends the loop and keeps the
				// rows parsed so far.
				ligne.put("rubrique", json_data.getString("rubrique"));
				ligne.put("detail", json_data.getString("detail"));
				feuille.add(ligne);
			}
		} catch (JSONException e) {
		}
	}

	public void DataBindParametresLien() {
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			LienWebS = c.getString(1);
		}
	}
}
