/*
 * Shows a sign-in form and sends the entered first name, last name, phone, email, a socios flag,
 * the device id and a token to a web service. The request runs as a GET in a background task. The
 * JSON array reply is split into three parallel lists, and the first entry decides whether a
 * success or a failure dialog opens. On success the user is written to the local database if none
 * is stored yet, and the private area fragment replaces this screen. DataBindParametresLien must
 * run before any request, because it supplies the base URL, token and device id that getServerData
 * reads.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import com.actionbarsherlock.app.SherlockFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnexionFB extends SherlockFragment {
	
	/**
	 * Base web-service address, taken from column 1 of the info row. getServerData uses it as the
	 * prefix of the request URL.
	 */
	String LienWebS;
	
	DBAdapter db;
	
	ApplicationInfo_DB db_Info;
	
	MediaPlayer mp;
	
	int idUser;
	
	String token, imei_appareil;
	
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	/**
	 * Parallel lists, where index i of each holds the fields of the i-th reply object.
	 * getServerData fills them on the background thread and onPostExecute reads them on the UI
	 * thread.
	 */
	public ArrayList<String> update = new ArrayList<String>();
	public ArrayList<String> idUtil = new ArrayList<String>();
	public ArrayList<String> msg = new ArrayList<String>();
	
	String[] updateTab, idUtilTab, msgTab;
		
	int mScreenWidth; 
	
	String  typeUser, NomInsrcitTxt, PreNomInsrcitTxt, NumTelInsrcitTxt, EmailInsrcitTxt, AdresseInsrcitTxt;
		
	EditText NomInsrcit, PreNomInsrcit, NumTelInsrcit, EmailInsrcit;
	
	ImageView iconClassement;
	
	TextView ContactSocios1, ContactSocios2, TelSocios, EmailSocios, RjdSocios, NombreSocios, textInscrit;
	
	TextView txtChiffre, txtNS, txtDP, txtNbrS;
	
	String dossier;
	
	String[] NbrSociosTab, DernierSociosTab, DernierPrelevementTab;
	
	/**
	 * An empty string means no user is stored locally. DataBind replaces it with column 8 of the
	 * first stored row.
	 */
	String utilisateurIdUtilMd5 = "";
	
	
	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    
		View View1 = inflater.inflate(R.layout.socios_inscrit, container, false);
		
		//Creating a DATABASE instance
		db_Info = new ApplicationInfo_DB(getActivity());
		
		
		// Opening the database
		db_Info.open();
		
		// If the info table has no row, LienWebS, token and imei_appareil stay null, and the
		// request URL then contains the text "null".
		DataBindParametresLien();
		
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		
		
		LinearLayout layoutInscrit = (LinearLayout) View1.findViewById(R.id.LayoutInscrit);
		// Padding scales with screen width. For example, 720 px gives 720/14.4 = 50 px on the
		// sides and top and 720/12 = 60 px at the bottom.
		int PaddingLR= (int) (mScreenWidth/14.4);
		int PaddingB= mScreenWidth/12;
		layoutInscrit.setPadding(PaddingLR, PaddingLR, PaddingLR, PaddingB);
		
		
		LinearLayout layout = (LinearLayout) View1.findViewById(R.id.LayoutInscrit0);
		LinearLayout layout1 = (LinearLayout) View1.findViewById(R.id.LayoutInscrit1);
		LinearLayout layout2 = (LinearLayout) View1.findViewById(R.id.LayoutInscrit2);
		LinearLayout layout3 = (LinearLayout) View1.findViewById(R.id.LayoutInscrit3);
		LinearLayout layout4 = (LinearLayout) View1.findViewById(R.id.LayoutInscrit4);
		LinearLayout layout5 = (LinearLayout) View1.findViewById(R.id.LayoutInscrit5);
		
		
		int marginLR= (int) (mScreenWidth/14.4);
		int marginTop= (int) (mScreenWidth/7.2);
		int marginSmall= mScreenWidth/36;
		int heightL1=mScreenWidth/9;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		
		
				
		textInscrit = (TextView) View1.findViewById(R.id.textInscrit);
		textInscrit.setText("Connexion");
		
		
		
		
		
		NomInsrcit = (EditText) View1.findViewById(R.id.NomInsrcit);		
		// Each field is one ninth of the screen width tall, so 80 px on a 720 px screen.
		NomInsrcit.getLayoutParams().height=mScreenWidth/9;
		
		PreNomInsrcit = (EditText) View1.findViewById(R.id.PreNomInsrcit);
		PreNomInsrcit.getLayoutParams().height=mScreenWidth/9;
		
		NumTelInsrcit = (EditText) View1.findViewById(R.id.NumTelInsrcit);
		NumTelInsrcit.getLayoutParams().height=mScreenWidth/9;
		
		EmailInsrcit = (EditText) View1.findViewById(R.id.EmailInsrcit);
		EmailInsrcit.getLayoutParams().height=mScreenWidth/9;
		
		final CheckBox chkIos = (CheckBox) View1.findViewById(R.id.chkIos);
		chkIos.setText("Je veux devenir SOCIOS");
		// This listener only ever sets "1". The connect button recomputes typeUser from the
		// checkbox state, so the value at click time is the one sent.
		chkIos.setOnClickListener(new View.OnClickListener() {  
			
		    @Override
		    public void onClick(View v) {
		        // Perform action on clicks, depending on whether it's now checked 
		        if (((CheckBox) v).isChecked()) {
			    	typeUser = "1";
		        }
		    }	    
		    
		});
		
		TextView Inscrit = (TextView) View1.findViewById(R.id.InscritSocios);
		Inscrit.getLayoutParams().height=mScreenWidth/9;
		Inscrit.setText("Connexion");
		Inscrit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Becomes the socios query parameter: "1" when checked, otherwise "0".
				if (chkIos.isChecked()){
					typeUser = "1";
				} else {
					typeUser = "0";
				}
				
				
				// Field values are copied on the UI thread before the task starts, because
				// getServerData later reads these fields from the background thread.
				NomInsrcitTxt = NomInsrcit.getText().toString();
				PreNomInsrcitTxt = PreNomInsrcit.getText().toString();
				NumTelInsrcitTxt = NumTelInsrcit.getText().toString();
				EmailInsrcitTxt = EmailInsrcit.getText().toString();
				AdresseInsrcitTxt = "";
				
					
				
				//appel open alert message
				new BackgroundAsyncTask(){
				    @Override
					protected void onPostExecute(ArrayList<String> result){
				    	super.onPostExecute(result);
				    	// l'écran a été quitté pendant la requête
				    	if (getActivity() == null) {
				    		return;
				    	}
						// idUtilTab is kept in a field because the success dialog's button later
						// reads idUtilTab[0].
						updateTab = update.toArray(new String[update.size()]);
						idUtilTab = idUtil.toArray(new String[idUtil.size()]);
						msgTab = msg.toArray(new String[msg.size()]);
						
						// Only the first entry of the reply decides which dialog opens. An
						// "update" value of "1" means success. A failed request or an empty
						// reply leaves the lists empty and shows a server error.
						if(msgTab.length > 0 && updateTab[0].equals("1") ){
							openAlertSuccess(v, msgTab[0]);
							
						}else{
							openAlertFalse(v, msgTab.length > 0 ? msgTab[0] : getString(R.string.info_server_error));
							
						}
				    }
				}.execute();
			}
		});
		
		return View1;
	    
    }
	

	/** AlertDialog affiché quand la connexion a réussi */
	private void openAlertSuccess(View view, String msgAlert) {
		
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
 
		// set title
		alertDialogBuilder.setTitle("Notification");
		alertDialogBuilder.setIcon(R.drawable.ic_comment);
		
		// set dialog message
		alertDialogBuilder
			.setMessage(msgAlert)							
			.setNegativeButton("ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// if this button is clicked, close the dialog,
					// store the user if none exists yet and open the private area
				
					dialog.cancel();
					// The local user database is opened only when the user confirms, and DataBind
					// must run before utilisateurIdUtilMd5 is checked.
					db = new DBAdapter(getActivity());
					// Opening the database
					db.open();
					DataBind();
					
					if(utilisateurIdUtilMd5.equals("")){
						Log.i("SociosLive", "aucun user");
						// Stores the server-issued id from the first reply entry next to the form
						// values, with empty strings in the unused columns. Nothing is inserted
						// when a user row already exists.
						db.insererUnProduit(""+NomInsrcitTxt, ""+PreNomInsrcitTxt, ""+EmailInsrcitTxt, ""+NumTelInsrcitTxt, "", "", ""+AdresseInsrcitTxt, ""+idUtilTab[0], "", ""+typeUser,"1");
					}else{
						Log.i("SociosLive", "user existe");
					}
									
					
					// Swaps the private area into content_frame. Adding to the back stack lets
					// Back return to this form.
					Fragment Menu_EspacePrivee1 = new Menu_EspacePrivee();
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, Menu_EspacePrivee1);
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
	 * Needs db to be open. Only the first row is read; an empty table leaves utilisateurIdUtilMd5
	 * and idUser unchanged.
	 */
	public void DataBind(){
		// read the stored user from the db
				Cursor c = db.recupererLaListeDesProduits();
				// Ties the cursor's lifecycle to the activity, so this method never closes it.
				getActivity().startManagingCursor(c);
				if (c.moveToFirst()){
					utilisateurIdUtilMd5 = c.getString(8);
					
					idUser=c.getInt(0);
				}		
				
	}
	
	
	/** AlertDialog affiché quand la connexion a échoué */
	private void openAlertFalse(View view, String msgAlert) {
		
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
 
		// set title
		alertDialogBuilder.setTitle("Notification");
		alertDialogBuilder.setIcon(R.drawable.ic_notification_failed);
		
		// set dialog message
		alertDialogBuilder
			.setMessage(msgAlert)							
			.setNegativeButton("ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// if this button is clicked, close the dialog
				
					dialog.cancel();
				
				}
			});
 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		
	}
	
	
	/**
	 * Takes no real parameters. The only work is getServerData, and the results travel through the
	 * fragment's shared lists rather than through the return value.
	 */
	public class BackgroundAsyncTask extends AsyncTask <ArrayList<String>, String, ArrayList<String>>{

		@Override
        protected void onPreExecute() {
			
        }
		
		@Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
	 		
			getServerData();
			
            // Returns the shared update list itself, so onPostExecute receives the same object the
            // fragment reads.
            return update;
        }
		
		@Override
        protected void onPostExecute(ArrayList<String> result){
            
        }
		
	}
	
	
	// URL-encode a user-entered query parameter value
	private String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
		
	
	//get server value and parse it into array
		public ArrayList<String>[] getServerData() {
			 
			
			// Only the form values pass through encodeParam. typeUser, imei_appareil and token are
			// appended as they are.
			String strURL = LienWebS+"adminMobile/CSSLiveV1/insertDatas.php?socios="+typeUser+"&prenom="+encodeParam(PreNomInsrcitTxt)+"&nom="+encodeParam(NomInsrcitTxt)+"&emailUtil="+encodeParam(EmailInsrcitTxt)+"&mobile="+encodeParam(NumTelInsrcitTxt)+"&adr="+encodeParam(AdresseInsrcitTxt)+"&imei_appareil="+imei_appareil+"&token="+token;
			
			
			// Encoded values no longer contain spaces, so this only changes spaces in the
			// unencoded parts: the base URL, device id and token.
			strURL = strURL.replace(" ", "%20");
			
			String result = "";
			
			try {
			    URL url = new URL(strURL);
			    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			    //set up some things on the connection
			    urlConnection.setRequestMethod("GET");

			    //and connect!
			    urlConnection.setReadTimeout(10000 /* milliseconds */ );
                urlConnection.setConnectTimeout(15000 /* milliseconds */);

                urlConnection.setDoOutput(true);
                
			    urlConnection.connect();
			    
			    
			    	 //create a buffer...
	 	            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
							
				         String line = "";
	
					     StringBuilder sb = new StringBuilder();
	
					     // Rebuilds the whole body with a newline after every line, so a one-line
					     // reply gains a trailing newline that JSON parsing ignores.
					     while((line = br.readLine()) != null){
					    	 sb.append(line + "\n");
					    
					     }
					     br.close();
					     result=sb.toString();
			    

			} catch (Exception e) {
			    // Any failure (a bad URL, no network, a timeout, an HTTP error stream) only logs.
			    // result stays "", and parsing it then throws.
			    Log.e("log_tag", "Error converting result "+e.toString());

			}
			
			try{
			    // The lists are cleared before the reply is parsed, so a reply that fails to
			    // parse leaves them empty.
			    update.clear();
			    idUtil.clear();
			    msg.clear();
			    JSONArray jArray = new JSONArray(result);
                
			    Log.i("SociosLive", "strURL result:"+result);
			    
			    
			    // Each object must have the keys update, id and msg. A missing key throws after
			    // earlier objects were added, leaving the lists partly filled. getString turns
			    // numeric values into text, so an update of 1 still compares equal to "1".
			    for(int i=0;i<jArray.length();i++){
			    JSONObject json_data = jArray.getJSONObject(i);
			    
			    update.add(json_data.getString("update"));
			    idUtil.add(json_data.getString("id"));
			    msg.add(json_data.getString("msg"));
			
			}
			}catch(JSONException e){
			    Log.e("log_tag", "Error parsing data "+e.toString());
			}

	 

			
			
			// Always null; callers read the update, idUtil and msg lists instead.
			return null;

		}

	
	/**
	 * Only the first info row counts: column 1 is the base URL, column 13 the token and column 14
	 * the device id. The cursor is not closed here.
	 */
	public void DataBindParametresLien(){
		
		// read the web link, token and device id from the db
			Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
			
			if (c.moveToFirst()){

				LienWebS = c.getString(1);
				token = c.getString(13);
				imei_appareil= c.getString(14);

			}
	}

	
	
}
