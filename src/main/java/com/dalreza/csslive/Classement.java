/*
 * Shows a standings list of teams. onCreateView sizes the header views from the screen width,
 * picks a folder code from screen density and a tablet flag, then starts a background task. The
 * task reads a base web address from the local info database, fetches a JSON array over HTTP, and
 * fills five parallel lists. On the UI thread, the anonymous subclass's onPostExecute copies those
 * lists into arrays and builds the list adapter. The lists are shared between the background
 * thread and that callback, so they are read only after doInBackground has finished.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class Classement extends SherlockFragment {
      ListView list;
      ListViewClassement adapter;
         
      /**
       * These are parallel lists filled by getServerData. Index i in each list comes from the same
       * JSON object, so they must keep the same length and order.
       */
      public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      public ArrayList<String> idEquipesSaisons =  new ArrayList<String>();
      public ArrayList<String> EquipeMatchJou =  new ArrayList<String>();
      public ArrayList<String> EquipeSaisonDiff =  new ArrayList<String>();
      public ArrayList<String> ScoreEquipeSaisons =  new ArrayList<String>();
      public ArrayList<String> JEquipeSaisons =  new ArrayList<String>();
      public ArrayList<String> DEquipeSaisons =  new ArrayList<String>();  
      public ArrayList<String> LogoEquipe =  new ArrayList<String>();  
      String[] id_league_equipes_saisons;
      String[] score_equipes_saisons;
      String[] MatchJou;
      String[] DiffSaison;
      String[] LogoEquipeTab;
      ImageView iconClassement;
      TextView txtClassement;
      TextView JClassement;
      TextView DClassement;
      TextView PtsClassement;
      int mScreenWidth;
      int[] flag;
      int[] flag1 ;
      //images
      Bitmap  image;
      String LienWebS;      
      String dossier;
      ProgressDialog progressDialog;
      ApplicationInfo_DB db_Info;
      String tabletSize;
      
	  static String id_equipe ="";

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.listclassement, container, false);
         //On creer la Liste
      list = (ListView) view.findViewById(R.id.listviewClassement);
      mScreenWidth = getActivity().getWindowManager()
			  .getDefaultDisplay().getWidth(); 
      tabletSize= getActivity().getResources()
				  .getString(R.string.isTablette);
      LinearLayout layoutClassement = (LinearLayout) view.findViewById(R.id.layoutClassement);
	  // All header sizes scale with the screen width in pixels. For example, a 720 px width gives
	  // a 100 px header height, left and right padding of 36 and 40, icon padding of 50, title
	  // padding of 80 and score columns 80 px wide.
	  int hauteurLayout = (int) (mScreenWidth / 7.2);
	  int hauteurIcone =  (int) (mScreenWidth / 7.2);
	  int PClassL = mScreenWidth / 20;
	  int PClassR = mScreenWidth / 18;
	  
	  layoutClassement.setPadding(PClassL,0, PClassR,0);
	  layoutClassement.getLayoutParams().height =hauteurLayout;
	  iconClassement = (ImageView) view.findViewById(R.id.iconClassement);
	  iconClassement.setImageResource(R.drawable.ic_class);
	  int PIconR = (int) (mScreenWidth / 14.4);
	  int PtxtR = mScreenWidth / 9;
	  int witdhScore = mScreenWidth / 9;
	  iconClassement.setPadding(0,0,PIconR,0);	 
	  txtClassement = (TextView) view.findViewById(R.id.txtClassement);
	  txtClassement.setPadding(0,0,PtxtR,0);
	  JClassement = (TextView) view.findViewById(R.id.JClassement);
	  DClassement = (TextView) view.findViewById(R.id.DClassement);
	  PtsClassement = (TextView) view.findViewById(R.id.PtsClassement);
	  JClassement.getLayoutParams().width =witdhScore;
	  DClassement.getLayoutParams().width =witdhScore;
	  PtsClassement.getLayoutParams().width =witdhScore;
	  
	 int densityDpi =  getActivity().getResources()
	   	    .getDisplayMetrics().densityDpi;
	 // dossier is a code chosen from screen density, and tablets get a higher code for the same
	 // density: a high-density tablet gets "4" while a high-density phone gets "2". Densities not
	 // listed fall to the default, which is "5" on tablets and "4" on phones. Any isTablette value
	 // other than "true" takes the phone branch.
	 if(tabletSize.equals("true"))
	 {
		 switch (densityDpi) {
		   case DisplayMetrics.DENSITY_LOW:
		    dossier= "2";
		    break;
		   case DisplayMetrics.DENSITY_MEDIUM:
			dossier= "3";
		    break;
		   case DisplayMetrics.DENSITY_HIGH:
			dossier= "4";
		    break;
		   case DisplayMetrics.DENSITY_XHIGH:
			dossier= "5";
		    break;
		  default:
			  dossier= "5";
	        break;
		  }
	 }
	 else
	 {
		 switch (densityDpi) {
		   case DisplayMetrics.DENSITY_LOW:
		    dossier= "1";
		    break;
		   case DisplayMetrics.DENSITY_MEDIUM:
			dossier= "1";
		    break;
		   case DisplayMetrics.DENSITY_HIGH:
			dossier= "2";
		    break;
		   case DisplayMetrics.DENSITY_XHIGH:
			dossier= "3";
		    break;
		  default:
			  dossier= "4";
	        break;
		  }
	 }
	 
      // This anonymous subclass overrides onPostExecute, which runs on the UI thread after
      // doInBackground has filled the lists, so copying them into arrays here sees the complete
      // data.
      BackgroundAsyncTask task=new BackgroundAsyncTask(){
	        @Override
	        protected void onPostExecute(ArrayList<String> ab) {
	            super.onPostExecute(ab);
	            id_league_equipes_saisons = idEquipesSaisons.toArray(new String[idEquipesSaisons.size()]);
	            score_equipes_saisons = ScoreEquipeSaisons.toArray(new String[ScoreEquipeSaisons.size()]);
	            MatchJou =   EquipeMatchJou.toArray(new String[EquipeMatchJou.size()]);
	            DiffSaison =   EquipeSaisonDiff.toArray(new String[EquipeSaisonDiff.size()]);
	            LogoEquipeTab =  LogoEquipe.toArray(new String[LogoEquipe.size()]);
	        	// The adapter is rebuilt only when at least one team row came back. Otherwise
	        	// setAdapter receives whatever adapter the field already holds.
	        	if(id_league_equipes_saisons.length>0)
	        	{
	        		adapter = new ListViewClassement(getActivity(), id_league_equipes_saisons, MatchJou,DiffSaison,score_equipes_saisons,
				    		 mScreenWidth,LogoEquipeTab,dossier);
	        	}
	        	list.setAdapter(adapter);
	        }
	    };    
	    task.execute();
      return view;
  }
      
   /**
    * Its own onPostExecute is empty; the callback that takes effect is the one in the anonymous
    * subclass in onCreateView. doInBackground returns the same list object the fragment already
    * holds.
    */
   public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>>{

       @Override
       protected void onPreExecute(){
       }
       @Override
       protected ArrayList<String> doInBackground(ArrayList<String>... arg0) {

           getServerData();
           return idEquipesSaisons;
       }

       @Override
       protected void onPostExecute(ArrayList<String> ab){       
       }
   }  
   /**
    * Runs on the background thread: it opens the info database, reads the base address, downloads
    * the standings and fills the parallel lists. The declared return value is always null, so
    * results reach the UI only through the fields.
    */
   public ArrayList<String>[] getServerData()
   {
       String result = "";
       db_Info = new ApplicationInfo_DB(getActivity());
       db_Info.open();
       // This must run after open so the cursor query works, and before strURL is built from
       // LienWebS.
       DataBindParametresLien(); 
       String strURL=LienWebS+"adminMobile/CSSLiveV1/classment.php";
   
	try {	
		   int TIMEOUT_MILLISEC = 10000;
		   URL url = new URL(strURL);
		   HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		   urlConnection.setRequestMethod("GET");
		   urlConnection.setReadTimeout(TIMEOUT_MILLISEC);
		   // The read timeout is 10 s and the connect timeout is 15 s.
		   urlConnection.setConnectTimeout(TIMEOUT_MILLISEC + 5000);
		   urlConnection.setDoOutput(true);
		   urlConnection.connect();
		   BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		   StringBuilder sb = new StringBuilder();
		   String line=null;
		   while ((line = br.readLine()) != null) 
		   {
		       sb.append(line + "\n");
		   }
		   br.close();
		   result = sb.toString();
		} catch (Exception e) {
		   // On any network error result stays empty, so the JSON parse below throws and the lists
		   // keep whatever they held before.
		   Log.e("log_tag", "Error converting result " + e.toString());
		}	    
		try{
		   JSONArray jArray = new JSONArray(result);
		   // The lists are cleared only after the response parses as an array, so a response that
		   // isn't an array leaves earlier data in place.
		   idEquipesSaisons.clear();
		   ScoreEquipeSaisons.clear();
		   EquipeMatchJou.clear();
		   EquipeSaisonDiff.clear();
		   LogoEquipe.clear();
		   JSONObject json_data=null;
		   // A missing key in any object throws JSONException, which ends the loop with only the
		   // earlier rows added.
		   for(int i=0;i<jArray.length();i++){
		        json_data = jArray.getJSONObject(i);
		        idEquipesSaisons.add(json_data.getString("Nom equipe")); 
		        ScoreEquipeSaisons.add(json_data.getString("score")); 
		        EquipeMatchJou.add(json_data.getString("Match")); 
		        EquipeSaisonDiff.add(json_data.getString("Diff")); 
		        LogoEquipe.add(json_data.getString("logo"));
		   }
		}
		catch(JSONException e){
		}	    
      return null;
  }
    
  public void DataBindParametresLien()
  {
      // Only the first row is used, and the base address comes from its column 1. With no rows,
      // LienWebS keeps its prior value.
      Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
      if(c.moveToFirst()) {
          LienWebS = c.getString(1);		
      }
  }  
}
