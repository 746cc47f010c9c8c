/*
 * Shows the signed-in member's profile. onCreateView reads the server link, token and device id
 * from one local database and the member id from another. It then starts an AsyncTask that fetches
 * the profile as JSON into parallel lists. On the UI thread, the first record fills the text views
 * and may start the avatar load. Images pass through a memory cache, a disk cache and a
 * five-thread pool, and a synchronized weak map keeps the latest URL per view so stale loads are
 * dropped. A logout link empties the local user table and opens the sign-in fragment; another
 * button opens EspacePrivee.
 */
package com.dalreza.csslive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class EspacePriveeConsltation extends SherlockFragment
{	
	//message pour chaque utilisateur
	String[] utilIdTab;
	String[] utilNomTab;	
	String[] utilPrenomTab;
	String[] utilPseudoTab;	
	
	Fragment Apropos = new Apropos();
	
	String IdSocios;
	String Passtext;
	String EmailTxt;
	
	TextView mailtxt;
	TextView TelTxt;
	TextView Adresse;
	TextView TypeSocios;
    TextView NSocios;
    TextView Nom;
    TextView Deconnecter;
    
    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    public ArrayList<NameValuePair> nameValueUpdate= new ArrayList<NameValuePair>();
    public ArrayList<String> update= new ArrayList<String>();
    String [] updateTab;
    
    ProgressDialog progressDialog;
	String NomSocios;
	String PrenomSocios;
	String TypeSociosT;
	String AdrsSocios;
	String PseudoSocios;
	String MailSocios;
	String TelSocios;
	ImageView iconAvatar;
	/**
	 * Base server link, read in DataBindParametresLien and put in front of both the profile query
	 * and the avatar path; onCreateView sets it before starting the task.
	 */
	String LienWebS;
	
	/**
	 * Array copies of the lists below, made in onPostExecute; index 0 of each is the record shown.
	 */
	String [] pseudoUtilTab;
	String [] frPrenomUtilTab;
	String [] frNomUtilTab;
	String [] numSociosTab;
	String [] typeUtilTab;
	String [] mobileUtilTab;
	String [] emailUtilTab;
	String [] frAdresseLigne1UtilTab;
	String [] photoUtilTab;
	
	//message pour chaque utilisateur
	public ArrayList<String> pseudoUtil= new ArrayList<String>();	
	/**
	 * Parallel lists, one entry per JSON record at the same index, written on the task's worker
	 * thread by getServerData_chargementDonnes and read in onPostExecute after it ends.
	 */
	public ArrayList<String> frPrenomUtil= new ArrayList<String>();
	public ArrayList<String> frNomUtil= new ArrayList<String>();	
	public ArrayList<String> numSocios= new ArrayList<String>();
	public ArrayList<String> typeUtil= new ArrayList<String>();
	public ArrayList<String> mobileUtil= new ArrayList<String>();
	public ArrayList<String> emailUtil= new ArrayList<String>();
	public ArrayList<String> frAdresseLigne1Util= new ArrayList<String>();
	public ArrayList<String> photoUtil= new ArrayList<String>();
	
	//declaration parametres web services
	String AppSocios;
	/**
	 * Set together with AppSocios by DataBind from the first row of the user table and sent as the
	 * id and socios query values; both stay null when the table is empty.
	 */
	String utilisateurIdUtilMd5;
	int mScreenWidth;
	
	 /**
	  * Bitmaps by URL, checked first in DisplayImage and filled by PhotosLoader after each
	  * download; getBitmap clears it when it runs out of memory.
	  */
	 MemoryCache memoryCache=new MemoryCache();
	 FileCache fileCache;
	 /**
	  * Last URL requested for each view. It is written on the UI thread and read from pool
	  * threads, hence synchronized; weak keys let a dropped view be collected along with its
	  * entry.
	  */
	 private Map<ImageView, String> imageViews= Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	 /**
	  * Five-thread pool that runs PhotosLoader tasks; it is created in onCreateView, so
	  * DisplayImage must not run before that.
	  */
	 ExecutorService executorService; 
	 
	 //Bdd
		DBAdapter db;
	
	 //Bdd Info
		ApplicationInfo_DB db_Info;
		/**
		 * Session token and device id, read by DataBindParametresLien and sent with each profile
		 * query.
		 */
		String token;
		String imei_appareil;
	 
	 /**
	  * Placeholder avatar, shown while a download runs and when a download yields no bitmap.
	  */
	 final int stub_id=R.drawable.ic_avatar;

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
		  View rootView = inflater.inflate(R.layout.espace_prive_consultation, container, false);
		  
		//RecupeRATION Bdd info
			db_Info = new ApplicationInfo_DB(getActivity());
			// The link settings must be read before the task starts, since
			// getServerData_chargementDonnes builds its URL from LienWebS, token and
			// imei_appareil.
			db_Info.open();
			DataBindParametresLien();	
		
		// Cache disque des images
			fileCache=new FileCache(getActivity());
			
			executorService=Executors.newFixedThreadPool(5);
			 
			TelTxt = (TextView)rootView.findViewById(R.id.TelTxt);
			mailtxt = (TextView)rootView.findViewById(R.id.mailtxt);
			Adresse = (TextView)rootView.findViewById(R.id.Adresse);
			Nom = (TextView)rootView.findViewById(R.id.Nom);
		    NSocios = (TextView)rootView.findViewById(R.id.NSocios);
			TypeSocios = (TextView)rootView.findViewById(R.id.TypeSocios);
			Deconnecter = (TextView)rootView.findViewById(R.id.Deconnecter);
			
			db = new DBAdapter(getActivity()); 
			// DataBind must also run before the task, because it supplies the member id and socios
			// value for the query.
			db.open();
			//recuperation bdd
			DataBind();
			
			mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			
			LinearLayout LayoutEspacePrivee = (LinearLayout)rootView.findViewById(R.id.LayoutEspacePrivee);
			LinearLayout LayoutEspace3 = (LinearLayout)rootView.findViewById(R.id.LayoutEspace3);
			LinearLayout LayoutEspace4=(LinearLayout)rootView.findViewById(R.id.LayoutEspace4);
			LinearLayout LayoutEspace5=(LinearLayout)rootView.findViewById(R.id.LayoutEspace5);
	
			
			
			// Paddings and margins scale with screen width; on a 720 px screen this gives 36 px at
			// the sides and 25 px at top and bottom (720 / 28.8).
			int PaddingLeft = mScreenWidth / 20;
			int PaddingTop = (int) (mScreenWidth / 28.8);
			
			int MarginL = mScreenWidth / 10;
			
			LayoutEspacePrivee.setPadding(PaddingLeft, PaddingTop, PaddingLeft, PaddingTop);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins( MarginL, 0,0, 0 );
			
			LinearLayout LayoutEspace1 = (LinearLayout)rootView.findViewById(R.id.LayoutEspace1);
			LinearLayout LayoutEspace0 = (LinearLayout)rootView.findViewById(R.id.LayoutEspace0);
			
			
			
			// At 720 px: a left padding of 20 for LayoutEspace1, and 50 left and 75 bottom for
			// LayoutEspace0.
			int MarginL1 = mScreenWidth / 36;			
			int MarginT0 = (int) (mScreenWidth / 14.4);			
			int MarginT2 = (int) (mScreenWidth / 9.6);
			
			
			LayoutEspace1.setPadding( MarginL1, 0,0, 0 );
			LayoutEspace0.setPadding( MarginT0, 0,0, MarginT2);			
						
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			int MarginT3 = mScreenWidth / 36;
			layoutParams3.setMargins(0, MarginT3, 0, 0);
			
			// One params object is shared by the three rows, so each gets the same top margin (20
			// px at a width of 720).
			LayoutEspace3.setLayoutParams(layoutParams3);
			LayoutEspace4.setLayoutParams(layoutParams3);
			LayoutEspace5.setLayoutParams(layoutParams3);
			
			// At 720 px this is 30 px, applied near the end to the phone, mail and address fields.
			int PaddingLeftEdit = mScreenWidth / 24;			
		    // execute returns at once. onPostExecute runs later on the UI thread, after
		    // doInBackground has filled the lists. Only the first record is shown; with none (a
		    // failed or empty reply) the views keep their layout texts.
		    new BackgroundAsyncTask_chargementDonnees(){
		        @Override
		        protected void onPostExecute(ArrayList<String> param) {
		          super.onPostExecute(param);
		          
		          // The lists are copied only here, after the worker has finished writing them.
		          pseudoUtilTab = pseudoUtil.toArray(new String[pseudoUtil.size()]);	    			
				     frPrenomUtilTab = frPrenomUtil.toArray(new String[frPrenomUtil.size()]);
				     frNomUtilTab = frNomUtil.toArray(new String[frNomUtil.size()]);
				     numSociosTab = numSocios.toArray(new String[numSocios.size()]);
				     typeUtilTab = typeUtil.toArray(new String[typeUtil.size()]);
				     mobileUtilTab = mobileUtil.toArray(new String[mobileUtil.size()]);
				     emailUtilTab = emailUtil.toArray(new String[emailUtil.size()]);
				     frAdresseLigne1UtilTab = frAdresseLigne1Util.toArray(new String[frAdresseLigne1Util.size()]);
				     photoUtilTab = photoUtil.toArray(new String[photoUtil.size()]);	
				     // Each record fills photoUtil last, so a non-empty photo array means index 0
				     // exists in every other array too.
				     if (photoUtilTab.length == 0) return;
				    
				     
				     Nom.setText(""+frPrenomUtilTab[0]+" "+frNomUtilTab[0] );	    

			      // An empty member number hides both the number and the type views; otherwise
			      // each gets a fixed prefix.
			      if(numSociosTab[0].equals(""))
			      {
			    	  NSocios.setVisibility(View.GONE);	        
				      TypeSocios.setVisibility(View.GONE);
			    	  
			      }else
			      {			      
				      NSocios.setText("Socios N° "+numSociosTab[0]);	        
				      TypeSocios.setText("Socios "+typeUtilTab[0] );
			      }
			      TelTxt.setText(mobileUtilTab[0]);
				  mailtxt.setText(emailUtilTab[0]);
				  Adresse.setText(frAdresseLigne1UtilTab[0]);
		          
				// An empty photo name leaves the avatar as the layout set it. iconAvatar is
				// assigned further down in onCreateView, which finishes before this callback can
				// run on the UI thread.
				if(!photoUtilTab[0].equals(""))
				{
				    // For a photo name p.jpg, the request is LienWebS followed by
				    // media/image_utilisateur/crl_p.jpg.
				    DisplayImage(LienWebS+"media/image_utilisateur/crl_"+photoUtilTab[0], iconAvatar);
				}		          
		        }		    	
		    }.execute(new ArrayList[0]);		    		    
					
					
				 iconAvatar = (ImageView)rootView.findViewById(R.id.iconAvatar);		
				 // The avatar is a square one third of the screen width, 240 px on a 720 px
				 // screen.
				 int witdhImage = mScreenWidth / 3;
						 
				  iconAvatar.getLayoutParams().width = witdhImage;
				  iconAvatar.getLayoutParams().height = witdhImage;	
				  
				  Deconnecter.setText("Se déconnecter");
				  
				  Deconnecter.setOnClickListener(new View.OnClickListener()
			        {
				    	 @Override
					        public void onClick(View v) 
				    	 	{
				    		 
				    		 // Opens a fresh adapter on the user table and empties it; the profile
				    		 // already shown stays on screen until the fragment is replaced.
				    		 db = new DBAdapter(getActivity());
							  db.open();
							  db.Truncate();
				    		 
					    		// Only when the table reads back empty does it switch to the
					    		// sign-in fragment, added to the back stack so Back returns to
					    		// this page.
					    		if (DataBindVide())
					    		{	
							    	Fragment ConnexionEspacePrivee1 = new com.dalreza.csslive.ConnexionEspacePrivee();
									FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
									ft.replace(R.id.content_frame, ConnexionEspacePrivee1);
							        ft.addToBackStack(null);
									ft.commit();
					    		}
				    	 	}
			        });
				  
				  Button button = (Button) rootView.findViewById(R.id.Enregistrer);
					button.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
						    // Replaces this page with EspacePrivee in the same content frame, also
						    // on the back stack.
						    Fragment EspacePrivee1 = new EspacePrivee();
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							ft.replace(R.id.content_frame, EspacePrivee1);
					        ft.addToBackStack(null);
							ft.commit();		
						}						
					});
					
					TelTxt.setPadding(PaddingLeftEdit, 0, 0, 0);
				    mailtxt.setPadding(PaddingLeftEdit, 0, 0, 0);
				    Adresse.setPadding(PaddingLeftEdit, 0, 0, 0);
					
		  return rootView;		  
		   
	 }	 
	 	
	 	/**
	 	 * Reads columns 8 and 11 of the first user row into utilisateurIdUtilMd5 and AppSocios;
	 	 * with no rows, both keep their earlier values.
	 	 */
	 	public void DataBind()
		{
			Cursor c = db.recupererLaListeDesProduits();
		    // The managed cursor is tied to the activity's lifecycle and closed when the activity
		    // is destroyed.
		    getActivity().startManagingCursor(c);
		    
		    if (c.moveToFirst()) 
		    {  
		    	
		    	utilisateurIdUtilMd5 = c.getString(8);	 
			    AppSocios = c.getString(11);
		    }
		    
		    
		}
	 	
	 	/**
	 	 * Fetches the profile for the stored member and fills the parallel lists. It blocks on
	 	 * network I/O, so it runs from doInBackground. It always returns null, and callers read
	 	 * the lists instead.
	 	 */
	 	public ArrayList<String>[] getServerData_chargementDonnes() 
		{
			// The socios value, member id, device id and token are joined into the query exactly
			// as they stand.
			String strURL=LienWebS+"adminMobile/CSSLiveV1/consultUser.php?socios="+AppSocios+"&id="+utilisateurIdUtilMd5+"&imei_appareil="+imei_appareil+"&token="+token;		
			
			String result = "";
	    	StringBuilder sb=null;
	    	
	    	try
			{
				URL url = new URL(strURL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Gives up after 15 s trying to connect or 10 s with no data; either case lands in
                // the catch below.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoOutput(true); 
                urlConnection.connect();
                
		    	BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		    	
		    	 sb = new StringBuilder();
		    	 String line;
		    	while ((line = br.readLine()) != null)
		    	{
		    	   // Each line keeps a trailing newline, which the JSON parser treats as
		    	   // whitespace.
		    	   sb.append(line+"\n");
		    	}
		    	br.close();
		    	result=sb.toString();	
    	

			} 
			catch(Exception e)
			{
			       // On any failure result stays "". The lists are cleared and the JSON parse then
			       // throws, so they stay empty.
			       Log.e("log_tag", "Error converting result "+e.toString());
			}
	    	//parse json data
		    try
		    {
		    	
				// Cleared before the parse, so a reload replaces rather than appends, and a failed
				// reload leaves no earlier record.
				pseudoUtil.clear();
		        frPrenomUtil.clear();
		        frNomUtil.clear(); 	        
		        numSocios.clear();
		        typeUtil.clear();
		        mobileUtil.clear();
		        emailUtil.clear();
		        frAdresseLigne1Util.clear();
		        photoUtil.clear();
		        
				// A reply holding a single object instead of an array also throws here, which
				// leaves the lists empty.
				JSONArray jArray = new JSONArray(result);
				for(int i=0;i<jArray.length();i++)
				{
						JSONObject json_data = jArray.getJSONObject(i);
						
						// Every record needs all nine keys. getString throws on a missing one and
						// ends the loop; the catch drops that record from every list.
						pseudoUtil.add(json_data.getString("pseudoUtil"));
						frPrenomUtil.add(json_data.getString("frPrenomUtil"));
						frNomUtil.add(json_data.getString("frNomUtil"));
						numSocios.add(json_data.getString("numSocios"));
						typeUtil.add(json_data.getString("typeUtil"));
						mobileUtil.add(json_data.getString("mobileUtil"));
						emailUtil.add(json_data.getString("emailUtil"));
						frAdresseLigne1Util.add(json_data.getString("frAdresseLigne1Util"));
						photoUtil.add(json_data.getString("photoUtil"));						
				}	    
			
		    }
		    catch(JSONException e1)
		    {
		    	// photoUtil is filled last, so it holds only whole records.
		    	for (ArrayList<String> l : Arrays.asList(pseudoUtil, frPrenomUtil, frNomUtil, numSocios, typeUtil, mobileUtil, emailUtil, frAdresseLigne1Util))
		    		l.subList(photoUtil.size(), l.size()).clear();
		    }
			return null;
		}
	 	
	 	
	 	/**
	 	 * Wraps the fetch. onPreExecute shows a progress dialog on the UI thread, doInBackground
	 	 * runs the fetch on a worker thread, and onPostExecute dismisses the dialog. A subclass
	 	 * that overrides onPostExecute must call super, or the dialog stays open.
	 	 */
	 	public class BackgroundAsyncTask_chargementDonnees extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
	     {		 	
		 	@Override
	        protected void onPreExecute() 
	        {
	        	// The dialog is kept in a fragment field so that onPostExecute dismisses the same
	        	// one.
	        	progressDialog = new ProgressDialog(getActivity());
			    progressDialog.setMessage("Chargement en cours");
	            progressDialog.show();
	        	super.onPreExecute();
	        }
		 	@Override
	        protected void onPostExecute(ArrayList<String> ab)
	        {
	             progressDialog.dismiss();               
	        }
			@Override
			protected ArrayList<String> doInBackground(ArrayList<String>... params) 
			{
				getServerData_chargementDonnes();
	    		
				// Returns the shared pseudoUtil list itself, which onPostExecute receives as its
				// argument.
				return pseudoUtil;
			}
	     }    
	 	
	 	/**
	 	 * Copies columns 1, 13 and 14 of the first info row into LienWebS, token and
	 	 * imei_appareil; they stay null when that table has no rows.
	 	 */
	 	public void DataBindParametresLien()
		{
			Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		    
		    if (c.moveToFirst()) 
		    {  		    	
		    	LienWebS = c.getString(1);
		    	token = c.getString(13);
				imei_appareil = c.getString(14);
		    	
		    }	
	    
		}

		/**
		 * True when the user table has no rows. The logout handler calls it right after Truncate
		 * and leaves the page only if it returns true.
		 */
		public boolean DataBindVide()
		{
			boolean Vide=true;
			Cursor c = db.recupererLaListeDesProduits();
		    
		    if (c.moveToFirst()) 
		    {	
		        Vide=false;
		        Log.i("SociosLive", "Nom bd:"+c.getString(1) );
		    }
		    
		    return Vide;
		}
		
		//ImageLoading
		public void DisplayImage(String url, ImageView imageView)
	    {
			// The view is mapped to this URL before any load starts, so an older load still
			// running for the same view fails imageViewReused and is dropped.
			imageViews.put(imageView, url);
		    // A memory-cache hit is shown at once; a miss queues a pool download and shows the
		    // placeholder until that download finishes.
		    Bitmap bitmap=memoryCache.get(url);
		    
		    if(bitmap!=null)
		    {
		        imageView.setImageBitmap(bitmap);
		    }
		    else
		    {
		        queuePhoto(url, imageView);
		        imageView.setImageResource(stub_id);
		    }
		}
	 
		private void queuePhoto(String url, ImageView imageView)
	    {
	        PhotoToLoad p=new PhotoToLoad(url, imageView);
	        executorService.submit(new PhotosLoader(p));
	    }	
		
		/**
		 * Tries the disk-cache file for this URL first. Otherwise it downloads into that same file
		 * and decodes it, so the next call hits the disk cache. Any Throwable yields null, and an
		 * OutOfMemoryError also empties the memory cache.
		 */
		private Bitmap getBitmap(String url) 
		{
	        File f=fileCache.getFile(url);
	        
	        //from SD cache
	        Bitmap b = decodeFile(f);
	        if(b!=null)
	            return b;
	        
	        //from web
	        try 
	        {
	            Bitmap bitmap=null;
	            URL imageUrl = new URL(url);
	            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
	            conn.setConnectTimeout(30000);
	            conn.setReadTimeout(30000);
	            conn.setInstanceFollowRedirects(true);
	            InputStream is=conn.getInputStream();
	            OutputStream os = new FileOutputStream(f);
	            Utils.CopyStream(is, os);
	            os.close();
	            bitmap = decodeFile(f);
	            return bitmap;
	        } 
	        catch (Throwable ex)
	        {
	           ex.printStackTrace();
	           if(ex instanceof OutOfMemoryError)
	               memoryCache.clear();
	           return null;
	        }
	    }
		
		//decodes image and scales it to reduce memory consumption
	    private Bitmap decodeFile(File f)
	    {
	        try 
	        {
	            //decode image size
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            // This first pass only reads the width and height into o; no pixels are decoded.
	            o.inJustDecodeBounds = true;
	            BitmapFactory.decodeStream(new FileInputStream(f),null,o);
	            
	            //Find the correct scale value. It should be the power of 2.
	            final int REQUIRED_SIZE=170;
	            int width_tmp=o.outWidth, height_tmp=o.outHeight;
	            int scale=1;
	            // Halves both sides while each half stays at least 170. For 800x600, 400x300
	            // passes and scale becomes 2; 200x150 then fails, so the image decodes at about
	            // 400x300.
	            while(true)
	            {
	                if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
	                    break;
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }
	            
	            //decode with inSampleSize
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            // The decoder returns an image reduced by this factor on each side.
	            o2.inSampleSize=scale;
	            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
	        } 
	        catch (FileNotFoundException e) {}
	        return null;
	    }	
	    
	  //Task for the queue
	    private class PhotoToLoad
	    {
	        public String url;
	        public ImageView imageView;
	        
	        public PhotoToLoad(String u, ImageView i)
	        {
	            url=u; 
	            imageView=i;
	        }
	    }
	 
	    /**
	     * Runs on a pool thread. It skips the work if the view now wants another URL; otherwise it
	     * loads the bitmap, caches it and checks again before handing it to the UI thread.
	     */
	    class PhotosLoader implements Runnable
	    {
	        PhotoToLoad photoToLoad;
	        PhotosLoader(PhotoToLoad photoToLoad)
	        {
	            this.photoToLoad=photoToLoad;
	        }
	        
	        @Override
	        public void run() 
	        {
	            if(imageViewReused(photoToLoad))
	                return;
	            Bitmap bmp=getBitmap(photoToLoad.url);
	            memoryCache.put(photoToLoad.url, bmp);
	            if(imageViewReused(photoToLoad))
	                return;
	            BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
	            // The cast requires the view's context to be an Activity; runOnUiThread then posts
	            // the result to the UI thread.
	            Activity a=(Activity)photoToLoad.imageView.getContext();
	            a.runOnUiThread(bd);
	        }
	    }
	 
	  //Used to display bitmap in the UI thread
	    class BitmapDisplayer implements Runnable
	    {
	        Bitmap bitmap;
	        PhotoToLoad photoToLoad;
	        public BitmapDisplayer(Bitmap b, PhotoToLoad p)
	        { 
	        	bitmap=b;
	        	photoToLoad=p;
	        }
	        /**
	         * Checks the view again on the UI thread, since a newer request may have replaced its
	         * URL while this was queued; a null bitmap shows the placeholder.
	         */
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
	     * True when the view no longer maps to this task's URL, either because a newer URL was put
	     * or because the entry is gone.
	     */
	    boolean imageViewReused(PhotoToLoad photoToLoad)
	    {
	        String tag=imageViews.get(photoToLoad.imageView);
	        if(tag==null || !tag.equals(photoToLoad.url))
	            return true;
	        return false;
	    }
	    
		      
}
