/*
 * Shows a registration form, sizes its rows from the screen width, and may prefill name and email
 * from the Facebook profile. It sends the form as a GET query to the server and parses the JSON
 * reply into three parallel lists. On success it stores the user locally and opens
 * Menu_EspacePrivee. onCreateView reads the server base URL, token and device id
 * (DataBindParametresLien) before any request can run, because getServerData builds its URL from
 * those fields. BackgroundAsyncTask runs getServerData off the main thread, and the click
 * handler's onPostExecute then reads the update, idUtil and msg lists that it filled.
 */
package com.dalreza.csslive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class SociosInscriptionFb extends SherlockFragment 
{
	ImageView iconClassement;
	int mScreenWidth;
	TextView textInscrit,txtChiffre,txtDP,txtNS,ContactSocios1,NombreSocios,RjdSocios;
	TextView TelSocios,EmailSocios,txtNbrS,ContactSocios2;
	private SharedPreferences mPrefs;
	EditText NomInsrcit,PreNomInsrcit,NumTelInsrcit,EmailInsrcit;
	/**
	 * Snapshot of the form taken on each submit click; getServerData reads these on the worker
	 * thread instead of touching the EditTexts.
	 */
	String NomInsrcitTxt,PreNomInsrcitTxt,NumTelInsrcitTxt,AdresseInsrcitTxt,EmailInsrcitTxt;
	/**
	 * LienWebS is the server base URL and must end with a slash, since a relative script path is
	 * appended to it; typeUser is "1" when the checkbox is ticked and "0" otherwise.
	 */
	String LienWebS,imei_appareil,typeUser;
	private AsyncFacebookRunner mAsyncRunner;
	String 	token;
	/**
	 * Array copies of the lists, made in onPostExecute; idUtilTab[0] is the server id later stored
	 * by openAlertSuccess.
	 */
	String[] updateTab;
	String[] idUtilTab;
	String[] msgTab;
	String[] NbrSociosTab,DernierSociosTab,DernierPrelevementTab;
	/**
	 * Stays empty until DataBind finds a local user row, and an empty value is what lets
	 * openAlertSuccess insert a new row.
	 */
	String utilisateurIdUtilMd5 = "";
	
	/**
	* Database
	 */
	int idUser;
	String dossier;
	/**
	 * Opened only inside the success dialog's OK handler.
	 */
	DBAdapter db;
	
	/** 
	 * DATABASE APPLICATIONINFO 
	 * ********************************** 
	 */
	ApplicationInfo_DB db_Info;

	/** 
	 * FACEBOOK CONNECT
	 * **********************************
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; 
	private Facebook facebook = new Facebook(APP_ID);
	String FILENAME = "AndroidSSO_data";
	
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	/**
	 * * Récuperer les données de l'URL avec JSON * **********************************
	 * 数据接收：JSON解析
	 * */
	// variable d'appel Contenu
	public ArrayList<String> update = new ArrayList<String>();
	/**
	 * Parallel lists: index i in update, idUtil and msg comes from the same JSON object of the
	 * reply; getServerData clears them first on each call.
	 */
	public ArrayList<String> idUtil = new ArrayList<String>();
	public ArrayList<String> msg = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View View1 = inflater.inflate(R.layout.socios_inscrit, container, false);
		
		/**
		  * Databind APPLICATIONINFO
		 */
		db_Info = new ApplicationInfo_DB(getActivity());
		// Must be open before the next call reads its cursor; if the info table has no row,
		// LienWebS, token and imei_appareil stay null.
		db_Info.open();
		DataBindParametresLien();
		
		/**
		 *  FACEBOOK Login 
		 *******************************************************************************************************************************************
		 */ 
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		// May start Facebook authorization; its result arrives through onActivityResult.
		loginToFacebook();
		
		/**
		 * CALCUL DES ECRANS
		 */ 
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		
		/**
		 * id
		 */	
		LinearLayout layoutInscrit = (LinearLayout)View1.findViewById(R.id.LayoutInscrit);
		
		/**
		 * Div height et width calcul
		 */
		int PaddingLR = (int) (mScreenWidth/14.4);
		int PaddingB = mScreenWidth/12;
		
		// For a 720-pixel-wide screen the sides and top get 720/14.4 = 50 px and the bottom 720/12
		// = 60 px.
		layoutInscrit.setPadding(PaddingLR,PaddingLR,PaddingLR, PaddingB);
		
		LinearLayout Layoutinfos0 = (LinearLayout)View1.findViewById(R.id.LayoutInscrit0);
		LinearLayout Layoutinfos1 = (LinearLayout)View1.findViewById(R.id.LayoutInscrit1);
		LinearLayout Layoutinfos2 = (LinearLayout)View1.findViewById(R.id.LayoutInscrit2);
		LinearLayout Layoutinfos3 = (LinearLayout)View1.findViewById(R.id.LayoutInscrit3);
		LinearLayout Layoutinfos4 = (LinearLayout)View1.findViewById(R.id.LayoutInscrit4);
		LinearLayout layout =  (LinearLayout)View1.findViewById(R.id.LayoutInscrit5);
		
		int rl = (int) (mScreenWidth/14.4);
		int rt = (int) (mScreenWidth/7.2);
		
		/**
		 * TextValeur
		 **********************************************************************************
		 **********************************************************************************
		 */
		int MarginB = mScreenWidth/36;
		// On a 720-pixel screen each row gets a bottom margin of 720/36 = 20 px and a height of
		// 720/9 = 80 px.
		int heightL1 = mScreenWidth/9;
		
		// All five rows receive this same params object, so each height assignment below writes
		// the one shared value.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		layoutParams.setMargins( 0, 0, 0, MarginB);
		Layoutinfos0.setLayoutParams(layoutParams); 
		Layoutinfos0.getLayoutParams().height = heightL1;
		
		Layoutinfos1.setLayoutParams(layoutParams); 
		Layoutinfos1.getLayoutParams().height = heightL1;
		
		Layoutinfos2.setLayoutParams(layoutParams);
		Layoutinfos2.getLayoutParams().height = heightL1;
		
		Layoutinfos3.setLayoutParams(layoutParams);
		Layoutinfos3.getLayoutParams().height = heightL1;
		
		Layoutinfos4.setLayoutParams(layoutParams);
		Layoutinfos4.getLayoutParams().height = heightL1;
		
		textInscrit = (TextView) View1.findViewById(R.id.textInscrit);
		textInscrit.setText("Inscription");
		
		NomInsrcit = (EditText) View1.findViewById(R.id.NomInsrcit);
		PreNomInsrcit = (EditText)View1.findViewById(R.id.PreNomInsrcit);
		NumTelInsrcit = (EditText)View1.findViewById(R.id.NumTelInsrcit);
		EmailInsrcit = (EditText)View1.findViewById(R.id.EmailInsrcit);
		
		final CheckBox chkIos = (CheckBox) View1.findViewById(R.id.chkIos);
		chkIos.setText("Je veux devenir SOCIOS");
		chkIos.setOnClickListener(new View.OnClickListener() 
		{
		 public void onClick(View v) 
		 {
		       // Is the view now checked?
		       boolean checked = ((CheckBox) v).isChecked();
		       // Only sets the flag when checked; unchecking is handled because the submit handler
		       // re-reads the checkbox state.
		       if(checked)
		       {
		       	typeUser = "1";
		       }
		 }
		});
		
		TextView Inscrit = (TextView) View1.findViewById(R.id.InscritSocios);
		int height = mScreenWidth/9;
		Inscrit.getLayoutParams().height = height;
		Inscrit.setText("Inscription");
		Inscrit.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(final View v) 
			{
				// The checkbox state at click time decides typeUser, whatever the listener above
				// did before.
				if(chkIos.isChecked())
				{
					typeUser = "1";
				}
				else 
				{
					typeUser = "0";
				}
				NomInsrcitTxt = NomInsrcit.getText().toString();
				PreNomInsrcitTxt = PreNomInsrcit.getText().toString();
				NumTelInsrcitTxt = NumTelInsrcit.getText().toString();
				EmailInsrcitTxt = EmailInsrcit.getText().toString();
				// The form has no address field, so an empty address is always sent and stored.
				AdresseInsrcitTxt = "";
				
				// Only onPostExecute is overridden; doInBackground comes from BackgroundAsyncTask
				// and fills the shared lists before this runs on the main thread.
				new BackgroundAsyncTask() 
			       {
			           
			           @Override
			           protected void onPostExecute(ArrayList<String> article) 
			           {
			               super.onPostExecute(article);
			               // l'écran a été quitté pendant la requête
			               if (getActivity() == null)
			               {
			               	return;
			               }
							//Id des resultats
			   				updateTab = update.toArray(new String[update.size()]);
			   				idUtilTab = idUtil.toArray(new String[idUtil.size()]);
			   				msgTab = msg.toArray(new String[msg.size()]);
			   				// Only the first server record decides the outcome: update "1" means
			   				// success. Its msg text is shown in either dialog; a failed request or
			   				// an empty reply leaves the lists empty and shows a server error.
			   				if (msgTab.length > 0 && updateTab[0].equals("1")) 
			   				{
			   					openAlertSuccess(v,msgTab[0]);
			   				}
			   				else 
			   				{
			   					openAlertFalse(v,msgTab.length > 0 ? msgTab[0] : getString(R.string.info_server_error));
			   				}
			           }

			       }.execute();	
			}
		}); 
		
		/**
		 * Return 
		 * LAYOUT
		 */
		
		return View1;
	}
	
	/**
	 * The OK button opens the local database and reads its first user row, inserting one only if
	 * none exists. It then replaces content_frame with Menu_EspacePrivee.
	 */
	private void openAlertSuccess(View view,String msgAlert)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// set title
		alertDialogBuilder.setTitle("Notification");
		alertDialogBuilder.setIcon(R.drawable.ic_comment);
		// set dialog message
		alertDialogBuilder
			.setMessage(msgAlert)
			.setNegativeButton("ok",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int id) 
				{
					dialog.cancel();
					/**
					   * Databind
					   */
							db = new DBAdapter(getActivity());
							db.open();
							DataBind();
							if(utilisateurIdUtilMd5.equals(""))
					  		{
								Log.i("SociosLive", "aucun user");
								// Argument order: name, first name, email, phone, two empty
								// values, address, the server id from the first reply record, an
								// empty value, typeUser, then "1".
								db.insererUnProduit(""+NomInsrcitTxt,""+PreNomInsrcitTxt,
										""+EmailInsrcitTxt,""+NumTelInsrcitTxt,
										"", "",""+AdresseInsrcitTxt,
										""+idUtilTab[0],
										"",""+typeUser,"1");
					  		}
					  		else
					  		{
					  			Log.i("SociosLive", "user existe");
					  		}
					  		Fragment Menu_EspacePrivee1 = new Menu_EspacePrivee();
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.content_frame, Menu_EspacePrivee1);
							// Keeps the registration screen on the back stack so Back returns to
							// it.
							ft.addToBackStack(null);
							ft.commit();
				}
			});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	
	/**
	 * Reads only the first row: column 8 goes to utilisateurIdUtilMd5 and column 0 to idUser; with
	 * no row both keep their previous values.
	 */
	public void DataBind()
  	{
		Cursor c = db.recupererLaListeDesProduits();
		// Hands the cursor to the activity so it is managed with the activity's lifecycle rather
		// than closed here.
		this.getActivity().startManagingCursor(c);
		if(c.moveToFirst()) 
		{
			utilisateurIdUtilMd5 = c.getString(8);
			idUser = c.getInt(0);
  		}
  	}
	
	/**
	 * Failure variant with a different icon; OK only dismisses, and the form keeps its values for
	 * another try.
	 */
	private void openAlertFalse(View view,String msgAlert)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// set title
		alertDialogBuilder.setTitle("Notification");
		alertDialogBuilder.setIcon(R.drawable.ic_notification_failed);
		// set dialog message
		alertDialogBuilder
			.setMessage(msgAlert)
			.setNegativeButton("ok",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int id) 
				{
					dialog.cancel();
				}
			});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	
	// Encode une valeur saisie pour la requête GET
	private static String encodeParam(String value)
	{
		try
		{
			// Example: "Jean Luc" becomes "Jean+Luc", so the later space replacement only affects
			// the unencoded parts (base URL, typeUser, device id, token).
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 support is required on every Java platform, so this fallback is not expected
			// to run.
			return value;
		}
	}
	
	/**
	 * Builds the query URL, performs a blocking GET, reads the whole body and parses it as a JSON
	 * array into update, idUtil and msg. The return value is null; results are passed only through
	 * those fields.
	 */
	public ArrayList<String>[] getServerData() 
	{
		String strURL =  LienWebS + "adminMobile/CSSLiveV1/insertDatas.php?socios="
		+typeUser
		+"&prenom="
		+encodeParam(PreNomInsrcitTxt)
		+"&nom="
		+encodeParam(NomInsrcitTxt)
		+"&emailUtil="
		+ encodeParam(EmailInsrcitTxt)
		+"&mobile="
		+encodeParam(NumTelInsrcitTxt)
		+"&adr="
		+encodeParam(AdresseInsrcitTxt)
		+"&imei_appareil="
		+imei_appareil
		+"&token="
		+token;
		strURL=strURL.replace(" ", "%20");
		
		//convert response to string
		String result = "";
		// http get
		try
		{
			URL url = new URL(strURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
	 
			urlConnection.setRequestMethod("GET");
			// A read over 10 s or a connect over 15 s throws, and the catch below leaves result
			// empty.
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
	 
			urlConnection.setDoOutput(true);
			urlConnection.connect();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
	 
			String line = null;
			StringBuilder sb = new StringBuilder();
	 
			while ((line = br.readLine()) != null) {
				// readLine strips line terminators, so one newline is put back per line.
				sb.append(line + "\n");
			}
	 
			br.close();
			result = sb.toString(); 
			
		}
		catch(Exception e){Log.e("log_tag", "Error converting result "+e.toString());}	
		 
		// If the request failed, result stays "" and new JSONArray("") throws. The lists, cleared
		// first, then stay empty.
		try
		{
			// Example reply [{"update":"1","id":"42","msg":"OK"}] gives update ["1"], idUtil
			// ["42"], msg ["OK"]. If an object lacks a key, getString throws and parsing stops
			// with the objects read so far already appended.
			update.clear();
			idUtil.clear();
			msg.clear();
			JSONArray jArray = new JSONArray(result);
			Log.i("SociosLive", "strURL result:" +result);
			// traitement du resultat JSON
			// Parsing dans un tableau
			for (int i = 0; i < jArray.length(); i++)
			{
				JSONObject json_data = jArray.getJSONObject(i);
				
				/****************************************************************************************************************
				 * SERVER DATA 
				 ****************************************************************************************************************
				 */
				update.add(json_data.getString("update"));
				idUtil.add(json_data.getString("id"));
				msg.add(json_data.getString("msg"));
			}
		} 
		catch (JSONException e) 
		{
			Log.e("log_tag", "Error parsing data " + e.toString());
		}
		return null;
	}
	/**
	 * doInBackground runs getServerData and returns the update list, which onPostExecute receives;
	 * subclasses read the other lists directly from the fragment.
	 */
	public class BackgroundAsyncTask extends  AsyncTask<ArrayList<String>, String, ArrayList<String>> 
	{
		@Override
		protected void onPreExecute() 
		{
             super.onPreExecute();
             }
		@Override
		protected void onPostExecute(ArrayList<String> result) 
		{
			super.onPostExecute(result);
           
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) 
		{
			
			getServerData();
	        	
			        return update;
        }		
	}
	
	public void showAccessTokens(){
	    String access_token = facebook.getAccessToken();
	    Toast.makeText(getActivity().getApplicationContext(), "Access Token: " + access_token, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes the activity result to the Facebook object so the authorization begun in
	    // loginToFacebook can complete and reach its DialogListener.
	    facebook.authorizeCallback(requestCode, resultCode, data);

	}
	
	/**
	 * Function to login into facebook
	 * 
	 * */
	public void loginToFacebook() {

		// The token and expiry saved by an earlier onComplete are restored first; an expiry of 0
		// means none was stored.
		mPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);

			Log.d("FB Sessions", "" + facebook.isSessionValid());
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);

		}

		// Authorization runs only when the restored session is not valid; onComplete saves the new
		// token and expiry, then loads the profile.
		if (!facebook.isSessionValid()) {
			facebook.authorize(getActivity(),
					new String[] { "email", "publish_actions" },
					new Facebook.DialogListener() {

						@Override
						public void onCancel() {
							// Function to handle cancel event
						}

						@Override
						public void onComplete(Bundle values) {
							// Function to handle complete event
							// Edit Preferences and update facebook acess_token
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token",
									facebook.getAccessToken());
							editor.putLong("access_expires",
									facebook.getAccessExpires());
							editor.commit();
							
							getProfileInformation();
						}

						@Override
						public void onError(DialogError error) {
							// Function to handle error

						}

						@Override
						public void onFacebookError(FacebookError fberror) {
							// Function to handle Facebook errors

						}

					});
		}
	}
	/**
	 * Get Profile information by making request to Facebook Graph API
	 * */

	public void getProfileInformation() {
		// The "me" request runs asynchronously. If the reply has no email, getString throws and
		// the form is left unchanged. Otherwise the fields are filled through runOnUiThread,
		// because views may only be touched on the main thread.
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				String json = response;
				try {

					// Facebook Profile JSON data
					JSONObject profile = new JSONObject(json);

					// getting name of the user
					final String name = profile.getString("name");

					// getting email of the user
					final String email = profile.getString("email");

					// l'écran a pu être quitté avant la réponse
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							EmailInsrcit.setText(email);
							// The full profile name goes into the Nom field; PreNom is not filled.
							NomInsrcit.setText(name);
							
							Toast.makeText(activity.getApplicationContext(), "Name: " + name + "\nEmail: " + email, Toast.LENGTH_LONG).show();
						}

					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}
	
	/*******************************************************************************************************************************************
	 * DATA BIND PARAMETRES
	 * ***************************************************************
	 */

	public void DataBindParametresLien() 
	{
		// Takes column 1 as base URL, 13 as token and 14 as device id from the first row; the
		// cursor and db_Info stay open.
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst())
		{
			LienWebS = c.getString(1);
			token = c.getString(13);
			imei_appareil = c.getString(14);
		}

	}

}
