/*
 * Lets a signed-in user change phone, email and address. On creation it reads the current values,
 * user id and socios flag from the user table, and the server address, token and device id from
 * the info table, then prefills the form. Enregistrer copies the fields into TelTxt, MailTxt and
 * AdresseTxt, and a background task sends them. On success the same copies are written to the
 * local user row before the alert, whose ok button returns to Menu_EspacePrivee.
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
 * Profile edit, opened by "Enregistrer" in EspacePriveeConsltation: phone, email and address,
 * sent to updateUser.php. The server checks the values and answers update and msg; on "1" the
 * local row takes the new values and the private space opens again.
 */
public class EspacePrivee extends SherlockFragment {
	/**
	 * Parallel lists from updateUser.php; only index 0 of each is read.
	 */
	public ArrayList<String> update = new ArrayList<String>();
	public ArrayList<String> msg = new ArrayList<String>();
	String[] updateTab, msgTab;
	String utilisateurIdUtilMd5 = "", AppSocios = "", mobileUtil = "", emailUtil = "", adresseUtil = "";
	/**
	 * Snapshot of the form, taken at the click and shared by the request and the local update.
	 * Both therefore use the same values even if the user edits the fields while the request runs.
	 */
	String TelTxt, MailTxt, AdresseTxt;
	String LienWebS, token, imei_appareil;
	EditText EditTel, EditMail, EditAdresse;
	DBAdapter db;
	ApplicationInfo_DB db_Info;
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.espace_privee, container, false);

		db = new DBAdapter(getActivity());
		db.open();
		DataBind();
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();

		EditTel = (EditText) rootView.findViewById(R.id.EditTel);
		EditMail = (EditText) rootView.findViewById(R.id.EditMail);
		EditAdresse = (EditText) rootView.findViewById(R.id.EditAdresse);
		EditTel.setText(mobileUtil);
		EditMail.setText(emailUtil);
		EditAdresse.setText(adresseUtil);

		TextView Enregistrer = (TextView) rootView.findViewById(R.id.EnregistrerProfil);
		Enregistrer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Read on the UI thread before the task starts; getServerData runs on a worker
				// thread and uses only these copies.
				TelTxt = EditTel.getText().toString();
				MailTxt = EditMail.getText().toString();
				AdresseTxt = EditAdresse.getText().toString();

				new BackgroundAsyncTask() {
					protected void onPostExecute(ArrayList<String> result) {
						super.onPostExecute(result);
						updateTab = update.toArray(new String[update.size()]);
						msgTab = msg.toArray(new String[msg.size()]);
						// Success requires the first element's update to equal "1". Only then are
						// the three local columns written, so a rejected or failed request leaves
						// the stored profile unchanged.
						if (updateTab.length > 0 && updateTab[0].equals("1")) {
							db.UpdateUtilisateur(utilisateurIdUtilMd5, "mobileUtil", TelTxt);
							db.UpdateUtilisateur(utilisateurIdUtilMd5, "emailUtil", MailTxt);
							db.UpdateUtilisateur(utilisateurIdUtilMd5, "frAdresseLigne1Util", AdresseTxt);
							openAlert(msgTab[0], true);
						} else {
							openAlert(msgTab.length > 0 ? msgTab[0] : "Veuillez réessayer plus tard !", false);
						}
					}
				}.execute();
			}
		});
		return rootView;
	}

	private void openAlert(String msgAlert, final boolean succes) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle("Notification");
		// The success flag picks the icon and also decides whether closing the alert navigates
		// away.
		alertDialogBuilder.setIcon(succes ? R.drawable.ic_comment : R.drawable.ic_notification_failed);
		alertDialogBuilder.setMessage(msgAlert);
		alertDialogBuilder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if (succes) {
					Fragment Menu_EspacePrivee1 = new Menu_EspacePrivee();
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.content_frame, Menu_EspacePrivee1);
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});
		alertDialogBuilder.create().show();
	}

	/** First row of the user table: id (col 8), socios flag (col 11) and the editable values. */
	public void DataBind() {
		Cursor c = db.recupererLaListeDesProduits();
		if (c.moveToFirst()) {
			// Columns 3, 4 and 7 hold email, mobile and address. With no row, all of them stay
			// empty and the form starts blank.
			emailUtil = c.getString(3);
			mobileUtil = c.getString(4);
			adresseUtil = c.getString(7);
			utilisateurIdUtilMd5 = c.getString(8);
			AppSocios = c.getString(11);
		}
	}

	public void DataBindParametresLien() {
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			LienWebS = c.getString(1);
			token = c.getString(13);
			imei_appareil = c.getString(14);
		}
	}

	private static String encodeParam(String value) {
		try {
			// A null value is encoded as the text null by String.valueOf. UTF-8 is always
			// available, so the catch is not reached.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void getServerData() {
		// Every value, including the stored id and socios flag, is URL-encoded; an address like 12
		// rue A&B becomes 12+rue+A%26B.
		String strURL = LienWebS + "adminMobile/CSSLiveV1/updateUser.php?socios=" + encodeParam(AppSocios) + "&id="
				+ encodeParam(utilisateurIdUtilMd5) + "&mobile=" + encodeParam(TelTxt) + "&emailUtil=" + encodeParam(MailTxt)
				+ "&adr=" + encodeParam(AdresseTxt) + "&imei_appareil=" + encodeParam(imei_appareil) + "&token=" + encodeParam(token);
		String result = Utils.getServerResult(strURL);
		try {
			JSONArray jArray = new JSONArray(result);
			// The lists are cleared only once the reply parses as a JSON array, so an unparsable
			// reply leaves the lists from the previous attempt.
			update.clear();
			msg.clear();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				update.add(json_data.getString("update"));
				msg.add(json_data.getString("msg"));
			}
		} catch (JSONException e) {
		}
	}

	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		@Override
		protected void onPreExecute() {
			// One dialog is created per request and dismissed in onPostExecute, which the click
			// handler's subclass calls through super.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Chargement en cours");
			progressDialog.show();
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			getServerData();
			// The return value is unused; the callback reads update and msg directly.
			return update;
		}

		@Override
		protected void onPostExecute(ArrayList<String> ab) {
			progressDialog.dismiss();
		}
	}
}
