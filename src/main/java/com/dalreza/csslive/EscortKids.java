/*
 * Runs the Escort Kids booking in two server round trips that share state through fields. On
 * creation it reads the signed-in user id from the user table and the server address, token and
 * device id from the info table. A missing user id shows the signed-out layout and stops there.
 * Otherwise a first task fetches the open reservation, fills the header and keeps its id in
 * id_reservation. Tapping Reserver encodes the form into parametres and runs a second task, whose
 * reply lists choose between the confirmation screen and an alert.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Escort Kids booking form, opened by EscortKidsVerif when a reservation of type EK is open and
 * the user holds none. It shows the open reservation (reservationsInfo.php) and sends the child's
 * name and age to reservation.php; the server checks the request and answers etat and msg. On
 * etat "1" the confirmation opens, otherwise msg is shown. A signed-out user sees
 * espaceprivee_sansconnexion.
 */
public class EscortKids extends SherlockFragment {
	/**
	 * Parallel lists from reservationsInfo.php; only index 0 of each is displayed.
	 */
	public ArrayList<String> Datelimite = new ArrayList<String>();
	public ArrayList<String> matchDate = new ArrayList<String>();
	public ArrayList<String> Heurslimite = new ArrayList<String>();
	public ArrayList<String> idReservation = new ArrayList<String>();
	public ArrayList<String> matchDescMob = new ArrayList<String>();
	public ArrayList<String> etatRes = new ArrayList<String>();
	/**
	 * Parallel lists from reservation.php. etatRes decides the outcome, and the other lists feed
	 * the confirmation fragment.
	 */
	public ArrayList<String> msgRes = new ArrayList<String>();
	public ArrayList<String> idRes = new ArrayList<String>();
	public ArrayList<String> lieuRecuperation = new ArrayList<String>();
	public ArrayList<String> categorieBillet = new ArrayList<String>();
	public ArrayList<String> remiseBillet = new ArrayList<String>();
	/**
	 * Array snapshots of the lists, taken on the UI thread in each onPostExecute; felicitations
	 * reads index 0 of five of them.
	 */
	String[] DatelimiteTab, matchDateTab, HeurslimiteTab, idReservationTab, matchDescMobTab, etatResTab, msgResTab, idResTab,
			lieuRecuperationTab, categorieBilletTab, remiseBilletTab;
	// Query value of matchType; ReservationBillet sets "RB".
	String TypeResevation = "EK";
	/**
	 * An empty user id means no one is signed in. An empty id_reservation is sent as-is in the
	 * booking request when no open reservation was loaded.
	 */
	String utilisateurIdUtilMd5 = "", id_reservation = "", parametres = "";
	String LienWebS, token, imei_appareil;
	DBAdapter db;
	ApplicationInfo_DB db_Info;
	ProgressDialog progressDialog;
	TextView textdate, TexteRes, TexteResDate;
	EditText NomEnfant, AgeEnfant;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		db = new DBAdapter(getActivity());
		db.open();
		DataBind();
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();

		// DataBind has already run at this point, so the user id here decides which layout gets
		// inflated.
		if (utilisateurIdUtilMd5.equals("")) {
			rootView = inflater.inflate(R.layout.espaceprivee_sansconnexion, container, false);
			return rootView;
		}
		rootView = inflater.inflate(R.layout.reservation_billet, container, false);
		textdate = (TextView) rootView.findViewById(R.id.textdate);
		TexteRes = (TextView) rootView.findViewById(R.id.TexteRes);
		TexteResDate = (TextView) rootView.findViewById(R.id.TexteResDate);
		NomEnfant = (EditText) rootView.findViewById(R.id.NomEnfant);
		AgeEnfant = (EditText) rootView.findViewById(R.id.AgeEnfant);

		new BackgroundAsyncTask_RB() {
			@Override
			protected void onPostExecute(ArrayList<String> ab) {
				super.onPostExecute(ab);
				DatelimiteTab = Datelimite.toArray(new String[Datelimite.size()]);
				matchDateTab = matchDate.toArray(new String[matchDate.size()]);
				HeurslimiteTab = Heurslimite.toArray(new String[Heurslimite.size()]);
				idReservationTab = idReservation.toArray(new String[idReservation.size()]);
				matchDescMobTab = matchDescMob.toArray(new String[matchDescMob.size()]);
				// Only the first open reservation is used. With an empty reply, the header keeps
				// its layout text and id_reservation stays empty.
				if (idReservationTab.length > 0) {
					id_reservation = idReservationTab[0];
					TexteRes.setText(matchDescMobTab[0]);
					textdate.setText(matchDateTab[0]);
					TexteResDate.setText("Date limite : " + DatelimiteTab[0] + " à " + HeurslimiteTab[0]);
				}
			}
		}.execute();

		TextView Reserver = (TextView) rootView.findViewById(R.id.Reserver);
		Reserver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The form is read here, on the UI thread, and kept in parametres, because
				// getServerData_Reservation runs on a worker thread and must not touch the
				// EditTexts.
				parametres = parametresReservation();
				new BackgroundAsyncTask_Reservation() {
					@Override
					protected void onPostExecute(ArrayList<String> ab) {
						// Calling super dismisses the progress dialog shown in onPreExecute,
						// before either outcome is handled.
						super.onPostExecute(ab);
						etatResTab = etatRes.toArray(new String[etatRes.size()]);
						msgResTab = msgRes.toArray(new String[msgRes.size()]);
						idResTab = idRes.toArray(new String[idRes.size()]);
						lieuRecuperationTab = lieuRecuperation.toArray(new String[lieuRecuperation.size()]);
						categorieBilletTab = categorieBillet.toArray(new String[categorieBillet.size()]);
						remiseBilletTab = remiseBillet.toArray(new String[remiseBillet.size()]);
						// The booking counts as accepted only when the first element's etat is
						// exactly "1". Any other value, or an empty reply, takes the alert path
						// with the server's msg or a fallback text.
						if (etatResTab.length > 0 && etatResTab[0].equals("1")) {
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.content_frame, felicitations());
							ft.addToBackStack(null);
							ft.commit();
						} else {
							openAlertFalse(msgResTab.length > 0 ? msgResTab[0] : "Veuillez réessayer plus tard !");
						}
					}
				}.execute();
			}
		});
		return rootView;
	}

	/** Form values added to the booking query, read on the UI thread before the request. */
	String parametresReservation() {
		// Each value is URL-encoded, so a name such as "Léa & Tom" is sent as L%C3%A9a+%26+Tom
		// instead of splitting into an extra query parameter.
		return "&nomEnfant=" + encodeParam(NomEnfant.getText().toString()) + "&ageEnfant="
				+ encodeParam(AgeEnfant.getText().toString());
	}

	/** Confirmation shown once the booking is kept; the match description as EscortKidsVerif passes it. */
	Fragment felicitations() {
		// This is reached only after etat "1", so the four reply arrays hold at least one element.
		// matchDescMobTab is the snapshot taken by the first task.
		return new EscortKidsFelicitaions(idResTab[0], lieuRecuperationTab[0], matchDescMobTab[0], categorieBilletTab[0],
				remiseBilletTab[0]);
	}

	private void openAlertFalse(String msgAlert) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle("Notification");
		alertDialogBuilder.setIcon(R.drawable.ic_notification_failed);
		alertDialogBuilder.setMessage(msgAlert);
		alertDialogBuilder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alertDialogBuilder.create().show();
	}

	public void DataBind() {
		Cursor c = db.recupererLaListeDesProduits();
		if (c.moveToFirst()) {
			// Column 8 of the first user row holds the id. With no row it stays empty, which
			// onCreateView reads as signed out.
			utilisateurIdUtilMd5 = c.getString(8);
		}
	}

	public void DataBindParametresLien() {
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			// Columns 1, 13 and 14 of the first info row hold the server base address, the token
			// and the device id.
			LienWebS = c.getString(1);
			token = c.getString(13);
			imei_appareil = c.getString(14);
		}
	}

	static String encodeParam(String value) {
		try {
			// String.valueOf turns a null input into the four letters null instead of throwing.
			// UTF-8 is a required charset on every Java platform, so the catch is not reached.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void getServerData_RB() {
		String result = Utils.getServerResult(LienWebS + "adminMobile/CSSLiveV1/reservationsInfo.php?matchType=" + TypeResevation);
		try {
			// The lists are cleared only once the reply parses, so a failed fetch leaves the
			// previously loaded reservation in place.
			JSONArray jArray = new JSONArray(result);
			Datelimite.clear();
			matchDate.clear();
			Heurslimite.clear();
			idReservation.clear();
			matchDescMob.clear();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data1 = jArray.getJSONObject(i);
				Datelimite.add(json_data1.getString("Datelimite"));
				matchDate.add(json_data1.getString("matchDate"));
				Heurslimite.add(json_data1.getString("Heurslimite"));
				idReservation.add(json_data1.getString("id_reservation"));
				matchDescMob.add(json_data1.getString("matchDescMob"));
			}
		} catch (JSONException e) {
		}
	}

	public void getServerData_Reservation() {
		// TypeResevation is the constant "EK" and goes in unencoded. parametres already holds
		// encoded pairs, each starting with &.
		String result = Utils.getServerResult(LienWebS + "adminMobile/CSSLiveV1/reservation.php?matchType=" + TypeResevation
				+ "&id_reservation=" + encodeParam(id_reservation) + "&user=" + encodeParam(utilisateurIdUtilMd5)
				+ parametres + "&imei_appareil=" + encodeParam(imei_appareil) + "&token=" + encodeParam(token));
		try {
			JSONArray jArray = new JSONArray(result);
			// The lists are cleared only after the reply parses and are then filled from that
			// single array, so they never mix two replies.
			etatRes.clear();
			msgRes.clear();
			idRes.clear();
			lieuRecuperation.clear();
			categorieBillet.clear();
			remiseBillet.clear();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data1 = jArray.getJSONObject(i);
				etatRes.add(json_data1.getString("etat"));
				msgRes.add(json_data1.getString("msg"));
				idRes.add(json_data1.getString("idReservation"));
				lieuRecuperation.add(json_data1.getString("lieuRecuperation"));
				categorieBillet.add(json_data1.getString("categorieBillet"));
				remiseBillet.add(json_data1.getString("remiseBillet"));
			}
		} catch (JSONException e) {
		}
	}

	public class BackgroundAsyncTask_RB extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			getServerData_RB();
			// The returned list is unused; onPostExecute reads the fields after this method
			// returns.
			return idReservation;
		}
	}

	public class BackgroundAsyncTask_Reservation extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		@Override
		protected void onPreExecute() {
			// A new dialog is created for each request. It is dismissed in this class's
			// onPostExecute, which the subclass in onCreateView reaches through super.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Chargement en cours");
			progressDialog.show();
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			getServerData_Reservation();
			return etatRes;
		}

		@Override
		protected void onPostExecute(ArrayList<String> ab) {
			progressDialog.dismiss();
		}
	}
}
