/*
 * Chooses which settings screen to show by asking a web service about this device. It first reads
 * the base link, a token and a device identifier from the first row of the application-info table.
 * A background task then calls config_gcm.php with that identifier and collects the "gcm" field of
 * each JSON array element into the shared gcm list. Back on the main thread, a first value of "0"
 * swaps in ParametresVide and any other value swaps in Parametres. This fragment returns no view
 * of its own.
 */
package com.dalreza.csslive;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParametresVerif extends SherlockFragment{
	
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	public ArrayList<String> gcm = new ArrayList<String>();
	String LienWebS, token, imei_appareil;
	String Verif;
	ApplicationInfo_DB db_Info;
	ParametreDBAdapter db;
	String[] gcmTab, nameEventTab;
	int IdUpdate;
	String paramCheck;
	String IdParam="";
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();

		// recuperer ID lien website de l'equipe
		DataBindParametresLien();
		db_Info.close();
		// This anonymous subclass replaces the empty onPostExecute; doInBackground returns the gcm
		// field itself, so param and gcm are the same list.
		new BackgroundAsyncTask_verifGCM() {

			protected void onPostExecute(final ArrayList<String> param) {
				super.onPostExecute(param);

				// affiche fragment
				gcmTab = gcm.toArray(new String[gcm.size()]);
				// An empty list, from a failed request or unparsable reply, leaves the screen
				// unchanged, as does a reply that comes after the user left this screen.
				if (gcmTab.length > 0 && isAdded()) {

					if (gcmTab[0].equals("0")){
						Fragment VerifGcmNon = new ParametresVide();
						FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, VerifGcmNon);
						ft.addToBackStack(null);
						// Lets the swap commit even if the activity has already saved its state,
						// at the cost of the swap possibly being lost when that state is restored.
						ft.commitAllowingStateLoss();
					}else{
						Fragment VerifGcmOui = new Parametres();
						FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, VerifGcmOui);
						ft.addToBackStack(null);
						ft.commitAllowingStateLoss();
					}
					
				
				}

			};
		}.execute();
		
		
		return null;}
	public ArrayList<String>[] getServerData_verifGCM() {
		// The path is appended directly to LienWebS, so the stored link must end with a slash.
		String strURL1 = LienWebS+"adminMobile/CSSLiveV1/config_gcm.php?imei_appareil="+imei_appareil;
		URL url;
		String result="";
		// try connecter
		try{ 
			
		
		    url = new URL(strURL1);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET"); // or POST
			// Timeouts are in milliseconds: 10 s to read and 15 s to connect.
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setDoOutput(true); 
			urlConnection.connect();
				BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));           
		        StringBuilder sb = new StringBuilder();
		        String line = "";
		        while ((line = br.readLine()) != null) {
		            sb.append(line +"\n");
		        }
		        br.close();
		        result = sb.toString();
				
		}catch(Exception e){
		    // On any network failure, result stays "", which makes the JSONArray constructor below
		    // throw; that exception is caught silently.
		    Log.e("log_tag","Error converting result "+e.toString());
		}


		// parse the JSON array response
	 	try{

	 		JSONArray jArray = new JSONArray(result);
		
	 		// The list is cleared only after the reply parses as an array, so a failed request
	 		// keeps whatever gcm held before.
	 		gcm.clear();
			
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data1 = jArray.getJSONObject(i);
                // Every element must be an object with a "gcm" key; a missing key throws, ends the
                // loop and leaves the list partly filled.
                gcm.add(json_data1.getString("gcm"));
			
			}
		
		
		}catch(JSONException ex){
	    }
		
 		// The result is passed on through the gcm field, not through this return value.
 		return null;
}
	public void DataBindParametresLien() {
		 Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
        if (c.moveToFirst()) {
       		// Reads columns 1, 13 and 14 of the first row by position; with no row, all three
       		// fields stay null.
       		LienWebS = c.getString(1);
       		token = c.getString(13);
       		imei_appareil = c.getString(14);
          }
        c.close();
	}

	public class BackgroundAsyncTask_verifGCM extends
	AsyncTask<ArrayList<String>, String, ArrayList<String>> {

@Override
protected void onPreExecute() {
}

@Override
protected ArrayList<String> doInBackground(ArrayList<String>... aurl) {

	// Runs on a worker thread and fills gcm, which onPostExecute reads on the main thread once
	// this method returns.
	getServerData_verifGCM();
return gcm;
}

@Override
protected void onPostExecute(ArrayList<String> arrayGcm) {

}
}

}
