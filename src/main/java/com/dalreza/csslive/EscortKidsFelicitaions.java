/*
 * Shows the confirmation screen for an escort-kids participation request and fills it with data
 * from a local database and from JSON web requests. onCreateView reads five reservation strings
 * from the fragment arguments and loads the base URL, phone and email from the local info table.
 * It then starts two background tasks: one fetches the share text used in the email body, and the
 * other fetches the "EK" reservation and, when it finishes, starts a third request for that
 * match's team logos and stadium. Each request clears and refills shared list fields on a worker
 * thread, and onPostExecute copies them into arrays on the UI thread. Logos go through a memory
 * cache, a file cache and a five-thread pool, and a per-view URL map drops stale results.
 */
package com.dalreza.csslive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EscortKidsFelicitaions extends SherlockFragment {
	final int stub_id=R.drawable.ic_vide;
	Spinner spinner;
	
	/**
	 * tabletSize holds a configuration-dependent resource string that is compared with "true";
	 * dossier is the density suffix put into each logo file name.
	 */
	String tabletSize,dossier;
	
	ImageView ImageEquipe1,ImageEquipe2;
	Button mbouton;
	int mScreenWidth;
	
	TextView EquipeVS,TexteRes,TexteResDate,ContactSocios1,ContactSocios2,TelSocios,EmailSocios,LieuMatch;
	
	String EmailSocios2;
	String numberPhone;
	String LienWebS;
	/**
	 * Array copies of the list fields below, made in onPostExecute on the UI thread; the screen
	 * reads only index 0 of each.
	 */
	String[] DatelimiteTab,HeurslimiteTab,IdTab,NomTab,logoEquipe1Tab,logoEquipe2Tab,idResTab,StadeMatchTab,etatResAnnulerTab,msgResTab,etatResTab,restTab,TypeBilletTab,abrvTab,idMatchsTab,idReservationTab,matchDateTab
	  ,lieuRecuperationTab,textPlayStoreTab,lienPlaystoreTab;
	  public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	  
	    public ArrayList<String> IdReservationType = new ArrayList<String>();
		public ArrayList<String> NomReservationType = new ArrayList<String>(); 
		public ArrayList<String> restReservationType = new ArrayList<String>(); 	
		public ArrayList<String> abrvReservationType = new ArrayList<String>();	
		/**
		 * The JSON parsers fill these lists in parallel: index i of each comes from row i of the
		 * same reply, so they stay aligned unless a row lacks a key, which stops parsing partway
		 * through that row.
		 */
		public ArrayList<String> Datelimite = new ArrayList<String>();	
		public ArrayList<String> matchDate = new ArrayList<String>();	
		public ArrayList<String> Heurslimite = new ArrayList<String>();
		public ArrayList<String> idReservation = new ArrayList<String>();
		public ArrayList<String> idMatchs = new ArrayList<String>();
		public ArrayList<String> etatResAnnuler = new ArrayList<String>();
		public ArrayList<String> logoEquipe1=new ArrayList<String>();
		public ArrayList<String> logoEquipe2=new ArrayList<String>();
		public ArrayList<String> StadeMatch=new ArrayList<String>();
		public ArrayList<String> etatRes=new ArrayList<String>();
		public ArrayList<String> msgRes=new ArrayList<String>();
		public ArrayList<String> idRes =new ArrayList<String>();
		public ArrayList<String> lieuRecuperation =new ArrayList<String>();
	 public ArrayList<String> textPlayStore =new ArrayList<String>();
	 public ArrayList<String> lienPlaystore =new ArrayList<String>();
	  
	  DBAdapter db ;
	  String TypeResevation;
	  String id_matchs;
	  
		ApplicationInfo_DB db_Info;
		TextView textdate;
		String id_reservation;

		LinearLayout layout;
		
		View rootView;
		
	      MemoryCache memoryCache=new MemoryCache();
	      FileCache fileCache;
	      /**
	       * Holds the last URL requested for each ImageView. Weak keys let views be collected, and
	       * the synchronized wrapper is used because loader threads read it while the UI thread
	       * writes it.
	       */
	      private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	      /**
	       * Created in onCreateView, so DisplayImage must not run before that.
	       */
	      ExecutorService executorService; 
	      
	      ProgressDialog progressDialog;
	      // constructeur avec paramamètre
	      String idReservationSocios;
	      String lieuRecuperationSocios;
	      String matchLieuDescSocios;
	      String categorieBilletSocios;
	      String remiseBilletSocios;
	      
	      /**
	       * Idres is shown as the reservation number, and matchLieuDesc is appended to the
	       * confirmation message. They are kept in the arguments, which a re-created fragment gets back.
	       */
	      EscortKidsFelicitaions(String Idres,String lieuRecuperation,String matchLieuDesc,String categorieBillet,String remiseBillet){
	    	  Bundle arguments=new Bundle();
	    	  arguments.putStringArray("socios", new String[]{Idres,lieuRecuperation,matchLieuDesc,categorieBillet,remiseBillet});
	    	  setArguments(arguments);
	      }

	      public EscortKidsFelicitaions(){
	      }
	     
	
	@Override
	 public View onCreateView(LayoutInflater inflater, final ViewGroup container,
	            Bundle savedInstanceState) {
		 	// Precondition: the fragment must carry the "socios" array, which the five-argument
		 	// constructor sets; without it getArguments() returns null here. The indices follow
		 	// the order of the constructor's putStringArray call.
		 	String[] socios=getArguments().getStringArray("socios");
		 	idReservationSocios=socios[0];
		 	lieuRecuperationSocios=socios[1];
		 	matchLieuDescSocios=socios[2];
		 	categorieBilletSocios=socios[3];
		 	remiseBilletSocios=socios[4];
		 	rootView = inflater.inflate(R.layout.reservation_billet_felicitations, container, false);
		 	
		 	tabletSize = getActivity().getResources().getString(R.string.isTablette);

			// Recupere les donnes du BD
			db_Info = new ApplicationInfo_DB(getActivity());
			// The database must be open before DataBindParametresLien queries it, and that call
			// must come before any request that builds its URL from LienWebS and before
			// numberPhone is split below.
			db_Info.open();
			DataBindParametresLien();
			
			fileCache = new FileCache(
					getActivity());

			// At most five logo downloads run at once; any further ones wait in the pool's queue.
			executorService = Executors.newFixedThreadPool(5);
			
			// This request uses a fixed URL rather than LienWebS, so it waits on no other task and
			// can finish before or after the reservation request.
			new BackgroundAsyncTask_Prefix(){
				  @Override
				  protected void onPostExecute(ArrayList<String> ab) {
					  super.onPostExecute(ab);
					// The email click listener reads element 0 of these arrays for the body. They
					// stay null until this task completes.
					lienPlaystoreTab=lienPlaystore.toArray(new String[lienPlaystore.size()]);
				   textPlayStoreTab=textPlayStore.toArray(new String[textPlayStore.size()]);
				  }
			}.execute();
			 
			 // Must be set before the reservation task starts, since getServerData_RB puts it in
			 // the query string.
			 TypeResevation="EK";
			 mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			
		    final int DisplayD=getActivity().getResources().getDisplayMetrics().densityDpi;
		    		 
			// Worked example: a high-density tablet gets "4" and a high-density phone gets "3".
			// Densities not listed fall to the default, "5" on tablets and "2" on phones. With
			// logo "abc" and "3", the file name becomes "abcx3.png".
			if(tabletSize.equals("true")){
				switch (DisplayD) {
			    case DisplayMetrics.DENSITY_HIGH:
			     dossier="4";
			      break;
			    case DisplayMetrics.DENSITY_MEDIUM:
				     dossier="3";
				      break;
			    case DisplayMetrics.DENSITY_LOW:
				     dossier="2";
				      break;
			    case DisplayMetrics.DENSITY_TV:
					     dossier="5";
					      break;
			    case DisplayMetrics.DENSITY_XHIGH:
				     dossier="5";
				      break;
				      default:
						  dossier="5";
					      break;
			    }
			}
			else{
				switch (DisplayD) {
			    case DisplayMetrics.DENSITY_HIGH:
			     dossier="3";
			      break;
			    case DisplayMetrics.DENSITY_MEDIUM:
				     dossier="2";
				      break;
			    case DisplayMetrics.DENSITY_LOW:
				     dossier="2";
				      break;
			    case DisplayMetrics.DENSITY_TV:
					     dossier="5";
					      break;
			    case DisplayMetrics.DENSITY_XHIGH:
				     dossier="4";
				      break;
				      default:
						  dossier="2";
					      break;
			    }
			}
			 
			 ImageEquipe1=(ImageView)rootView.findViewById(R.id.ImageEquipe1);
			  
			  ImageEquipe2=(ImageView)rootView.findViewById(R.id.ImageEquipe2);
			  TextView AnnulerResr=(TextView)rootView.findViewById(R.id.AnnulerResr);
			  
			  AnnulerResr.setVisibility(View.GONE);
				
				new BackgroundAsyncTask_RB(){
      			  @Override
      			  protected void onPostExecute(ArrayList<String> ab) {
      				  super.onPostExecute(ab);
      				
	      					// Runs on the UI thread after getServerData_RB has finished refilling
	      					// the lists, so the copies see a complete parse.
	      					DatelimiteTab=Datelimite.toArray(new String[Datelimite.size()]);
	      					matchDateTab=matchDate.toArray(new String[matchDate.size()]);
	        				HeurslimiteTab=Heurslimite.toArray(new String[Heurslimite.size()]);
	        				idReservationTab=idReservation.toArray(new String[idReservation.size()]);
	        				idMatchsTab=idMatchs.toArray(new String[idMatchs.size()]);
	          				
	      					// The match-detail request is started only from here because its URL
	      					// is built from id_matchs, and id_matchs is only known once this task
	      					// has finished. With no row (failed or empty reply) neither is shown.
	      					if(idMatchsTab.length==0)
	      						return;
	      					id_matchs=idMatchsTab[0];
	      					id_reservation=idReservationTab[0];
	      					// textdate is assigned further down in onCreateView. This callback is
	      					// posted to the UI thread, so it can only run after onCreateView has
	      					// returned and the view is set.
	      					textdate.setText(matchDateTab[0]);
	          				// Drops the last three characters, e.g. "18:30:00" becomes "18:30". A
	          				// value shorter than three characters makes substring throw.
	          				String temps=HeurslimiteTab[0].substring(0, HeurslimiteTab[0].length()-3);
	      					
	      					new BackgroundAsyncTask_MatchDetail(){
	      						  @Override
	      						  protected void onPostExecute(ArrayList<String> ab) {
	      							  super.onPostExecute(ab);
	      							
	    	      							logoEquipe1Tab=logoEquipe1.toArray(new String[logoEquipe1.size()]);
		  									logoEquipe2Tab=logoEquipe2.toArray(new String[logoEquipe2.size()]);
		  									StadeMatchTab=StadeMatch.toArray(new String[StadeMatch.size()]);
		  									// stade is read last in each row, so no stadium means no usable row.
		  									if(StadeMatchTab.length==0)
		  										return;
		  									LieuMatch.setText(StadeMatchTab[0]);
	      							
	      							// LienWebS is joined with no separator, so it must end in "/".
	      							// With logo "abc" and dossier "3", the path ends in
	      							// "media/image_equipes/abcx3.png".
	      							String image1=LienWebS+"media/image_equipes/"+logoEquipe1Tab[0]+"x"+dossier+".png";
	      							
	      							DisplayImage(image1, ImageEquipe1);
  									
  									String image2=LienWebS+"media/image_equipes/"+logoEquipe2Tab[0]+"x"+dossier+".png";
	      							
	      							DisplayImage(image2, ImageEquipe2);
	      						  }
	      					}.execute();
      			  }}.execute();
			 
			  ScrollView view=(ScrollView)rootView.findViewById(R.id.ScrollView01);
			  
			  int ScrollPaddingLeft=(int)(mScreenWidth/14.4);
				  
			  LinearLayout LayoutReserDetails=(LinearLayout)rootView.findViewById(R.id.LayoutReserDetails);
			  LinearLayout layout=(LinearLayout)rootView.findViewById(R.id.matchLive);
			   
			// Paddings are fractions of the screen width, so the layout scales with the device. On
			// a 720-pixel screen this gives 40, and the later divisors 36, 12, 24 and 9 give 20,
			// 60, 30 and 80.
			int PaddingTop=mScreenWidth/18;
			LayoutReserDetails.setPadding(0, PaddingTop, 0, 0);
			
			  textdate=(TextView)rootView.findViewById(R.id.textdate);
			  LieuMatch=(TextView)rootView.findViewById(R.id.LieuMatch);
			  
			  LinearLayout matchRservertion=(LinearLayout)rootView.findViewById(R.id.matchRservertion);
			  int PaddingMR=mScreenWidth/36;
			  matchRservertion.setPadding(0, PaddingMR, 0, 0); 
			  
			  EquipeVS=(TextView)rootView.findViewById(R.id.EquipeVS);
			  EquipeVS.setText("VS");
			  int PaddingEVS=mScreenWidth/12;
			  EquipeVS.setPadding(PaddingEVS, 0, PaddingEVS, 0);
			 
			  TexteRes=(TextView)rootView.findViewById(R.id.TexteRes);
			  int PaddingTRes=mScreenWidth/24;
			  TexteRes.setPadding(0, PaddingTRes, 0, 0);
			  
			  TexteResDate=(TextView)rootView.findViewById(R.id.TexteResDate);
			  
			  LinearLayout LayoutReservation=(LinearLayout)rootView.findViewById(R.id.LayoutReservation);
			  int PaddingRS1=mScreenWidth/36;
			  LayoutReservation.setPadding(0, PaddingRS1, 0, 0); 
			  
			  TextView Felicitations1=(TextView)rootView.findViewById(R.id.Felicitations1);
			  TextView NumeroResTxt=(TextView)rootView.findViewById(R.id.NumeroResTxt);
			  TextView NumeroRes=(TextView)rootView.findViewById(R.id.NumeroRes);
			  TextView RecuperationTxt=(TextView)rootView.findViewById(R.id.RecuperationTxt);
			  
			  Felicitations1.setText("Félicitations ! Votre demande de participation est enregistrée avec succès."+matchLieuDescSocios);
			  NumeroResTxt.setText("Numéro de réservation :");
			  NumeroRes.setText(idReservationSocios);
			  RecuperationTxt.setText("Les enfants qui feront l'Escort Kids recevront une confirmation par SMS et leurs noms seront mis sur le site (www.supporters.example).  ");
			  RecuperationTxt.setTextColor(Color.parseColor("#14b5e9"));
			
			  int PaddingText=mScreenWidth/9;
				  
			  ContactSocios1=(TextView)rootView.findViewById(R.id.ContactSocios1);
			  ContactSocios2=(TextView)rootView.findViewById(R.id.ContactSocios2);
			  TelSocios=(TextView)rootView.findViewById(R.id.TelSocios);
			  TelSocios.setPadding(0, 20, 0, 0);
			  EmailSocios=(TextView)rootView.findViewById(R.id.EmailSocios);
			  EmailSocios.setPadding(0, 0, 0, 20);
			  ContactSocios1.setText("Contactez l’administration pour tout complément  de renseignemet:");
			  ContactSocios2.setText("Bureau des Socios au local CSS (sfax)");
			  // A value "a-b" shows as two lines, and a value with no dash shows unchanged. Only
			  // the first two parts are ever displayed.
			  String[] Tel=numberPhone.split("-");
			  if(Tel.length>1)
			  {TelSocios.setText(" "+Tel[0]+"\n"+Tel[1]);}
			  else{
				  TelSocios.setText(Tel[0]);
			  }
			  TelSocios.setTextColor(Color.parseColor("#14b5e9"));
			  EmailSocios.setText("- Email : "+EmailSocios2);
			  EmailSocios.setTextColor(Color.parseColor("#14b5e9"));
			  //Action sur appel
			  TelSocios.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	// The call dials the first of the numbers shown.
				    	String uri = "tel:" + Tel[0].trim() ;
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// it needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse(uri));
						startActivity(intent);
					}
				});
			//Action sur mail
			  EmailSocios.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	//Creation intent message email
							Intent email = new Intent(Intent.ACTION_SEND);
							// EXTRA_EMAIL takes an array of recipient addresses, here just the one
							// from the info table.
							email.putExtra(Intent.EXTRA_EMAIL, new String[] { EmailSocios2});
							email.putExtra(Intent.EXTRA_SUBJECT, "CSS Live");
							// The body is left out until config_app_2.php has given a row.
							if(textPlayStoreTab!=null&&textPlayStoreTab.length>0)
								email.putExtra(Intent.EXTRA_TEXT, textPlayStoreTab[0]+"\n"+lienPlaystoreTab[0]);

							//need this to prompts email client only
							email.setType("message/rfc822");

							// The chooser makes the user pick a mail app each time instead of
							// using a default.
							startActivity(Intent.createChooser(email, "Choisissez le type de messagerie :"));
					}
				});
			return rootView;
	}

	
	/**
	 * Fetches the reservations whose type is TypeResevation and refills the five reservation
	 * lists. It runs on a worker thread through BackgroundAsyncTask_RB and always returns null, so
	 * results travel only through the lists.
	 */
	public ArrayList<String>[] getServerData_RB() {
		    String  strURL1 =LienWebS+"adminMobile/CSSLiveV1/reservationsInfo.php?matchType="+TypeResevation;
			String result ="";
		        try {
		            URL url = new URL(strURL1);
		            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		            urlConnection.setRequestMethod("GET");
		           
		            // Timeouts are in milliseconds: 10 s for reads and 15 s to connect.
		            urlConnection.setReadTimeout(10000);
		            urlConnection.setConnectTimeout(15000);
		            
		            urlConnection.setDoOutput(true);
		            urlConnection.connect(); 

		            BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

		            String line;
		            StringBuilder sb=new StringBuilder();

		            while ((line=br.readLine())!=null)
		            {
		                // readLine strips line ends, so "\n" is added back; the JSON parser
		                // ignores it.
		                sb.append(line+"\n");
		            }

		            br.close();
		             result=sb.toString();
		        } catch (Exception e) {
		            // After a network or read failure, result stays "". new JSONArray("") then
		            // throws a JSONException that is swallowed below.
		            Log.e("log_tag", "Error converting result "+e.toString());
		        }

		        //parse json data
		        try{
		            JSONArray jArray = new JSONArray(result);
	     	            	// The lists are cleared only after the reply parses as an array, so a
	     	            	// bad reply leaves the previous data in place. An empty array "[]"
	     	            	// clears them all.
	     	            	matchDate.clear();
	     	            	Datelimite.clear();
	                        Heurslimite.clear();
	                        idReservation.clear();
	                        idMatchs.clear();
		                  	
		            for(int i=0;i<jArray.length();i++){
		                JSONObject json_data1 = jArray.getJSONObject(i);
		                
		                // getString throws on a missing key, and the catch then ends the loop.
		                // Earlier rows stay, and the failing row may reach only some of the lists.
		                Datelimite.add(json_data1.getString("Datelimite"));
			   			 matchDate.add(json_data1.getString("matchDate"));
	                     Heurslimite.add(json_data1.getString("Heurslimite"));
	                     idReservation.add(json_data1.getString("id_reservation"));
	                     idMatchs.add(json_data1.getString("id_matchs"));
				   			}
		        }
		        catch(JSONException e){
		        }
		    
			return null;
			}
	
  
	public ArrayList<String>[] getServerData_Matchdetail() {
		    // id_matchs must already be set; the reservation callback sets it just before starting
		    // BackgroundAsyncTask_MatchDetail.
		    String  strURL1 =LienWebS+"adminMobile/CSSLiveV1/logoEquipe.php?id_matches="+id_matchs;
				String result ="";
			        try {
			            URL url = new URL(strURL1);
			            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			            urlConnection.setRequestMethod("GET");
			           
			            urlConnection.setReadTimeout(10000);
			            urlConnection.setConnectTimeout(15000);
			            
			            urlConnection.setDoOutput(true);
			            urlConnection.connect(); 

			            BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

			            String line;
			            StringBuilder sb=new StringBuilder();

			            while ((line=br.readLine())!=null)
			            {
			                sb.append(line+"\n");
			            }

			            br.close();
			             result=sb.toString();
			        } catch (Exception e) {
			            Log.e("log_tag", "Error converting result "+e.toString());
			        }

			        //parse json data
			        try{
			            JSONArray jArray = new JSONArray(result);
		     	            	 // These lists, like the reservation ones, are cleared only after
		     	            	 // a valid array arrives. A failed request leaves the earlier
		     	            	 // logos and stadium in place.
		     	            	 logoEquipe1.clear();
			                     logoEquipe2.clear();
			                     StadeMatch.clear();
			                     
			            for(int i=0;i<jArray.length();i++){
			                JSONObject json_data1 = jArray.getJSONObject(i);
			                
			                logoEquipe1.add(json_data1.getString("logoDom"));
	                        logoEquipe2.add(json_data1.getString("logoExt"));
	                        // stade is read last, so a row missing any key never reaches
	                        // StadeMatch. The UI callback relies on this by checking StadeMatch
	                        // alone.
	                        StadeMatch.add(json_data1.getString("stade"));
					   			}
			            }
			        catch(JSONException e){
			        }
			    
				return null;
				}
	
	public void DataBindParametresLien() {

		// Recupere les valeures de la BDD info Socios
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		// Only the first row is used, and columns are read by position: 1 is the base URL, 6 the
		// phone, 10 the email. With no row, all three fields stay null.
		if (c.moveToFirst()) {
		    LienWebS=c.getString(1);
		    numberPhone=c.getString(6);
		    EmailSocios2=c.getString(10);
		}
	}
	public void DisplayImage(String url, ImageView imageView)
    {
        // The view's wanted URL is recorded first, so any loader still working on an older URL for
        // the same view sees the change and drops its result.
        imageViews.put(imageView, url);
        Bitmap bitmap=memoryCache.get(url);
        if(bitmap!=null)
            imageView.setImageBitmap(bitmap);
        else
        { 
            // On a cache miss, the placeholder is set at once and stays until the loader posts the
            // bitmap.
            queuePhoto(url, imageView);
            imageView.setImageResource(R.drawable.ic_vide);
        }
    }
    private void queuePhoto(String url, ImageView imageView)
    
    {
        PhotoToLoad p=new PhotoToLoad(url, imageView);
        executorService.submit(new PhotosLoader(p));
    } 
private Bitmap getBitmap(String url) 
    {
        // Runs on a pool thread. The file cache is keyed by URL, and a download is written into
        // that same file, so the next call finds it on disk.
        File f=fileCache.getFile(url);
        
        //from file cache
        Bitmap b = decodeFile(f);
        if(b!=null)
            return b;
        
        //from web
        try {
            Bitmap bitmap=null;
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Both timeouts are 30 s, and redirects are followed before the body is copied to the
            // cache file.
            conn.setInstanceFollowRedirects(true);
            InputStream is=conn.getInputStream();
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

    //decodes image and scales it  reduce memory consumption
    private Bitmap decodeFile(File f){
    	Bitmap bitmap = null;
    	try 
        { 
        	    //decode image size
        	    BitmapFactory.Options o = new BitmapFactory.Options();
        	    
        	    // This first pass fills only outWidth and outHeight and returns no bitmap, so the
        	    // size is known before any pixels are loaded.
        	    o.inJustDecodeBounds = true;
        	    BitmapFactory.decodeStream(new FileInputStream(f),null,o);
        	    
        	   int IMAGE_MAX_SIZE=170; 
               //Find the correct scale value. It should be the power of 2. 
        	   int width_tmp=o.outWidth, height_tmp=o.outHeight;   
        	    // Example: 800x600 halves once to 400x300 (scale 2), then stops because the next
        	    // halving would give 150, below 170. Any image with a side under 340 is decoded at
        	    // full size.
        	    int scale=1;
        	    while(true)
        	    {
        	    	if(width_tmp/2<IMAGE_MAX_SIZE || height_tmp/2<IMAGE_MAX_SIZE)
        	    		break;
        	        width_tmp/=2;
        	        height_tmp/=2;
        	        scale*=2;
        	    }
        	    
        	    //decode with inSampleSize
        	    BitmapFactory.Options o2 = new BitmapFactory.Options();
        	    // inSampleSize 2 keeps every second pixel in each direction, so a scale of 2 uses
        	    // a quarter of the memory.
        	    o2.inSampleSize=scale; 

        	        return BitmapFactory.decodeStream(new FileInputStream(f),null, o2);           
        } 

        catch (FileNotFoundException ex){} 
        // Reached only on FileNotFoundException, as when the cache file does not exist yet;
        // getBitmap then goes on to the download.
        return bitmap; 
    }

    //Task for the queue
    private class PhotoToLoad
    {
        /**
         * The URL this request was queued for, compared with imageViews to tell whether the view
         * still wants it.
         */
        public String url;
        public ImageView imageView;
        
        public PhotoToLoad(String u, ImageView i){
            url=u; 
            imageView=i;
        }
    }
    
    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;
        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }
        
        @Override
        public void run() {
            // Skips the download if the view already asks for another URL.
            if(imageViewReused(photoToLoad))
                return;
            Bitmap bmp=getBitmap(photoToLoad.url); 
            // The result is cached even if the view has moved on, so a later request for the same
            // URL is served from memory.
            memoryCache.put(photoToLoad.url, bmp);
            if(imageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
            
            //Get a reference to underlying Activity.
            Activity a=(Activity)photoToLoad.imageView.getContext();
            a.runOnUiThread(bd);
        }
    }
    
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad; 
        
        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
        public void run()
        {
            // A final check on the UI thread, since the view may have been given a new URL while
            // this runnable waited in the queue.
            if(imageViewReused(photoToLoad))
                return;
            if(bitmap!=null)
                photoToLoad.imageView.setImageBitmap(bitmap); 
            else
                photoToLoad.imageView.setImageResource(R.drawable.ic_vide);
        }
    }
 
    /**
     * Returns true when the view has no recorded URL or a different one, meaning the loaded bitmap
     * is no longer wanted for it.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad){
        String tag=imageViews.get(photoToLoad.imageView);
        if(tag==null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }
    
    public void clearCache() {
        // Empties both the memory and file caches, so later DisplayImage calls must download
        // again.
        memoryCache.clear();
        fileCache.clear();
    }
    
  /**
   * Fetches the share text and store link from a fixed configuration URL, so it needs no database
   * row. It refills lienPlaystore and textPlayStore with the same error handling as
   * getServerData_RB.
   */
  public ArrayList<String>[] getServerLienPrefix() {
		 String result = "";

		 try {
	            String strURL1="https://supporters.example/adminMobile/CSSLiveV1/config_app_2.php";
			    URL url = new URL(strURL1);
	             HttpURLConnection  urlConnection = (HttpURLConnection) url.openConnection();

	             urlConnection.setRequestMethod("GET");

	             urlConnection.setReadTimeout(10000);

	             urlConnection.setConnectTimeout(15000);

	             urlConnection.setDoOutput(true);

	             urlConnection.connect(); 

	             BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

	             String line;

	             StringBuilder sb=new StringBuilder();

	             while ((line=br.readLine())!=null) {

	                 sb.append(line+"\n");

	             }

	             br.close();

	              result=sb.toString(); 

	    } catch (Exception e) {

	         Log.e("log_tag", "Error converting result "+e.toString());

	    } 

	     //parse json data

	     try{

	         JSONArray jArray = new JSONArray(result);
	         
	         	lienPlaystore.clear();
	         	textPlayStore.clear();

	         for(int i=0;i<jArray.length();i++){

	             JSONObject json_data1 = jArray.getJSONObject(i);
	             
	             lienPlaystore.add(json_data1.getString("lienPlaystore"));
	             textPlayStore.add(json_data1.getString("textPlayStore"));
	      			}

	     }

	     catch(JSONException e){
	     }

		 return null;
	     }

	/**
	 * A thin wrapper: doInBackground calls the fetch and returns the shared list. The empty
	 * onPostExecute here is overridden inline in onCreateView, and like any AsyncTask each
	 * instance can be executed only once.
	 */
	public class BackgroundAsyncTask_Prefix extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
  	  {
		  @Override
		  protected void onPreExecute() {
		  }

		  @Override
		  protected void onPostExecute(ArrayList<String> ab) {
		  }

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			getServerLienPrefix();
			return textPlayStore;
		}
  	  }
	
public class BackgroundAsyncTask_RB extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
	  {
  @Override
  protected void onPreExecute() {
  }

  @Override
  protected void onPostExecute(ArrayList<String> ab) {
  }

  @Override
  protected ArrayList<String> doInBackground(ArrayList<String>... params) {

   getServerData_RB();
	  // Returns the live list rather than a copy; the callback in onCreateView reads the fields
	  // directly instead of this value.
	  return idReservation;
  }
	  }
public class BackgroundAsyncTask_MatchDetail extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
	{
@Override
protected void onPreExecute() {
}

@Override
protected void onPostExecute(ArrayList<String> ab) {
}

@Override
protected ArrayList<String> doInBackground(ArrayList<String>... params) {

getServerData_Matchdetail();
// The match-detail callback likewise ignores this value and converts the three lists itself.
return logoEquipe1;
}
}

}
