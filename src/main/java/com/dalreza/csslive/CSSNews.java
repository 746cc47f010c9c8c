/*
 * Builds a fragment that lists news articles read from a local table, each with an image URL sized
 * to the screen width. Tapping a row swaps in a detail fragment for that article id. Before the
 * list is built, a cached settings group decides whether to show the sign-in dialog. The dialog
 * appears when no cache exists or when its first-page flag is "0", and the cache is then written
 * so it is not shown again. The base web address comes from a separate info table and must be read
 * before the image URLs are built.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CSSNews extends SherlockFragment {

	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;

	String FILENAME = "AndroidSSO_data";

	private SharedPreferences mPrefs;

	String IdParam ="";
	
	ListView list;
	ListViewAdapterNews adapter;

	String paramCheck;

	String IdActuDb ="";
	String IdActuDbCSS ="";

	/*************************************/
	String LienWebS;
	ProgressDialog progressDialog;
	/*************************************/

	
	String SociosActive="";
	String APPSocios="";

	public  ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	/*********************/
	ApplicationInfo_DB db_Info;
	ParametreDBAdapter dbParam;
	DBAdapter_ActuCSS db;

	/*********************/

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

	String[] articleIdContArt,dateModificationContArt,frTitreContArt,imageContArt;
	/**
	 * Filled by DataBind with one slot per cursor row. Index i of every array describes the same
	 * article, in cursor order.
	 */
	String[] frTitreContArtSql,articleIdContArtSql,dateModificationContArtSql,imageContArtSql;
	int taillescreen;

	String[] TitreTab;
	String[] LienTab;
	String[] ImgTab;
	String[] VerifTab;
	String[] etatPubTab;
	String PremierPageApp;
	
	int cmp1 = 0;


	int hauteur;
	
	
	  public Boolean mIsScrollingUp;
	  int mScreenHeight ;
	  int mScreenWidth ;
	  
	  public int mLastFirstVisibleItem = 0;
	/**
	 * Settings loaded by loadCache. If it is null, nothing is cached yet, and onCreateView treats
	 * that as a first launch.
	 */
	private PersonnesGroupe group;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{  
		final View view = inflater.inflate(R.layout.listview_realisation, container, false);
		/*******************/
		list=(ListView)view.findViewById(R.id.listview);



		// The info database is opened only for as long as it takes to read LienWebS. That read
		// must happen before the image URLs are built further down.
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien ();
		db_Info.close();

		
		// db open
		db= new DBAdapter_ActuCSS(getActivity());
		// Opened before DataBind, which queries it to fill the article arrays.
		db.open();
		
		
		//Data Bind
		DataBind();
		
	
		// Must run before the check below, which branches on whether group is null.
		loadCache();
		
		if(group!=null){
		// "0" means the sign-in dialog was never shown. After it is shown, the flag becomes "1"
		// and is saved, so later launches take the else branch.
		PremierPageApp= group.personnes[0].PremierPage.toString();
		
		if(PremierPageApp.equals("0"))
			{

			
			//Appel page connexion simple
			Pageauthentif();
			group.personnes[0].PremierPage="1";
			
			cache.saveData(getActivity(), "personnes", group,true);
			}
		else
			{
            
			
			Log.i("SociosLive", "premier page deja affiche");
			}
		
		}else {
			// With no cache at all, the dialog is shown and saveCache writes a new group whose
			// PremierPage is already "1".
			Pageauthentif();
			saveCache(true);
			
		}
	
			
		//Db Parametres open
		dbParam =new ParametreDBAdapter(getActivity());
		// Opened here and left open because DataBindCheck also queries it later.
		dbParam.open();

		
		DataBindParametres();


//get screen size
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Raw display size in pixels, from the deprecated Display getters.
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); 
		
	
		// Only when at least one article was read; with an empty table the list gets no adapter
		// and no click listener.
		if(articleIdContArtSql.length >0)
		{
			IdActuDbCSS=articleIdContArtSql[0];
			String [] BimgActu = new String[imageContArtSql.length];
			for (int m =0;m<imageContArtSql.length;m++)
			{
				// The height is width / 2.4, truncated to an int; e.g. a width of 720 gives 300,
				// so the URL is LienWebS + "media/image_contenu/720/300/" + the image file name.
				hauteur = (int) (mScreenWidth /2.4);
				BimgActu[m]=LienWebS+"media/image_contenu/"+mScreenWidth+"/"+hauteur + "/" +imageContArtSql[m];

         	}	


	
	
		//Adpater	
			adapter = new ListViewAdapterNews(getActivity(), dateModificationContArtSql, frTitreContArtSql, BimgActu,mScreenWidth,10,"");
		
			// The adapter receives the arrays in parallel, so row i shows date, title and image i.
			list.setAdapter(adapter);
	
			

			//On item listener
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) 
			{
			
			// position indexes articleIdContArtSql directly, which works because the adapter's
			// rows follow the same array order.
			selectItem(position,articleIdContArtSql[position]);              

			}
			});
	
		}
		
		
		return view;
		
	}
	
	
	public void loadCache(){
	
		 // The stored object is cast to PersonnesGroupe; onCreateView expects a null result when
		 // nothing was saved.
		 group = (PersonnesGroupe) cache.readData(getActivity(), "personnes");
		
		 
		  
	}
	
	
	/**
	 * Shows an untitled sign-in dialog whose sizes scale with screen width. Three choices each
	 * replace content_frame with a sign-in fragment on the back stack and close the dialog. The
	 * fourth choice only closes it.
	 */
	public void Pageauthentif()
    {

	
		
        getActivity().getApplicationContext();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.connexion_espace_acc);

        //get screen width
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        //button height: 1/9 of the screen width
        int Height     = mScreenWidth / 9;

        // With a width of 720, padding is 720/36 = 20, button height is 720/9 = 80, button width
        // is 720/1.2 = 600 and the separator is 720/1.125 = 640.
        int  PaddingT  = mScreenWidth / 36;

        TextView textConEP = (TextView) dialog.findViewById(R.id.textConEP);
        PaddingT = mScreenWidth / 36;
        int PaddingB = mScreenWidth / 36;
        textConEP.setPadding(0, PaddingT, 0, 0);
        textConEP.setText("L'application mobile officielle du");

        TextView textConEP2 = (TextView) dialog.findViewById(R.id.textConEP2);
        textConEP2.setPadding(0, 0, 0, PaddingB);
        textConEP2.setText("Union Sportive Modele");

        TextView textConEP3 = (TextView) dialog.findViewById(R.id.textConEP3);
        PaddingT = mScreenWidth / 36;
        PaddingB = mScreenWidth / 36;
        textConEP3.setPadding(PaddingT, 0, PaddingB, PaddingB);
        textConEP3.setText("Pour profiter de certains services de cette application, et partager avec vos amis vos expériences, vos photos, les nouveautés du club, les scores, etc...");
       
        TextView textConEP4 = (TextView) dialog.findViewById(R.id.textConEP4);
        PaddingB = mScreenWidth / 36;
        textConEP4.setPadding(0, 0, 0, PaddingB);
        textConEP4.setText("Il est nécessaire de vous connecter");
        
        TextView textFbPartage = (TextView) dialog.findViewById(R.id.textFbPartage);
        PaddingB = mScreenWidth / 36;
        textFbPartage.setPadding(0, 0, 0, PaddingB);
        textFbPartage.setText("Nous ne partageons rien sur votre mur Facebook sans votre accord");
        
        
        //LinearLayout LoginSocios
        LinearLayout layoutLoginSocios = (LinearLayout) dialog.findViewById(R.id.layoutLoginSocios);
       PaddingT       = mScreenWidth / 36;
        Height     = mScreenWidth / 9;
        layoutLoginSocios.setPadding(0, PaddingT, 0,0);
        TextView LoginSocios = (TextView) dialog.findViewById(R.id.LoginSocios);
        LoginSocios.setText("Utiliser mon login SOCIOS");
        LoginSocios.getLayoutParams().height = Height;
        
        
        /*************************************************************************/
        //LinearLayout pour le button nouveau compte
        LinearLayout layoutNvCompte = (LinearLayout) dialog.findViewById(R.id.layoutNvCompte);
        PaddingT       = mScreenWidth / 36;
        layoutNvCompte.setPadding(0, PaddingT, 0,0);
        
        
        //Linear Layout se connecter avec facebook
        LinearLayout layoutFbCompte = (LinearLayout) dialog.findViewById(R.id.layoutFbCompte);
        PaddingT       = mScreenWidth / 36;
        layoutFbCompte.setPadding(0, PaddingT, 0,0);
       
        final TextView NvCompte      = (TextView) dialog.findViewById(R.id.NvCompte);
        TextView NvCompteFb = (TextView) dialog.findViewById(R.id.NvCompteFb);
        TextView PassetEtape = (TextView) dialog.findViewById(R.id.PassetEtape);
        View separator = (View) dialog.findViewById(R.id.separator);
        NvCompteFb.setText("Se connecter avec facebook");
        NvCompte.setText("Créer un compte");
        NvCompte.getLayoutParams().height = Height;
        NvCompteFb.getLayoutParams().height = Height;
        int width = (int) (mScreenWidth / 1.2);
        NvCompteFb.getLayoutParams().width = width;
        NvCompte.getLayoutParams().width = width;
        LoginSocios.getLayoutParams().width = width;
        separator.getLayoutParams().width=(int) (mScreenWidth / 1.125);
        
        NvCompte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	
            	Fragment SociosInscription      = new ConnexionFB();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, SociosInscription);
                // Putting the transaction on the back stack lets Back return from the sign-in
                // screen to this list.
                ft.addToBackStack(null);
                ft.commit();                    
                
                dialog.dismiss();
            }
        });
        NvCompteFb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	Fragment androidFacebookConnectActivity      = new AndroidFacebookConnectActivity();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, androidFacebookConnectActivity);
                ft.addToBackStack(null);
                ft.commit();                    
                
                dialog.dismiss();
            }
        });
  
        PassetEtape.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	          
                dialog.dismiss();
            }
        });
        
        LoginSocios.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	
            	Fragment ConnexionSocios      = new ConnexionSocios();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, ConnexionSocios);
                ft.addToBackStack(null);
                ft.commit();                
                
                dialog.dismiss();
            }
          
        });

        dialog.show();

    }
		
	
	
	public void DataBind ()                                                                   
	{
		// The cursor is handed to the activity through startManagingCursor, so the activity
		// manages its lifecycle and it is not closed here. Columns 1 to 4 hold id, title, date and
		// image.
		Cursor c = db.recupererLaListeActu("CSS","PUB_CSS");
		getActivity().startManagingCursor(c);
		int countTab= c.getCount();
		articleIdContArtSql      =new String [countTab];
		frTitreContArtSql        =new String [countTab];
		dateModificationContArtSql    =new String [countTab];
		imageContArtSql         =new String [countTab];
	   
		
		for (int i = 0; i < c.getCount(); i++)
           {
			
			// The cursor starts before the first row, so each moveToNext moves to row i. When the
			// loop ends, IdActuDb holds the last row's id.
			if (c.moveToNext())
              {
				    IdActuDb =  c.getString(1);
				    articleIdContArtSql[i]=c.getString(1);
				    frTitreContArtSql[i]=c.getString(2);
				    dateModificationContArtSql[i]=c.getString(3);
				    imageContArtSql[i]=c.getString(4);

				    
				    Log.i("SociosLive", "articleIdContArtSql :"+articleIdContArtSql[i]);
              }
			
           }
	}
	
	  public void DataBindParametres ()
		{

			Cursor c = dbParam.recupererParametres();
			// Only the first row is read, from column 9; IdParam stays "" when the table is empty.
			if(c.moveToFirst())
				IdParam = c.getString(9);
			c.close();
		}
	
		 /**
		  * Returns column numero of the first parameter row. If the table is empty, it returns
		  * whatever paramCheck held before, which is null on the first call.
		  */
		 public String DataBindCheck (int numero)
			{

				Cursor c = dbParam.recupererParametres();
				if(c.moveToFirst())
					paramCheck = c.getString(numero);
				c.close();
				return paramCheck;
			}
	
	private void selectItem(int position,String id) 
	{

		// Unlike the dialog's transactions, this replacement is tagged "aaa" and is not put on the
		// back stack.
		Fragment PageViewActu = new SingleItemViewCss(id);

		final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, PageViewActu,"aaa");
		ft.commit();

	}
	
	/**
	 * Overwrites the cached "personnes" entry with one person who has empty notification fields,
	 * zero events, PremierPage "1", AffichePub true and one project; temp is passed straight to
	 * saveData.
	 */
	public void saveCache(boolean temp){
		group= new PersonnesGroupe();
		group.personnes= new Personne[1];
		Personne p = new Personne();
		
		p.Notif1 = "";
		p.Notif2 = "";
		p.NbrEvent = 0;
		p.PremierPage="1";
		p.AffichePub=true;
		p.Projets = new ArrayList<String>();
		p.Projets.add("Projet 1");
		group.personnes[0]=p;
		cache.saveData(getActivity(), "personnes",group, temp);
				
	}
	
public void DataBindParametresLien ()
{

	// Reads the base URL from column 1 of the first info row. Image paths are appended to it
	// directly, so it must end with "/", as the default does.
	Cursor c = db_Info.ListeInfoCSSLIVE();
	if (c.moveToFirst())
	{
		LienWebS  = c.getString(1);
		Log.i("SociosLive", "CSS News"+LienWebS); 
	}
	else {

		LienWebS =  "https://socios.example/";

	}
	c.close();
}

/******************************************************************************/
public void showAlertDialog(Context context, String title, String message,
		Boolean status) {
	// Shown only when status is false; pressing OK kills the app's own process, which closes the
	// whole app.
	AlertDialog alertDialog = new AlertDialog.Builder(context).create();

	// Setting Dialog Title
	alertDialog.setTitle(title);

	// Setting Dialog Message
	alertDialog.setMessage(message);

	// Setting alert dialog icon
	alertDialog.setIcon(R.drawable.ic_notification_failed);

	alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int which) 
		{

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
			
			
		}
	});

	// Showing Alert Message
	if (status == false)
		alertDialog.show();

}
}
