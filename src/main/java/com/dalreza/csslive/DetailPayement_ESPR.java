/*
 * Shows the stored user's first payment record, fetched from the server, or a not-connected
 * screen. onCreateView first reads the user id and a flag from one local table, then the server
 * base, token and device id from another; both reads must come before the request, whose URL is
 * built from them. A flag of "1" or an empty user id returns the not-connected layout and fetches
 * nothing. Otherwise five rows are sized from the screen width and BackgroundAsyncTask runs
 * getServerData on a worker thread, refilling five parallel list fields; its onPostExecute copies
 * them to arrays and writes index 0 into five text views.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPayement_ESPR extends SherlockFragment {
	
	ListViewClassement adapter;
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	/**
	 * Parallel lists filled by getServerData: entry i of each comes from the i-th object of the
	 * reply, and each call leaves all five with the same size.
	 */
	public ArrayList<String> smiles = new ArrayList<String>();
	public ArrayList<String> type = new ArrayList<String>();
	public ArrayList<String> montatnt = new ArrayList<String>();
	public ArrayList<String> dernier = new ArrayList<String>();
	public ArrayList<String> etat = new ArrayList<String>();
	/**
	 * Both keep "" unless DataBind finds a row; an empty user id leads to the not-connected
	 * layout.
	 */
	public String utilisateurIdUtilMd5 ="";
	public String AppSocios ="";
	View rootView;
	DBAdapter db;
	ApplicationInfo_DB db_Info;
	String LienWebS;
	String[] smilesTab;
	String[] typeTab;
	String[] montatntTab;
	String[] dernierTab;
	String[] etatTab;
	TextView miles;
	TextView TPay;
	TextView MPay;
	TextView DPay;
	TextView Situation;
	String token;
	String imei_appareil;
	ProgressDialog progressDialog;
	static String id_equipe = "";
	int mScreenWidth;
	ListView list;
	Bitmap image;
	int[] flag;
	int[] flag1;
	String dossier;
			
			

	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
				
		// DataBind reads through this handle right away, and it must run before the check below,
		// which reads the two fields it sets.
		db = new DBAdapter(getActivity());
		db.open();
		
		DataBind();
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		// Sets LienWebS, token and imei_appareil, which getServerData reads when the request runs.
		DataBindParametresLien();
		
		// Either case returns without starting a request, so the view lookups and the task below
		// run only for a stored user whose flag is not "1".
		if (AppSocios.equals("1")||utilisateurIdUtilMd5.equals("")) {
			rootView = inflater.inflate(R.layout.espaceprivee_sansconnexion, container,false);			
		} else {
		
			
		rootView = inflater.inflate(R.layout.detail_payement, container,false);
		
			// Display.getWidth gives the width in pixels; each padding, margin and row height
			// below is a fraction of it, so the layout scales with the screen.
			mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			
			LinearLayout LayoutDetailPay = (LinearLayout) rootView.findViewById(R.id.LayoutDetailPay);
			
			LinearLayout LayoutPay1 = (LinearLayout) rootView.findViewById(R.id.LayoutPay1);
			LinearLayout LayoutPay2 = (LinearLayout) rootView.findViewById(R.id.LayoutPay2);
			LinearLayout LayoutPay3 = (LinearLayout) rootView.findViewById(R.id.LayoutPay3);
			LinearLayout LayoutPay5 = (LinearLayout) rootView.findViewById(R.id.LayoutPay5);
			LinearLayout LayoutPay7 = (LinearLayout) rootView.findViewById(R.id.LayoutPay7);
			
			// For a 720-pixel width: Padding 720/14.4 = 50, PaddingLeft 30, PaddingTop 20, MarginB
			// 20 and hauteurLayout 80. For 1080 they are 75, 45, 30, 30 and 120; integer division
			// truncates any remainder.
			int Padding = (int) (mScreenWidth/14.4);
			int PaddingLeft = mScreenWidth/24;
			int PaddingTop = mScreenWidth/36;
			int MarginB = mScreenWidth/36;
			LayoutDetailPay.setPadding(Padding,Padding,Padding,0);
					
			int hauteurLayout = mScreenWidth/9;

			
			LayoutPay1.setPadding(PaddingLeft,PaddingTop,0,PaddingTop);
			LayoutPay2.setPadding(PaddingLeft,PaddingTop,0,PaddingTop);
			LayoutPay3.setPadding(PaddingLeft,PaddingTop,0,PaddingTop);
			LayoutPay5.setPadding(PaddingLeft,PaddingTop,0,PaddingTop);
			LayoutPay7.setPadding(PaddingLeft,PaddingTop,0,PaddingTop);
			
			LayoutPay1.getLayoutParams().height = hauteurLayout;
			LayoutPay2.getLayoutParams().height = hauteurLayout;
			LayoutPay3.getLayoutParams().height = hauteurLayout;
			LayoutPay5.getLayoutParams().height = hauteurLayout;
			LayoutPay7.getLayoutParams().height = hauteurLayout;
			
			// One shared params object gives each of the five rows full width, the height
			// hauteurLayout and a bottom gap of MarginB.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hauteurLayout);
			layoutParams.setMargins(0,0,0,MarginB);
									
			LayoutPay1.setLayoutParams(layoutParams);
			LayoutPay2.setLayoutParams(layoutParams);
			LayoutPay3.setLayoutParams(layoutParams);
			LayoutPay5.setLayoutParams(layoutParams);
			LayoutPay7.setLayoutParams(layoutParams);
		
		// Kept as fields because the task's onPostExecute, which runs later on the UI thread,
		// writes into them.
		miles = (TextView) rootView.findViewById(R.id.miles);
		TPay = (TextView) rootView.findViewById(R.id.TPay);
		MPay = (TextView) rootView.findViewById(R.id.MPay);
		DPay = (TextView) rootView.findViewById(R.id.DPay);
		Situation = (TextView) rootView.findViewById(R.id.Situation);
			
		BackgroundAsyncTask task = new BackgroundAsyncTask() {
			
			@Override
			protected void onPostExecute(ArrayList<String> param) {
				super.onPostExecute(param);
													
				// Runs on the UI thread after doInBackground has returned, so the lists are no
				// longer being filled; the fields are read, not the param.
				smilesTab = smiles.toArray(new String[smiles.size()]);
				typeTab = type.toArray(new String[type.size()]);
				montatntTab = montatnt.toArray(new String[montatnt.size()]);
				dernierTab = dernier.toArray(new String[dernier.size()]);
				etatTab = etat.toArray(new String[etat.size()]);
							
			
				/*affichage du premier paiement*/
				if (smilesTab.length > 0) {
				// Index 0 also exists in the other four arrays because getServerData leaves the
				// lists the same length, so checking smilesTab is enough; with no rows the views
				// keep their layout text.
				miles.setText(smilesTab[0]);
				TPay.setText(typeTab[0]);
				MPay.setText(montatntTab[0]);
				DPay.setText(dernierTab[0]);
				Situation.setText(etatTab[0]);
				}
			
			}
			
		};
		
		// onPreExecute shows the dialog, then getServerData runs off the UI thread; the override
		// above calls super first, so the dialog is dismissed before the texts are set.
		task.execute();
		
		}
		
		
		// The request is still running when this returns, so the detail layout first appears with
		// its layout texts.
		return rootView;
		
		
	}
	


	/**
	 * Wraps getServerData in a progress dialog that is shown before the work and dismissed in
	 * onPostExecute; an override of onPostExecute must call super or the dialog stays open.
	 */
	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		
		
		
		@Override
		protected void onPreExecute() {
			
			
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Chargement en cours");
			progressDialog.show();
					
			super.onPreExecute();
			
		}
		

		@Override
		protected void onPostExecute(ArrayList<String> ab) {
			
			
			
			progressDialog.dismiss();
			
		}

		
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
							
			getServerData();
			return smiles;
		}
		
	
	}
	
	
	/**
	 * Reads the first row of the local table: column 8 into utilisateurIdUtilMd5 and column 11
	 * into AppSocios. startManagingCursor ties the cursor to the activity's lifecycle.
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
	 * Any failure while requesting or reading leaves result as "", and new JSONArray("") then
	 * throws, so the lists end empty. Returns null; results reach the caller only through the five
	 * list fields.
	 */
	public ArrayList<String>[] getServerData () {
	    
	    
		// The path is appended directly to LienWebS, so that value must end with a slash.
		String strURL = LienWebS+"adminMobile/CSSLiveV1/payement.php?user="+utilisateurIdUtilMd5+"&imei_appareil="+imei_appareil+"&token="+token;
	    
	     String result = "";
	     
	    
	     /*Lancement de la collecte de donnée*/
	     try
	   	{
	    	 
	    	    URL url = new URL(strURL);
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
	                    // Each line gets a newline back; to the JSON parser it is whitespace, so
	                    // the reply parses the same.
	                    sb.append(line + "\n");
	                }
 
	                br.close();
	    
	         //conversion de la réponse en string coté client     
	         result=sb.toString();

	       
	     }
	     catch(Exception e)
	     {
	         // An error HTTP status makes getInputStream throw, so it ends here like a timeout or
	         // a malformed URL, and only the log records it.
	         Log.e("log_tag", "Error converting result "+e.toString());
	     }
	     
	   
	     /*Decryptage des données en format JSON*/
	     try {
	        // The lists are cleared first; an empty or non-array result then throws, so they stay
	        // empty and no row of an earlier call is shown.
	        JSONObject json_data;
	        smiles.clear();
	        type.clear();
	        montatnt.clear();
	        dernier.clear();
	        etat.clear();
	        JSONArray jArray = new JSONArray(result);
	       
	        
	         // Each JSON object adds one entry to each of the five lists. A missing key throws and
	         // stops the loop at that row; the catch drops that row from every list.
	         for(int i=0;i<jArray.length();i++){
	                 json_data = jArray.getJSONObject(i);
	                 
	                    smiles.add(json_data.getString("smiles"));
	                    type.add(json_data.getString("type"));
	             		montatnt.add(json_data.getString("montatnt"));
	            		dernier.add(json_data.getString("dernier"));
	            		etat.add(json_data.getString("etat"));
	         }

	      
	     }
	         catch(JSONException e1){
	        	// etat is filled last, so it holds only whole rows.
	        	for (ArrayList<String> l : Arrays.asList(smiles, type, montatnt, dernier))
	        		l.subList(etat.size(), l.size()).clear();
	        }

	       
				return null;
		    }
	    
	 
	/**
	 * Reads columns 1, 13 and 14 of the first app-info row. With no row the fields stay null, the
	 * URL starts with "null", new URL throws and getServerData logs it like any other failure.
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


}
