/*
 * Builds a fragment view holding a tab pager and a strip that shows up to two matches. The strip
 * is fed by local SQLite tables and by JSON fetched from the web base URL stored in the info
 * table. On creation it reads the banner flag, the base URL, the parameters and the team table,
 * and may show a one-time advert dialog. When a network is up, a timer reloads the match table
 * every 30 seconds, fills the strip through LiveMatch and wires clicks through ClickMatch; when
 * the second match reads as finished, Rencontre downloads the match list and rewrites that table
 * for the next tick. Most state lives in parallel lists and arrays indexed by row, where index 0
 * is the first match and index 1 the second.
 */
package com.dalreza.csslive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between the UI thread, the timer (which posts its work back to the UI thread),
 * AsyncTask background methods and the image thread pool. The match and banner lists are written
 * on background threads and copied into arrays on the UI thread.
 */
public class bardematch extends SherlockFragment{
	private PersonnesGroupe group;
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	ParametreDBAdapter db;
	/**
	 * IdParam comes from column 0 of the parameter row; tabletSize holds the isTablette string
	 * resource and is compared against "true" to choose logo sizes.
	 */
	String IdParam = "",paramCheck,tabletSize;
	/**
	 * AffichePubApp is column 12 of the parameter row, and "0" triggers the advert at creation;
	 * the two notification fields are only copied into the cached Personne by saveCache.
	 */
	String AffichePubApp,NotficationMatchScore1,NotficationMatchScore2; 
	ApplicationInfo_DB db_Info;
	/**
	 * LienWebS is the base URL that every request path is appended to; banniere1 is column 0 of
	 * the banner table and gates the advert.
	 */
	String LienWebS,banniere1;
	RencontreDBAdapter dbRencontre;
	DBAdapter_Equipe dbEquipe;
	int IdEventDernier;
	int IdUpdate;
	 
	String IdMatch;
	/**
	 * Filled by getServerData_Rencontre from one JSON array, one entry per match in the same
	 * order, then copied to the matching *Tab arrays by Rencontre.
	 */
	public ArrayList<String> dateM = new ArrayList<String>();
	public ArrayList<String> ScoreM1Array = new ArrayList<String>();
	public ArrayList<String> ScoreM2Array = new ArrayList<String>();
	public ArrayList<String> Equipe1 = new ArrayList<String>();
	public ArrayList<String> Equipe2 = new ArrayList<String>();
	public ArrayList<String> id_matchs = new ArrayList<String>();
	public ArrayList<String> today = new ArrayList<String>();
	public ArrayList<String> chrono = new ArrayList<String>();
	public ArrayList<String> DebutLeague = new ArrayList<String>();
	
	/**
	 * Parallel arrays with one slot per match row, rebuilt from the local table by
	 * DataBindRecontre on each tick or from the fetched lists by Rencontre; LiveMatch reads only
	 * slots 0 and 1.
	 */
	String[] dateMTab,ScoreM1Tab,ScoreM2Tab,Equipe1Tab,Equipe2Tab,idMatchsTab,EtatMatchTab,todayTab,chronoTab,DebutLeagueTab;
	public ArrayList<String> EtatMatch = new ArrayList<String>();
	BaniereDBAdapter  dbBanniere;
	// LES EQUIPES
	public ArrayList<String> TitreEquipe = new ArrayList<String>();
	public ArrayList<String> ImageEquipe = new ArrayList<String>();
	public ArrayList<String> IdEquipe = new ArrayList<String>();
	public ArrayList<String> AbrvEquipe = new ArrayList<String>();
	public ArrayList<String> Id = new ArrayList<String>();
	public ArrayList<String> Time = new ArrayList<String>();
	
	/**
	 * Team table columns by row, filled by DataBindEquipe; IdEquipeTab is searched to turn a
	 * match's team ids into a logo image name and an abbreviation.
	 */
	String [] AbrvEquipeTab,ImageEquipeTab,IdEquipeTab,TitreEquipeTab,IdTab,TimeTab;
	public ArrayList<String> fav_equipes = new ArrayList<String>();
	String [] FavEquipesTab;
	public ArrayList<String> note = new ArrayList<String>();
	String [] NoteTab;
	public ArrayList<String> joueur_event = new ArrayList<String>();
	public ArrayList<String> joueur_in = new ArrayList<String>();
	public ArrayList<String> joueur_out = new ArrayList<String>();
	public ArrayList<String> img_event = new ArrayList<String>();
	
	String [] JoueurEventTab,JoueurIn,JoueurOut,ImgEvent;
	
	/**
	 * Banner lists filled by getServerData_Baniere, one entry per JSON object, and copied into
	 * TitreTab, ImgTab and LienTab by PagePublicite.
	 */
	public ArrayList<String> titre = new ArrayList<String>();
	public ArrayList<String> img = new ArrayList<String>();
	public ArrayList<String> lien = new ArrayList<String>();
	String [] TitreTab,ImgTab,LienTab;
	
	/**
	 * Four strip slots: 0 and 1 are the two teams of match 0, and 2 and 3 are those of match 1.
	 * EquipeAfficher holds logo image names and NomEquipeAfficher holds abbreviations.
	 */
	public String[] EquipeAfficher = new String[4];
	public String[] NomEquipeAfficher = new String[4];
	ImageView imageEquipe1,imageEquipe2,imageEquipe3,imageEquipe4,ImageSRC,Close,separt;
	TextView dateM1,dateM2,EtatM1,EtatM2,ScoreM1,ScoreM2,text;
	/**
	 * Slot 0 is match 0 and slot 1 is match 1; DateMatch1 holds day plus month-name text, and
	 * heureMatch holds the time with its last three characters removed.
	 */
	public String[] DateMatch1 = new String[2]; 
	public String[] heureMatch = new String[2];
	LinearLayout layout,match1,match2; 
	Fragment ReservationBillet = new ReservationBillet();
	Boolean testNotf2 = false,testNotf1 = false;
	String TextNotif = "";
	int indicatioLive = 0;
	boolean minute = false, DebutMatch1 = false,DebutMatch2 = false; 
	/**
	 * Image-loader state: a 30-thread pool, memory and file caches, and a weak map from each view
	 * to the URL last requested for it, synchronized because pool threads read it.
	 */
	ExecutorService executorService;
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache; 
	private Map<ImageView, String> imageViews =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	int mScreenWidth,mScreenHeight,density;
	
	Dialog dialog1;
	Bitmap bitmap;
	String imagePub;
	/**
	 * Placeholder drawable shown while no bitmap is available or after a download fails.
	 */
	final int stub_id = R.drawable.ic_vide;
	String IdMatchLive;
	/**
	 * Created and scheduled only in onCreateView and cancelled in onPause.
	 */
	Timer timer;
	
	PagerTabStrip pagerTabStrip;
	ProgressDialog pDialog;
	
	/**
	 * Builds the view and starts polling. Each DB adapter is opened before its DataBind reader
	 * runs, and DataBindParametres must run before the AffichePubApp check, which needs a
	 * parameter row to have set that field.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The advert dialog is built up front so that PagePublicite's callbacks can find its image
		// and close views.
		dialog1 = new Dialog(getActivity());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.custom); 
		
		density = getActivity().getResources().getDisplayMetrics().densityDpi;
		
		tabletSize = getActivity().getResources().getString(R.string.isTablette);
		
		View rootView = inflater.inflate(R.layout.accueil, container, false);
		ViewPager mViewPager = (ViewPager)rootView.findViewById(R.id.viewPagerAc);
		
		// The banner flag and base URL are read before anything that builds a request URL.
		dbBanniere = new BaniereDBAdapter(getActivity());
		dbBanniere.open();
		DataBindrecupererbaniere();
		
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		DataBindParametresLien();
		
		
		fileCache=new FileCache(getActivity());
		executorService=Executors.newFixedThreadPool(30);
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		
		// Uses the child fragment manager because the pager's pages are nested inside this
		// fragment; onDetach clears that manager again.
		mViewPager.setAdapter(new Accueil(getChildFragmentManager()));
		
		pagerTabStrip = (PagerTabStrip) rootView.findViewById(R.id.pagerTabStripAc);
		
		pagerTabStrip.setDrawFullUnderline(false);
		pagerTabStrip.setTabIndicatorColor(Color.TRANSPARENT);
		
		  
		  layout = (LinearLayout) rootView.findViewById(R.id.layoutMatch);
		  // The strip stays hidden until LoadImage4 decodes the fourth logo, and the timer hides
		  // it again when fewer than two matches are stored.
		  layout.setVisibility(View.GONE);
		  
		  match1 = (LinearLayout) rootView.findViewById(R.id.Match1);
		  match2 = (LinearLayout) rootView.findViewById(R.id.Match2);
		  separt = (ImageView) rootView.findViewById(R.id.separt);
		  
		  match1.setVisibility(View.GONE);
		  separt.setVisibility(View.GONE);
		  match2.setVisibility(View.GONE);
		  
			// Sizes scale with screen width. On a 720 px wide screen the strip is 160 px high
			// (720/4.5), each date text is 200 px wide (720/3.6) and each match is half the width,
			// 360 px.
			int hauteurLayout = (int) (mScreenWidth/4.5);
			int widthLayout = (int) (mScreenWidth/3.6);
			int widthMatch =  mScreenWidth/2;
		  
			layout.getLayoutParams().height = hauteurLayout;
			match1.getLayoutParams().width = widthMatch ;
			match2.getLayoutParams().width = widthMatch ;
			
			// For the same 720 px width, integer division gives Left 30 px and PbttmDate 10 px.
			int Left = mScreenWidth/24;
			int i1 = mScreenWidth/27;
			int i2 = mScreenWidth/27;
			int PbttmDate = mScreenWidth/72; 
			
			// Looked up in the activity's view tree, not in rootView.
			text = (TextView)  getActivity().findViewById(R.id.text);
			
			imageEquipe1 = (ImageView) rootView.findViewById(R.id.imageEquipe1);
			imageEquipe1.setImageResource(R.drawable.ic_vide);
			imageEquipe1.setPadding(Left, 0, 0, 0);
			
			dateM1 = (TextView) rootView.findViewById(R.id.dateM1);
			dateM1.setPadding(0, 0, 0, PbttmDate);
			
			dateM1.getLayoutParams().width = widthLayout;
			
			EtatM1 = (TextView) rootView.findViewById(R.id.EtatM1);
			// The first match's state text is fixed here; LiveMatch later changes only the second
			// match's state text and, once finished, the first match's score.
			EtatM1.setText("Terminé");
			EtatM1.setTextColor(Color.parseColor("#14b5e9"));
			EtatM1.setPadding(0, 0, 0, 0);
			
			ScoreM1 = (TextView) rootView.findViewById(R.id.ScoreM1);
			ScoreM1.setPadding(0, 0, 0, 0);
		    
			imageEquipe2 = (ImageView) rootView.findViewById(R.id.imageEquipe2);
			imageEquipe2.setImageResource(R.drawable.ic_vide);
			imageEquipe2.setPadding(0, 0, Left, 0);
			
			imageEquipe3 = (ImageView) rootView.findViewById(R.id.imageEquipe3);
			imageEquipe3.setImageResource(R.drawable.ic_vide);
			imageEquipe3.setPadding(Left, 0, 0, 0);
			
			dateM2 = (TextView) rootView.findViewById(R.id.dateM2);
			dateM2.setPadding(0, 0, 0, PbttmDate);
			
			dateM2.getLayoutParams().width = widthLayout;
			
			EtatM2 = (TextView) rootView.findViewById(R.id.EtatM2);
			EtatM2.setTextColor(Color.parseColor("#14b5e9"));
			EtatM2.setPadding(0, 0, 0, 0);
			
			ScoreM2= (TextView) rootView.findViewById(R.id.ScoreM2);
			ScoreM2.setPadding(0, 0, 0, 0);
		    
			imageEquipe4 = (ImageView) rootView.findViewById(R.id.imageEquipe4);
			imageEquipe4.setImageResource(R.drawable.ic_vide);
			imageEquipe4.setPadding(0, 0, Left, 0);
			 
			db = new ParametreDBAdapter(getActivity());
			db.open();
			DataBindParametres(); 
			 
			dbEquipe =  new DBAdapter_Equipe(getActivity());
			dbEquipe.open(); 
			DataBindEquipe();
			
			// The advert is shown only while the stored flag is "0", and "1" is then written to
			// the Publicite parameter so later creations skip it. The write happens before the
			// asynchronous banner request finishes.
			if(AffichePubApp.equals("0")){
				PagePublicite();
				db.UpdateParametres(1, "Publicite", "1");
			}
			
			dbRencontre = new RencontreDBAdapter(getActivity());
			dbRencontre.open();
			// Without a network at creation no timer is started, so the strip stays hidden for
			// this view.
			if(isNetworkAvailable()){
				
				timer = new Timer();
				// First run at delay 0, then every 30 s. TimerTask runs on the timer thread, so
				// the work is posted to the UI thread through the activity.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Reloads from the local table, not the server; the server is
								// asked only through Rencontre, called from LiveMatch.
								DataBindRecontre();
								// At least two rows are needed because LiveMatch reads index 1.
								if(dateMTab.length > 1){
									LiveMatch(); 
									ClickMatch();
										
									  // A league-start flag of "1" on the second row shows only
									  // match 1, stretched to the full screen width; otherwise
									  // both matches and the separator are shown.
									  if(DebutLeagueTab[1].equals("1")){
								    		   match2.setVisibility(View.VISIBLE);
								    		   match1.setVisibility(View.GONE);
								    		   separt.setVisibility(View.GONE);
								    		   match2.getLayoutParams().width  = mScreenWidth;
									   }else{ 
								    	   match2.setVisibility(View.VISIBLE);
								    	   match1.setVisibility(View.VISIBLE);
								    	   separt.setVisibility(View.VISIBLE);
									}
									
								}else{
									layout.setVisibility(View.GONE);
								}
							}
						});
					}
				}, 0, 30000);
			 
	   }
		 return rootView;
   	}
	/**
	 * Fills the strip from rows 0 and 1 of the *Tab arrays. Each date string is expected as a
	 * date, a space, then a time, with the date splitting on '-' into three parts: month second,
	 * day third. Month part 3 goes through dateMois to "Mars" and is shown after the day part. The
	 * method then maps team ids to logos, picks a size suffix and starts four logo downloads.
	 */
	public void LiveMatch(){
		
		  IdMatchLive = idMatchsTab[1];
		  
		  String[] DateMatchAff = new String[2];
		  int cmp = -1,j,S,i;
		  String DateA="";
		  // les dates
		  Calendar cal=Calendar.getInstance();
		  // DateNow uses the dd-MM pattern, the same as the Jour-Mois1 text built below, so the
		  // two can be compared as strings.
		  SimpleDateFormat sdf=new SimpleDateFormat("dd-MM");
		  String DateNow=sdf.format(cal.getTime()); 
		   
		  // League-start case: only match 1 is described. Slot 0 of the date and time arrays is
		  // set empty, and DateA stays empty, so dateM2 never shows the today label here.
		  if(DebutLeagueTab[1].equals("1")){
			  DateMatchAff = new String[1];
			  String [] splited = dateMTab[1].split(" ");
			  DateMatchAff[0] = splited[0] ;
			  
			  String  chaine = splited[1];
			  // Drops the last three characters, so "20:45:00" becomes "20:45"; a time shorter
			  // than three characters throws.
			  chaine = chaine.substring(0, chaine.length()-3);
			  heureMatch[0] = ""; 
			  heureMatch[1] = chaine;
			  
			  DateMatch1[0] = "";  
			  String[] splited1 = DateMatchAff[0].split("-");
			  String Mois = dateMois(Integer.parseInt(splited1[1]));
			  DateMatch1[1] = splited1[2].toString()+" "+Mois;
		  }else{
		  // Fills one slot per row, and DateMatchAff and heureMatch have two slots each, so this
		  // loop expects at most two rows.
		  for(j= 0;j < dateMTab.length;j++){
		  cmp++;
		  String [] splited = dateMTab[j].split(" ");
		  
		  DateMatchAff[cmp] = splited[0] ;
		  
		  String  chaine = splited[1];
		  chaine = chaine.substring(0, chaine.length()-3);
		  
		  heureMatch[cmp] = chaine;
		  }
		  
		  // Date matchs
		  for( S=0;S<DateMatchAff.length;S++){
				 
			  // Builds day plus month-name text for each match. DateA ends holding the last
			  // match's day-month, so only match 1 is tested against today.
			  String[] splited1 = DateMatchAff[S].split("-");
				 String Mois = dateMois(Integer.parseInt(splited1[1]));
				  DateMatch1[S] = splited1[2].toString()+" "+Mois;
				  
				  String Mois1 = splited1[1].toString();
				  String Jour = splited1[2].toString();
				  
				  DateA = Jour+"-"+Mois1;
			 }
		  }
		  
		  dateM1.setText(DateMatch1[0]);
		  if (DateA.equals(DateNow)){
			  dateM2.setText("Aujourd’hui");
		  }else {
			  dateM2.setText(DateMatch1[1]);
		  }
		  
		 // States for match 1: "1" is live, with a red minute counter and the score; "0" is not
		 // started, with the kick-off time and a placeholder score; "2" is finished, with the
		 // final score. Any other value leaves the previous text.
		 if(EtatMatchTab[1].equals("1")){// match 2
			 EtatM2.setText("Live - " + chronoTab[1]+" min");
			 EtatM2.setTextColor(Color.parseColor("#ff0000"));
			 ScoreM2.setText(ScoreM1Tab[1] + "-"+ScoreM2Tab[1]); 
		 }else if(EtatMatchTab[1].equals("0")){
			 // Both branches show the time, so todayTab does not change what is displayed.
			 if(todayTab[1].equals("1")){
				
				 EtatM2.setText(heureMatch[1]);
			 }
			 else {
				
				 EtatM2.setText(heureMatch[1]);
			 }
			 EtatM2.setTextColor(Color.parseColor("#14b5e9"));
			 ScoreM2.setText(". - .");
		 }else if (EtatMatchTab[1].equals("2")){
			 EtatM2.setText("Terminé");
			 EtatM2.setTextColor(Color.parseColor("#14b5e9"));
			 ScoreM2.setText(ScoreM1Tab[1] + "-"+ScoreM2Tab[1]);
			 // A finished second match triggers a server refresh of all matches, and this repeats
			 // on every tick while the stored state stays "2".
			 Rencontre();
		 } 
		 
		  // The first match's score is updated only once that match is finished; its state text
		  // stays the fixed one from onCreateView.
		  if(EtatMatchTab[0].equals("2")){
			 ScoreM1.setText(ScoreM1Tab[0]+"-"+ScoreM2Tab[0]);
		 }
		 // Pour equipe 1
		 for(i= 0;i < IdEquipeTab.length;i++){
			
			 // These are linear scans of the team table: the last matching row wins. With no
			 // match, the slot keeps its value from an earlier tick, which is null on the first.
			 if (IdEquipeTab[i].toString().equals(Equipe1Tab[0])){
				 EquipeAfficher[0] = ImageEquipeTab[i];
				 NomEquipeAfficher[0] = AbrvEquipeTab[i];
			 }
		}
		 
		 for(i= 0;i < IdEquipeTab.length;i++){
			
			 if (IdEquipeTab[i].equals(Equipe2Tab[0])){
				 EquipeAfficher[1] = ImageEquipeTab[i];
				 NomEquipeAfficher[1] = AbrvEquipeTab[i];
			 }
		}
		// Pour equipe 1
		 for(i= 0;i < IdEquipeTab.length;i++){
			
			 if (IdEquipeTab[i].toString().equals(Equipe1Tab[1])){
				 EquipeAfficher[2] = ImageEquipeTab[i];
				 NomEquipeAfficher[2] = AbrvEquipeTab[i];
			 }
		}
		 
		 for(i= 0;i < IdEquipeTab.length;i++){
			
			 if (IdEquipeTab[i].equals(Equipe2Tab[1])){
				 EquipeAfficher[3] = ImageEquipeTab[i];
				 NomEquipeAfficher[3] = AbrvEquipeTab[i];
			 }
		}
		// Picks the logo size suffix by density: tablets use the largest table, a single
		// full-width match the middle one, and two half-width matches the smallest. A phone at
		// DENSITY_XHIGH showing two matches gets "3", so the requested file is the image name
		// followed by x3.png.
		String densitys="";
		if(tabletSize.equals("true")){
			switch (density) {
				case DisplayMetrics.DENSITY_LOW:
				// 	120dpi - ldpi
					densitys = "2";
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
				// 	160dpi - mdpi
					densitys = "3";
					break;
				case DisplayMetrics.DENSITY_HIGH:
				//  240dpi - hdpi
					densitys = "4";
					break;
				case DisplayMetrics.DENSITY_XHIGH:
				//	320dpi - xhdpi
					densitys = "5";
					break;
				case DisplayMetrics.DENSITY_TV: 
				//	213dpi - tvdpi
					densitys = "5";
					break;
				default:
					densitys = "5";
				}
			}else if (DebutLeagueTab[1].equals("1")){
				switch (density) {
				case DisplayMetrics.DENSITY_LOW:
				// 	120dpi - ldpi
					densitys = "1";
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
				// 	160dpi - mdpi
					densitys = "2";
					break;
				case DisplayMetrics.DENSITY_HIGH:
				//  240dpi - hdpi
					densitys = "3";
					break;
				case DisplayMetrics.DENSITY_XHIGH:
				//	320dpi - xhdpi
					densitys = "4";
					break;
				case DisplayMetrics.DENSITY_TV: 
				//	213dpi - tvdpi
					densitys = "5";
					break;
				default:
					densitys = "5";
				}
			}
			else{
			switch (density) {
				case DisplayMetrics.DENSITY_LOW:
				// 	120dpi - ldpi
					densitys = "1";
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
				// 	160dpi - mdpi
					densitys = "1";
					break;
				case DisplayMetrics.DENSITY_HIGH:
				//  240dpi - hdpi
					densitys = "2";
					break;
				case DisplayMetrics.DENSITY_XHIGH:
				//	320dpi - xhdpi
					densitys = "3";
					break;
				case DisplayMetrics.DENSITY_TV: 
				//	213dpi - tvdpi
					densitys = "4";
					break;
				default:
					densitys = "4";
				} 
			}
		// Each task sets one logo, and a successful LoadImage4 also reveals the strip.
		new LoadImage1().execute(LienWebS+"media/image_equipes/" +EquipeAfficher[0]+"x"+densitys+".png");
		new LoadImage2().execute(LienWebS+"media/image_equipes/" +EquipeAfficher[1]+"x"+densitys+".png");
		new LoadImage3().execute(LienWebS+"media/image_equipes/" +EquipeAfficher[2]+"x"+densitys+".png");
		new LoadImage4().execute(LienWebS+"media/image_equipes/" +EquipeAfficher[3]+"x"+densitys+".png");
			
		
	}
	 /**
	  * Re-installs both click listeners on every tick. The listeners read the fields at click
	  * time, so they use whatever the last LiveMatch or Rencontre left. Each one opens
	  * Menu_DetailMatch for one match in content_frame and adds the transaction to the back stack,
	  * so Back returns here.
	  */
	 public void ClickMatch(){
			 match1.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 
					if(idMatchsTab.length >0){
						 	
							IdMatch = idMatchsTab[0];
							String Nom1 = NomEquipeAfficher[0];
							String Nom2 = NomEquipeAfficher[1];
							String image1 = EquipeAfficher[0];
							String image2 = EquipeAfficher[1];
							String date = DateMatch1[0];
							String heure = heureMatch [0];
						 Menu_DetailMatch Menu_DetailMatchFragment = new Menu_DetailMatch(IdMatch,Nom1,Nom2,image1,image2,date,heure);
					     
						 FragmentTransaction ft =   getActivity().getSupportFragmentManager().beginTransaction();
						 ft.replace(R.id.content_frame,Menu_DetailMatchFragment);
						 ft.addToBackStack(null);
						 ft.commit();
						 
					}
				 }
			 });
			 
			 match2.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 
					 if(idMatchsTab.length >0){
						 	
						 	IdMatch = idMatchsTab[1];
						 	String Nom1 = NomEquipeAfficher[2];
						 	String Nom2 = NomEquipeAfficher[3];
						 	String image1 = EquipeAfficher[2];
						 	String image2 = EquipeAfficher[3];
						 	String date = DateMatch1[1];
						 	String heure = heureMatch [1];
						 	Menu_DetailMatch Menu_DetailMatchFragment = new Menu_DetailMatch(IdMatch,Nom1,Nom2,image1,image2,date,heure);
					     
						 FragmentTransaction ft =   getActivity().getSupportFragmentManager().beginTransaction();
						 ft.replace(R.id.content_frame,Menu_DetailMatchFragment);
						 ft.addToBackStack(null);
						 ft.commit();
						 
					 }
				 }
			 });
		}
	 
	 /**
	  * Runs only when the banner flag is "1", so banniere1 must be read first. It fetches banner
	  * rows in the background, then on the UI thread takes the first image name and builds a path
	  * containing the screen height in pixels. LoadImage then shows dialog1 only if that image
	  * decodes.
	  */
	 public void PagePublicite(){
					if (banniere1.equals("1"))
					{
							new BackgroundAsyncTask_Baniere() {
							 
							 @Override
								protected void onPostExecute(ArrayList<String> param) {
								 super.onPostExecute(param);
									// These copies run on the UI thread after doInBackground has
									// filled the lists.
									TitreTab =  titre.toArray(new String[titre.size()]);
									ImgTab = img.toArray(new String[img.size()]);
									LienTab = lien.toArray(new String[lien.size()]);
									if(ImgTab.length>0){
										ImageSRC = (ImageView) dialog1.findViewById(R.id.imagePub);
										imagePub =  LienWebS+"media/pubCSSLive/h/"+mScreenHeight+"/"+ImgTab[0];
										new LoadImage().execute(imagePub);
										Close = (ImageView) dialog1.findViewById(R.id.close);
										Close.setOnClickListener(new View.OnClickListener() 
										{
											@Override
											public void onClick(View v) {
												dialog1.dismiss();
											}
												
										});
									}
							 
							 }
						    	}.execute();
						   }
	 }
	 
	/**
	 * Clears the support Fragment's private mChildFragmentManager field by reflection after
	 * detaching. If the field is absent or inaccessible, the error is rethrown as a
	 * RuntimeException, so a support library without that field crashes here.
	 */
	@Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	/**
	 * Reads the object stored under the key "personnes" through cache.readData and casts it to
	 * PersonnesGroupe; a stored object of another type throws ClassCastException.
	 */
	public void loadCache() {
		
		group = (PersonnesGroupe) cache.readData(getActivity(),
		"personnes");
		
		 }
		
		/**
		 * Stores a group of exactly one Personne under the same "personnes" key that loadCache
		 * reads. The notification texts and IdEventDernier come from fields, the other values are
		 * fixed, and temp is passed through unchanged.
		 */
		public void saveCache(boolean temp) {
		group = new PersonnesGroupe();
		group.personnes = new Personne[1];
		
		Personne personne = new Personne();
		personne.Notif1 = NotficationMatchScore1;
		personne.Notif2 = NotficationMatchScore2;
		personne.NbrEvent = IdEventDernier;
		personne.PremierPage = "0";
		personne.AffichePub=true;
		

		personne.Projets = new ArrayList<String>();
		personne.Projets.add("Projet 1");
		
		
		group.personnes[0] = personne;
		
		cache.saveData(getActivity(), "personnes", group, temp); 
		
		}
	/**
	 * Records url as the view's latest request, so any in-flight load for an older URL is dropped
	 * by imageViewReused. It then shows the memory-cached bitmap or the placeholder, and does not
	 * start a download itself.
	 */
	public void DisplayImage(String url, ImageView  imageView) {
    	   imageViews.put(imageView, url);
    	   Bitmap bitmap=memoryCache.get(url);
    	   if(bitmap!=null)
    		   imageView.setImageBitmap(bitmap);
    	   else{
    	       imageView.setImageResource(stub_id);
    	   }
        }
        
    /**
     * Hands the download to the 30-thread pool; results come back through PhotosLoader and
     * BitmapDisplayer.
     */
    private void queuePhoto(String url, ImageView  imageView)
       {
    	   PhotoToLoad p=new PhotoToLoad(url, imageView);
    	   executorService.submit(new PhotosLoader(p));
        }
        
    /**
     * Tries the file cache first, then the network: the download is written into the cache file
     * and decoded from disk, so decodeFile's scaling applies on both paths. Any throwable yields
     * null, and an OutOfMemoryError also empties the memory cache.
     */
    private Bitmap getBitmap(String url)
    	{
    	   File f=fileCache.getFile(url);
    	   
    	   Bitmap b = decodeFile(f);
    	   if(b!=null)
    	       return b;
    	   
    	   try {
    	       Bitmap bitmap=null;
    	       URL imageUrl = new URL(url);
    	       HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
    	       conn.setConnectTimeout(30000);
    	       conn.setReadTimeout(30000);
    	       conn.setInstanceFollowRedirects(false);
    	       InputStream is = conn.getInputStream();
    	       OutputStream os = new FileOutputStream(f);
    	       Utils.CopyStream(is, os);
    	       os.close();
    	       bitmap = decodeFile(f);
    	       return bitmap;
    	   } catch (Throwable ex){
    	      ex.printStackTrace();
    	      if(ex instanceof OutOfMemoryError)
    	          memoryCache.clear();
    	      return null;
    	   }
    	}

    	/**
    	 * Decodes in two passes: the first reads only the bounds, the second uses the largest
    	 * power-of-two sample size that keeps both sides at least 170. For 1000x800 the loop
    	 * halves to 500x400 (scale 2), then 250x200 (scale 4), then stops because 125 < 170, so
    	 * the image decodes at about 250x200. A missing file returns null.
    	 */
    	private Bitmap decodeFile(File f){
    		Bitmap bitmap = null;
    	   try {
    	       //decode image size
    	       BitmapFactory.Options o = new BitmapFactory.Options();
    	       o.inJustDecodeBounds = true;
    	       BitmapFactory.decodeStream(new FileInputStream(f),null,o);
    	        
    	       //Find the correct scale value. It should be the power of 2.
    	       final int REQUIRED_SIZE=170;
    	       int width_tmp=o.outWidth, height_tmp=o.outHeight;
    	       int scale=1;
    	       while(true){
    	           if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
    	               break;
    	           width_tmp/=2;
    	           height_tmp/=2;
    	           scale*=2;
    	       }
    	 
    	       //decode with inSampleSize
    	       BitmapFactory.Options o2 = new BitmapFactory.Options();
    	       o2.inSampleSize=scale;
    	        bitmap= BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
    	   } catch (FileNotFoundException e) {}
    	   return bitmap;
    	}

    	//Task for the queue
        private class PhotoToLoad
           {
            /**
             * Keeps the URL and the view it was requested for together, so reuse can be checked
             * against imageViews.
             */
            public String url;
            public ImageView  imageView;
            
            public PhotoToLoad(String u, ImageView i){
               url=u; 
               imageView=i;
            }
           }
        
        	/**
        	 * Runs on a pool thread. It skips the work if the view has since been given another
        	 * URL, then fetches and caches the bitmap. It checks again because the download may be
        	 * slow, and only then hands a BitmapDisplayer to the UI thread.
        	 */
        	class PhotosLoader implements Runnable {
        	   PhotoToLoad photoToLoad;
        	   PhotosLoader(PhotoToLoad photoToLoad){
        	       this.photoToLoad=photoToLoad;
        	   }
        	    
        	   @Override
        	   public void run() {
        	       if(imageViewReused(photoToLoad))
        	           return;
        	       final Bitmap bmp=getBitmap(photoToLoad.url);
        	       memoryCache.put(photoToLoad.url, bmp);
        	       if(imageViewReused(photoToLoad))
        	           return;
        	       BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
        	       // The displayer is delivered through both view.post and runOnUiThread; its run
        	       // only sets the image, so a second run gives the same result. The cast assumes
        	       // the view's context is an Activity.
        	       photoToLoad.imageView.post(bd);
        	       Activity a=(Activity)photoToLoad.imageView.getContext();
                   a.runOnUiThread(bd);
        	   }
        	}
        	
    	/**
    	 * True when the view has no recorded URL, for example after the weak map dropped it, or
    	 * when a newer request has replaced this one.
    	 */
    	boolean imageViewReused(PhotoToLoad photoToLoad){
    	  String tag = imageViews.get(photoToLoad.imageView);
    	  return tag == null || !tag.equals(photoToLoad.url);
    	}
    	
    	//Used to display bitmap in the UI thread
    	class BitmapDisplayer implements Runnable
    	{
    	   Bitmap bitmap;
    	   PhotoToLoad photoToLoad;
    	   
    	   public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
    	   
    	   /**
    	    * Runs on the UI thread: a stale request does nothing, and a failed download shows the
    	    * placeholder.
    	    */
    	   public void run()
    	   {
    	       if(imageViewReused(photoToLoad)){
    	    	   return;
    		   }else 
    	    		   if (bitmap != null){
    	    		   photoToLoad.imageView.setImageBitmap(bitmap); 
    	    		   }else{
    	                photoToLoad.imageView.setImageResource(stub_id);
    	    	   }
    	   }
    	}
    	
    	/**
    	 * Empties both caches, so later requests download again.
    	 */
    	public void clearCache() {
    	   memoryCache.clear();
    	   fileCache.clear();
    	}
   /**
    * Maps months 1 to 12 to French abbreviations; any other number returns null, which string
    * concatenation in LiveMatch turns into the text "null". parseInt of "03" gives 3, so
    * zero-padded months work.
    */
   public String dateMois (int mois){
	   String moisTxt = null;
	   switch (mois){
       case 1 : moisTxt="Janv."; break;
      
       case 2 : moisTxt="Févr."; break;
      
       case 3 : moisTxt="Mars";break;
       case 4 : moisTxt="Avr."; break;
       case 5 : moisTxt="Mai"; break;
       case 6 : moisTxt="Juin"; break;
       case 7 : moisTxt="Juill."; break;
       case 8 : moisTxt="Août"; break;
       case 9 : moisTxt="Sept."; break;
       case 10 : moisTxt="Oct."; break;
       case 11 : moisTxt="Nov."; break;
       case 12 : moisTxt="Déc."; break;
     }
	   return moisTxt;
   }
	/**
	 * Rebuilds the four team arrays, sized to the cursor's count, reading columns 1 to 4 as
	 * abbreviation, image name, id and title. The cursor starts before its first row, so row i
	 * lands in slot i.
	 */
	public void DataBindEquipe(){
	    Cursor c = dbEquipe.recupererEquipe();

	    ImageEquipeTab  = new String[c.getCount()];
	    IdEquipeTab  = new String[c.getCount()];
	    TitreEquipeTab  = new String[c.getCount()];
	    
	    AbrvEquipeTab  = new String[c.getCount()];
	    
	    for(int i=0;i<c.getCount();i++){
	        if (c.moveToNext()) {
	        	AbrvEquipeTab [i]=c.getString(1);
	         ImageEquipeTab [i]=c.getString(2);
	         IdEquipeTab [i]=c.getString(3);
	         TitreEquipeTab [i]=c.getString(4);
	        }
	     }

	}
    /**
     * Reads the first parameter row only: column 0 into IdParam and column 12 into AffichePubApp.
     * With no row, both keep their previous values.
     */
    public void DataBindParametres()
    {
        //moveToFirst() Déplacer vers la première ligne et vérifie si une ligne existe
        Cursor c = db.recupererParametres();
        if(c.moveToFirst())
        {
            // Récuppere les informations parametres   
        	IdParam = c.getString(0);
        	AffichePubApp = c.getString(12);
        }
        c.close();
    }
    
    /**
     * Returns column numero of the first parameter row; with no row it returns whatever paramCheck
     * held before, which is null if it was never set.
     */
    public String DataBindCheck(int numero)
    {
        //moveToFirst() Déplacer vers la première ligne et vérifie si une ligne existe
        Cursor c = db.recupererParametres();
        if(c.moveToFirst())
        {
            // Récuppere les informations parametres   
        	paramCheck = c.getString(numero);
        	
        }
        c.close();
        
		return paramCheck;
    }
    
    /**
     * Takes the base URL from column 1 of the first info row, or the built-in fallback when the
     * table is empty.
     */
    public void DataBindParametresLien()
    {
        //moveToFirst() Déplacer vers la première ligne et vérifie si une ligne existe
        Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
        if(c.moveToFirst())
        {
            // Récuppere les informations parametres   
        	LienWebS = c.getString(1);
        }else{
        	LienWebS = "https://club-live.example/"; // attention fin bien ajouté au slache
        }
        c.close();
    }
    /**
     * banniere1 stays null when the banner table is empty.
     */
    public void DataBindrecupererbaniere()
    {
        //moveToFirst() Déplacer vers la première ligne et vérifie si une ligne existe
        Cursor c = dbBanniere.recupererbaniere();
        if(c.moveToFirst())
        {
            // Récuppere les informations parametres   
        	banniere1 = c.getString(0);
        }
        c.close();
    } 
    
    /**
     * Rebuilds the ten match arrays from the local table. Columns 0 to 9 are id, team 1 id, team 2
     * id, score 1, score 2, date, state, today flag, minute and league-start flag. The cursor's
     * row order decides which match is index 0 and which is index 1.
     */
    public void DataBindRecontre(){
	    Cursor c = dbRencontre.recupererRencontre();

	    dateMTab  = new String[c.getCount()];
	    ScoreM1Tab  = new String[c.getCount()];
	    ScoreM2Tab  = new String[c.getCount()];
	    Equipe1Tab  = new String[c.getCount()];
	    Equipe2Tab  = new String[c.getCount()];
	    idMatchsTab  = new String[c.getCount()];
	    EtatMatchTab  = new String[c.getCount()];
	    todayTab  = new String[c.getCount()];
	    chronoTab  = new String[c.getCount()];
	    DebutLeagueTab = new String[c.getCount()];
	    
	    for(int i=0;i<c.getCount();i++){
	        if (c.moveToNext()) {
	        	idMatchsTab [i]=c.getString(0);
	        	Equipe1Tab [i]=c.getString(1);
	         Equipe2Tab [i]=c.getString(2);
	         ScoreM1Tab [i]=c.getString(3);
	         ScoreM2Tab [i]=c.getString(4);
	         dateMTab [i]=c.getString(5);
	         EtatMatchTab [i]=c.getString(6);
	         todayTab [i]=c.getString(7);
	         chronoTab [i]=c.getString(8);
	         DebutLeagueTab[i]=c.getString(9);
	        }
	     }
	    c.close();

	}
 //=================php recuperer banniere=============================================================================
	public class BackgroundAsyncTask_Baniere extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
    	
    	@Override
    	protected void onPreExecute(){
    		 
    		
    	}
    	
    	  
    	@Override
    	protected void onPostExecute(ArrayList<String> ab){
    		
    		
    	}
    	/**
    	 * Fills the shared banner lists on the background thread and returns titre; callers
    	 * override onPostExecute and read the lists directly.
    	 */
    	@Override
    	protected ArrayList<String> doInBackground(ArrayList<String>... params) {
    		getServerData_Baniere();
    		return titre;
    	}
    }
      
	// Fills titre, img and lien from the server; always returns null
	public ArrayList<String>[] getServerData_Baniere() {
		 // Requests banners of category 1 from the base URL.
		 String strURL1 = LienWebS+"adminMobile/CSSLiveV1/banniere.php?categ=1";
		 
		 // Stays empty if the request fails; the JSON parse below then throws, and the lists keep
		 // their previous contents.
		 String result = "";
		 
		 	try{
            URL url;
            url = new URL(strURL1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoOutput(true);
            urlConnection.connect();
	        BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		            
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		     
		    while ((line = br.readLine()) != null) {
		            sb.append(line + "\n");
		    }
            
            br.close();
         
            result = sb.toString();
            
		 }
		 catch(Exception e){
		        Log.e("log_tag", "Error converting result "+e.toString());
		 }
		 //parse json data
		 
		 try{
			 
		          // The lists are cleared only after the body parses as an array. A missing key in
		          // any object stops the loop, leaving only the rows before it.
		          JSONArray jArray = new JSONArray(result);
			         titre.clear();
			         img.clear();
			         lien.clear(); 
			         
		          for(int i=0;i<jArray.length();i++){
		               JSONObject json_data = jArray.getJSONObject(i);
		               
		               titre.add(json_data.getString("titre"));
		               img.add(json_data.getString("img"));
		               lien.add(json_data.getString("lien"));
		               
		               
		          }
		 }
		 catch(JSONException e){
			 
			 
			 
		 }
		return null;
		
	}
	/**
	 * True when an active network exists and is connected or connecting.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) { 
	        return true;
	    }
	    return false;
	}
	
	
	/**
	 * Shows the dialog only when status is false, and the icon is the same either way. Pressing OK
	 * kills the app's process, so the dialog acts as a final message.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
         
        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.ic_notification_failed : R.drawable.ic_notification_failed);
 
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                
                android.os.Process.killProcess(android.os.Process.myPid());
                 System.exit(1);  
            }
        });
        
        
        if(!status) alertDialog.show();
	}
	
		/**
		 * Fetches the match list in the background, then on the UI thread replaces every *Tab
		 * array with the fetched lists. If any match came back, it empties the match table and
		 * inserts each row with a trailing 0. The strip is redrawn on the next tick, which reloads
		 * the table; until then ClickMatch reads the replaced arrays.
		 */
		public void Rencontre(){
			
			new BackgroundAsyncTask(){
				
				@Override
				protected void onPostExecute(ArrayList<String> param) { 
			    		
			    	super.onPostExecute(param);
			         
			    	ScoreM1Tab = ScoreM1Array.toArray(new String[ScoreM1Array.size()]); 
			    	ScoreM2Tab = ScoreM2Array.toArray(new String[ScoreM2Array.size()]); 
					Equipe1Tab = Equipe1.toArray(new String[Equipe1.size()]);
					Equipe2Tab = Equipe2.toArray(new String[Equipe2.size()]);
					idMatchsTab = id_matchs.toArray(new String[id_matchs.size()]);
					dateMTab = dateM.toArray(new String[dateM.size()]);
					EtatMatchTab = EtatMatch.toArray(new String[EtatMatch.size()]);
					todayTab = today.toArray(new String[today.size()]);
					chronoTab = chrono.toArray(new String[chrono.size()]);
					DebutLeagueTab = DebutLeague.toArray(new String[DebutLeague.size()]);
						
					// An empty result, such as a failed first request, leaves the table untouched.
					// After an earlier success the lists keep their previous contents on failure,
					// so those rows are written again.
					if (EtatMatchTab.length>0 && EtatMatchTab.length>0){
						
						// vider la table
						
						dbRencontre.Truncate();
						
						///////////////////// insertion dans la base de edonnees //////////////////////
						
						for (int p=0;p<EtatMatchTab.length;p++){
							
							dbRencontre.insererRencontreActu(idMatchsTab[p], Equipe1Tab[p], Equipe2Tab[p], ScoreM1Tab[p], ScoreM2Tab[p],dateMTab [p], EtatMatchTab [p], todayTab [p], chronoTab [p],DebutLeagueTab[p],0);
				    		
				    			
							}
					
					}
					
					}
			    	
			   	}.execute();
				
		}
		
		// Fills the match lists from the server; always returns null
		public ArrayList<String>[] getServerData_Rencontre() {
			 // Requests the current match list, with the same method, timeouts and body reading as
			 // getServerData_Baniere.
			 String strURL1 = LienWebS+("adminMobile/CSSLiveV1/rencontreActu.php");
			 
			 String result = "";
			 
			 	try{
	            URL url;
	            url = new URL(strURL1);
	            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	            urlConnection.setRequestMethod("GET");
	            urlConnection.setReadTimeout(10000);
	            urlConnection.setConnectTimeout(15000);
	            urlConnection.setDoOutput(true);
	            urlConnection.connect();
		        BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			            
			    StringBuilder sb = new StringBuilder();
			    String line = null;
			     
			    while ((line = br.readLine()) != null) {
			            sb.append(line + "\n");
			    }
	            
	            br.close();
	         
	            result = sb.toString();
	            
			 }
			 catch(Exception e){
			        Log.e("log_tag", "Error converting result 2 "+e.toString());
			 }
			 
			 //parse json data
			 
			 try{
			 
			          // The ten lists are cleared together only after a successful array parse. A
			          // missing key stops the loop and can leave the earlier lists one entry
			          // longer than the later ones.
			          JSONArray jArray = new JSONArray(result);
			          
			         dateM.clear();
			         ScoreM1Array.clear();
			         ScoreM2Array.clear();
			         Equipe1.clear();
			         Equipe2.clear();
			         EtatMatch.clear();
			         id_matchs.clear();
			         today.clear();
			         chrono.clear();
			         DebutLeague.clear();
			         
			          for(int i=0;i<jArray.length();i++){
			               JSONObject json_data1 = jArray.getJSONObject(i);
			               
			               dateM.add(json_data1.getString("date_matchs"));
			               ScoreM1Array.add(json_data1.getString("score_equipe_1_matchs"));
			               ScoreM2Array.add(json_data1.getString("score_equipe_2_matchs"));
			               Equipe1.add(json_data1.getString("equipes_id_1"));
			               Equipe2.add(json_data1.getString("equipes_id_2"));
			               EtatMatch.add(json_data1.getString("etat_match"));
			               id_matchs.add(json_data1.getString("id_matchs"));
			               today.add(json_data1.getString("today"));
			               chrono.add(json_data1.getString("chrono"));
			               DebutLeague.add(json_data1.getString("DebutLeague"));
			               
			               
			          }
			 }
			 catch(JSONException e){
				 Log.e("log_tag", "Error parsing data 3 "+e.toString());
			 }
					return null;
				
			}
		
	//=================class php recupere rencontres=============================================================================
			// Class tache de fond
		public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<String> ab){  }
		  
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
		getServerData_Rencontre(); 
		  
		return dateM;
		}
		} 

	/**
	 * Stops polling. Only onCreateView creates a timer, so polling restarts only when the view is
	 * rebuilt, and a cancelled Timer cannot be scheduled again.
	 */
	@Override
	public void onPause()
	{
	    super.onPause();      
	    if (timer != null) {
	        timer.cancel();
	    }
	}

	
//=======================================Affichage image===============================
	private class  LoadImage extends AsyncTask<String, ImageView, Bitmap> {

  	    @Override
  	    protected void onPreExecute() {
  	        super.onPreExecute();
  	    }
  	    /**
  	     * Decodes the full image straight from the URL, with no caching or scaling; any failure
  	     * yields null.
  	     */
  	    protected Bitmap doInBackground(String... args) {
  	Bitmap bitmap = null;
  	try {
  	    bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

		
  	} catch (Exception e) {
  	    e.printStackTrace();
  	}
  	return bitmap;
  	}
  	    /**
  	     * The advert dialog appears only when the image decoded; ImageSRC must already have been
  	     * looked up by PagePublicite.
  	     */
  	    protected void onPostExecute(Bitmap image) {

  	        if(image != null){
  	            ImageSRC.setImageBitmap(image);
  	            dialog1.show();
  	        }
  	         
  	    }
  	}
	
	
//=======================================Affichage image===============================
	private class  LoadImage1 extends AsyncTask<String, ImageView, Bitmap> {

  	    @Override
  	    protected void onPreExecute() {
  	        super.onPreExecute();
  	    }
  	    protected Bitmap doInBackground(String... args) {
  	Bitmap bitmap = null;
  	try {
  	    bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

  		
  		
  	} catch (Exception e) {
  	    e.printStackTrace();
  	}
  	return bitmap;
  	}
  	    /**
  	     * Sets the first team of match 0 only on success; a failed download keeps the previous
  	     * image.
  	     */
  	    protected void onPostExecute(Bitmap image) {

  	        if(image != null){
  	       imageEquipe1.setImageBitmap(image);  
  	           }
  	         
  	    }
  	}
	
	private class  LoadImage2 extends AsyncTask<String, ImageView, Bitmap> {

  	    @Override
  	    protected void onPreExecute() {
  	        super.onPreExecute();
  	    }
  	    protected Bitmap doInBackground(String... args) {
  	Bitmap bitmap = null;
  	try {
  	    bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

  		
  		
  	} catch (Exception e) {
  	    e.printStackTrace();
  	}
  	return bitmap;
  	}
  	    /**
  	     * Sets the second team of match 0 only on success.
  	     */
  	    protected void onPostExecute(Bitmap image) {

  	        if(image != null){
  	       imageEquipe2.setImageBitmap(image);  
  	           }
  	         
  	    }
  	}

	//=======================================Affichage image===============================
	private class  LoadImage3 extends AsyncTask<String, ImageView, Bitmap> {

  	    @Override
  	    protected void onPreExecute() {
  	        super.onPreExecute();
  	    }
  	    protected Bitmap doInBackground(String... args) {
  	Bitmap bitmap = null;
  	try {
  	    bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

  		
  		
  	} catch (Exception e) {
  	    e.printStackTrace();
  	}
  	return bitmap;
  	}
  	    /**
  	     * Sets the first team of match 1 only on success.
  	     */
  	    protected void onPostExecute(Bitmap image) {

  	        if(image != null){
  	       imageEquipe3.setImageBitmap(image);  
  	           }
  	         
  	    }
  	}
	
	private class  LoadImage4 extends AsyncTask<String, ImageView, Bitmap> {

  	    @Override
  	    protected void onPreExecute() {
  	        super.onPreExecute();
  	    }
  	    protected Bitmap doInBackground(String... args) {
  	Bitmap bitmap = null;
  	try {
  	    bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

  		
  		
  	} catch (Exception e) {
  	    e.printStackTrace();
  	}
  	return bitmap;
  	}
  	    /**
  	     * Sets the second team of match 1. A successful decode here is what makes the strip
  	     * visible, whatever the other three tasks returned.
  	     */
  	    protected void onPostExecute(Bitmap image) {

  	        if(image != null){
  	       imageEquipe4.setImageBitmap(image);  
  	       layout.setVisibility(View.VISIBLE);
  	           }
  	         
  	    }
  	}

	//dialog

	 @SuppressLint("NewApi") public class ItemDialog extends DialogFragment implements View.OnClickListener{
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Builds a fullscreen dialog with the same custom layout as the advert, shows it here,
	        // and also returns it to the DialogFragment.
	        Dialog dialog= new Dialog(getActivity());
	        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        LayoutInflater  inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout2 =inflater.inflate(R.layout.custom, null);
	        dialog.setContentView(layout2);

	        dialog.setTitle("Item Details");
	        dialog.show();
	        return dialog;
	    }

	    @Override
	    public void onClick(View v) {
	    }

	}
}
