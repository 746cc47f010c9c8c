/*
 * Shows one match's detail screen: the two team badges, the date, state and score, an event list,
 * an optional banner and an optional audio stream, all fetched as JSON from a web service whose
 * base URL is read from a local database. onCreateView reads local settings and the match
 * arguments, then starts background tasks whose getServerData methods fill shared ArrayLists off
 * the UI thread. Each onPostExecute copies those lists into arrays and updates the views. If the
 * first detail reply says the match is live, a Timer posts LiveMatch_SQL to the UI thread every 30
 * seconds, and that method refetches only when the stored notification id for the match changes.
 * Team and banner images go through a small loader with a memory cache, a file cache and a pool of
 * five threads.
 */
package com.dalreza.csslive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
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

public class DetailMatchLive extends SherlockFragment{
	/**
	 * Base URL of the web service, taken from the first row of the info database. Every request
	 * and image URL is built by appending a path to it, so it must be set before any task starts.
	 */
	String LienWebS;
	/**
	 * Banner switch, read from column 1 of the first banner row. Only the value "1" starts the
	 * banner request in onCreateView.
	 */
	String banniere2;
	LinearLayout layoutStreaming;
	View ViewRoot;
	String[] Equipes;
	String date, heure;
	TextView EtatM2, ScoreM, dateMatch;
	String image1, image2;
	ImageView Equipe1MatchLive,Equipe2MatchLive;
	String Image1Lien,Image2Lien, Image1LienEvent,Image2LienEvent;
	String IdMatch, Nom1, Nom2;
	/**
	 * Arrays copied on the UI thread from the ArrayLists below after each reply. For the match
	 * detail arrays, only index 0 is read.
	 */
	String[] Score1Tab, Score2Tab, EtatMatchTab, StreamMatchTab, ActivStreamTab,chronoTab, TimeTab, FavEquipesTab, NoteTab,JoueurIn,JoueurOut	;
	/**
	 * The arrays ending in TabSql hold the locally stored match rows, one index per cursor row,
	 * and are rebuilt by DataBindRecontre.
	 */
	String[] JoueurEventTab, ImgEvent,TitreTab,ImgTab,LienTab,EtatTab,chronoTabSql,dateMTabSql,ScoreM1TabSql, ScoreM2TabSql,Equipe1TabSql, Equipe2TabSql,
	idMatchsTabSql,EtatMatchTabSql,todayTabSql,DebutLeagueTabSql, todayTab;
	int[] flag;
	/**
	 * Notification id per stored row. LiveMatch_SQL compares this match's entry with TestNotif.
	 */
	int[] idNotifSql;
	int LigneMatch;
	FileCache fileCache;
	String tabletSize;
	int mScreenWidth,mScreenHeight;
	ListView ListLive;
	ApplicationInfo_DB db_Info;
	RencontreDBAdapter dbRencontre;
	BaniereDBAdapter dbBanniere;
	ImageView imgStreaming;
	Timer timer;
	String TestNotif="0";
	TextView pasdelive;
	ListViewAdapterLive adapterLive;
	/**
	 * Tracks the play/stop toggle of the stream button. It is reset in onDestroyView so that a new
	 * view starts in the stopped state.
	 */
	boolean isplaying=false;
    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	/**
	 * Event lists filled by getServerData on a worker thread, one entry per JSON object, so all
	 * seven lists stay the same length.
	 */
	public ArrayList<String> Time = new ArrayList<String>();
	public ArrayList<String> fav_equipes = new ArrayList<String>();
	public ArrayList<String> note = new ArrayList<String>();
	public ArrayList<String> joueur_event = new ArrayList<String>();
	public ArrayList<String> joueur_in = new ArrayList<String>();
	public ArrayList<String> joueur_out = new ArrayList<String>();
	public ArrayList<String> img_event = new ArrayList<String>();
	/**
	 * Match detail lists filled by getServerData1 on a worker thread, one entry per JSON object.
	 */
	public ArrayList<String> Score1 = new ArrayList<String>();
	public ArrayList<String> Score2 = new ArrayList<String>();
	public ArrayList<String> EtatMatch = new ArrayList<String>();
	public ArrayList<String> StreamMatch = new ArrayList<String>();
	public ArrayList<String> ActivStream = new ArrayList<String>();
	public ArrayList<String> today = new ArrayList<String>();
	public ArrayList<String> chrono = new ArrayList<String>();
	/**
	 * Banner lists filled by getServerData_Baniere, one entry per banner object.
	 */
	public ArrayList<String> titre = new ArrayList<String>();
	public ArrayList<String> img = new ArrayList<String>();
	public ArrayList<String> lien = new ArrayList<String>();
	public ArrayList<String> etat = new ArrayList<String>();
	RelativeLayout layoutPub1;
	ImageView ImagePub1;
	ProgressDialog progressDialog;
	/**
	 * Bitmaps keyed by URL. DisplayImage checks this cache before any disk or network access.
	 */
	MemoryCache memoryCache=new MemoryCache();
    /**
     * Stream player. initializeMediaPlayer replaces it, every stop rebuilds it, and onDestroyView
     * releases it and sets it to null.
     */
    private MediaPlayer player;
	/**
	 * Size suffixes for team badge URLs. dossier is used for the header badges and dossier1 for
	 * the event-list badges; both are chosen from screen density in onCreateView.
	 */
	String dossier,dossier1;
    MediaPlayer mp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		ViewRoot = inflater.inflate (R.layout.detailmatchlive, container, false);
		// Compared with "true" below to choose between the tablet and phone size tables.
		tabletSize = getActivity().getResources().getString(R.string.isTablette);
		
		// Recuperation Banniere
		dbBanniere = new BaniereDBAdapter(getActivity());
		// Must run before the banner check below, which reads banniere2.
		dbBanniere.open();
		DataBindrecupererbaniere();
		
		// Recuperer les Parametres Informations Lien Webservice
		db_Info = new ApplicationInfo_DB(getActivity());
		// LienWebS must be read here, before any URL below is built from it.
		db_Info.open();
		DataBindParametresLien();
		
		
		layoutStreaming = (LinearLayout) ViewRoot.findViewById(R.id.layoutStreaming);
		layoutStreaming.setVisibility(View.GONE);
		
		pasdelive = (TextView) ViewRoot.findViewById(R.id.pasdelive);
		layoutPub1 = (RelativeLayout) ViewRoot.findViewById(R.id.layoutPub1);
		ImagePub1 = (ImageView) ViewRoot.findViewById(R.id.ImagePub1);
		ListLive = (ListView) ViewRoot.findViewById(R.id.listviewLive);
		LinearLayout layout = (LinearLayout) ViewRoot.findViewById(R.id.matchLive);
		fileCache = new FileCache(getActivity());
		// Pool of five threads for image downloads. It must exist before the first DisplayImage
		// call, which happens further down this method and in the banner reply.
		executorService = Executors.newFixedThreadPool(5);
		
		
		// The seven values come from the fragment's argument Bundle. IdMatch is appended to both
		// request URLs.
		IdMatch= getArguments().getString("IdMatch");
		Nom1= getArguments().getString("Nom1");
		Nom2= getArguments().getString("Nom2");
		image1= getArguments().getString("image1");
		image2= getArguments().getString("image2");
		date= getArguments().getString("date");
		heure= getArguments().getString("heure");
		Log.i("test", "dalreza:idMatch:" +IdMatch);
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// Padding scales with screen width: on a 720 px wide screen, Left is 72 and top is 20.
		int Left = mScreenWidth / 10;
		int top = mScreenWidth / 36;
		layout.setPadding(Left, top, Left, top);
		
		EtatM2 = (TextView) ViewRoot.findViewById(R.id.EtatM);
		ScoreM = (TextView) ViewRoot.findViewById(R.id.ScoreM);
	
		imgStreaming = (ImageView) ViewRoot.findViewById(R.id.streamingImg);
		// On a 720 px screen, the play button gets a left padding of 90.
		int LeftStreaming = mScreenWidth / 8;
		int streamPadding = mScreenWidth / 24;
		imgStreaming.setPadding(LeftStreaming, 2, 0, 2);
		
		int density   = getActivity().getResources().getDisplayMetrics().densityDpi;
		// From low through xhigh density, tablets use a suffix one step larger than phones. For
		// example, a phone at high density gets "3" and a tablet at the same density gets "4". TV
		// and any other density give "5" on both.
		if(tabletSize.equals("true")){
		switch(density)
		{
		case DisplayMetrics.DENSITY_LOW:
			dossier = "2";
		break;
	
		case DisplayMetrics.DENSITY_MEDIUM:
			dossier = "3";
		break;
	
		case DisplayMetrics.DENSITY_HIGH:
			dossier = "4";
		break;
	
		case DisplayMetrics.DENSITY_XHIGH:
			dossier = "5";
		break;
	
		case DisplayMetrics.DENSITY_TV:
			dossier = "5";
		break;
		
		default:
			dossier = "5";
		}}
		else
		{
			switch(density)
			{
			case DisplayMetrics.DENSITY_LOW:
				dossier = "1";
			break;
		
			case DisplayMetrics.DENSITY_MEDIUM:
				dossier = "2";
			break;
		
			case DisplayMetrics.DENSITY_HIGH:
				dossier = "3";
			break;
		
			case DisplayMetrics.DENSITY_XHIGH:
				dossier = "4";
			break;
		
			case DisplayMetrics.DENSITY_TV:
				dossier = "5";
			break;
			
			default:
				dossier = "5";
		}
		}
		
		// Dossier des images d'equipes pour la liste des evenements
		switch(density)
		{
		case DisplayMetrics.DENSITY_LOW:
			dossier1 = "1";
		break;
	
		case DisplayMetrics.DENSITY_MEDIUM:
			dossier1 = "1";
		break;
	
		case DisplayMetrics.DENSITY_HIGH:
			dossier1 = "2";
		break;
	
		case DisplayMetrics.DENSITY_XHIGH:
			dossier1 = "3";
		break;
	
		case DisplayMetrics.DENSITY_TV:
			dossier1 = "4";
		break;
		
		default:
			dossier1 = "4";
		}
		
		
		// Affichage Images Bannières //
		if(banniere2.equals("1")){
		new BackgroundAsyncTask_Baniere(){

			@Override
			protected void onPostExecute(ArrayList<String> ab) {
				super.onPostExecute(ab);
				
				// The lists were filled on the worker thread. Copying them here gives the click
				// listener below fixed arrays to read.
				TitreTab = titre.toArray(new String[titre.size()]);
				ImgTab = img.toArray(new String[img.size()]);
				LienTab = lien.toArray(new String[lien.size()]);
				EtatTab = etat.toArray(new String[etat.size()]);
				
				
				// Only the first banner entry is used, and only when its etat is "1". With no
				// entries the image is hidden; with a first entry whose etat is anything else,
				// nothing is changed.
				if(ImgTab.length > 0){
					if (EtatTab[0].equals("1")){
				
						// The screen width goes into the URL path. For a 720 px screen the banner
						// is sized 720 by 160 (720 / 4.5), and the list is limited to half the
						// screen height.
						String image = LienWebS + "media/pubCSSLive/w/" + mScreenWidth + "/" + ImgTab[0];
						ImagePub1.getLayoutParams().height =  (int) (mScreenWidth /4.5);
						ImagePub1.getLayoutParams().width =  mScreenWidth;
						layoutPub1.getLayoutParams().width = mScreenWidth;
						
						ListLive.getLayoutParams().height =  mScreenHeight / 2;
						
							
						DisplayImage(image, ImagePub1);
							
						ImagePub1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// An empty link leaves the banner as a plain image with no
									// action.
									if(!LienTab[0].equals("")){
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(LienTab[0]));
										startActivity(browserIntent);
							        }
								}
							});
					}
				}
				else{
					ImagePub1.setVisibility(View.GONE);
				}
				
					
				}		
			
		}.execute();
		}
		///////////// RECUPERATION DES DONNEES SQL ///////////////

		
		dbRencontre = new RencontreDBAdapter(getActivity());
		dbRencontre.open();
		
		// Fills the SQL arrays and LigneMatch before LiveMatch's reply may write this match's row
		// back.
		DataBindRecontre();
		
		//Premier appel de LiveMatch 
		LiveMatch(); 
		// Premier Appel events du match
		eventsMatch();
		
		// A third request fetches the same detail data as LiveMatch. Its reply decides whether
		// polling and the stream player start, and it refills the same shared lists as LiveMatch's
		// task.
		new BackgroundAsyncTask_deatil(){

			@Override
			protected void onPostExecute(ArrayList<String> ab) {
				super.onPostExecute(ab);
				// A failed or empty reply starts no polling and no stream, and neither does a reply
				// that comes after the user left the tab.
				if(EtatMatch.isEmpty() || getView() == null)
					return;
				
				Score1Tab = Score1.toArray(new String[Score1.size()]);
				Score2Tab = Score2.toArray(new String[Score2.size()]);
				EtatMatchTab = EtatMatch.toArray(new String[EtatMatch.size()]);
				StreamMatchTab = StreamMatch.toArray(new String[StreamMatch.size()]);
				ActivStreamTab = ActivStream.toArray(new String[ActivStream.size()]);
				chronoTab = chrono.toArray(new String[chrono.size()]);
					
				/// Appel des liveMatch() & eventsMatch() Toutes les 30 secondes ///	
				timer = new Timer();	
				
				// Polling starts only if the match is live ("1") when the first detail request
				// completes. It runs from 0 ms and then every 30000 ms until onPause cancels it.
				// Each tick is posted to the UI thread, which owns the arrays and starts the tasks.
				if(EtatMatchTab[0].equals("1")){
					// Events are requested once more right away. After that, the ticks below
					// refresh them only when the notification id changes.
					eventsMatch();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									// Match Live
									if(EtatMatchTab[0].equals("1")){
										LiveMatch_SQL();
										Log.i("SociosLive","MatchLive:entre");
									}
								}
							});
						}
					}, 0, 30000);
				
				}
				else{
					Log.i("SociosLive","MatchLive:pas de match live");
					// Cancelling a Timer that has no scheduled task is allowed; it just ends the
					// timer's thread.
					timer.cancel();
				}
				

				
				
				// The stream is offered only before the match ("0") or during it ("1"). A finished
				// match ("2") or any other state hides it.
				if (EtatMatchTab[0].equals("1") || EtatMatchTab[0].equals("0")){
					
					// The stream row shows when the first stream URL is not empty and its
					// ActivStream flag is "1". The player gets that URL here but is not prepared
					// until the first tap.
					if ((StreamMatchTab[0]=="" || null== StreamMatchTab[0] || StreamMatchTab[0].isEmpty())!=true && (ActivStreamTab[0].equals("1"))){
					layoutStreaming.setVisibility(View.VISIBLE);
					if(StreamMatchTab[0] != "")
					initializeMediaPlayer(StreamMatchTab[0]);
					
					imgStreaming.setOnClickListener(new View.OnClickListener()
			        {
			            public void onClick(View view)
			            {
			            	
			    			// Each tap flips between start and stop and swaps the icon. Stopping
			    			// rebuilds the player from the same URL so that the next tap can
			    			// prepare it again.
			    			if(!isplaying)
			    			{
			    				imgStreaming.setImageResource(R.drawable.ic_stop);	
			    				startPlaying();
			    				isplaying=true;
			    				
			    			}//end if
			    			else
			    			{
			    				imgStreaming.setImageResource(R.drawable.ic_play);	
			    				stopPlaying(StreamMatchTab[0]);
			    				isplaying=false;
			    				
			    			}//end else	
			            }//end onClick
			        });
				}
				else{
					layoutStreaming.setVisibility(View.GONE);
				}
					
				}else{layoutStreaming.setVisibility(View.GONE);}	
			}			
		}.execute();
		
		

		// The header badges show the ic_vide placeholder until DisplayImage sets a cached or
		// downloaded bitmap.
		Equipe1MatchLive = (ImageView) ViewRoot.findViewById(R.id.equipe1MtchLive);
		Equipe1MatchLive.setImageResource(R.drawable.ic_vide);
		// For image1 "12" and dossier "3", the URL ends in media/image_equipes/12x3.png. The Event
		// variant uses dossier1 and feeds the event list in eventsMatch.
		Image1Lien = LienWebS +"media/image_equipes/"+image1 +"x"+ dossier +".png";
		Image1LienEvent = LienWebS +"media/image_equipes/"+image1 +"x"+ dossier1 +".png";
		
		DisplayImage(Image1Lien, Equipe1MatchLive);
		
		Equipe2MatchLive = (ImageView) ViewRoot.findViewById(R.id.equipe2MtchLive);
		Equipe2MatchLive.setImageResource(R.drawable.ic_vide);
		Image2Lien = LienWebS +"media/image_equipes/"+image2 +"x"+ dossier +".png";
		Image2LienEvent = LienWebS +"media/image_equipes/"+image2 +"x"+ dossier1 +".png";
		DisplayImage(Image2Lien,  Equipe2MatchLive);
		
		// On a 720 px screen the date box is 200 px wide, and LayoutDate gets 90 px of padding on
		// each side.
		int widthLayout=(int) (mScreenWidth /3.6);
		dateMatch = (TextView) ViewRoot.findViewById(R.id.dateMatch);
		dateMatch.getLayoutParams().width=widthLayout;
		
		LinearLayout LayoutDate = (LinearLayout) ViewRoot.findViewById(R.id.LayoutDate);
		int LefLDt = mScreenWidth / 8;
		LayoutDate.setPadding(LefLDt, 0, LefLDt, 0);
		
		
		return (ViewRoot);
		
	}
	
	/**
	 * Runs getServerData_Baniere on a worker thread. It returns the titre list, but the overriding
	 * onPostExecute in onCreateView reads the shared lists directly.
	 */
	public class BackgroundAsyncTask_Baniere extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {

        protected void onPreExecute(){
            
        }
        
        @Override
        protected void onPostExecute(ArrayList<String> ab) {
            
        }

        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
        	
            getServerData_Baniere();
            return titre;
        }

    }
	
	/**
	 * Column 1 of the first row is the base URL. LienWebS is left unchanged when the table has no
	 * row.
	 */
	public void DataBindParametresLien()
    {

        Cursor c = db_Info.recupererLaListeInfoCSSLIVE();        
        if (c.moveToFirst()) {
        	LienWebS = c.getString(1);            
        }
        c.close();
    
    }
	
	/**
	 * Fetches the banner list as JSON, with a 15 s connect timeout and a 10 s read timeout, and
	 * refills titre, img, lien and etat. It always returns null; callers read the lists instead.
	 */
	public ArrayList<String>[] getServerData_Baniere() {
		String strURL1 = LienWebS + "adminMobile/CSSLiveV1/banniere.php?categ=2";
		String result = "";

		try {
			URL url = new URL(strURL1);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setDoOutput(true);
			urlConnection.connect();

			BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection
					.getInputStream()));
			String line;
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			result = sb.toString();
		} catch (Exception e) {
			// A network failure leaves result empty, so the parse below fails. The four lists then
			// keep their previous contents, because they are cleared only after a successful
			// parse.
			Log.e("log_tag", "Error converting result " + e.toString());
		}

		try {
			JSONArray jArray = new JSONArray(result);
			titre.clear();
			img.clear();
			lien.clear();
			etat.clear();

			// A missing key throws JSONException partway through the loop, leaving the lists
			// filled up to the previous object.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data1 = jArray.getJSONObject(i);
				
				titre.add(json_data1.getString("titre"));
				img.add(json_data1.getString("img"));
				lien.add(json_data1.getString("lien"));
				etat.add(json_data1.getString("etat"));
				}

		} catch (JSONException e) {
		}
		return null;

	}
	
	/**
	 * Runs on the UI thread every 30 s, posted by the timer. It reloads the local match rows and
	 * refetches score and events only when the notification id of this match's row (LigneMatch)
	 * differs from the last one seen. TestNotif starts at "0", so the first non-zero id triggers a
	 * refresh. Until a push stores the match there is no id to compare.
	 */
	public void LiveMatch_SQL(){

		DataBindRecontre();
		if(LigneMatch < 0)
			return;
		// Indexing with LigneMatch is valid here: the early return handles -1, and
		// DataBindRecontre sized the arrays from the same cursor that set it.
		String TestNotif1=Integer.toString(idNotifSql[LigneMatch]);
	
		if (!(TestNotif1.equals(TestNotif))){
			TestNotif=TestNotif1;
			LiveMatch();
			eventsMatch();
		}
		}	

	/**
	 * Requests the match detail and then, on the UI thread, shows the date, state and score. While
	 * the match is live, it also writes the fresh score back to the stored row.
	 */
	public void LiveMatch(){
		new BackgroundAsyncTask_deatil(){

			@Override
			protected void onPostExecute(ArrayList<String> ab) {
				super.onPostExecute(ab);
				// A failed or empty reply shows the date and keeps the arrays of the last good one.
				if(EtatMatch.isEmpty()){
					dateMatch.setText(date);
					return;
				}
				
				Score1Tab = Score1.toArray(new String[Score1.size()]);
				Score2Tab = Score2.toArray(new String[Score2.size()]);
				EtatMatchTab = EtatMatch.toArray(new String[EtatMatch.size()]);
				StreamMatchTab = StreamMatch.toArray(new String[StreamMatch.size()]);
				todayTab = today.toArray(new String[today.size()]);
				chronoTab = chrono.toArray(new String[chrono.size()]);
				dateMatch.setText(date);
				
				// A today value of "1" shows "Aujourd’hui" in place of the date.
				if(todayTab[0].equals("1")){
					dateMatch.setText("Aujourd’hui");
				}else{
					dateMatch.setText(date);
				}
				
				
				// Example: state "1" with chrono "67" and scores "2" and "1" shows "Live - 67 min"
				// in red and "2-1". State "0" shows the kickoff time with ".-.", and state "2"
				// shows "Terminé" with "2 - 1". Any other state leaves both texts as they were.
				if (EtatMatchTab[0].equals("1")){
					EtatM2.setText("Live - " + chronoTab[0] + " min");
					EtatM2.setTextColor(Color.parseColor("#ff0000"));
					ScoreM.setText(Score1Tab[0] + "-" + Score2Tab[0]);		
					// Modifier la base de donnée de la rencontre SQLite + Effacer la precedente
					// (only the stored row of this match, when it is stored)
					if(LigneMatch >= 0){
					// The row is deleted and reinserted with the server's score, state, today flag
					// and chrono. The stored notification id is kept, so LiveMatch_SQL does not
					// see this write as a change.
					dbRencontre.Truncate_Ligne2(idMatchsTabSql[LigneMatch]);
					dbRencontre.insererRencontreActu(idMatchsTabSql[LigneMatch], Equipe1TabSql[LigneMatch], Equipe2TabSql[LigneMatch], Score1Tab[0], Score2Tab[0], dateMTabSql[LigneMatch] , EtatMatchTab[0], todayTab[0], chronoTab[0], DebutLeagueTabSql[LigneMatch],idNotifSql[LigneMatch]);
					}
				}else if(EtatMatchTab[0].equals("0"))
				{
					if(todayTab[0].equals("1")){
					EtatM2.setText(heure);
					}
					else {
						EtatM2.setText(heure);
					}
					EtatM2.setTextColor(Color.parseColor("#14b5e9"));
					ScoreM.setText(".-.");
				}else if (EtatMatchTab[0].equals("2")){
					EtatM2.setText("Terminé");
					EtatM2.setTextColor(Color.parseColor("#14b5e9"));
					ScoreM.setText(Score1Tab[0] + " - " + Score2Tab[0]);
				}
				}		
			
		}.execute();
	}
	/**
	 * Requests the event list and builds a new list adapter from it on every reply. An empty list
	 * shows the match date in pasdelive instead.
	 */
	public void eventsMatch(){
		
		
		new BackgroundAsyncTask(){

			@Override
			protected void onPostExecute(ArrayList<String> ab) {
				super.onPostExecute(ab);
				// The list adapter needs the activity, which is gone once the user left the tab.
				if(getView() == null)
					return;
				
				TimeTab = Time.toArray(new String[Time.size()]);
				FavEquipesTab = fav_equipes.toArray(new String[fav_equipes.size()]);
				NoteTab = note.toArray(new String[note.size()]);
				JoueurEventTab = joueur_event.toArray(new String[joueur_event.size()]);
				JoueurIn = joueur_in.toArray(new String[joueur_in.size()]);
				JoueurOut = joueur_out.toArray(new String[joueur_out.size()]);
				ImgEvent = img_event.toArray(new String[img_event.size()]);
				if(TimeTab.length > 0){
					
					// Badge order depends on Nom1: when it is "CSS", team 1's event badge comes
					// first; otherwise team 2's does.
					if(Nom1.equals("CSS")){
					Equipes = new String[] {Image1LienEvent, Image2LienEvent};
					}
					else{
						Equipes = new String[] {Image2LienEvent, Image1LienEvent};	
					}
			        // The adapter receives the seven event arrays, which getServerData keeps in
			        // step, one index per event.
			        adapterLive = new ListViewAdapterLive(getActivity(),
			        		TimeTab, FavEquipesTab, JoueurEventTab,ImgEvent, Equipes, JoueurIn,JoueurOut,NoteTab, mScreenWidth);
			        
				ListLive.setAdapter(adapterLive);
				
				
				}
				else{
					// With no events, the list is hidden and the text reads "Date du Match : "
					// followed by the date argument.
					pasdelive.setVisibility(View.VISIBLE);
					ListLive.setVisibility(View.GONE);
					pasdelive.setText("Date du Match : " + date);
				}
				
				}		
			
		}.execute();
		

		
	}
	
	  /**
	   * Runs getServerData on a worker thread to refill the event lists. The UI work lives in the
	   * onPostExecute of the anonymous subclass in eventsMatch.
	   */
	  public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {

	        protected void onPreExecute(){
	            
	        }
	        
	        @Override
	        protected void onPostExecute(ArrayList<String> ab) {
	            
	        }

	        @Override
	        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
	        	
	            getServerData();
	            return Time;
	        }

	    }
	  
	  /**
	   * Runs getServerData1 on a worker thread to refill the detail lists. Both onCreateView and
	   * LiveMatch subclass it to read those lists.
	   */
	  public class BackgroundAsyncTask_deatil extends AsyncTask<ArrayList<String>, String, ArrayList<String>> {

	        protected void onPreExecute(){
	            
	        }
	        
	        @Override
	        protected void onPostExecute(ArrayList<String> ab) {
	            
	        }

	        @Override
	        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
	        	
	            getServerData1();
	            return Score1;
	        }

	    }
	  // Fonction Musique //
		    
		    
		    private void startPlaying()
		    {
		    	// Preparation runs in the background, and playback starts in onPrepared. The
		    	// player must already have its data source, which initializeMediaPlayer sets.
		    	player.prepareAsync();
		        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		              public void onPrepared(MediaPlayer mp) {
		           player.start();
		        }
		     });
				
			}//end startPlaying
			
		    
			private void stopPlaying(String Lien)
			{
				// Stop is called only on a player that is playing. The release below ends any
				// state, including a preparation that has not finished.
				if( player.isPlaying() )
				{
					player.stop();
				}//end inner if
				// A player stopped while it still prepares is released and rebuilt all the same, so
				// the next tap never prepares it a second time.
				player.release();
				initializeMediaPlayer(Lien);
				
			}//end stopPlaying
			
			
			private void initializeMediaPlayer(String lien)
	    	{
	        	// Each call creates a new player, so the old one must be released first, as
	        	// stopPlaying does.
	        	player = new MediaPlayer();
	        	// A bad URL or an I/O error is only printed, and the new player is kept in the
	        	// field without a data source.
	        	try {
					player.setDataSource(lien);
				} catch (IllegalArgumentException e) {
					
					e.printStackTrace();
				} catch (IllegalStateException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
				
					e.printStackTrace();
				}
	        	
	        	// The buffering listener is registered but does nothing with the percentage.
	        	player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
					}
				});
	    	}
	  
	  
	// Fonction d'Image //
	    
	    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	    /**
	     * Created in onCreateView. queuePhoto submits to it, so no image may be requested before
	     * then.
	     */
	    ExecutorService executorService;


	    /**
	     * Records url as the latest request for imageView, so older downloads for the same view
	     * are dropped. A cached bitmap shows at once; otherwise the placeholder shows while a
	     * worker loads the image.
	     */
	    public void DisplayImage(String url, ImageView imageView)
	    {
	    	 imageViews.put(imageView, url);
	         Bitmap bitmap=memoryCache.get(url);
	         
	         if(bitmap!=null)
	             imageView.setImageBitmap(bitmap);
	         else
	         {
	             queuePhoto(url, imageView);
	             imageView.setImageResource(stub_id);
	         }
	    }
	    /**
	     * Placeholder shown while a download runs and when it fails.
	     */
	    final int stub_id=R.drawable.ic_vide;
	    private void queuePhoto(String url, ImageView imageView)
	    {
	        PhotoToLoad p=new PhotoToLoad(url, imageView);
	        executorService.submit(new PhotosLoader(p));
	    }
	    
	    /**
	     * Runs on a pool thread. It tries the file cache first and downloads only on a miss. The
	     * download is written to the cache file and then decoded from that file, so both paths get
	     * the same downscaling.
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
	            // 30 s connect and read timeouts, with redirects followed.
	            conn.setConnectTimeout(30000);
	            conn.setReadTimeout(30000);
	            conn.setInstanceFollowRedirects(true);
	            InputStream is=conn.getInputStream();
	            OutputStream os = new FileOutputStream(f);
	            Utils.CopyStream(is, os);
	            os.close();
	            bitmap = decodeFile(f);
	            return bitmap;
	        } catch (Throwable ex){
	           // Any failure, including OutOfMemoryError, returns null. An out-of-memory error
	           // also empties the memory cache to free bitmaps.
	           ex.printStackTrace();
	           if(ex instanceof OutOfMemoryError)
	               memoryCache.clear();
	           return null;
	        }
	    }
	    
	    /**
	     * Reads the image size first without decoding pixels, then decodes with a power-of-two
	     * sample size that keeps both sides at 170 or more. Example: 800x600 halves to 400x300
	     * (scale 2); halving again would give 150 high, below 170, so it stops there. A missing
	     * file returns null.
	     */
	    private Bitmap decodeFile(File f){
	        try {
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            o.inJustDecodeBounds = true;
	            BitmapFactory.decodeStream(new FileInputStream(f),null,o);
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

	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            o2.inSampleSize=scale;
	            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
	        } catch (FileNotFoundException e) {}
	        return null;
	    }
	    
	    /**
	     * Pairs a URL with the view that asked for it, so that workers can check whether the view
	     * still wants that URL.
	     */
	    private class PhotoToLoad
	    {
	        public String url;
	        public ImageView imageView;
	        
	        public PhotoToLoad(String u, ImageView i){
	            url=u; 
	            imageView=i;
	        }
	    }
	   
	    
	    /**
	     * Worker task. It skips the work if the view has been given another URL, loads and caches
	     * the bitmap, checks again after the slow download, then hands the result to the UI thread
	     * through the view's Activity.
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
	            Bitmap bmp=getBitmap(photoToLoad.url);
	            // The bitmap is cached before the second check, so a result dropped for this view
	            // still serves later requests for the same URL.
	            memoryCache.put(photoToLoad.url, bmp);
	            if(imageViewReused(photoToLoad))
	                return;
	            BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
	            // The view's context must be an Activity for runOnUiThread. The view itself is
	            // changed only on the UI thread.
	            Activity a=(Activity)photoToLoad.imageView.getContext();
	            a.runOnUiThread(bd);
	        }
	    }

	    /**
	     * Returns true when the view's latest request is for another URL, or when the view is no
	     * longer in the map. Example: a view asks for A and then B; the loader for A finds B and
	     * drops its bitmap.
	     */
	    boolean imageViewReused(PhotoToLoad photoToLoad){
	        String tag=imageViews.get(photoToLoad.imageView);
	        if(tag==null || !tag.equals(photoToLoad.url))
	            return true;
	        return false;
	    }
	    
	    /**
	     * Runs on the UI thread and checks for reuse once more, since DisplayImage may have
	     * changed the view's URL while this task was queued. A null bitmap shows the placeholder.
	     */
	    class BitmapDisplayer implements Runnable{
	        Bitmap bitmap;
	        PhotoToLoad photoToLoad;
	        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
	        public void run()
	        {
	            if(imageViewReused(photoToLoad))
	                return;
	            if(bitmap!=null)
	                photoToLoad.imageView.setImageBitmap(bitmap);
	            else
	                photoToLoad.imageView.setImageResource(stub_id);
	        }
	    }

	    /**
	     * Empties both caches, so later DisplayImage calls download again.
	     */
	    public void clearCache() {
	        memoryCache.clear();
	        fileCache.clear();
	    }

	    
	 /////// Fonction Detail Event /////
	  public ArrayList<String>[] getServerData(){
	      
	      	// Fetches the events of IdMatch as JSON and refills the seven event lists, one entry
	      	// per object. It always returns null.
	      	String strURL1 = LienWebS + "adminMobile/CSSLiveV1/eventMatch.php?id_matchs=" + IdMatch;

			String result = "";
	      
	      
	      
	      try {
	          URL url = new URL(strURL1);
	          HttpURLConnection urlConnection = (HttpURLConnection)
	                  url.openConnection();
	          urlConnection.setRequestMethod("GET");
	          urlConnection.setReadTimeout(10000);
	          urlConnection.setConnectTimeout(15000);
	          urlConnection.setDoOutput(true);
	          urlConnection.connect();

	          // Lecture des données//
	          BufferedReader br=new BufferedReader(
	                  new InputStreamReader(urlConnection.getInputStream()));

	          String line;
	          StringBuilder sb = new StringBuilder();

	          while ((line = br.readLine()) != null) {
	              sb.append(line + "\n");
	          }

	          br.close();
	          result = sb.toString();
	      } catch (Exception e) {
	          Log.e("log_tag", "Error converting result " + e.toString());                //some exception occurred
	      }

	      try {
	          // An empty or invalid reply throws here, before the clears, so the lists keep the
	          // events from the last successful reply.
	          JSONArray jArray = new JSONArray(result);
	          Time.clear();
	          fav_equipes.clear();
	          note.clear();
	          joueur_event.clear();
	          joueur_out.clear();
	          joueur_in.clear();
	          img_event.clear();
	          JSONObject json_data1;

	          // Each object must have all seven keys; a missing one stops the loop with the lists
	          // partly filled.
	          for (int i = 0; i < jArray.length(); i++) {
	              json_data1 = jArray.getJSONObject(i);
	              Time.add(json_data1.getString("time"));
	              fav_equipes.add(json_data1.getString("fav_equipes"));
	              note.add(json_data1.getString("note"));
	              joueur_event.add(json_data1.getString("joueur_event"));
	              joueur_out.add(json_data1.getString("joueur_out"));
	              joueur_in.add(json_data1.getString("joueur_in"));
	              img_event.add(json_data1.getString("img_event"));

	          }

	      } catch (JSONException e) {
	      }
	      return null;


	  }
	    
	    
	// Récuperer les données de la rencontre ///
	 public ArrayList<String>[] getServerData1(){
	       // Fetches this match's detail as a JSON array. Only index 0 of each list is read by the
	       // replies.
	       String strURL1 = LienWebS + "adminMobile/CSSLiveV1/rencontreAcceuil.php?idmatch=" + IdMatch;

	 		String result = "";
	       
	       
	       
	       try {
	           URL url = new URL(strURL1);
	           HttpURLConnection urlConnection = (HttpURLConnection)
	                   url.openConnection();
	           urlConnection.setRequestMethod("GET");
	           urlConnection.setReadTimeout(10000);
	           urlConnection.setConnectTimeout(15000);
	           urlConnection.setDoOutput(true);
	           urlConnection.connect();

	           // Lecture des données//
	           BufferedReader br=new BufferedReader(
	                   new InputStreamReader(urlConnection.getInputStream()));

	           String line;
	           StringBuilder sb = new StringBuilder();

	           while ((line = br.readLine()) != null) {
	               sb.append(line + "\n");
	           }

	           br.close();
	           result = sb.toString();
	       } catch (Exception e) {
	           Log.e("log_tag", "Error converting result " + e.toString());                //some exception occurred
	       }

	       try {
	           // As in getServerData, the lists are cleared only after the reply parses as a JSON
	           // array.
	           JSONArray jArray = new JSONArray(result);
	           Score1.clear();
	           Score2.clear();
	           EtatMatch.clear();
	           StreamMatch.clear();
	           ActivStream.clear();
	           chrono.clear();
	           today.clear();
	           JSONObject json_data1;

	           for (int i = 0; i < jArray.length(); i++) {
	               json_data1 = jArray.getJSONObject(i);
	               Score1.add(json_data1.getString("score_equipe_1_matchs"));
	               Score2.add(json_data1.getString("score_equipe_2_matchs"));
	               EtatMatch.add(json_data1.getString("etat_match"));
	               StreamMatch.add(json_data1.getString("url_stream_matchs"));
	               ActivStream.add(json_data1.getString("ActivStream"));
	               today.add(json_data1.getString("today"));
	               chrono.add(json_data1.getString("chrono"));

	           }

	       } catch (JSONException e) {
	       }
	       return null;


	   }
	    
	    
	    /**
	     * Reads column 1 of the first banner row into banniere2. It is left unset when the table
	     * has no row.
	     */
	    public void DataBindrecupererbaniere()
	    {

	        Cursor c = dbBanniere.recupererbaniere();
	        if (c.moveToFirst()) {
	        		banniere2 = c.getString(1);
	        }
	        c.close();
	    }
	    
	    /**
	     * The arrays are sized from the cursor row count and filled in cursor order. Column 7 is
	     * not read. LigneMatch is the row of this match (IdMatch), or -1 when it is not stored.
	     */
	    public void DataBindRecontre()
	    {

	        Cursor c = dbRencontre.recupererRencontre();
	        
	        int countTab=c.getCount();
	        dateMTabSql = new String[countTab];
	        ScoreM1TabSql = new String[countTab];
	        ScoreM2TabSql = new String[countTab];
	        Equipe1TabSql = new String[countTab];
	        Equipe2TabSql = new String[countTab];
	        idMatchsTabSql = new String[countTab];
	        EtatMatchTabSql = new String[countTab];
	        todayTabSql = new String[countTab];
	        chronoTabSql = new String[countTab];
	        DebutLeagueTabSql = new String[countTab];
	        idNotifSql = new int[countTab];
	        LigneMatch = -1;

	        // The cursor starts before the first row, so moveToNext reads rows 0 to count-1 in
	        // order. If IdMatch appears in several rows, the last one wins.
	        for(int i = 0; i <c.getCount(); i++)
	        {
	            if (c.moveToNext()) {	
	            	idMatchsTabSql[i] = c.getString(0);
	            	Equipe1TabSql[i] = c.getString(1);
	            	Equipe2TabSql[i] = c.getString(2);
	            	ScoreM1TabSql[i] = c.getString(3);
	            	ScoreM2TabSql[i] = c.getString(4);
	            	dateMTabSql[i] = c.getString(5);
	            	EtatMatchTabSql[i] = c.getString(6);
	            	todayTabSql[i] = c.getString(8);
	            	chronoTabSql[i] = c.getString(8);
	            	DebutLeagueTabSql[i] = c.getString(9);
	            	idNotifSql[i] = c.getInt(10);
	            	if(idMatchsTabSql[i].equals(IdMatch))
	            		LigneMatch = i;

	            }
	         }
	        c.close();
	        
	    }
	    
	    
	    // Arêter les actualisations //
	    @Override
	    public void onPause()
		{
			super.onPause();
			// Polling does not restart when the fragment resumes. A new timer is created only when
			// onCreateView runs again and its first detail reply finds the match live.
			if (timer != null)
				timer.cancel();
		}

	    // The stream stops with the tab's view; a new view builds a new player.
	    @Override
	    public void onDestroyView()
		{
			super.onDestroyView();
			if (player != null)
				player.release();
			player = null;
			isplaying = false;
		}
}
