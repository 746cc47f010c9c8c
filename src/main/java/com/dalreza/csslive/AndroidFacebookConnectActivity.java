/*
 * A registration form that is pre-filled from a Facebook profile and sends the entries to a
 * server. onCreateView sizes the form and calls loginToFacebook, which reuses a saved token or
 * starts authorization. getProfileInformation then fills the name and email fields. A tap on the
 * Inscription view copies the fields and the checkbox into strings and runs BackgroundAsyncTask.
 * Its getServerData builds a GET request from those strings plus the base URL, token and device id
 * stored in ApplicationInfo_DB, and parses the reply into the update, idUtil and msg lists. Those
 * lists pick the success or failure dialog, and confirming success stores the user through
 * DBAdapter and opens Menu_EspacePrivee.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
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

public class AndroidFacebookConnectActivity extends SherlockFragment  {

	Button btnFbLogin, btnFbGetProfile, btnPostToWall, btnShowAccessTokens;
	private AsyncFacebookRunner mAsyncRunner;
	String FILENAME = "AndroidSSO_data";
	DBAdapter db;
	ApplicationInfo_DB db_Info;
	// your facebook application id
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	TextView textInscrit;
	/**
	 * One Facebook session shared by login, profile lookup, wall post, token display and logout;
	 * mAsyncRunner wraps this same object.
	 */
	private Facebook facebook = new Facebook(APP_ID);
	private SharedPreferences mPrefs;
	/**
	 * Screen width in pixels, the base for every padding and height set in onCreateView.
	 */
	int mScreenWidth;
	int idUser;
	String idProfil;
	TextView txtChiffre,txtDP,txtNS,TelSocios,ContactSocios1,ContactSocios2,NombreSocios,RjdSocios,EmailSocios,txtNbrS;
	ImageView iconClassement;
	String LienWebS;
	/**
	 * token and imei_appareil are loaded from ApplicationInfo_DB by DataBindParametresLien;
	 * typeUser is "1" when the SOCIOS box is ticked and "0" otherwise, and is sent as the socios
	 * parameter.
	 */
	String token,dossier,imei_appareil,typeUser;

	String[] NbrSociosTab,DernierSociosTab,DernierPrelevementTab;

	EditText NomInsrcit,PreNomInsrcit,NumTelInsrcit,EmailInsrcit;
	String NomInsrcitTxt,PreNomInsrcitTxt,NumTelInsrcitTxt,EmailInsrcitTxt,AdresseInsrcitTxt;
	public ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
	/**
	 * update, idUtil and msg are filled side by side by getServerData on the background thread,
	 * one entry per object in the server's JSON array, and are read back in onPostExecute on the
	 * UI thread.
	 */
	public ArrayList<String> update=new ArrayList<String>();


	public ArrayList<String> idUtil=new ArrayList<String>();
	public ArrayList<String> msg=new ArrayList<String>();
	String[] updateTab,idUtilTab,msgTab;
	/**
	 * Stays "" until DataBind finds a row in the local user table; "" is the signal to insert a
	 * new local user.
	 */
	String utilisateurIdUtilMd5="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.socios_inscrit, container, false);
		btnFbLogin=(Button) rootView.findViewById(R.id.btn_fblogin);
		btnFbGetProfile=(Button) rootView.findViewById(R.id.btn_get_profile);
		btnPostToWall = (Button) rootView.findViewById(R.id.btn_fb_post_to_wall);
		btnShowAccessTokens = (Button) rootView.findViewById(R.id.btn_show_access_tokens);
		// The runner must exist before loginToFacebook, because that call may go straight to
		// getProfileInformation, which uses it.
		mAsyncRunner = new AsyncFacebookRunner(facebook);

		// login to facebook and fetch the user's profile
		loginToFacebook();

		mScreenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout FenetreS = (LinearLayout) rootView.findViewById(R.id.LayoutInscrit);

		// Sizes scale with screen width; for example, at 720 px the sides and top get 720 / 14.4 =
		// 50 px, the bottom 720 / 12 = 60 px, and each field is 720 / 9 = 80 px high.
		int PaddingLR = (int) (mScreenWidth / 14.4);
		int PaddingB = mScreenWidth/12;
		FenetreS.setPadding(PaddingLR, PaddingLR, PaddingLR, PaddingB);
		
		
		int Marge10 = (int) (mScreenWidth / 14.4);
		int Marge20 = (int) (mScreenWidth / 7.2);
		int Marge40 = mScreenWidth / 36;
		int hauterChamp = mScreenWidth/9;

		textInscrit = (TextView) rootView.findViewById(R.id.textInscrit);
		textInscrit.setText("Inscription");
		
		NomInsrcit = (EditText) rootView.findViewById(R.id.NomInsrcit);
		NomInsrcit.getLayoutParams().height = hauterChamp;

		PreNomInsrcit = (EditText) rootView.findViewById(R.id.PreNomInsrcit);
		PreNomInsrcit.getLayoutParams().height = hauterChamp;

		NumTelInsrcit = (EditText) rootView.findViewById(R.id.NumTelInsrcit);
		NumTelInsrcit.getLayoutParams().height = hauterChamp;

		EmailInsrcit = (EditText) rootView.findViewById(R.id.EmailInsrcit);
		EmailInsrcit.getLayoutParams().height = hauterChamp;
		
		final CheckBox chkIos = (CheckBox)rootView.findViewById(R.id.chkIos);
		chkIos.setText("Je veux devenir SOCIOS");
		chkIos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					typeUser="1";
				}
			}
		});
		
		TextView Inscrit = (TextView) rootView.findViewById(R.id.InscritSocios);
		int height = mScreenWidth/9;
		Inscrit.getLayoutParams().height = height;  
		Inscrit.setText("Inscription");

		Inscrit.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				
				// The checkbox is read again at submit time, so typeUser also falls back to "0"
				// when the box was ticked and then unticked.
				if (chkIos.isChecked()) {
					typeUser = "1";
				} else {
					typeUser = "0";
				}
 
				// The form is copied into fields before the task starts, because getServerData
				// reads these fields on the background thread, not the widgets.
				NomInsrcitTxt =NomInsrcit.getText().toString(); 
				PreNomInsrcitTxt =PreNomInsrcit.getText().toString(); 
				NumTelInsrcitTxt = NumTelInsrcit.getText().toString();  
				EmailInsrcitTxt = EmailInsrcit.getText().toString();
				AdresseInsrcitTxt = "";
				
				
				new BackgroundAsyncTask() {
					@Override
					protected void onPostExecute(ArrayList<String> result) { 
						super.onPostExecute(result);
						// l'écran a été quitté pendant la requête
						if (getActivity() == null) {
							return;
						}
						// This runs on the UI thread after getServerData has refilled the lists.
						// "1" in the first update entry means success, and the first msg entry is
						// shown either way; a failed request or an empty reply leaves the lists
						// empty and shows a server error.
						updateTab = update.toArray(new String[update.size()]);
						idUtilTab = idUtil.toArray(new String[idUtil.size()]);
						msgTab = msg.toArray(new String[msg.size()]);
						// Envoi de la fenetre d'alert 
						if(msgTab.length > 0 && updateTab[0].equals("1")){ 
							openAlertSuccess(v,msgTab[0]);
						}else{  
							openAlertFalse(v,msgTab.length > 0 ? msgTab[0] : getString(R.string.info_server_error));
						}
					} 
				}.execute();

			}


		});

		
		return rootView;
	}

	/**
	 * Function to login into facebook
	 * */
	public void loginToFacebook() {

		// The token and expiry are kept in this activity's private preferences under
		// "access_token" and "access_expires", and onComplete below writes them back.
		mPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);

			// With a saved token, the profile is requested at once, before the expiry is restored,
			// so the request goes out with whatever expiry the session object already holds.
			getProfileInformation();

			Log.d("FB Sessions", "" + facebook.isSessionValid());
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		// Authorization starts only when the restored token and expiry do not make a valid
		// session, for example when nothing was saved yet.
		if (!facebook.isSessionValid()) {
			facebook.authorize(getActivity(),
					new String[] { "email", "publish_actions" },
					-1, new DialogListener() {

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

							// Making Get Profile Request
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The authorization started in loginToFacebook reports back through the activity result,
		// and this hand-off lets the Facebook object finish the login.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Get Profile information by making request to Facebook Graph API
	 * */
	public void getProfileInformation() {
		// The Graph "me" request runs on the runner's own thread, so the reply is parsed here and
		// widgets are touched only through runOnUiThread.
		mAsyncRunner.request("me", new RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				String json = response;
				try {
					// Facebook Profile JSON data
					JSONObject profile = new JSONObject(json);
					final String Firstname = profile.getString("first_name");
					final String Lastname = profile.getString("last_name");
					final String email = profile.getString("email");
					// idProfil is later sent as the idProfil URL parameter; if no profile has been
					// read yet it is null and encodeParam sends the text "null".
					idProfil = profile.getString("id");

					// l'écran a pu être quitté avant la réponse
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							NomInsrcit.setText( Lastname);
							EmailInsrcit.setText(email);
							PreNomInsrcit.setText(Firstname);

						}
					});

				} catch (JSONException e) {
					// A reply without first_name, last_name, email or id ends here, leaving the
					// form fields unchanged.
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

	/**
	 * Posting to facebook wall
	 * */
	@SuppressWarnings("deprecation")
	public void postToWall() {
		// post on user's wall.
		facebook.dialog(getActivity(), "feed", new DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
			}

			@Override
			public void onError(DialogError e) {
			}

			@Override
			public void onComplete(Bundle values) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Shows the current facebook access_token
	 * */
	public void showAccessTokens() {
		String access_token = facebook.getAccessToken();

		// Shows the raw token for the current session, or "null" when no one is logged in.
		Toast.makeText(getActivity().getApplicationContext(),
				"Access Token: " + access_token, Toast.LENGTH_LONG).show();
	}

	/**
	 * logout from facebook
	 * */
	public void logoutFromFacebook() {
		mAsyncRunner.logout(getActivity(), new RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Logout from Facebook", response);
				// The logout reply is treated as success only when it parses as the boolean true.
				if (Boolean.parseBoolean(response) == true) {
					// User successfully Logged out

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// After logout, only the login button stays visible.
							btnFbLogin.setVisibility(View.VISIBLE);
							btnFbGetProfile.setVisibility(View.INVISIBLE);
							btnPostToWall.setVisibility(View.INVISIBLE);
							btnShowAccessTokens.setVisibility(View.INVISIBLE);
						}
					});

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
	
	private void openAlertSuccess(View view,String msgAlert){  
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()); 
		alertDialogBuilder.setTitle("Notification");
		alertDialogBuilder.setIcon(R.drawable.ic_comment);
		alertDialogBuilder.setMessage(msgAlert);
		alertDialogBuilder.setNegativeButton("ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				// Et Ajouter Dans Base
				db = new DBAdapter(getActivity());
				db.open();
				DataBind();
				if(utilisateurIdUtilMd5.equals("")){
					// On Insert UNIQUEMENT si l'user n'existe pas
					Log.i("SociosLive", "aucun user");
					// idUtilTab[0] is the server's id for the new user; empty strings fill the
					// columns this form does not collect.
					db.insererUnProduit(""+NomInsrcitTxt, ""+PreNomInsrcitTxt,""+EmailInsrcitTxt, ""+NumTelInsrcitTxt,"","",""+AdresseInsrcitTxt,""+idUtilTab[0],"",""+typeUser,"1");
					
				}else{
					Log.i("SociosLive", "user existe");
				} 
				
				// On Redirige Vers Le menu privé User
				Fragment Menu_EspacePrivee1 = new Menu_EspacePrivee();
				// Insert the fragment by replacing any existing fragment
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.content_frame, Menu_EspacePrivee1);
				// Added to the back stack so Back returns to this form.
				ft.addToBackStack(null);
				ft.commit();				

			}
		}); 
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}	
	
	public void DataBind() { 
		// Only the first row is read; startManagingCursor ties the cursor's lifetime to the
		// hosting activity.
		Cursor c = db.recupererLaListeDesProduits();
		getActivity().startManagingCursor(c);
		if (c.moveToFirst()){
			utilisateurIdUtilMd5 = c.getString(8);
			idUser = c.getInt(0);
		}
		
	}
	
	private void openAlertFalse(View view,String msgAlert){  
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()); 
		alertDialogBuilder.setTitle("Notification");
		alertDialogBuilder.setIcon(R.drawable.ic_notification_failed);
		alertDialogBuilder.setMessage(msgAlert);
		alertDialogBuilder.setNegativeButton("ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		}); 
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public ArrayList<String>[] getServerData() {

		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();

		// Each value goes through encodeParam, which turns spaces into '+' and '&' into %26, so
		// user input cannot split the query string.
		String strURL = LienWebS+"adminMobile/CSSLiveV1/insertDatas.php?socios="+encodeParam(typeUser)+"&prenom="+encodeParam(PreNomInsrcitTxt)+"&nom="+encodeParam(NomInsrcitTxt)+"&emailUtil="+encodeParam(EmailInsrcitTxt)+"&mobile="+encodeParam(NumTelInsrcitTxt)+"&adr="+encodeParam(AdresseInsrcitTxt)+"&idProfil="+encodeParam(idProfil)+"&imei_appareil="+encodeParam(imei_appareil)+"&token="+encodeParam(token);
		
		// the token is left out of the log
		Log.i("SociosLive", "strURL Fb:"+strURL.substring(0, strURL.indexOf("&token=")));
		// This only affects spaces left in LienWebS, since the encoded values contain none.
		strURL = strURL.replace(" ", "%20");
		String result = "";
		try {
			URL url = new URL(strURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			// Reading gives up after 10 seconds and connecting after 15; the catch below then
			// leaves result as "".
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setDoOutput(true);
			urlConnection.connect();
			String line = "";
			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			result = sb.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
		}

		// The server must answer with a JSON array of objects, each holding "update", "id" and
		// "msg". The three lists are cleared first, so a failed request or bad JSON leaves them
		// empty.
		try {
			// The lists are cleared before parsing, so an empty or non-JSON result, which makes
			// the JSONArray constructor throw, leaves all three empty.
			update.clear();
			idUtil.clear();
			msg.clear();
			JSONArray jArray = new JSONArray(result);
			Log.i("SociosLive", "strURL result:"+result);
			
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				
				// A missing key throws partway through an object, so the lists can end up with
				// different lengths.
				update.add(json_data.getString("update")); 
				idUtil.add(json_data.getString("id")); 
				msg.add(json_data.getString("msg"));

			}

		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}
		// The parsed data is returned through the shared lists, not through this return value.
		return null;
	}
	
	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null argument into the four letters "null" before encoding,
			// so this call never receives null.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the first settings row; the indices follow the create-table order in
	 * ApplicationInfo_DB, where 1 is prefix_lien, 13 is tokenApp and 14 is IMEIApp.
	 */
	public void DataBindParametresLien() {

		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();

		if (c.moveToFirst()) {
			LienWebS = c.getString(1);
			token = c.getString(13);
			imei_appareil = c.getString(14);
		}
	}

	
	/**
	 * Runs getServerData off the UI thread; callers subclass it to override onPostExecute, as the
	 * registration click does.
	 */
	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
 

		@Override 
		protected void onPreExecute() {  

		} 

		@Override  
		// The code to be executed in a background thread.
		protected ArrayList<String> doInBackground(ArrayList<String>... params) { 

			getServerData(); 

			// Returns the shared update list, so onPostExecute receives the same object the fields
			// already point to.
			return update; 

		}

		@Override
		protected void onPostExecute(ArrayList<String> ab) {

		} 
	}

}
