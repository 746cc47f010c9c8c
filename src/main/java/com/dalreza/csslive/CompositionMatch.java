/*
 * Shows a match's line-ups. It reads the server base address from the local info table, then
 * downloads the composition for the IdMatch argument on a worker thread into six parallel list
 * fields. On the UI thread it either binds those lists, with the team names Nom1 and Nom2, to a
 * ListViewAdapterComposition, or hides the list and shows the empty-state text.
 */
package com.dalreza.csslive;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Onglet "Composition" : titulaires de l'equipe 1 (lignes 0 a 10), de l'equipe 2 (11 a 21),
 * puis les remplacants.
 */
public class CompositionMatch extends SherlockFragment {

	String LienWebS;
	String IdMatch, Nom1, Nom2;
	ListView list;
	TextView pasdecomposition;
	ApplicationInfo_DB db_Info;
	/**
	 * Parallel lists filled by getServerData: index i in each of the six holds one field of the
	 * same player, in the order the server returns them.
	 */
	public ArrayList<String> numero = new ArrayList<String>();
	public ArrayList<String> logo = new ArrayList<String>();
	public ArrayList<String> capitaine = new ArrayList<String>();
	public ArrayList<String> nom = new ArrayList<String>();
	public ArrayList<String> poste = new ArrayList<String>();
	public ArrayList<String> etat = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.compositionmatch, container, false);
		list = (ListView) view.findViewById(R.id.listviewComposition);
		pasdecomposition = (TextView) view.findViewById(R.id.pasdecomposition);

		IdMatch = getArguments().getString("IdMatch");
		Nom1 = getArguments().getString("Nom1");
		Nom2 = getArguments().getString("Nom2");

		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		// This call must run before the task starts, because getServerData builds its URL from
		// LienWebS.
		DataBindParametresLien();

		new BackgroundAsyncTask() {
			@Override
			protected void onPostExecute(ArrayList<String> ab) {
				// Il faut au moins les 22 titulaires
				if (numero.size() < 22) {
					list.setVisibility(View.GONE);
					pasdecomposition.setVisibility(View.VISIBLE);
					return;
				}
				int mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				int density = getActivity().getResources().getDisplayMetrics().densityDpi;
				list.setAdapter(new ListViewAdapterComposition(getActivity(),
						new String[]{"Titulaires", "Remplaçants"},
						numero.toArray(new String[numero.size()]), logo.toArray(new String[logo.size()]),
						capitaine.toArray(new String[capitaine.size()]), nom.toArray(new String[nom.size()]),
						mScreenWidth, density, poste.toArray(new String[poste.size()]),
						etat.toArray(new String[etat.size()]), Nom1, Nom2));
			}
		}.execute();

		return view;
	}

	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			getServerData();
			// The returned list is the numero field itself and goes unused. onPostExecute reads
			// the fields directly, which works because AsyncTask runs it on the UI thread only
			// after this method has returned.
			return numero;
		}
	}

	// Recupere la composition du match
	public void getServerData() {
		String strURL = LienWebS + "adminMobile/CSSLiveV1/compositionMatch.php?id_matchs=" + IdMatch;
		String result = Utils.getServerResult(strURL);

		try {
			JSONArray jArray = new JSONArray(result);
			// The lists are cleared only after the reply parses as a JSON array, so an unparsable
			// reply leaves whatever they held before.
			numero.clear();
			logo.clear();
			capitaine.clear();
			nom.clear();
			poste.clear();
			etat.clear();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				numero.add(json_data.getString("numero_joueur"));
				logo.add(json_data.getString("image_equipes"));
				capitaine.add(json_data.getString("capitaine"));
				nom.add(json_data.getString("nom_joueur"));
				poste.add(json_data.getString("poste_joueur"));
				etat.add(json_data.getString("etat_joueur"));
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
