/*
 * A ticket booking form built on EscortKids. The constructor sets the reservation type to "RB"
 * before the inherited view is built. The view then swaps the child section for a category
 * spinner, which a background download fills. The two overrides supply the category parameter for
 * the booking request and the confirmation fragment shown after it. Category ids and labels sit in
 * two parallel lists whose positions match the spinner's.
 */
package com.dalreza.csslive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket booking form: the EscortKids form for matchType "RB", where the member picks a ticket
 * category (categorieBillet.php) instead of naming a child.
 */
public class ReservationBillet extends EscortKids {
	/**
	 * Parallel to NomReservationType: the label at index i is sent as the id at index i, so the
	 * two lists are cleared and filled together.
	 */
	public ArrayList<String> IdReservationType = new ArrayList<String>();
	public ArrayList<String> NomReservationType = new ArrayList<String>();
	Spinner spinner;

	public ReservationBillet() {
		// Set in the constructor, so the value is already "RB" when onCreateView and the category
		// request (its matchType) read it.
		TypeResevation = "RB";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		spinner = (Spinner) rootView.findViewById(R.id.spinnerCategorie);
		// Signed out: super showed espaceprivee_sansconnexion, which has no form.
		if (spinner != null) {
			// The inherited child-name section is hidden, and the category section is shown in its
			// place.
			rootView.findViewById(R.id.LayoutEnfant).setVisibility(View.GONE);
			rootView.findViewById(R.id.LayoutCategorie).setVisibility(View.VISIBLE);
			// The list downloads off the UI thread, and the adapter is set only when it arrives,
			// so the spinner stays empty until then.
			new BackgroundAsyncTask_Categorie() {
				@Override
				protected void onPostExecute(ArrayList<String> ab) {
					spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
							NomReservationType));
				}
			}.execute();
		}
		return rootView;
	}

	@Override
	String parametresReservation() {
		int position = spinner.getSelectedItemPosition();
		// No selection (-1), or a position beyond the id list, sends an empty categorie. Otherwise
		// the id at that position goes through encodeParam; for example, position 1 with ids [4,
		// 7] gives "&categorie=7".
		return "&categorie=" + (position < 0 || position >= IdReservationType.size() ? "" : encodeParam(IdReservationType.get(position)));
	}

	@Override
	Fragment felicitations() {
		// The confirmation is built from the first entry of each inherited result array.
		return new ReservationBilletFelicitations(idResTab[0], lieuRecuperationTab[0], matchDescMobTab[0], categorieBilletTab[0],
				remiseBilletTab[0]);
	}

	/** Categories of the open ticket sale: name, price and places left make the spinner label. */
	public void getServerData_Categorie() {
		String result = Utils.getServerResult(LienWebS + "adminMobile/CSSLiveV1/categorieBillet.php?matchType=" + TypeResevation);
		try {
			// The lists are cleared only after the reply parses, so an empty or unreadable reply
			// leaves earlier entries in place. A reply that breaks mid-array keeps the entries
			// read so far.
			JSONArray jArray = new JSONArray(result);
			IdReservationType.clear();
			NomReservationType.clear();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data1 = jArray.getJSONObject(i);
				IdReservationType.add(json_data1.getString("idType"));
				// For example, nomType "Tribune", prixType "20" and restType "150" give the label
				// "Tribune - 20 (150 places)".
				NomReservationType.add(json_data1.getString("nomType") + " - " + json_data1.getString("prixType") + " ("
						+ json_data1.getString("restType") + " places)");
			}
		} catch (JSONException e) {
		}
	}

	public class BackgroundAsyncTask_Categorie extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			getServerData_Categorie();
			// Returns the shared list itself; onPostExecute reads NomReservationType directly
			// instead of its argument.
			return NomReservationType;
		}
	}
}
