/*
 * Binds a list of match line-up rows, one row per player, from parallel string arrays indexed by
 * list position, and shows each team's logo image for that row. getView inflates a row, sizes its
 * padding from the screen width, and uses row position and the three RemplaPremierFois flags to
 * choose which section header to show: the starters header for each team and a substitutes header
 * before each team's first substitute. Logo images are fetched through DisplayImage, which checks
 * a memory cache, then a file cache, then downloads on a static five-thread pool. The result is
 * posted back to the UI thread only if the ImageView is still mapped to the same URL.
 */
package com.dalreza.csslive;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every array passed in must have at least NumJTab.length entries, because getView indexes each of
 * them by the same position; LayoutPartis needs at least two, since indexes 0 and 1 are used as
 * header labels.
 */
public class ListViewAdapterComposition extends BaseAdapter{
 
	Context context;
	String[] LayoutPartis;
	String[] NumJTab;
	String[] logoTab;
	String[] CapitainTab;
	String[] NomJTab;
	String[] PositionTab;
	String[] EtatJTab;
	int mScreenWidth;
	int density;
	/**
	 * Logo is copied from row 0 and Logo1 from row 11; rows whose logo matches one of them are
	 * placed under that team's substitutes header.
	 */
	String Logo;
	String Logo1;
	String Nom1;
	String Nom2;
	int cmp1;
	int cmp2;
	int cmp3;
	
	LayoutInflater inflater;
	View itemView;
	/**
	 * Each flag is true when the row above was a substitute of the matching team (Logo, Logo1) or,
	 * for RemplaPremierFois2, when the row 11 header was shown, so a header is drawn only once per
	 * block.
	 */
	Boolean RemplaPremierFois =false;
	Boolean RemplaPremierFois1 =false;
	Boolean RemplaPremierFois2 =false;
	
	/**
	 * LienWebS is the server base URL read from the database; dossier1 is the density digit
	 * appended to logo file names.
	 */
	String LienWebS,dossier1;
	
	int numeroJ=-1;
	
    ApplicationInfo_DB db;
	
	
	/**
	 * Opens the database and reads the server link before storing the arrays, so LienWebS is ready
	 * before any row is bound.
	 */
	public ListViewAdapterComposition(Context context, String[] LayoutPartis,String[] NumJTab, String[] logoTab,
		String[] CapitainTab, String[] NomJTab, int mScreenWidth,int density,String[] PositionTab,	String[] EtatJTab,String Nom1, String Nom2)
	{
		//INITILISATION BASE DE DONNEE
		db = new ApplicationInfo_DB(context);
		db.open();
		// Must come after db.open(), because it queries the opened database.
		DataBindParametresLien();
		
		this.context=context;
		this.LayoutPartis=LayoutPartis;
		this.NumJTab=NumJTab;
		this.logoTab=logoTab;
		this.CapitainTab=CapitainTab;
		this.NomJTab=NomJTab;
		this.PositionTab=PositionTab;
		this.EtatJTab=EtatJTab;
		this.mScreenWidth=mScreenWidth;
		this.density=density;
		
		this.Nom1=Nom1;
		this.Nom2=Nom2;
	
		//********GESTION*******
		fileCache=new FileCache(this.context);
		//*********************
	}
	
	//********GESTION*******
	
	final int stub_id=R.drawable.ic_vide; 
	
	/**
	 * Reads column 1 of the first row as the server base URL; if the cursor is empty, LienWebS
	 * stays null and image URLs begin with "null".
	 */
	public void DataBindParametresLien()
	{
		//Lecture du lien du serveur
		Cursor c = db.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst()) {
			//On récupere le lien du serveur
			LienWebS=c.getString(1);
		}
	}
	
	//********GESTION*******
	
	public int getCount() {
		// NumJTab sets the row count.
		return NumJTab.length;
	}
 
	/**
	 * No item objects are kept; rows read the parallel arrays directly by position.
	 */
	public Object getItem(int position) {
		return null;
	}
 
	public long getItemId(int position) {
		return 0;
	}
 
	/**
	 * Builds a row for position. Row 0 and row 11 carry the two starters headers, and a substitute
	 * row gets a substitutes header when the row above is not a substitute of the same team.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// A new view is inflated on every call and convertView is ignored, so no stale header
		// visibility carries over from another row.
		itemView = inflater.inflate(R.layout.listview_item_composition, null);
					
		// set row color
					itemView.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#f0f0f0") : Color.parseColor("#e7e7e7"));
		
					// Chooses the logo variant digit by screen density: medium 1, high 2,
					// extra-high 3, TV and any other density 4.
					switch (density){
					case DisplayMetrics.DENSITY_XHIGH:{dossier1="3";break;}
					case DisplayMetrics.DENSITY_HIGH:{dossier1="2";break;}
					case DisplayMetrics.DENSITY_TV:{dossier1="4";break;}
					case DisplayMetrics.DENSITY_MEDIUM:{dossier1="1";break;}
					default:
						dossier1="4";
					}
					
		LinearLayout LayoutItemComposition = (LinearLayout)itemView.findViewById(R.id.LayoutItemComposition);
		LinearLayout LayoutItemComposition2 = (LinearLayout)itemView.findViewById(R.id.LayoutItemComposition2);
		
		
		// All sizes scale with screen width; for 720 px: side padding 32, vertical padding 20, row
		// height 80, captain width 5, number width 50, name padding 10.
		int lftrgt=(int)(mScreenWidth/22.5);
		int tpbtm=mScreenWidth/36;
		LayoutItemComposition.setPadding(lftrgt, tpbtm, lftrgt, tpbtm);
		int HauteurImg=mScreenWidth /9;
		LayoutItemComposition.getLayoutParams().height=HauteurImg ;
		LayoutItemComposition2.setPadding(0, tpbtm, 0, tpbtm);
				
	                 ImageView ImgIcone = (ImageView)itemView.findViewById(R.id.ImgIcone);
	                 ImgIcone.setPadding(lftrgt, 0, lftrgt, 0);
	                 
	                 TextView txtIcone = (TextView)itemView.findViewById(R.id.txtIcone);
	                 txtIcone.setPadding(lftrgt, 0, lftrgt, 0);
	                 
	                 int HW=mScreenWidth/18;
	                 int CW =mScreenWidth/144;
	                
	                 ImageView ImgEquipe = (ImageView)itemView.findViewById(R.id.ImgEquipe);
	                 ImgEquipe.setPadding(lftrgt, 0, lftrgt, 0);
	                 
	                 ImageView Imgcapitain = (ImageView)itemView.findViewById(R.id.Imgcapitain);
	                 Imgcapitain.setPadding(0, 0, 0, 0);
	                 Imgcapitain.getLayoutParams().width = CW;
	                 
	                 int lftrgt2=mScreenWidth/72;
	             	int NumW=(int)(mScreenWidth/14.4);
	                 TextView numeroJ1 = (TextView)itemView.findViewById(R.id.numeroJ1);
	                 numeroJ1.setPadding(0, 0, 0, 0);
	                 numeroJ1.getLayoutParams().width = NumW;

	                 TextView NomJ1 = (TextView)itemView.findViewById(R.id.NomJ1);
	                 NomJ1.setPadding(lftrgt2, 0, 0, 0);

	                 TextView NomJ2 = (TextView)itemView.findViewById(R.id.NomJ2);
	                 NomJ2.setPadding(0, 0, lftrgt2, 0);
	                 
	                 // Only the exact string "1" marks the captain; any other value hides the
	                 // badge and frees its space.
	                 if (CapitainTab[position].equals("1")){
		      				//CAPITAIN
	                	 Imgcapitain.setVisibility(View.VISIBLE);
		      			}else{
		      				//ON ENLEVE LE CAPITAIN
		      				Imgcapitain.setVisibility(View.GONE);
		      			}
	                 
	                 String ImageLien;
	                 
	                 // Row 0 clears the three flags. Any other row first sets them from the row
	                 // above it, so the headers do not depend on the order rows are bound.
	                 if (position==0)
	                 {
		      		  RemplaPremierFois=false;
		      		  RemplaPremierFois2=false;
		      		  RemplaPremierFois1=false;
		      		  
		      		// MAJ PREMIERE ENTETTE
		      		LayoutItemComposition2.setVisibility(View.VISIBLE);
		      		ImgIcone.setImageResource(R.drawable.ic_sport);
		    		ImgIcone.setVisibility(View.VISIBLE);
		    		// Row 0 starts the first team's starters block, labelled LayoutPartis[0] plus
		    		// Nom1.
		    		txtIcone.setText(LayoutPartis[0]+": "+Nom1);
		    		txtIcone.setVisibility(View.VISIBLE);
		      		
		      		// MAJ PREMIERE LIGNE
		             numeroJ1.setText(NumJTab[position]);
		             numeroJ1.setVisibility(View.VISIBLE);
		             
		             // For logo "12" and dossier1 "2" the URL is LienWebS +
		             // "media/image_equipes/12x2.png".
		             ImageLien = LienWebS + "media/image_equipes/"+logoTab[position]+"x"+dossier1+".png";
		             DisplayImage(ImageLien,ImgEquipe);
		             
		             
		             NomJ1.setText(NomJTab[position]);
		             NomJ1.setVisibility(View.VISIBLE);
		             
		             NomJ2.setText(PositionTab[position]);
		             NomJ2.setVisibility(View.VISIBLE);
		    		
		    		// Row 0's logo identifies the first team for the substitute checks on later
		    		// rows.
		    		Logo=logoTab[position];
		      		  
	                 }else if (position >0){
	                	 
	                	 // Flags are derived from row position-1, so the substitutes header
	                	 // appears only on the first substitute of a team's consecutive run.
	                	 RemplaPremierFois2=false;
	                	 RemplaPremierFois=EtatJTab[position-1].equals("Remplacant")&& logoTab[position-1].equals(Logo);
	                	 RemplaPremierFois1=EtatJTab[position-1].equals("Remplacant")&& logoTab[position-1].equals(Logo1);
	                	 
	                	 // Row 11 is fixed as the first row of the second team and always gets the
	                	 // starters header with Nom2.
	                	 if(position==11)
	                	 {
	      		 	  RemplaPremierFois1=false;
	      		 	  RemplaPremierFois=false;
	      		 	  if(!RemplaPremierFois2)
	      		 	  {
	      		 		RemplaPremierFois2=true;
	      		 		// MAJ PREMIERE ENTETTE
	    		      		LayoutItemComposition2.setVisibility(View.VISIBLE);
	    		      		ImgIcone.setImageResource(R.drawable.ic_sport);
	    		    		ImgIcone.setVisibility(View.VISIBLE);
	    		    		txtIcone.setText(LayoutPartis[0]+": "+Nom2);
	    		    		txtIcone.setVisibility(View.VISIBLE);
	      		 	  }
	      		 	  
	    		      		// MAJ LIGNE
		 					numeroJ1.setText(NumJTab[position]);
		 					numeroJ1.setVisibility(View.VISIBLE);
			             
			             ImageLien = LienWebS + "media/image_equipes/"+logoTab[position]+"x"+dossier1+".png";
			             DisplayImage(ImageLien,ImgEquipe);
			             
			             
			             NomJ1.setText(NomJTab[position]);
			             NomJ1.setVisibility(View.VISIBLE);
			             
			             NomJ2.setText(PositionTab[position]);
			             NomJ2.setVisibility(View.VISIBLE);
		      		  
		      		// Logo1 is set only when row 11 is bound; substitute rows of the second team
		      		// are matched against it.
		      		Logo1=logoTab[position];
	                	 }else{
	                		 
	                		 // Rows other than 0 and 11 start with the header hidden; the
	                		 // substitute checks below may show it again.
	                		 LayoutItemComposition2.setVisibility(View.GONE);
	                	 }
	             // A substitute of the first team gets the LayoutPartis[1] header with Nom1 unless
	             // the row above was also one of its substitutes.
	             if (EtatJTab[position].equals("Remplacant")&& logoTab[position].equals(Logo))
		      	{
		      		  RemplaPremierFois2=false;
		      		  RemplaPremierFois1=false;
		      		  
		      		  // With RemplaPremierFois already true, the row above was a substitute of the
		      		  // same team, so only the player data is filled.
		      		  if(!RemplaPremierFois)
		      		  {
		      			RemplaPremierFois=true;
		      			
		      			// MAJ ENTETTE
			      		LayoutItemComposition2.setVisibility(View.VISIBLE);
			      		ImgIcone.setImageResource(R.drawable.ic_sport);
			    		ImgIcone.setVisibility(View.VISIBLE);
			    		txtIcone.setText(LayoutPartis[1]+": "+Nom1);
			    		txtIcone.setVisibility(View.VISIBLE);
		      		  }
			      		
			      		
			             numeroJ1.setText(NumJTab[position]);
						numeroJ1.setVisibility(View.VISIBLE);
			             
			             ImageLien = LienWebS + "media/image_equipes/"+logoTab[position]+"x"+dossier1+".png";
			             DisplayImage(ImageLien,ImgEquipe);
			             
			             
			             NomJ1.setText(NomJTab[position]);
			             NomJ1.setVisibility(View.VISIBLE);
			             
			             NomJ2.setText(PositionTab[position]);
			             NomJ2.setVisibility(View.VISIBLE);
		      		  
		      		 
		      	}else if (EtatJTab[position].equals("Remplacant")&& logoTab[position].equals(Logo1))
		      	{
		      		  RemplaPremierFois2=false;
		      		  RemplaPremierFois=false;
		      		  
		      		  // Same rule for the second team: the header uses Nom2 and is matched through
		      		  // Logo1.
		      		  if(!RemplaPremierFois1)
		      		  {
		      			RemplaPremierFois1=true;
		      			
		      			// MAJ ENTETTE
			      		LayoutItemComposition2.setVisibility(View.VISIBLE);
			      		ImgIcone.setImageResource(R.drawable.ic_sport);
			    		ImgIcone.setVisibility(View.VISIBLE);
			    		txtIcone.setText(LayoutPartis[1]+": "+Nom2);
			    		txtIcone.setVisibility(View.VISIBLE);
		      		  }
			      		
			      		
			             numeroJ1.setText(NumJTab[position]);
						numeroJ1.setVisibility(View.VISIBLE);
			             
			             ImageLien = LienWebS + "media/image_equipes/"+logoTab[position]+"x"+dossier1+".png";
			             DisplayImage(ImageLien,ImgEquipe);
			             
			             
			             NomJ1.setText(NomJTab[position]);
			             NomJ1.setVisibility(View.VISIBLE);
			             
			             NomJ2.setText(PositionTab[position]);
			             NomJ2.setVisibility(View.VISIBLE);
		      		  
		      		 
		      	}
	             
	             // maj DATAS
	             
	             
	             numeroJ1.setText(NumJTab[position]);
					numeroJ1.setVisibility(View.VISIBLE);
		             
		             // Every row after 0 gets its number, logo, name and position here, whichever
		             // header branch ran above.
		             ImageLien = LienWebS + "media/image_equipes/"+logoTab[position]+"x"+dossier1+".png";
		             DisplayImage(ImageLien,ImgEquipe);
		             
		             
		             NomJ1.setText(NomJTab[position]);
		             NomJ1.setVisibility(View.VISIBLE);
		             
		             NomJ2.setText(PositionTab[position]);
		             NomJ2.setVisibility(View.VISIBLE);
	             
	                 }
	            
		// The header section LayoutItemComposition2 is visible on rows 0 and 11 and on each first
		// substitute row.
		return itemView;
	}
	
	//********GESTION*******

	  
	    MemoryCache memoryCache=new MemoryCache();
	    /**
	     * Created in the constructor from the context; getBitmap writes downloads to the file it
	     * returns for a URL.
	     */
	    FileCache fileCache;
	    /**
	     * Maps each ImageView to the URL it was most recently asked to show; weak keys let views
	     * that have been dropped leave the map.
	     */
	    private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	    // One pool of five loader threads, shared by every adapter instance.
	    static final ExecutorService executorService=Executors.newFixedThreadPool(5);

	    

	    //affichage de la photo
	    public void DisplayImage(String url, ImageView imageView)
	    {
	        // Recording the URL first lets loaders already queued for this view detect that their
	        // result is stale.
	        imageViews.put(imageView, url);
	        Bitmap bitmap=memoryCache.get(url);
	        if(bitmap!=null)
	            imageView.setImageBitmap(bitmap);
	        else
	        {
	            // On a cache miss, the placeholder is shown until the background load finishes.
	            queuePhoto(url, imageView);
	            imageView.setImageResource(stub_id);
	        }
	    }
	        
	    private void queuePhoto(String url, ImageView imageView)
	    {
	        PhotoToLoad p=new PhotoToLoad(url, imageView);
	        // Loads run on the shared pool, so at most five downloads or decodes run at once
	        // across all adapters.
	        executorService.submit(new PhotosLoader(p));
	    }
	        
	    private Bitmap getBitmap(String url) 
	    {
	        // Tries the cached file first; decodeFile returns null if the file does not exist yet.
	        File f=fileCache.getFile(url);
	        
	        //from SD cache
	        Bitmap b = decodeFile(f);
	        if(b!=null)
	            return b;
	        
	        //from web
	        try {
	            Bitmap bitmap=null;
	            URL imageUrl = new URL(url);
	            HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
	            // Connect and read each time out after 30 seconds; a timeout lands in the catch
	            // block and yields null.
	            conn.setConnectTimeout(30000);
	            conn.setReadTimeout(30000);
	            conn.setInstanceFollowRedirects(true);
	            InputStream is=conn.getInputStream();
	            // The download is written into the cache file and then decoded from it, so later
	            // loads of the same URL skip the network.
	            OutputStream os = new FileOutputStream(f);
	            Utils.CopyStream(is, os);
	            os.close();
	            bitmap = decodeFile(f);
	            return bitmap;
	        } catch (Throwable ex){
	           ex.printStackTrace();
	           // Any failure returns null; an out-of-memory error also empties the memory cache to
	           // free bitmaps.
	           if(ex instanceof OutOfMemoryError)
	               memoryCache.clear();
	           return null;
	        }
	    }

	 
	    //decode optimise  de la definition de l'image
	    private Bitmap decodeFile(File f)
	    {
	        try {
	           
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            // The first pass reads only the image dimensions, without allocating pixels.
	            o.inJustDecodeBounds = true;
	            BitmapFactory.decodeStream(new FileInputStream(f),null,o);
	        
	           
	            final int REQUIRED_SIZE=170;
	           
	            int width_tmp=o.outWidth, height_tmp=o.outHeight;
	            int scale=1;
	            // Halves while both halved sides stay at least 170: 800x600 becomes 400x300 with
	            // scale 2, then stops because 150 is under 170.
	            while(true){
	                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                    break;
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }
	          
	           
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            // inSampleSize makes the decoder skip pixels, so an 800x600 file decodes to about
	            // 400x300.
	            o2.inSampleSize=scale;
	            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
	        } catch (FileNotFoundException e) {}
	        // Reached when the file does not exist, which sends getBitmap to the network.
	        return null;
	    }
	    
	    
	    //Photo à charger
	    private class PhotoToLoad
	    {
	        /**
	         * The URL and target view of one pending load, compared against imageViews to detect
	         * reuse.
	         */
	        public String url;
	        public ImageView imageView;
	        public PhotoToLoad(String u, ImageView i){
	            url=u; 
	            imageView=i;
	        }
	    }
	    
	    /**
	     * Runs on a pool thread: downloads or reads the bitmap, caches it, then posts display to
	     * the UI thread.
	     */
	    class PhotosLoader implements Runnable {
	        PhotoToLoad photoToLoad;
	        PhotosLoader(PhotoToLoad photoToLoad){
	            this.photoToLoad=photoToLoad;
	        }
	        
	        @Override
	        public void run() {
	            // Skips the work entirely if the view was already given another URL.
	            if(imageViewReused(photoToLoad))
	                return;
	            Bitmap bmp=getBitmap(photoToLoad.url);
	            // The result is cached even if the view has moved on, so a later request for the
	            // same URL hits memory.
	            memoryCache.put(photoToLoad.url, bmp);
	            if(imageViewReused(photoToLoad))
	                return;
	            BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
	            // The view's context must be an Activity, since runOnUiThread is needed to touch
	            // the view.
	            Activity a=(Activity)photoToLoad.imageView.getContext();
	            a.runOnUiThread(bd);
	        }
	    }
	    
	    /**
	     * Stale when the view is no longer in the map or now maps to a different URL.
	     */
	    boolean imageViewReused(PhotoToLoad photoToLoad){
	        String tag=imageViews.get(photoToLoad.imageView);
	        if(tag==null || !tag.equals(photoToLoad.url))
	            return true;
	        return false;
	    }
	    
	    //Delete la mémoire et la cache 
	    public void clearCache() {
	        // Clears both cache levels; later displays will download again.
	        memoryCache.clear();
	        fileCache.clear();
	    }
	    
	    //Permet d'afficher
	    class BitmapDisplayer implements Runnable
	    {
	        /**
	         * Runs on the UI thread with the loaded bitmap, or null if loading failed.
	         */
	        Bitmap bitmap;
	        PhotoToLoad photoToLoad;
	        
	        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
	        public void run()
	        {
	            // Checked again because the view may be rebound between posting and running.
	            if(imageViewReused(photoToLoad))
	                return;
	            // A failed load leaves the placeholder image in place of the logo.
	            if(bitmap!=null)
	                photoToLoad.imageView.setImageBitmap(bitmap);
	            else
	                photoToLoad.imageView.setImageResource(stub_id);
	        }
	    }
	    	

	    
}
