/*
 * Shows a sign-up form for name, first name, phone and email, plus a checkbox for becoming a
 * member. It sends the form to a server as a GET request on a background task and reacts to the
 * JSON reply. onCreateView loads the server base URL, token and device id from the info database,
 * sizes the widgets from the screen width and wires the submit button. The click copies the form
 * into String fields that getServerData reads off the UI thread. The parsed reply fills the shared
 * lists update, idUtil and msg, which onPostExecute reads to pick a dialog. Pressing ok on the
 * success dialog stores a local profile if none exists, then opens Menu_EspacePrivee.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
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

public class SociosInscription extends SherlockFragment   { 
	 /**
	  * updateTab, idUtilTab and msgTab are array copies of the lists below, made in onPostExecute.
	  * Index i of each list comes from the same JSON object when that object parsed fully.
	  */
	 String[] updateTab;
	 public ArrayList<String> update = new ArrayList<String>();
	 String[] msgTab;
	 public ArrayList<String> msg = new ArrayList<String>();
	 String[] idUtilTab;
	 public ArrayList<String> idUtil = new ArrayList<String>(); 
	 /**
	  * Snapshot of the form taken on the UI thread at submit time, so the background request never
	  * touches the EditText views.
	  */
	 String NomInsrcitTxt, PreNomInsrcitTxt, NumTelInsrcitTxt, EmailInsrcitTxt, AdresseInsrcitTxt;
	 EditText NomInsrcit, PreNomInsrcit, NumTelInsrcit, EmailInsrcit;
	 TextView txtNbrS, txtNS, NombreSocios;
	  /**
	   * Filled by DataBindParametresLien from the first info row; they stay null if that table has
	   * no row.
	   */
	  String LienWebS, imei_appareil, token, dossier;
	    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
	    int mScreenWidth;
	    
	    //la table local dans le smartphone
		 DBAdapter db;
		 
		 String[] NbrSociosTab; 
		 String[] DernierPrelevementTab;
		 
		 String[] DernierSociosTab;
		 TextView RjdSocios, TelSocios, EmailSocios, ContactSocios1, ContactSocios2;
		 TextView textInscrit;
		 
		  ApplicationInfo_DB db_Info;
		  
		  /**
		   * "1" for a member and "0" otherwise, set from the checkbox on each submit; it is null
		   * before the first submit.
		   */
		  String typeUser;
		  
		  int idUser;
		   MediaPlayer mp;
		   
		   //verifer si l'utilisateur est connecter
		    String utilisateurIdUtilMd5 = "";
		    TextView txtChiffre, txtDP;
		    ImageView iconClassement;
		    
	 
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
	    	final View View1 = inflater.inflate(R.layout.socios_inscrit, container, false);
	    	
	    	// The info database must be open before DataBindParametresLien queries it on the next
	    	// line.
	    	db_Info = new ApplicationInfo_DB(getActivity());
	    	db_Info.open();
	    	DataBindParametresLien();
	      
	    	Display display = getActivity().getWindowManager().getDefaultDisplay();
	        mScreenWidth = display.getWidth();
	        
		        LinearLayout layoutInscrit = (LinearLayout) View1.findViewById(R.id.LayoutInscrit);      
				    
				  //on donne les dimensions en fonction de la taille de l'affichage de l'appareil
			        int PaddingLR = (int) (mScreenWidth / 14.4);
			        int PaddingB = mScreenWidth / 12;
			        layoutInscrit.setPadding(PaddingLR, PaddingLR, PaddingLR,PaddingB);
			         
			        int i = mScreenWidth/36;
					   int heightL1 = mScreenWidth/9; 
					   
					   textInscrit = (TextView) View1.findViewById(R.id.textInscrit);
					   textInscrit.setText("Inscription");
					   
					   NomInsrcit = (EditText) View1.findViewById(R.id.NomInsrcit);
					   NomInsrcit.getLayoutParams().height = heightL1;
					   
					   PreNomInsrcit = (EditText) View1.findViewById(R.id.PreNomInsrcit);
					   PreNomInsrcit.getLayoutParams().height = heightL1;
					   
					   NumTelInsrcit = (EditText) View1.findViewById(R.id.NumTelInsrcit);
					   NumTelInsrcit.getLayoutParams().height = heightL1;
					   
					   EmailInsrcit = (EditText) View1.findViewById(R.id.EmailInsrcit);
					   EmailInsrcit.getLayoutParams().height = heightL1;
					 
					   final CheckBox chkIos = (CheckBox) View1.findViewById(R.id.chkIos);
					   chkIos.setText("Je veux devenir SOCIOS");
					   // Only sets "1" when checked and never resets it, but the submit handler
					   // recomputes typeUser from the checkbox before each request.
					   chkIos.setOnClickListener(new View.OnClickListener() { 
					        @Override
					        public void onClick(View v) {
					          // Perform action on clicks, depending on whether it's now checked
					          if (((CheckBox) v).isChecked()) {
					        	  //user est un socios
					        	  typeUser ="1";
					        	  
					          } 
					        } 
					   }); 	   
			        
			        
			     // S'inscrire
						  
						  TextView Inscrit = (TextView) View1.findViewById(R.id.InscritSocios);

								int height = mScreenWidth/9;
								Inscrit.getLayoutParams().height = height;
								Inscrit.setText("Inscription");

							    Inscrit.setOnClickListener(new View.OnClickListener() {
									                
								   public void onClick(View v) {
	 		
	 					    	    	
 						        	
 							if(chkIos.isChecked()){  							
								//user est un socios
 								typeUser ="1";								
 								} 
 							else 
 							{
 								typeUser ="0";
 							}
 						    
 						    // Read here, before the task starts, because getServerData runs on a
 						    // worker thread and builds its URL from these fields.
 						    NomInsrcitTxt = NomInsrcit.getText().toString();
 						    PreNomInsrcitTxt = PreNomInsrcit.getText().toString();
	 						NumTelInsrcitTxt = NumTelInsrcit.getText().toString();
	 						EmailInsrcitTxt = EmailInsrcit.getText().toString();
	 						// The address is always sent empty, and the same empty value is stored
	 						// in the local profile.
	 						AdresseInsrcitTxt = "";
	 						
	 							    // This anonymous subclass supplies onPostExecute, which runs
	 							    // on the UI thread after getServerData has filled the shared
	 							    // lists.
	 							    new BackgroundAsyncTask() {
	 									protected void onPostExecute(ArrayList<String> result) {
	 										super.onPostExecute(result); 					    	    	    
	 										// l'écran a été quitté pendant la requête
	 										if (getActivity() == null) {
	 											return;
	 										}
	 						    	    	// The arrays are kept in fields because
	 						    	    	// openAlertSuccess later reads idUtilTab[0] when ok is
	 						    	    	// pressed.
	 						    	    	updateTab = update
	 						    	                .toArray(new String[update.size()]);
	 						    	    	
	 						    	    	idUtilTab = idUtil
		 						    	                .toArray(new String[idUtil.size()]);
		 						    	    	
	 						    	    	msgTab = msg
	 						    	                .toArray(new String[msg.size()]);
	 						    	    	
	 							    	    	 // Only the first entry of the server's JSON array
	 							    	    	 // decides the outcome: "update" equal to "1" shows
	 							    	    	 // the success dialog, any other value shows the
	 							    	    	 // failure dialog, and both show that entry's "msg".
	 							    	    	 // A failed request or an empty reply leaves the lists
	 							    	    	 // empty and shows the failure dialog with a server error.
	 							    	    	 if(msgTab.length > 0 && updateTab[0].equals("1"))
	 							    	    	 	{ 	
	 							    	    	 		String msgAlert = msgTab[0];
	 							    	    	 		openAlertSuccess( v, msgAlert);		    	    	
	 							    	    	 	}
	 									
	 							    	    	 else
	 							    	    	 {
	 							    	    		 // Falls back to the string resource when the reply
	 							    	    		 // gave no message, so the dialog never shows an
	 							    	    		 // empty text.
	 							    	    		 String msgAlert = msgTab.length > 0 ? msgTab[0] : getString(R.string.info_server_error);
	 								    	    	 openAlertFalse( v, msgAlert);		    	    		 
	 							    	    	 } 	
	 							    	    	 
	 								} 									
	 							}.execute();

								} 						
						
					});

				return View1;
				

	          
		}
	    	/**
	    	 * Success dialog; its ok button saves the profile and switches screens, so those steps
	    	 * run only after the user acknowledges.
	    	 */
	    	private void openAlertSuccess(View view , String msgAlert){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	 
					// 2. Chain together various setter methods to set the dialog characteristics
					alertDialogBuilder.setTitle("Notification");
					alertDialogBuilder.setIcon(R.drawable.ic_comment);
					alertDialogBuilder
						.setMessage(msgAlert);
					
						alertDialogBuilder.setNegativeButton("ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							
							  //si le local n'existe pas encore
								db = new DBAdapter(getActivity());	
								db.open();
							
								// Must run before the check below, because it is what sets
								// utilisateurIdUtilMd5 from an existing profile row.
								DataBind();
							// idUtilTab[0] exists here: the success branch needs msg to be
							// non-empty, and a msg entry is added only after the id of the same
							// object was added.
							if(utilisateurIdUtilMd5.equals("")){
			                  // on insere le profil de l'utilisateur
								db.insererUnProduit("" +NomInsrcitTxt, "" +PreNomInsrcitTxt, "" +EmailInsrcitTxt, "" +NumTelInsrcitTxt, "", "", "" +AdresseInsrcitTxt, "" +idUtilTab[0], "",  ""+typeUser, "1");	
							}
							
							
							
					   	    Fragment Menu_EspacePrivee1 = new Menu_EspacePrivee();
					        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					           
					        // Adding to the back stack lets the back button return from the
					        // private-space menu to this form.
					        ft.replace(R.id.content_frame, Menu_EspacePrivee1); 
					        ft.addToBackStack(null); 
					        ft.commit();
						}
					  });
					

		 
					// 3. Get the AlertDialog from create()
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
			    
			}
	    	//connexion localment
	    	public void DataBind()
			{
	    		// Only the first row counts; column 0 gives the numeric user id and column 8 the
	    		// id string. With no rows both fields keep their old values.
	    		Cursor c =db.recupererLaListeDesProduits();
				   // Lets the activity manage the cursor's lifecycle, so it is not closed here.
				   getActivity().startManagingCursor(c);
				  if (c.moveToFirst()) 
				   {
					  utilisateurIdUtilMd5 = c.getString(8);
					  idUser =  c.getInt(0);				   
					  
					  }
		   }
	    	/**
	    	 * Failure dialog; ok only closes it and leaves the form filled for another try.
	    	 */
	    	private void openAlertFalse(View view , String msgAlert){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	 
					// 2. Chain together various setter methods to set the dialog characteristics
					alertDialogBuilder.setTitle("Notification");
					alertDialogBuilder.setIcon(R.drawable.ic_notification_failed);
					alertDialogBuilder
						.setMessage(msgAlert);
					
					  alertDialogBuilder.setNegativeButton("ok",new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog,int id) {
						    	dialog.cancel();   
						    }
							});
					  
				// 3. Get the AlertDialog from create()
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
			    
			}
	    	
	     
	    	/**
	    	 * Builds the request URL from the fields, reads the whole response, and parses it into
	    	 * update, idUtil and msg. The return value is always null, so callers read the lists
	    	 * instead.
	    	 */
	    	public ArrayList<String>[] getServerData() {
	    	     
	    	    String result =""; 
	    	    String strURL = LienWebS + "adminMobile/CSSLiveV1/insertDatas.php?socios="+encodeParam(typeUser)+"&prenom="+encodeParam(PreNomInsrcitTxt)+"&nom="+encodeParam(NomInsrcitTxt)+"&emailUtil="+encodeParam(EmailInsrcitTxt)+"&mobile="+encodeParam(NumTelInsrcitTxt)+"&adr="+encodeParam(AdresseInsrcitTxt)+"&imei_appareil=" +encodeParam(imei_appareil)+"&token="+encodeParam(token);
	    	  
	    	    // Encoded values already turn spaces into "+", so this replacement only changes
	    	    // spaces in the unencoded base URL LienWebS.
	    	    strURL=strURL.replace(" ", "%20");

	    	        StringBuilder sb=null;
	    	        BufferedReader reader=null;
	    	       
	    	        try {
	    	        	URL url = new URL(strURL);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						// A connect over 15 s or a read gap over 10 s throws, which the catch
						// below turns into an empty result.
						urlConnection.setReadTimeout(10*1000); /* milliseconds */
						urlConnection.setConnectTimeout(15*1000); /* milliseconds */
						urlConnection.setDoOutput(true);
						urlConnection.connect();
						
					
						reader= new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						
						sb = new StringBuilder();
						
				        String line = null;
				        while ((line = reader.readLine()) != null)
				        {
				            // The added newlines are harmless because the JSON parser skips
				            // whitespace between tokens.
				            sb.append(line + "\n");
				        }
				        reader.close();
				        result= sb.toString();
				    
						
	    	      } catch (Exception e) {
	    	           // Any failure leaves result as "", which the parse step then rejects, so
	    	           // the lists end up empty.
	    	           Log.e("log_tag", "Error converting result " + e.toString());
	    	      }

	    	      // try parse the string to a JSON array
	    	      try {
	    	            // Clearing before parsing keeps entries from an earlier submit out of this
	    	            // reply's result.
	    	            update.clear();
	    	            idUtil.clear();
	    	            msg.clear();
	    	           	// A network failure leaves result as "", which makes this constructor
	    	           	// throw. The lists, cleared above, then stay empty.
	    	           	JSONArray jArray = new JSONArray(result);
	    	          
	    	            Log.i("SociosLive", "strURL result:" + result);
	    	          
	    	        
	    	            // Each object must have "update", "id" and "msg"; a missing key throws
	    	            // JSONException, which ends the loop and keeps the entries already added.
	    	            for (int i = 0; i < jArray.length(); i++) {
	    	                 JSONObject json_data = jArray.getJSONObject(i);
	    	                
	    	                 update.add(json_data.getString("update"));
	    	                 
	    	                 idUtil.add(json_data.getString("id"));
	    	                 
	    	                 msg.add(json_data.getString("msg"));
	    	                

	    	            }
	    	      } catch (JSONException e) {
	    	           Log.e("log_tag", "Error parsing data " + e.toString());
	    	      }

	    	      return null;
	    	}
	    	/**
	    	 * String.valueOf turns a null argument into the text "null". UTF-8 support is required
	    	 * on every Java platform, so the catch should not run in practice.
	    	 */
	    	private static String encodeParam(String value) {
	    		try {
	    			return URLEncoder.encode(String.valueOf(value), "UTF-8");
	    		} catch (UnsupportedEncodingException e) {
	    			throw new IllegalStateException(e);
	    		}
	    	}
	    	public void DataBindParametresLien()
			{
				  // Column 1 holds the base URL, 13 the token and 14 the device id; only the first
				  // row is used.
				  Cursor c1 = db_Info.recupererLaListeInfoCSSLIVE();
				  if (c1.moveToFirst()) 
				   { 
					  LienWebS = c1.getString(1);
					  token = c1.getString(13);				  				     
				        imei_appareil = c1.getString(14);
					  
				   }
			}
				  
				  /**
				   * Runs getServerData on a worker thread. The base onPostExecute is empty, so the
				   * caller must override it to see the outcome.
				   */
				  public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
						
						@Override
					    protected void onPreExecute() {
							
						 
						}
						
						@Override
						protected void onPostExecute(ArrayList<String> result) {
						}
						@Override
						protected ArrayList<String> doInBackground(
								ArrayList<String>... params) {
							
							// Fetch data from server/remote/things that take time
							getServerData();
							// Returns the shared update list itself rather than a copy; the
							// override in onCreateView ignores it and reads the fields.
							return update;
						}
					}
			
			
}
