/*
 * Lists SOCIOS news stored in the local database: reads the server base URL, loads the
 * SOCIOS/PUB_SOCIOS rows into parallel arrays, and feeds them to a ListViewAdapterNews. It also
 * makes sure the parameter table has a row. Image URLs are built from the base URL and the screen
 * size; this fragment fetches nothing itself. Tapping an item opens SingleItemView with that
 * article's id.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public  class SociosNews extends SherlockFragment 
{
	ProgressDialog progressDialog;
	public int mLastFirstVisibleItem = 0;
	int mScreenWidth,mScreenHeight;
	private SharedPreferences mPrefs;
	String LienWebS;
	int hauteur ;
	String paramCheck,PremierPageApp;
	int  taillescreen;
	/**
	 * IdParam stays empty when the parameter table has no row, which triggers insertion of the
	 * defaults.
	 */
	String IdParam = "",IdActuDb = "",IdActuDbCSS = "",SociosActive = "",APPSocios = "";
	private PersonnesGroupe group;
	public Boolean mIsScrollingUp;
	
	ParametreDBAdapter dbParam;
	DBAdapter_ActuCSS db;
	
	String[] articleIdContArt,frTitreContArt,dateModificationContArt,imageContArt;
  	/**
  	 * Parallel arrays filled by DataBind: index i in each comes from the same database row, and
  	 * the list and click handler rely on that order.
  	 */
  	String[] articleIdContArtSql,frTitreContArtSql,dateModificationContArtSql,imageContArtSql;
	
	/** 
	 * DATABASE APPLICATIONINFO 
	 * **********************************
	 */
	ApplicationInfo_DB db_Info;
	
	/** 
	 * ListViewAdapter des actualités
	 */
	ListViewAdapterNews adapter;
	ListView list;
	
	/** 
	 * FACEBOOK CONNECT
	 * **********************************
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; 
	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;
	String FILENAME = "AndroidSSO_data";
	
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	// variable d'appel Contenu
	public ArrayList<String> IdArticle = new ArrayList<String>();
	public ArrayList<String> Titre = new ArrayList<String>();
	public ArrayList<String> Date = new ArrayList<String>();
	public ArrayList<String> Image = new ArrayList<String>();
	public ArrayList<String> test = new ArrayList<String>();
	public ArrayList<String> Verif = new ArrayList<String>();
	public ArrayList<String> titre = new ArrayList<String>();
	public ArrayList<String> img = new ArrayList<String>();
	public ArrayList<String> lien = new ArrayList<String>();
	public ArrayList<String> etatPub = new ArrayList<String>();
	
	String[] TitreTab, ImgTab, LienTab,etatPubTab;
	int cmp1 = 0;
	String[] VerifTab;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View View1 = inflater.inflate(R.layout.listview_realisation, container, false);
		
		 list = (ListView) View1.findViewById(R.id.listview);
		 /**
		  * Databind APPLICATIONINFO
		 */
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();
		// Closed right after use since only the base URL is needed.
		db_Info.close();
		 
		/**
		 *  Database
		 *******************************************************************************************************************************************
		 */
		 
		db = new DBAdapter_ActuCSS(getActivity());
			db.open();
			
			DataBind();
		
		/**
		 * Databind
		 */
		dbParam = new ParametreDBAdapter(getActivity());
		dbParam.open();
		
		DataBindParametres();
		if(IdParam.equals("")){
			// Inserts the default parameters so later reads such as DataBindCheck find a row.
			dbParam.insererTousParametres();
		}
		
		/**
		 * CALCUL DES ECRANS
		 */ 
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// With no stored articles no adapter is set and the list stays empty.
		if(articleIdContArtSql.length > 0){
			IdActuDbCSS  = articleIdContArtSql[0];
			//Creation du tableau image
			String[] imageUrls = new String[imageContArtSql.length];
			for (int i=0;i < imageContArtSql.length;i ++) 
			{
				hauteur =  (int) (mScreenWidth/2.4);
				// On a 720-pixel screen hauteur is 720/2.4 = 300, giving base +
				// "media/image_contenu/720/300/" + image file name.
				imageUrls[i]  = LienWebS+"media/image_contenu/"+mScreenWidth+"/"+hauteur+"/"+imageContArtSql[i];	
			}
			adapter = new ListViewAdapterNews(getActivity(), dateModificationContArtSql,  frTitreContArtSql,imageUrls, mScreenWidth, 10,"");
	        list.setAdapter(adapter);
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					// position indexes the Sql arrays directly because the adapter was built from
					// those same arrays in the same order.
					selectItem(position, articleIdContArtSql[position]);
				}
			});
		}
		
		return View1;
	}
	
	/** 
	 *  récuperer les actualités SOCIOS dans la base données
	 */
	public void DataBind(){
	  	// Arrays are sized from the row count, then filled in cursor order; the cursor starts
	  	// before the first row, so moveToNext reaches rows 0 to n-1, reading columns 1 to 4 as id,
	  	// title, date and image.
	  	Cursor c = db.recupererLaListeActu("SOCIOS","PUB_SOCIOS");
		this.getActivity().startManagingCursor(c);
		int countTab = c.getCount();
		articleIdContArtSql = new String[countTab]; 
		frTitreContArtSql = new String[countTab];
		
		dateModificationContArtSql = new String[countTab];
		imageContArtSql = new String[countTab];
		
		for(int i=0; i<c.getCount(); i++) 
		{
			if(c.moveToNext()) 
			{
				articleIdContArtSql[i] = c.getString(1);
				frTitreContArtSql[i] = c.getString(2);
				dateModificationContArtSql[i] =  c.getString(3);
				imageContArtSql[i] =  c.getString(4);
			}
		}
  	}
	
	
	/** 
	 * récuperer les donnees dans la base données
	 * table Parametres
	 */
	
	public void DataBindParametres(){
	  	Cursor c = dbParam.recupererParametres();
		if(c.moveToFirst()) {
			// Column 9 of the first row; an empty table leaves IdParam as "".
			IdParam = c.getString(9);
		}
		c.close();
  	}
	/** 
	 * récuperer une colonne de la table Parametres
	 */
	public String DataBindCheck(int numero){
	  	// Returns column numero of the first row; with no row it returns whatever paramCheck held
	  	// before, null on the first call.
	  	Cursor c = dbParam.recupererParametres();
		if(c.moveToFirst()) {
			paramCheck = c.getString(numero);
		}
		c.close();
		return paramCheck;
  	}
	
	/**
	 * get id article 
	 * actualté
	 * 
	 */
	
	private void selectItem(int position,String id) 
	{
		SingleItemView PageViewActu = new SingleItemView(id);
		// Adds the transaction to the back stack so Back returns to this list.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, PageViewActu).addToBackStack(null).commit();
	}
	
	/**
	 * récuperer les donnees dans la base données
	 * table InfoCSSLIVE [le lien du serveur LienWebS,]
	 */
	public void DataBindParametresLien() {

		Cursor c = db_Info.ListeInfoCSSLIVE();
		if (c.moveToFirst())
		{
			LienWebS = c.getString(1);
		}
		else 
		{
			// Default base URL used when the info table has no row.
			LienWebS = "https://club-portal.example/";
		}
		c.close();
	}
	/**
	 * Fonction pour afficher l'alerte verification internet 
	 * @param context - application context
	 * @param title - alert dialog title
	 * @param message - alert message
	 * @param status - false to show the alert
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) 
	{
			// The dialog is shown only when status is false, and the failed icon is set in both
			// cases because the success branch is empty.
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
	
		// Setting Dialog Title
		alertDialog.setTitle(title);
	
		// Setting Dialog Message
		alertDialog.setMessage(message);
	
		if (status) 
		{
			// icone succes
		}
	
		// icone alert
		alertDialog.setIcon(R.drawable.ic_notification_failed);
	
		// Ecouteur du button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				// fermera l'application
				android.os.Process.killProcess(android.os.Process.myPid());
				// Pressing OK ends the whole application process rather than just closing the
				// dialog.
				System.exit(1);
			}
		});
		if(!status)
		{
			// Afficher l'alerte
			alertDialog.show();
		}
	}
	
}
