/*
 * Builds a page that lists benefit names fetched from a server, together with phone, email and
 * join links. It first reads the server prefix, phone and email from a local info database. It
 * then fetches the benefit names and a set of link settings over HTTP on two background tasks.
 * Each task's worker fills shared ArrayList fields, and its onPostExecute, run on the UI thread,
 * copies them into arrays; the benefit array feeds a list adapter sized from the screen width.
 * Tapping the phone dials it, tapping the email opens a mail chooser, and the join view swaps in
 * the sign-up fragment.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.ListView;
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

public class SociosAvantage extends SherlockFragment{
    DBAdapter db;
    ApplicationInfo_DB db_Info;
    ListView list, ListAvantage;
    String heureMatch[], MatchJou[], nomEquipe1[], nomEquipe2[], scoreMatchE1[], scoreMatchE2[], DateMatch[], DateMatch1[], Avantages[], PrefixInfoTab[], PrefixTwtTab[], PrefixFbTab[], PrefixLienTab[], lienPlaystoreTab[], textPlayStoreTab[];
    int mScreenWidth;
    int[] flag, flag1;
    String LienWebS, dossier, numberPhone, EmailSocios2, utilisateurIdUtilMd5="", ImageEquipe1[], ImageEquipe2[], DiffSaison[],id_league_equipes_saisons[],score_equipes_saisons[], splited[];
    /**
     * These lists are filled on the tasks' worker threads and read only in their onPostExecute on
     * the UI thread; the workers never touch views.
     */
    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    public ArrayList<String> avNom = new ArrayList<String>();
    public ArrayList<String> prefix_lien = new ArrayList<String>();
    public ArrayList<String> lienPlaystore = new ArrayList<String>();
    public ArrayList<String> textPlayStore = new ArrayList<String>();
    public ArrayList<String> prefix_Fb = new ArrayList<String>();
    public ArrayList<String> prefix_twt = new ArrayList<String>();
    public ArrayList<String> prefix_info = new ArrayList<String>();
    Bitmap image;
    TextView txtClassement, ContactSocios1, ContactSocios2, TelSocios, EmailSocios, RjdSocios;
    ListViewClassement adapter;
    ListViewAvantageSocios adapterAvantage;
    MediaPlayer mp;
    ImageView iconClassement;
    static String id_equipe="";
    /**
     * One instance is kept for the fragment's life, so every tap on the join view shows this same
     * fragment.
     */
    Fragment SociosInscription = new SociosInscription();
    TextView PtsClassement, JClassement, DClassement;
    ProgressDialog progressDialog;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
         View View1 = inflater.inflate(R.layout.socios_avantage, container, false);
         
         
         // DataBindParametresLien must run before the tasks and the contact views below, because
         // the avantage URL prefix, the phone number and the email all come from the fields it
         // sets.
         db_Info = new ApplicationInfo_DB(getActivity());
       //définir une référence de la BD ApplicationInfo_DB
 		db_Info.open();
 		DataBindParametresLien();
		
		this.db = new DBAdapter(getActivity());
		this.db.open();
		DataBind();
		
           // All heights and margins set in this method are fractions of this display width in
           // pixels.
           mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		
		
		ListAvantage = (ListView) View1.findViewById(R.id.listviewAvantage);
		
		// Both tasks are started here, and their onPostExecute overrides ignore result and read
		// the shared lists directly.
		new BackgroundAsyncTask_Prefix(){
            protected void onPostExecute(ArrayList<String> result)
            {
                super.onPostExecute(result);
                // Copies the lists into the arrays the email click reads; until this runs those
                // arrays stay null.
                PrefixInfoTab = prefix_info.toArray(new String[prefix_info.size()]);
                PrefixTwtTab = prefix_twt.toArray(new String[prefix_twt.size()]);
                PrefixFbTab = prefix_Fb.toArray(new String[prefix_Fb.size()]);
                PrefixLienTab = prefix_lien.toArray(new String[prefix_lien.size()]);
                lienPlaystoreTab = lienPlaystore.toArray(new String[lienPlaystore.size()]);
                textPlayStoreTab = textPlayStore.toArray(new String[textPlayStore.size()]);
                
            }
        }.execute();
         
		new BackgroundAsyncTask(){
            protected void onPostExecute(ArrayList<String> result)
            {
                super.onPostExecute(result);
                // The list height is fixed at one sixth of the screen width per benefit: width 720
                // and 4 benefits give 120 × 4 = 480 pixels, and an empty or failed fetch gives
                // height 0.
                int heightList = mScreenWidth/6;
                Avantages = avNom.toArray(new String[avNom.size()]);
                ListAvantage.getLayoutParams().height = heightList*Avantages.length;
           	 adapterAvantage = new ListViewAvantageSocios(getActivity(), Avantages, mScreenWidth);
			 ListAvantage.setAdapter(adapterAvantage);
				 
             
            }
        }.execute();
         
         ContactSocios1 = (TextView) View1.findViewById(R.id.ContactSocios1);
         ContactSocios2 = (TextView) View1.findViewById(R.id.ContactSocios2);
         TelSocios = (TextView) View1.findViewById(R.id.TelSocios);
         EmailSocios = (TextView) View1.findViewById(R.id.EmailSocios);
         
         ContactSocios1.setText("Contactez l’administration pour tout complément d'information :");
         ContactSocios2.setText("Bureau des Socios au local CSS (sfax )");
         // the stored number may hold two numbers separated by '-'
         String Tel[] = numberPhone.split("-");
         // Only the first two parts are shown; the click below dials the first.
         if(Tel.length > 1)
         {
        	 TelSocios.setText(" "+Tel[0]+"\n"+Tel[1]);
         } else
         {
        	 TelSocios.setText(Tel[0]);
         }
         
         TelSocios.setTextColor(Color.parseColor("#14b5e9"));
         EmailSocios.setText("- Email : "+EmailSocios2);
         EmailSocios.setTextColor(Color.parseColor("#14b5e9"));
         
         
         TelSocios.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 // ACTION_CALL places the call at once instead of opening the dialer, which
            	 // Android allows only with the CALL_PHONE permission.
            	 String uri = "tel:" + Tel[0].trim() ;
	 			    Intent intent = new Intent(Intent.ACTION_CALL);
	 			    intent.setData(Uri.parse(uri));
	 				startActivity(intent);	
             }
         });
         
         EmailSocios.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            		
            	 	Intent email = new Intent(Intent.ACTION_SEND);
         			email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
         					EmailSocios2});
         			email.putExtra(android.content.Intent.EXTRA_SUBJECT, "CSS Live");
         			// The body uses the first entry of the store text and link lists filled by the
         			// prefix task; until it has, or when it failed, the body is left out.
         			if (textPlayStoreTab != null && textPlayStoreTab.length > 0)
         				email.putExtra(android.content.Intent.EXTRA_TEXT, textPlayStoreTab[0]+"\n"+lienPlaystoreTab[0]);
         			
         			//need this to prompts email client only
         			email.setType("message/rfc822");

         			// The chooser lets the user pick, each time, among the apps that accept this
         			// message type.
         			startActivity(Intent.createChooser(email, "Choisissez le type de messagerie :"));
         			
         	
             }
         });
         
         
         RjdSocios = (TextView) View1.findViewById(R.id.RjdSocios);
         
         RjdSocios = (TextView) View1.findViewById(R.id.RjdSocios);
         
         RjdSocios.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
              
      
	           	   	// Replaces whatever fills content_frame in the host activity and adds the swap
	           	   	// to the back stack, so Back returns to this page.
	           	   	FragmentTransaction ft =  (SociosAvantage.this).getActivity().getSupportFragmentManager().beginTransaction();
				      ft.replace(R.id.content_frame, SociosInscription );
				      ft.addToBackStack(null);
				      ft.commit();
				      
              
             }
         });
         
        
         
	 			  	
	 
	 			  
         	    	// Example: a width of 720 gives a 50-pixel bottom margin and a 100-pixel
         	    	// height for Layoutinfos4.
         	    	int MarginB = (int) (mScreenWidth/14.4);
   				 	int heightL1 = (int) (mScreenWidth/7.2);
   				 	
   				 	// MATCH_PARENT for both dimensions until the height is overwritten
   				 	// below.
   				 	LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
   				 	layoutParams.setMargins(0, 0, 0, MarginB);
          
          	 		
          	 		LinearLayout Layoutinfos4 = (LinearLayout) View1.findViewById(R.id.Layoutinfos4);
          	 	
          	 		Layoutinfos4.setLayoutParams(layoutParams); 
          	 	
          	 	

    		// getLayoutParams returns the params object set just above, so this replaces only its
    		// MATCH_PARENT height and keeps the margin.
    		Layoutinfos4.getLayoutParams().height = heightL1;
          	 
	 			  	
         return View1;
        
       
         }
	
	/**
	 * Runs getServerData off the UI thread. It returns the avNom field itself, and the override in
	 * onCreateView reads that field rather than the result.
	 */
	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
    {
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
           
        }
        
        protected void onPostExecute(ArrayList<String> result)
        {
        }
        
        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params)
        {
        	getServerData();
            return avNom;
        }
    }
	
	
	/**
	 * Makes a blocking GET to the stored server prefix plus the avantage path, with a 15-second
	 * connect limit and a 10-second read limit. The body is joined line by line with a newline
	 * after each line. Any network error is logged and leaves result empty, which the parser then
	 * rejects. The method always returns null, so callers read avNom.
	 */
	public ArrayList<String>[] getServerData()
    {
         String strURL = LienWebS+"adminMobile/CSSLiveV1/avantage.php";
         String result = "";
         try{
		         URL url = new URL(strURL);
		         HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		         urlConnection.setRequestMethod("GET");
		         urlConnection.setReadTimeout(10000 /* milliseconds */);
				 urlConnection.setConnectTimeout(15000 /* milliseconds */);
				 urlConnection.setDoOutput(true);
				 urlConnection.connect();
				 
				 BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				 String line;
				 StringBuilder sb=new StringBuilder();
				 while((line=br.readLine())!=null){
				 	sb.append(line+"\n");
				 }
				 br.close();
				 result=sb.toString();
			}
			 catch(Exception e){
				
				 Log.e("log_tag", "Error converting result "+e.toString());
			}
         
         
         try{
         	// avNom is cleared first, so a response that is not a JSON array leaves it empty.
         	avNom.clear();
         	JSONArray jArray = new JSONArray(result);
         	for(int i=0;i<jArray.length();i++)
             {
             	
         		JSONObject json_data = jArray.getJSONObject(i);
         		// A missing avNom key throws and ends the loop, keeping the names read before it.
         		avNom.add(json_data.getString("avNom"));
               
             }
         }
          catch(JSONException e)
          {
          }
         return null;
    }
	
    public void DataBindParametresLien() {
        // Only the first row is read: column 1 gives the server prefix, 6 the phone and 10 the
        // email; with no row these fields stay null.
        Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
        if (c.moveToFirst()) {
     	   	LienWebS = c.getString(1);
     	   	numberPhone = c.getString(6);
     	   	EmailSocios2 = c.getString(10);
        }
        
    }
    
    public void DataBind() {
        // Only column 8 of the first row is kept; with no row the field keeps its empty default.
        Cursor c = db.recupererLaListeDesProduits();
        if (c.moveToFirst()) {
     	    utilisateurIdUtilMd5 = c.getString(8);
        }
        
    }
	
	/**
	 * Follows the same pattern as BackgroundAsyncTask, but fetches the link settings through
	 * getServerLienPrefix.
	 */
	public class BackgroundAsyncTask_Prefix extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
	{
	    
	    @Override
	    protected void onPreExecute()
	    {
	    	 
	    }
	    
	    protected void onPostExecute(ArrayList<String> result)
	    {
	    	
	    }
	    
	    @Override
	    protected ArrayList<String> doInBackground(ArrayList<String>... params)
	    {
	    	getServerLienPrefix();
	    	return prefix_lien;
	    }
	}
	
	/**
	 * Fetches the link settings from a fixed address rather than the stored prefix. It uses the
	 * same timeouts and error logging as getServerData and always returns null.
	 */
	public ArrayList<String>[] getServerLienPrefix()
    {
		String result = "";
	    try{
			 URL url = new URL("https://members.example/adminMobile/CSSLiveV1/config_app_2.php");
			 HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			 urlConnection.setRequestMethod("GET");
	    	 urlConnection.setReadTimeout(10000 /* milliseconds */);
			 urlConnection.setConnectTimeout(15000 /* milliseconds */);
			 urlConnection.setDoOutput(true);
			 urlConnection.connect();

				 BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				 String line;
				 StringBuilder sb=new StringBuilder();
				 while((line=br.readLine())!=null){
					 sb.append(line+"\n");
				 }
				 br.close();
				result=sb.toString();
		}
		 catch(Exception e){
			
			 Log.e("log_tag", "Error converting result "+e.toString());
		}
	    
	    
	    try{
	    	// An unparsable response throws before the lists are cleared.
	    	JSONArray jArray = new JSONArray(result);
	    	prefix_Fb.clear();
	    	prefix_twt.clear();
	    	prefix_info.clear();
	    	prefix_lien.clear();
	    	for(int i=0;i<jArray.length();i++)
	        {
	    		JSONObject json_data1 = jArray.getJSONObject(i);
	    		// Each JSON object adds two entries to prefix_Fb and to prefix_twt, five to
	    		// prefix_info in the order tel, fax, adr, cp, mail, and one to each other list. A
	    		// missing key throws and ends the loop with that object only partly added.
	    		prefix_Fb.add(json_data1.getString("fb_css_params"));
	    		prefix_Fb.add(json_data1.getString("fb_socios_params"));
	    		prefix_twt.add(json_data1.getString("tw_css_params"));
	    		prefix_twt.add(json_data1.getString("tw_socios_params"));
	    		prefix_info.add(json_data1.getString("tel_params"));
	    		prefix_info.add(json_data1.getString("fax_params"));
	    		prefix_info.add(json_data1.getString("adr_params"));
	    		prefix_info.add(json_data1.getString("cp_params"));
	    		prefix_info.add(json_data1.getString("mail_params"));
	    		prefix_lien.add(json_data1.getString("prefix_socios"));
	    		// lienPlaystore and textPlayStore are not cleared above, so a later run appends
	    		// after earlier entries, and index 0, which the email body uses, keeps the first
	    		// value read.
	    		lienPlaystore.add(json_data1.getString("lienPlaystore"));
	    		textPlayStore.add(json_data1.getString("textPlayStore"));
	          }

	    	
	    	}
	    
	 	  catch(JSONException e)
	 	  {
	     
	 	  }
	    return null;
    }
	
}
