/*
 * A settings screen that turns on push notifications for this device. When the view is built it
 * reads the server base URL, a token and the device id from the first row of the local info table.
 * Tapping the label checks for Google Play services. If no registration id is stored yet, a
 * handler message starts GCMRegistrationTask, which registers, saves the id in shared preferences
 * and then calls InsertionGCM. When an id is already stored, InsertionGCM is called directly.
 * InsertionGCM sends the device id and registration id to the server and reads the JSON reply: a
 * first "gcm" value of "1" replaces the content with the Parametres fragment, and any other value
 * shows an alert.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParametresVide extends SherlockFragment{
/**
 * Shared by both paths. It is created in the click handler or in GCMRegistrationTask.onPreExecute.
 * It is dismissed by the base onPostExecute of the insertion task, or by the registration task
 * when no id comes back.
 */
ProgressDialog progressDialog;

String[] gcmTab;
TextView textConEP;
TextView textConEP1;
TextView GcmId;

/**
 * Filled from the first row of the info table by DataBindParametresLien. LienWebS is the prefix of
 * the request URL, and imei_appareil is sent to the server with the registration id.
 */
String LienWebS,paramCheck,token,imei_appareil;
public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
/**
 * Written on a background thread by getServerData_InsertGCM, one entry for each "gcm" value in the
 * reply. It is read on the main thread only after the task has finished.
 */
public ArrayList<String> gcmListe = new ArrayList<String>();
String IdParam = "";
ParametreDBAdapter db;
Button registerBtn;
ApplicationInfo_DB db_Info;
int IdUpdate;
AlertDialog alertDialog;


GoogleCloudMessaging gcm;
private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
/**
 * Key of the registration id in the "AndroidSRCDemo" preferences file. A missing or empty value
 * means the device must register again.
 */
private static final String PREF_GCM_REG_ID = "com.androidsrc.gcmsample";
/**
 * Request code passed to the Play services error dialog.
 */
private static final int ACTION_PLAY_SERVICES_DIALOG = 100;
private static final String WEB_SERVER_URL = "http://app.example/beta/gcm2/register_user.php";



private SharedPreferences prefs;
private String gcmRegId;
/**
 * Only MSG_REGISTER_WITH_GCM is handled by the handler below. The other codes are not used in this
 * class.
 */
protected static final int MSG_REGISTER_WITH_GCM = 101;
protected static final int MSG_REGISTER_WEB_SERVER = 102;
protected static final int MSG_REGISTER_WEB_SERVER_SUCCESS = 103;
protected static final int MSG_REGISTER_WEB_SERVER_FAILURE = 104;

public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
{
    
	 View view = inflater.inflate(R.layout.parametreverif, container, false);
		
		// On ouvre la table contenant les infos de la base CSSlive
		   db_Info = new ApplicationInfo_DB(getActivity());
	       // The database is opened only for this read and closed right after, so the fields are
	       // set before the listener can run.
	       db_Info.open();
	       DataBindParametresLien();
	       db_Info.close();
	       
		
		textConEP = (TextView) view.findViewById(R.id.textConEP);
		textConEP.setText("Pour être informé en avant-première des actualités et des matchs, veuillez activer les notifications.");
		
		
		 GcmId = (TextView) view.findViewById(R.id.GcmId);
		 GcmId.setText("Activer les notifications");
		
		 GcmId.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// check for google play service APK
		             if (isGoogelPlayInstalled()) {
		                 gcm = GoogleCloudMessaging.getInstance(getActivity());
		                 // Defaults to an empty string, which is taken to mean the device has
		                 // never registered.
		                 gcmRegId = getSharedPreferences().getString(PREF_GCM_REG_ID, "");

		                 if (TextUtils.isEmpty(gcmRegId)) {
		                     // Register Device in GCM Server
		                     handler.sendEmptyMessage(MSG_REGISTER_WITH_GCM);
		                 } else {
		                 // Already registered: registration is skipped and the id is sent again.
		                 // The dialog shown here is closed by the insertion task.
		                 progressDialog = ProgressDialog.show(getActivity(), null, "Activation en cours");
		                 InsertionGCM();
				                }
		             } else {
		            showAlertDialog(getActivity(), "Problème", "Installez Service Google Play.", false);
		                }
				 }
			});        
    return view;
}

	    /**
	     * Runs messages on the looper of the thread that built the fragment. Any code other than
	     * MSG_REGISTER_WITH_GCM is ignored.
	     */
	    Handler handler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case MSG_REGISTER_WITH_GCM:
	                       new GCMRegistrationTask().execute();
	                    break;

	                default:
	                    break;
	            }
	        }
	    };

	    /**
	     * Registers with GCM off the main thread. The progress dialog shown here is dismissed by
	     * the InsertionGCM task, or by this task when registration fails.
	     */
	    private class GCMRegistrationTask extends AsyncTask<Void, Void, String> {

	        @Override
	    protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Activation en cours");
			progressDialog.show();
	        super.onPreExecute();
	    	}

	        @Override
	        protected String doInBackground(Void... params) {
	            // Gets the instance again when the field is null, but only if Play services is
	            // available.
	            if (gcm == null) { 
	            if(isGoogelPlayInstalled()){ 
	            	gcm = GoogleCloudMessaging.getInstance(getActivity());
	                }
	            }

	            try {					
	                // register() is a blocking network call, which is why it runs here. On
	                // IOException gcmRegId keeps its earlier value, which is empty on the click
	                // path, so onPostExecute takes the failure branch.
	                gcmRegId = gcm.register(GCM_SENDER_ID);
	            } catch (IOException ex) {
	                ex.printStackTrace();
	            }
	            return gcmRegId;  
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            // A failed register() leaves the id empty: nothing is saved or sent, and the
	            // progress dialog is closed.
	            if (!TextUtils.isEmpty(result)) {
	            	// The id is saved before it is sent to the server, so a later tap skips
	            	// registration even if this upload fails.
	            	saveInSharedPref(result);
	            	InsertionGCM();
	            } else {
	            	progressDialog.dismiss();
	            }
	        }
	    }


	    

	    private SharedPreferences getSharedPreferences() {
	        // Created lazily and cached for the life of the fragment.
	        if (prefs == null) {
	            prefs = this.getActivity().getSharedPreferences("AndroidSRCDemo", Context.MODE_PRIVATE);
	        }
	        return prefs;
	    }

	    public void saveInSharedPref(String result) {
	        SharedPreferences.Editor ed = getSharedPreferences().edit();
	        ed.putString(PREF_GCM_REG_ID, result);
	        // commit() writes synchronously and returns a success flag, which is ignored here.
	        ed.commit();
	    }   
	    
	    /**
	     * Must be called on the main thread with progressDialog already showing, because
	     * super.onPostExecute dismisses it.
	     */
	    public void InsertionGCM(){
			BackgroundAsyncTask_InsertionGCM task4 = new BackgroundAsyncTask_InsertionGCM(){
				protected void onPostExecute(ArrayList<String> param) {
					// super dismisses the progress dialog. A reply that comes after the user left
					// this screen stops there.
					super.onPostExecute(param);
					if (!isAdded()) {
						return;
					}
				    // If the request or parse failed, gcmListe keeps what it held before. On first
				    // use that is empty, so neither branch below runs.
				    gcmTab = gcmListe.toArray(new String[gcmListe.size()]);
				    
			     
		            // An empty reply neither navigates nor alerts; the user only sees the dialog
		            // close.
		            if(gcmTab.length > 0)
		             {	
		          	   // Only the first entry is checked, and only the exact string "1" counts as
		          	   // success.
		          	   if(gcmTab[0].equals("1")){
		          		   
		          		Fragment VerifGcmOui = new Parametres();
		      	 		FragmentTransaction ft = getActivity().getSupportFragmentManager()
		                .beginTransaction();
		      	 		ft.replace(R.id.content_frame, VerifGcmOui);
		      	 		ft.addToBackStack(null);
		      			// Commit the transaction
		      			ft.commitAllowingStateLoss();
		          	   }
		          	 else
		             {
		            	Log.i("SociosLive" , "connOk :"+gcmTab[0].length());
		            	showAlertDialog(getActivity(), "La connexion a échoué.",
		                       "Veuillez réessayer plus tard !", false);
		             }
		            }
		                	   
				     }
	             };

		         task4.execute();
	    }
	    	    
	    public ArrayList<String>[] getServerData_InsertGCM(){
			   // The device id and registration id go out as GET query parameters on the stored
			   // base URL. The reply is parsed into gcmListe, not returned.
			   String strURL1 = LienWebS+"adminMobile/CSSLiveV1/config_gcm_maj.php?imei_appareil=" + imei_appareil + "&gcm_regid="+gcmRegId;
				String result = "";
					   try
					   {
						   URL url = new URL(strURL1);
			 				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			 				urlConnection.setRequestMethod("GET");
			 				// The connect timeout is 15 s and each read may take up to 10 s. Any
			 				// failure, including a timeout, is logged and leaves result empty.
			 				urlConnection.setReadTimeout(10000 /* milliseconds */);
			 				urlConnection.setConnectTimeout(15000 /* milliseconds */);
			 				urlConnection.setDoOutput(true);
			 				urlConnection.connect();
			 				
			 				BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			 				StringBuilder sb = new StringBuilder();
			 				
			 				String line;
			 				while ((line = br.readLine()) != null) 
			 				{
			 					sb.append(line+"\n");
			 				}
			 				br.close();
			 				
			 				result = sb.toString();
			 				
					   }
					   catch (Exception e)
					   {
					       Log.e("log_tag", "Error converting result "+e.toString());
					   }
					   //parse json data
					   try{
						   // Expects a JSON array of objects that each have a "gcm" string. An
						   // empty result throws JSONException before clear(), so the old list
						   // stays. A missing key stops the loop and leaves a partial list.
						   JSONArray jArray = new JSONArray(result);
						   	gcmListe.clear();
					       for(int i=0; i <jArray.length();i++)
					       {
					    	   JSONObject json_data1 = jArray.getJSONObject(i);
					    		 gcmListe.add(json_data1.getString("gcm"));
					       }
					   }catch(JSONException e){ 
					   }
			// Always returns null; callers use gcmListe instead.
			return null;
	      }
	    
	    /**
	     * Runs getServerData_InsertGCM off the main thread and hands back gcmListe. The base
	     * onPostExecute only closes the dialog; InsertionGCM adds the reply handling.
	     */
	    public class BackgroundAsyncTask_InsertionGCM extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
		{

	 			protected void onPreExecute() {
	 			};
	 			
	 			
	 			protected void onPostExecute(ArrayList<String> ab)
	 			{
	 				progressDialog.dismiss();	
	 			}

				@Override
				protected ArrayList<String> doInBackground(ArrayList<String>... params) {
					getServerData_InsertGCM();
					return gcmListe;
					 }
		}
	    
	    public void showAlertDialog(Context context, String title, String message, Boolean status) {
	        // Kept in a field so the OK listener can dismiss it. Each call replaces the previous
	        // reference.
	        alertDialog = new AlertDialog.Builder(context).create();

	        // Set Dialog Title
	        alertDialog.setTitle(title);

	        // Set Dialog Message
	        alertDialog.setMessage(message);

	        alertDialog.setIcon(R.drawable.ic_notification_failed);

	        // Set OK Button
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	alertDialog.dismiss();
	            }
	        });

	        // Show Alert Message
	        alertDialog.show();
	    }
	
	    // Method to verify google play service is available
	    private boolean isGoogelPlayInstalled() {
	        // Returns true only for SUCCESS. A recoverable error also shows the Play services
	        // dialog. An unrecoverable one returns false with no dialog, and the caller shows its
	        // own alert.
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
	        boolean isSuccess = false;
	        if (resultCode != ConnectionResult.SUCCESS) {
	            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), ACTION_PLAY_SERVICES_DIALOG).show();
	            } 
	        } else {
	            isSuccess = true;
	        }
	        return isSuccess;
	    }  

		
		public void DataBindParametresLien() {

			Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
			// Only the first row is read. Columns 1, 13 and 14 are taken by index, so they depend
			// on the column order of the cursor. With no rows, the fields stay null.
			if (c.moveToFirst() == true) {

				LienWebS = c.getString(1);
				token = c.getString(13);
				imei_appareil = c.getString(14);

			}
			c.close();
		}
}
