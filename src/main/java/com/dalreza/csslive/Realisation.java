/*
 * A list screen filled from the server. On view creation it reads the base URL from the info table
 * and starts a background task that downloads a JSON array from realisation.php into five parallel
 * lists. When the task ends, the lists become arrays and image URLs are built from the screen
 * width. The adapter is then set. Tapping a row opens SingleItemView_Realisation with that row's
 * id.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class Realisation extends SherlockFragment{
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	/**
	 * Parallel lists: index i of each comes from the same JSON element. They are refilled on a
	 * background thread and read on the main thread after the task ends.
	 */
	public ArrayList<String> IdArticle = new ArrayList<String>();
	public ArrayList<String> Titre = new ArrayList<String>();
	public ArrayList<String> Date =  new ArrayList<String>();
	public ArrayList<String> Image =  new ArrayList<String>();
	public ArrayList<String> CoutReali =  new ArrayList<String>();
	
	String[] articleIdContArt, frTitreContArt,dateModificationContArt,imageContArt,CoutRealiTab;
	ProgressDialog progressDialog;
	ListView list;
	ListViewAdapterRealisation adapter;
	 /**
	  * mScreenWidth is the display width in pixels. hauteur is that width divided by 2.4, and both
	  * go into every image URL.
	  */
	 int taillescreen,mScreenWidth,hauteur;
	 ApplicationInfo_DB db_Info;
	 String LienWebS;
	 
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	    {
	    		
	    		db_Info = new ApplicationInfo_DB(getActivity());
		       db_Info.open();
		       DataBindParametresLien();
		       
		       View View1 = inflater.inflate(R.layout.listview_realisation, container,
		                false);

		        list = (ListView) View1.findViewById(R.id.listview);
		        

		        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		         
		        
				// Anonymous subclass: super closes the loading dialog, then the results are bound
				// to the list.
				new BackgroundAsyncTask() 
				{
					protected void onPostExecute(ArrayList<String> results) 
					{
						super.onPostExecute(results);
						
						 articleIdContArt = IdArticle.toArray(new String[IdArticle.size()]);
				     	 // results is the same Titre list that doInBackground returns.
				     	 frTitreContArt = results.toArray(new String[results.size()]);
				     	 dateModificationContArt = Date.toArray(new String[results.size()]);
				     	 imageContArt = Image.toArray(new String[results.size()]); 
				     	 CoutRealiTab = CoutReali.toArray(new String[CoutReali.size()]);
				     	
				     	 String[] imageUrls = new String[imageContArt.length];
					      
					        for (int j = 0; j < imageContArt.length; j++) 
					        {	
					        	  // Example: a width of 1080 gives 1080 / 2.4 = 450. The URL is
					        	  // then base + "media/realisation/images/1080/450/" + the image
					        	  // name. The value is the same on every pass.
					        	  hauteur = (int) (mScreenWidth / 2.4);
					       		imageUrls[j] = LienWebS + "media/realisation/images/" + mScreenWidth + "/" + hauteur + "/"
					       				+ imageContArt[j];
					        }

				         adapter = new ListViewAdapterRealisation(getActivity(),dateModificationContArt, frTitreContArt,
				         		imageUrls, mScreenWidth,10,CoutRealiTab);
						 
					       list.setAdapter(adapter);
					} 
					}.execute();
					

				    
				// Récupère l'id du menu lors du clic
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
					{
						selectItem(position,articleIdContArt[position]);
					}

					});
				    

		       		       
		        return View1;
		    }
	
	    public void DataBindParametresLien() {

		        Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		        // Only the first row's column 1 is used; with no rows, LienWebS stays null.
		        if (c.moveToFirst()==true) 
		        {
		        	LienWebS = c.getString(1); 
		         }
		        }
		    
   public void getServerData()
  {	   
    	  String strURL = LienWebS+"adminMobile/CSSLiveV1/realisation.php";	
		String result = "";
		try
		   {
				  
			   URL url = new URL(strURL);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setReadTimeout(10000 /* milliseconds */);
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setDoOutput(true);
				urlConnection.connect();
				
				// The body is read through url.openStream(), which opens its own connection,
				// separate from urlConnection.
				BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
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
			   try
			   {
			       // Expects an array of objects with the five keys below. The lists are cleared
			       // only after the array parses. A missing key throws, which is ignored, and
			       // leaves the lists partly filled.
			       JSONArray jArray = new JSONArray(result);
			       IdArticle.clear();
			   	Titre.clear();
			   	Date.clear();
			   	Image.clear();
			   	CoutReali.clear();
			       for(int i=0; i <jArray.length(); i++)
			       {
			       	JSONObject json_data = jArray.getJSONObject(i);
			       	IdArticle.add(json_data.getString("idReali"));
			       	Titre.add(json_data.getString("TitreReali"));
			       	Date.add(json_data.getString("DateReali"));
			       	Image.add(json_data.getString("CouverReali"));
			       	CoutReali.add(json_data.getString("CoutReali"));
			       }
			   }
			   catch(JSONException e)
			   {}
      }

	
	/**
	 * Replaces the content frame with the detail view for the given id. It is added to the back
	 * stack so Back returns to this list.
	 */
	private void selectItem(int position,String id) {
		// Create a new Fragment to be placed in the activity layout
		SingleItemView_Realisation PageViewRealisation = new SingleItemView_Realisation(id);

		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction()
		        .replace(R.id.content_frame, PageViewRealisation)
		         .addToBackStack(null)
					.commit();



	}

	
	/**
	 * Shows a loading dialog, fetches in the background and returns Titre. The base onPostExecute
	 * only closes the dialog.
	 */
	public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
	{

			protected void onPreExecute() 
			{
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("Chargement en cours");
				progressDialog.show();
				super.onPreExecute();
			}
			
		@Override
			protected ArrayList<String> doInBackground(ArrayList<String>... params)
			{
				getServerData();
				return Titre;

			 }
			
			protected void onPostExecute(ArrayList<String> ab)
			{
				progressDialog.dismiss();	
			}
	}
}
