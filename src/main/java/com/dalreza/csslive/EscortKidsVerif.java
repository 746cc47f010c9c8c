/*
 * Decides which escort-kids screen replaces this fragment in content_frame. onCreateView reads the
 * stored user id and a flag, then the server base, token and device id; a flag of "1" returns the
 * not-connected layout. Otherwise getServerData_RB lists open reservations of type EK, and its
 * callback shows an error for an unreadable reply, VideEscortKids when none is open, EscortKids
 * when no user is stored, or else runs getServerData_RBVerif for this user, whose result opens
 * EscortKidsFelicitaions or EscortKids. The fetch methods fill list fields and set connectez,
 * which each callback reads after its own request.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

public class EscortKidsVerif   extends SherlockFragment {
	
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	/**
	 * Parallel lists from getServerData_RB: entry i of each comes from the i-th reservation object
	 * of the reply.
	 */
	public ArrayList<String> Datelimite = new ArrayList<String>();
	public ArrayList<String> matchDate = new ArrayList<String>();
	public ArrayList<String> Heurslimite = new ArrayList<String>();
	public ArrayList<String> idReservation = new ArrayList<String>();
	public ArrayList<String> idMatchs = new ArrayList<String>();
	public ArrayList<String> matchDescMob = new ArrayList<String>();
	/**
	 * etat and the five lists after it are filled together, row by row, by getServerData_RBVerif.
	 */
	public ArrayList<String> etat = new ArrayList<String>();
    public ArrayList<String> idReservationSocios = new ArrayList<String>();
    public ArrayList<String> lieuRecuperation = new ArrayList<String>();
    public ArrayList<String> matchLieuDesc = new ArrayList<String>();
    public ArrayList<String> categorieBillet = new ArrayList<String>();
    public ArrayList<String> remiseBillet = new ArrayList<String>();
    /**
     * Stays "" when the local table has no row, which sends an open reservation straight to
     * EscortKids without the second request.
     */
    String utilisateurIdUtilMd5 ="";
    DBAdapter db;
	ApplicationInfo_DB db_Info;
	ProgressDialog progressDialog;
	Button mbouton;
	View rootView;
	LinearLayout layout;
	int mScreenWidth;
	String LienWebS;
	String TypeResevation;
	String token;
	String imei_appareil;
	/**
	 * Left null when the local table has no row, hence the null check in onCreateView.
	 */
	String AppSocios;
	String[] DatelimiteTab;
	String[] matchDateTab;
	String[] HeurslimiteTab;
	String[] idReservationTab;
	String[] idMatchsTab;
	String[] matchDescMobTab;
	String[] etatTab;
	String[] idReservationSociosTab;
	String[] lieuRecuperationTab;
	String[] matchLieuDescTab;
	String[] categorieBilletTab;
	String[] remiseBilletTab;
	Spinner spinner;
	boolean reservationOK;
	/**
	 * True only when the latest reply parsed as a JSON array with every key present. It is written
	 * in doInBackground and read in onPostExecute, which AsyncTask runs after doInBackground
	 * returns, so the callback sees the value. Since the second request starts only after the
	 * first has finished, each read sees its own request's outcome.
	 */
	boolean connectez;

	
	/*initiation Fragment*/
	Fragment ConnexionSocios =  new ConnexionSocios();
	Fragment SociosInscription =  new SociosInscription();
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
				
		// Sent as matchType by both requests, so it must be set before either starts.
		TypeResevation ="EK";
		db = new DBAdapter(getActivity());
		db.open();
		
		DataBind();
		
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		
		DataBindParametresLien();
		// AppSocios is null when the local table has no row; the requests then run as for any flag
		// other than "1".
		if (AppSocios!=null&&AppSocios.equals("1")) {
			
				rootView = inflater.inflate(R.layout.espaceprivee_sansconnexion, container,false);
			
		} else {
			// No view is returned in this branch; what the user sees is the fragment that a
			// callback below puts into content_frame.
			rootView = null;

			
  
	      // The first request carries no user data, so it gives every user the same answer:
	      // whether any EK reservation is open.
	      new BackgroundAsyncTask_RB() {
	        
  
	      	@Override
	        protected void onPostExecute(ArrayList<String> param) {
	            super.onPostExecute(param);
	            // The user may have left this screen before the reply came.
	            if (!isAdded()) return;
	              
	               
	            	// Copied on the UI thread after getServerData_RB has returned; matchDescMobTab
	            	// is kept for the second callback, which passes on its index 0.
	            	matchDescMobTab = matchDescMob.toArray(new String[matchDescMob.size()]);
	            	matchDateTab = matchDate.toArray(new String[matchDate.size()]);
	            	DatelimiteTab = Datelimite.toArray(new String[Datelimite.size()]);
	            	HeurslimiteTab = Heurslimite.toArray(new String[Heurslimite.size()]);
	            	idReservationTab = idReservation.toArray(new String[idReservation.size()]);
	            	idMatchsTab = idMatchs.toArray(new String[idMatchs.size()]);
	            	
	              
	               
	              // A reply that could not be read shows the error. No open reservation leads to
	              // VideEscortKids. An open one with no stored user leads to EscortKids. Otherwise
	              // the user's own reservation is checked.
	              if (!connectez) {
	            	  afficherErreur();
	              } else if (idReservationTab.length > 0) {
	            	  // utilisateurIdUtilMd5 is "" when DataBind found no row.
	            	  if (utilisateurIdUtilMd5.equals("")){
	            		  
	            		  reservationOK = true;
	            		  Fragment EscortKids = new EscortKids();
	            		  FragmentTransaction ft;
	            		  // getActivity is non-null here because isAdded returned true just above.
	            		  ft = getActivity().getSupportFragmentManager().beginTransaction();
	            		  ft.replace(R.id.content_frame, EscortKids);
	            		  // MainActivity2's Back opens home and never pops this back stack.
	            		  ft.addToBackStack(null);
	            		  ft.commit();
	            		
	            		  
	            	  } else {
	            		  
	            		  
	            		  
	    	              
	            		  // Started only from this callback, after the first request has finished,
	            		  // so connectez and the lists read below belong to the second request.
	            		  new BackgroundAsyncTask_RB_verif() {
	            		        
	            	    
	            		        
	            		        @Override
	            		              protected void onPostExecute(ArrayList<String> param) {
	            		                  super.onPostExecute(param);
	            		                  if (!isAdded()) return;
	            		                  
	            		                    
	            		                    etatTab = etat.toArray(new String[etat.size()]);
	            		                  	idReservationSociosTab = idReservationSocios.toArray(new String[idReservationSocios.size()]);
	            		                  	lieuRecuperationTab = lieuRecuperation.toArray(new String[lieuRecuperation.size()]);
	            		                  	matchLieuDescTab = matchLieuDesc.toArray(new String[matchLieuDesc.size()]);
	            		                  	categorieBilletTab = categorieBillet.toArray(new String[categorieBillet.size()]);
	            		                  	remiseBilletTab = remiseBillet.toArray(new String[remiseBillet.size()]);
	            		                                  	
	            		                 
	            		                   
	            		                 // After a failed read the lists may hold rows of an
	            		                 // earlier call or be of unequal length; this branch shows
	            		                 // the error without indexing them.
	            		                 if (!connectez) {
	            		                	 afficherErreur();
	            		                 } else if (idReservationSociosTab.length > 0) {    	  
	            		               	 
	            		                         		  
	            		                  reservationOK = true;
	            		                  // Index 0 exists in every array used: connectez true
	            		                  // means each verify row went into all six lists, and
	            		                  // this branch is reached only when the first request
	            		                  // gave at least one reservation, so matchDescMobTab is
	            		                  // not empty. The description comes from the first open
	            		                  // reservation, the other four values from the user's
	            		                  // first row.
	            		                  Fragment EscortKidsFelicitaions = new EscortKidsFelicitaions(idReservationSociosTab[0],lieuRecuperationTab[0],matchDescMobTab[0],categorieBilletTab[0],remiseBilletTab[0]);
	            		                  FragmentTransaction ft;
	            		                  ft = getActivity().getSupportFragmentManager().beginTransaction();
	            		                  ft.replace(R.id.content_frame, EscortKidsFelicitaions);
	            		                  ft.addToBackStack(null);
	            		                  ft.commit();
	            	
	            		                 } else {
	            		                	  // The reply parsed but held no row for this user, so
	            		                	  // EscortKids is shown, as for a user with no stored
	            		                	  // id.
	            		                	  reservationOK = true;
	            		            		  Fragment EscortKids = new EscortKids();
	            		            		  FragmentTransaction ft;
	            		            		  ft = getActivity().getSupportFragmentManager().beginTransaction();
	            		            		  ft.replace(R.id.content_frame, EscortKids);
	            		            		  ft.addToBackStack(null);
	            		            		  ft.commit();
	            		            		  
	            		                 }
		                  
	              }
	             
	}.execute();
	
	   
	  

	            	  }
	              } else {

	            	  // The reply parsed and listed no open reservation.
	            	  reservationOK = false;

	            	   Fragment NonReservationBillet = new VideEscortKids();
	            	   FragmentTransaction ft;
	  		           ft = getActivity().getSupportFragmentManager().beginTransaction();
	  		           ft.replace(R.id.content_frame, NonReservationBillet);
	  		           ft.addToBackStack(null);
	  		           ft.commit();
	              
	              }

	            
		  
			}
	          
	}.execute();
	
	
	
		}
	  
	// Null unless the not-connected layout was inflated.
	return rootView;
	
}
	
	/**
	 * Shown instead of a screen when a request gave no readable reply: the booking form's failure
	 * notice.
	 */
	void afficherErreur() {
		// The button has no listener; pressing it only dismisses the dialog.
		new AlertDialog.Builder(getActivity()).setTitle("Notification").setIcon(R.drawable.ic_notification_failed)
				.setMessage("Veuillez réessayer plus tard !").setNegativeButton("ok", null).show();
	}
	
	/**
	 * Reads columns 1, 13 and 14 of the first app-info row; with no row they stay null. Both URLs
	 * start with LienWebS, and only the verify URL sends token and imei_appareil.
	 */
	public void DataBindParametresLien() {
	    
	    Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
	    if (c.moveToFirst()) 
	    {
	    	
	            LienWebS = c.getString(1);
	            token = c.getString(13);
	            imei_appareil = c.getString(14);
	            
	      }         
	}
	
	/**
	 * Column 8 of the first local row becomes the user id and column 11 AppSocios.
	 * startManagingCursor ties the cursor to the activity's lifecycle.
	 */
	public void DataBind() {
		
	    Cursor c = db.recupererLaListeDesProduits();
	    getActivity().startManagingCursor(c);
	    
	    if (c.moveToFirst()) 
	    {
	            utilisateurIdUtilMd5 = c.getString(8);
	        	AppSocios = c.getString(11);
	        
	      }
	    
	}
	
	/**
	 * Both task classes only run their fetch in doInBackground. Their hooks are empty, so the
	 * anonymous subclasses in onCreateView hold all the UI work, and no progress dialog is shown.
	 * Those subclasses read the list fields, not the returned list.
	 */
	public class BackgroundAsyncTask_RB_verif extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		
		
		
		@Override
		protected void onPreExecute() {
		}
		

		@Override
		protected void onPostExecute(ArrayList<String> ab) {
		}

		
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
							
			getServerData_RBVerif();
			return idReservationSocios;
		}
		
	
	}
		
	public class BackgroundAsyncTask_RB extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		
		
		
		@Override
		protected void onPreExecute() {
		}
		

		@Override
		protected void onPostExecute(ArrayList<String> ab) {
		}

		
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
							
			getServerData_RB();
			return idReservation;
		}
		
	
	}
	
	
	/**
	 * Asks the server for this user's reservation of type TypeResevation. The reply must be a JSON
	 * array of objects with the keys etat, idReservation, lieuRecuperation, matchLieuDesc,
	 * categorieBillet and remiseBillet; idReservation fills idReservationSocios. Returns null;
	 * results go through the fields and connectez.
	 */
	public ArrayList<String>[] getServerData_RBVerif () {
	    
	    
  		  
	  	String strURL1 = LienWebS+"adminMobile/CSSLiveV1/reservationVerif.php?matchType="+TypeResevation+"&user="+utilisateurIdUtilMd5+"&imei_appareil="+imei_appareil+"&token="+token;
	     String result = "";
	     
	    
	     /*Lancement de la collecte de donnée*/
	     try
	   	{
	    	 
	    	    URL url = new URL(strURL1);
	    		HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
	    		urlcon.setRequestMethod("GET");
	    		urlcon.setReadTimeout(10000);
	    		urlcon.setConnectTimeout(15000);
	            urlcon.setDoOutput(true);
	            urlcon.connect();
	         
	         /*RECEPTION DE LA REPONSE VIA INPUTSTREAM*/
	        	BufferedReader br = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
	            StringBuilder sb = new StringBuilder();
 
	                String line = null;
	                while ((line = br.readLine()) != null) {
	                    sb.append(line + "\n");
	                }
 
	                br.close();
	    
	         //conversion de la réponse en string coté client     
	         result=sb.toString();

	       
	     }
	     catch(Exception e)
	     {
	         // Any request or read failure is only logged and leaves result as "", which the parse
	         // below rejects, so connectez becomes false.
	         Log.e("log_tag", "Error converting result "+e.toString());
	     }
	     
	   
	     /*Decryptage des données en format JSON*/
	     try {
	        // An empty or non-array result throws before the clears, so the lists keep their
	        // previous values; connectez records whether the reply was read.
	        JSONArray jArray = new JSONArray(result);

	        JSONObject json_data1;
	      
	        etat.clear();
	        idReservationSocios.clear();
	        lieuRecuperation.clear();
	        matchLieuDesc.clear();
	        categorieBillet.clear();
	        remiseBillet.clear();

	        
	         // A missing key throws partway through a row and leaves the lists of unequal length;
	         // connectez is then false, and the callback shows the error instead of indexing them.
	         for(int i=0;i<jArray.length();i++){
	                 json_data1 = jArray.getJSONObject(i);
	            	   	  
	                    etat.add(json_data1.getString("etat"));
	               	    idReservationSocios.add(json_data1.getString("idReservation"));
	            	    lieuRecuperation.add(json_data1.getString("lieuRecuperation"));
	            	    matchLieuDesc.add(json_data1.getString("matchLieuDesc"));
	            	    categorieBillet.add(json_data1.getString("categorieBillet"));
	            	    remiseBillet.add(json_data1.getString("remiseBillet"));
	         }
	         // Reached only after every row has been added to all six lists.
	         connectez = true;
	      
	     }
	         catch(JSONException e){
	        	 connectez = false;
	        }

	       
				return null;
		    }
	 
	 
	 
	 /**
	  * Lists open reservations of type TypeResevation, the same for every user. The keys
	  * Datelimite, matchDate, Heurslimite, id_reservation, id_matchs and matchDescMob fill the six
	  * lists; the callback uses the size of idReservation and the first matchDescMob.
	  */
	 public ArrayList<String>[] getServerData_RB () {
		    
		    
	  		  
		  	String strURL1 = LienWebS+"adminMobile/CSSLiveV1/reservationsInfo.php?matchType="+TypeResevation;
		     String result = "";
		     
		    
		     /*Lancement de la collecte de donnée*/
		     try
		   	{
		    	 
		    	    URL url = new URL(strURL1);
		    		HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
		    		urlcon.setRequestMethod("GET");
		    		urlcon.setReadTimeout(10000);
		    		urlcon.setConnectTimeout(15000);
		            urlcon.setDoOutput(true);
		            urlcon.connect();
		         
		         /*RECEPTION DE LA REPONSE VIA INPUTSTREAM*/
		        	BufferedReader br = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
		            StringBuilder sb = new StringBuilder();
	 
		                String line = null;
		                while ((line = br.readLine()) != null) {
		                    sb.append(line + "\n");
		                }
	 
		                br.close();
		    
		         //conversion de la réponse en string coté client     
		         result=sb.toString();

		       
		     }
		     catch(Exception e)
		     {
		         // Any failure here leaves result as "", so the parse below throws and connectez
		         // becomes false.
		         Log.e("log_tag", "Error converting result "+e.toString());
		     }
		     
		   
		     /*Decryptage des données en format JSON*/
		     try {
		        // An empty result throws before the clears, so the previous lists remain;
		        // connectez records whether the reply was read.
		        JSONArray jArray = new JSONArray(result);

		        JSONObject json_data1;
		        
		        matchDate.clear();
		        Datelimite.clear();
		        Heurslimite.clear();
		        idReservation.clear();
				idMatchs.clear();
				matchDescMob.clear();	 	      	   
		      

		        
		         for(int i=0;i<jArray.length();i++){
		                 json_data1 = jArray.getJSONObject(i);
		            	   	  
		                   Datelimite.add(json_data1.getString("Datelimite"));
		            		matchDate.add(json_data1.getString("matchDate"));
		            		Heurslimite.add(json_data1.getString("Heurslimite"));
		            		idReservation.add(json_data1.getString("id_reservation"));
		            		idMatchs.add(json_data1.getString("id_matchs"));
		            		matchDescMob.add(json_data1.getString("matchDescMob"));
		         }
		         // An empty array also sets true, which leads to VideEscortKids.
		         connectez = true;
		      
		     }
		         catch(JSONException e){
		        	 connectez = false;
		        }

		       
					return null;
			    }
		 
	 
	 
}
