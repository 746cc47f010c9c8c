/*
 * A fragment screen for supporter membership ("socios"). It reads the server base address, phone
 * and email from one local database and a user value from another. It then runs two background
 * fetches: a config fetch that fills link-prefix and share-text lists, and a data fetch that fills
 * the latest-member, latest-debit and member-count lists. Each fetch fills its lists off the UI
 * thread, and its onPostExecute copies them into arrays on the UI thread. The data fetch also
 * writes the first row into the views. Paddings and heights are scaled from the screen width, and
 * taps dial the phone, compose an email or open the registration fragment.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class SociosInfo extends SherlockFragment {

	
	TextView txtDS , txtDP , txtNS , txtChiffre , txtNbrS , ContactSocios1 , ContactSocios2 , TelSocios , 
	EmailSocios , TelSociosT , NombreSocios ,RjdSocios;
	
	ProgressDialog progressDialog;
	
	/**
	 * Filled by getServerLienPrefix on the background thread; each JSON row adds two entries to
	 * prefix_Fb, two to prefix_twt, five to prefix_info and one to each of the other three lists.
	 */
	public ArrayList<String>  prefix_lien = new ArrayList<String>() , lienPlaystore = new ArrayList<String>() , textPlayStore = new ArrayList<String>() ,
	prefix_Fb= new ArrayList<String>() , prefix_twt= new ArrayList<String>() , prefix_info= new ArrayList<String>();
	
	/**
	 * Array copies of the lists above, taken in the config task's onPostExecute; they are null
	 * until that runs.
	 */
	String[] PrefixLienTab , lienPlaystoreTab , textPlayStoreTab , PrefixFbTab , PrefixTwtTab ,PrefixInfoTab;
	
    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    
	/**
	 * Filled by getServerData, one entry per JSON row, in step with each other.
	 */
	public ArrayList<String>  DernierSocios = new ArrayList<String>() ,
			DernierPrelevement = new ArrayList<String>(), NbrSocios = new ArrayList<String>();
	
	String[] DernierSociosTab , DernierPrelevementTab  , NbrSociosTab ;
	
	
	ImageView iconClassement;
	/**
	 * Set from the local info cursor by DataBindParametresLien; if that cursor has no row they
	 * keep their previous values.
	 */
	String dossier, numberPhone, EmailSocios2;
	
	DBAdapter db;                                     
	ApplicationInfo_DB db_Info;
    String utilisateurIdUtilMd5 = "";
    
	/**
	 * Base address that getServerData prefixes to its request path; it must be set before the data
	 * task runs.
	 */
	String LienWebS;
	MediaPlayer mp;
	int mScreenWidth ;
	
	/**
	 * Created once per fragment instance and reused by every tap on RjdSocios.
	 */
	Fragment SociosInscription = new SociosInscription();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View View1 = inflater.inflate(R.layout.socios_info, container, false);
		
        // Started before the local databases are read; its work does not depend on them, since its
        // request address is fixed in getServerLienPrefix.
        new BackgroundAsyncTask_Prefix() {

			@Override
			protected void onPostExecute(ArrayList<String> result) {

				super.onPostExecute(result);
				
				PrefixInfoTab = prefix_info.toArray(new String[prefix_info.size()]);		
				PrefixTwtTab = prefix_twt.toArray(new String[prefix_twt.size()]);	
				PrefixFbTab = prefix_Fb.toArray(new String[prefix_Fb.size()]);		
				PrefixLienTab = prefix_lien.toArray(new String[prefix_lien.size()]);	
				lienPlaystoreTab = lienPlaystore.toArray(new String[lienPlaystore.size()]);		
				textPlayStoreTab = textPlayStore.toArray(new String[textPlayStore.size()]);		

			}
			
        }.execute();
		
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		
		db = new DBAdapter(getActivity());                       
		db.open();
		
		// Both database reads must come before the phone split below and before the data task
		// starts, because they supply numberPhone, EmailSocios2 and LienWebS.
		DataBind();
    	
    	DataBindParametresLien();
		        
        mScreenWidth = (getActivity().getWindowManager().getDefaultDisplay().getWidth());
		
        LinearLayout layoutSInfos = (LinearLayout)View1.findViewById(R.id.LayoutSInfos);
        // All sizes are fractions of the screen width; for a width of 720 this gives PaddingLR 50
        // and PaddingB 60, and below PaddingT 100, MarginB 20 and heightL1 80.
        int PaddingLR = (int) (mScreenWidth / 14.4);
        int PaddingB = (mScreenWidth / 12);
        
        layoutSInfos.setPadding(PaddingLR, 0, PaddingLR, PaddingB);
		
		LinearLayout Layoutinfos1 = (LinearLayout)View1.findViewById(R.id.Layoutinfos1);
		LinearLayout Layoutinfos2 = (LinearLayout)View1.findViewById(R.id.Layoutinfos2);
		LinearLayout Layoutinfos3 = (LinearLayout)View1.findViewById(R.id.Layoutinfos3);
		LinearLayout Layoutinfos4 = (LinearLayout)View1.findViewById(R.id.Layoutinfos4);
		LinearLayout Layoutinfos5 = (LinearLayout)View1.findViewById(R.id.Layoutinfos5);
		
		int PaddingL = (int) (mScreenWidth / 14.4);
		int PaddingT = (int) (mScreenWidth / 7.2);  
		int MarginB = mScreenWidth / 36;  
		int heightL1 = mScreenWidth / 9;  
		
        Layoutinfos1.setPadding(PaddingL, 0, 0, 0);
        Layoutinfos2.setPadding(PaddingL, 0, 0, 0);
        Layoutinfos3.setPadding(PaddingL, 0, 0, 0);
        Layoutinfos5.setPadding(PaddingL, PaddingT, 0, 0);
        
		// One LayoutParams object is shared by the four rows, so setting height through any of
		// them changes it for all; each ends up with height heightL1 and bottom margin MarginB.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, MarginB);
		Layoutinfos1.setLayoutParams(layoutParams);
        Layoutinfos1.getLayoutParams().height = heightL1;
        Layoutinfos2.setLayoutParams(layoutParams);
        Layoutinfos2.getLayoutParams().height = heightL1;
        Layoutinfos3.setLayoutParams(layoutParams);
        Layoutinfos3.getLayoutParams().height = heightL1;
        Layoutinfos4.setLayoutParams(layoutParams);
        Layoutinfos4.getLayoutParams().height = heightL1;
		
		txtDS = (TextView) View1.findViewById(R.id.txtDS);
		txtNS = (TextView) View1.findViewById(R.id.txtNS);
		txtDP = (TextView) View1.findViewById(R.id.txtDP);
		txtChiffre = (TextView) View1.findViewById(R.id.txtChiffre);
		txtNbrS = (TextView) View1.findViewById(R.id.txtNbrS);
		
		NombreSocios = (TextView) View1.findViewById(R.id.NombreSocios);
		
		ContactSocios1 = (TextView) View1.findViewById(R.id.ContactSocios1);
		ContactSocios2 = (TextView) View1.findViewById(R.id.ContactSocios2);
		TelSocios = (TextView) View1.findViewById(R.id.TelSocios);
		EmailSocios = (TextView) View1.findViewById(R.id.EmailSocios);
		
		ContactSocios1.setText("Contactez l’administration pour tout complément d'information :");
		ContactSocios2.setText("Bureau des Socios au local CSS (sfax )");
		
        // "a-b" shows as two lines, a then b; only the first two parts are shown, and a number
        // without "-" is shown as it is. A tap dials the first number.
        String[] Tel = numberPhone.split("-");
		
		if (Tel.length > 1) {
			TelSocios.setText(" "+Tel[0]+"\n"+Tel[1]);
		} else {
			TelSocios.setText(Tel[0]);
		}
		
		TelSocios.setTextColor(Color.parseColor("#14b5e9"));
		
		EmailSocios.setText("- Email : "+EmailSocios2);
		EmailSocios.setTextColor(Color.parseColor("#14b5e9"));
		
		TelSocios.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			    // trim drops spaces left around the "-" by the split, so a stored "111 - 222"
			    // dials "111".
			    String uri = "tel:" + Tel[0].trim() ;
			    // ACTION_CALL places the call straight away rather than opening the dialer, which
			    // on Android needs the CALL_PHONE permission.
			    Intent intent = new Intent(Intent.ACTION_CALL);
			    intent.setData(Uri.parse(uri));
			    startActivity(intent);
				
			}
		});
		
		EmailSocios.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { EmailSocios2 });		  
				email.putExtra(Intent.EXTRA_SUBJECT, "CSS Live");
				// The share text and link are the first entries from the config fetch; these
				// arrays exist only after BackgroundAsyncTask_Prefix has posted its result, so
				// until then, or when the fetch failed, the body is left out.
				if (textPlayStoreTab != null && textPlayStoreTab.length > 0)
					email.putExtra(Intent.EXTRA_TEXT, textPlayStoreTab[0] +"\n"+lienPlaystoreTab[0]);

				//need this to prompts email client only
				email.setType("message/rfc822");

				startActivity(Intent.createChooser(email, "Choisissez le type de messagerie :"));
				
			}
		});

		RjdSocios = (TextView) View1.findViewById(R.id.RjdSocios);
        RjdSocios.getLayoutParams().height = heightL1;
		RjdSocios.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {	
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				// Replaces whatever is in content_frame with the registration fragment; the
				// back-stack entry lets Back return to this screen.
				ft.replace(R.id.content_frame , SociosInscription);
				ft.addToBackStack(null);
				ft.commit();
				
			}
		});
		
        // Started last, after LienWebS is set; its onPreExecute shows the progress dialog.
        new BackgroundAsyncTask() {

			@Override
			protected void onPostExecute(ArrayList<String> result) {

				// The base onPostExecute dismisses the progress dialog, so this super call is what
				// closes it.
				super.onPostExecute(result);
				
				DernierSociosTab = DernierSocios.toArray(new String[DernierSocios.size()]);		
				DernierPrelevementTab = DernierPrelevement.toArray(new String[DernierPrelevement.size()]);	
				NbrSociosTab = NbrSocios.toArray(new String[NbrSocios.size()]);
				
				// Only the first JSON row is shown, and these arrays are set only after
				// getServerData has filled the lists. NbrSocios is filled last, so with no
				// whole row (a failed or empty reply) the views stay empty.
				if (NbrSociosTab.length == 0) return;
				txtNS.setText(DernierSociosTab[0]);
				txtChiffre.setText(DernierPrelevementTab[0]);
				NombreSocios.setText(NbrSociosTab[0]);

			}
			
        }.execute();
        
		return View1;

	}
	
    /**
     * Always returns null; results are left in DernierSocios, DernierPrelevement and NbrSocios. If
     * the request fails, result stays empty, the lists are cleared and new JSONArray throws, so
     * they stay empty.
     */
    public ArrayList<String>[] getServerData() {
    	
    // LienWebS is concatenated as it stands, so it must already end with the path separator the
    // server expects.
    String strURL = LienWebS+"adminMobile/CSSLiveV1/rejoindre.php" ;

	    String result = "";
	    
	    try {
	   
			//connect to the server
			URL url = new URL(strURL);
	
			HttpURLConnection urlConnection = (HttpURLConnection)
	
			url.openConnection();
	
			urlConnection.setRequestMethod("GET");
	
			// Reads time out after 10 seconds and connects after 15; either timeout throws into
			// the catch below and leaves result empty.
			urlConnection.setReadTimeout(10000);
	
			urlConnection.setConnectTimeout(15000);
	
			urlConnection.setDoOutput(true);
			
	
			urlConnection.connect();
	        
			BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	
			 
	           
			String line;
	
			StringBuilder sb = new StringBuilder();
			
			// readLine strips line endings, so each line is re-joined with "\n"; the JSON parser
			// treats these as whitespace.
			while((line = br.readLine())!= null){
	                sb.append(line+"\n");;
	
	            }
	
			br.close();
	               
			result=sb.toString();
	           
	        } catch (Exception e) {
	   
	            // Any network or stream failure is only logged; execution continues to the parse
	            // with the empty result.
	            Log.e("log_tag", "Error converting result "+e.toString());
	   
	        }
			  
	    try{
	   
                // Cleared before the parse, so a rerun replaces the data rather than appending to
                // it, and a failed rerun shows none of the earlier data.
                DernierSocios.clear(); DernierPrelevement.clear(); NbrSocios.clear();
	            JSONArray jArray = new JSONArray(result);
	   
	            JSONObject json_data = null;

	            // Each row must hold all three keys; a missing key makes getString throw a
	            // JSONException, which stops the loop, so the rows before it stay in the lists and
	            // the failing row may be partly added.
	            for(int i=0;i<jArray.length();i++){
	                                  
	            	json_data = jArray.getJSONObject(i);
	            	
	            	DernierSocios.add(json_data.getString("dernier_socios"));
	            	DernierPrelevement.add(json_data.getString("dernier_prelevement"));
	            	NbrSocios.add(json_data.getString("nbr_socios"));

	            }
	   
	            return null;
	        }
	   
	    catch(JSONException e1){
	        }
	     
	   
	    return null;
	}
    
	/**
	 * Reads only the first row of the info cursor: column 1 is the server base address, column 6
	 * the phone text and column 10 the contact email.
	 */
	public void DataBindParametresLien() {
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
	         LienWebS = c.getString(1); 
	         numberPhone = c.getString(6);
	         EmailSocios2 = c.getString(10);
		}
   
	}
	
	/**
	 * Takes column 8 of the first row; with an empty cursor utilisateurIdUtilMd5 stays "".
	 */
	public void DataBind() {
		Cursor c = db.recupererLaListeDesProduits();
		if (c.moveToFirst()) {
			utilisateurIdUtilMd5 = c.getString(8);
		}
   
	}
	

    /**
     * Fetches the app config from a fixed address and fills the six prefix lists; like
     * getServerData it always returns null and leaves its results in fields.
     */
    public ArrayList<String>[] getServerLienPrefix() {
    
	    String result = "";

	    
	    try {
	   
			//connect to the server
			URL url = new URL("https://supporters-portal.example/adminMobile/CSSLiveV1/config_app_2.php");
	
			HttpURLConnection urlConnection = (HttpURLConnection)
	
			url.openConnection();
	
			urlConnection.setRequestMethod("GET");
	
			urlConnection.setReadTimeout(10000);
	
			urlConnection.setConnectTimeout(15000);
	
			urlConnection.setDoOutput(true);
	
			urlConnection.connect();
	        
			BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	
			 
	           
			String line;
	
			StringBuilder sb = new StringBuilder();
	
			while((line = br.readLine())!= null){
	                sb.append(line+"\n");;
	
	            }
	
			br.close();
	               
			result=sb.toString();
	           
	        } catch (Exception e) {
	   
	            Log.e("log_tag", "Error converting result "+e.toString());
	   
	        }
			  
	    try{
	   
	            // Unlike getServerData, the lists are cleared only after a successful parse, so an
	            // unreadable reply leaves the entries from the previous run in place.
	            JSONArray jArray = new JSONArray(result);
	   
	            JSONObject json_data = null;
                prefix_Fb.clear(); prefix_twt.clear(); prefix_info.clear(); prefix_lien.clear(); 
                lienPlaystore.clear(); textPlayStore.clear(); 
	            for(int i=0;i<jArray.length();i++){
	                                  
	            	json_data = jArray.getJSONObject(i);
	            	
	            	// Values are appended in a fixed order per row: for row 0, prefix_Fb holds the
	            	// css value at index 0 and the socios value at index 1, and prefix_info holds
	            	// tel, fax, address, postal code and mail at indices 0 to 4.
	            	prefix_Fb.add(json_data.getString("fb_css_params"));
		        	prefix_Fb.add(json_data.getString("fb_socios_params"));
	
		        	prefix_twt.add(json_data.getString("tw_css_params"));
		        	prefix_twt.add(json_data.getString("tw_socios_params"));
		        	
		        	prefix_info.add(json_data.getString("tel_params"));
		        	prefix_info.add(json_data.getString("fax_params"));
		        	prefix_info.add(json_data.getString("adr_params"));
		        	prefix_info.add(json_data.getString("cp_params"));
		        	prefix_info.add(json_data.getString("mail_params"));
		        	
		        	prefix_lien.add(json_data.getString("prefix_socios"));
		        	
		        	lienPlaystore.add(json_data.getString("lienPlaystore"));
		        	textPlayStore.add(json_data.getString("textPlayStore"));
		        	

	            }
	   
	            return null;
	        }
	   
	    catch(JSONException e1){
	        }
	     
	   
	    return null;
	}
	
    /**
     * Runs getServerLienPrefix off the UI thread; its own callbacks do nothing, so the anonymous
     * subclass in onCreateView does the array copying.
     */
    public class BackgroundAsyncTask_Prefix extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {

		
		@Override
		protected void onPreExecute() {
			
			
		}
		
		@Override
		protected void onPostExecute(ArrayList<String> result) {

			
		}
		
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			
			getServerLienPrefix();
			// Returns the shared prefix_lien list itself rather than a copy; callers read the
			// fields directly instead.
			return prefix_lien;
		}
		
    }

    /**
     * Wraps getServerData with a progress dialog that is shown before the request and dismissed
     * once the result is posted.
     */
    public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {

		
		@Override
		protected void onPreExecute() {
			
			// getActivity() is called on the UI thread here, so the fragment must be attached when
			// the task is executed.
			progressDialog = new ProgressDialog(getActivity());
			
			progressDialog.setMessage("Chargement en cours");
			progressDialog.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(ArrayList<String> result) {

			progressDialog.dismiss();
			
		}
		
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			
			getServerData();
			// The returned list is the shared field; onPostExecute in onCreateView ignores it and
			// reads the three lists directly.
			return DernierSocios;
		}
		
    }

	
	}
