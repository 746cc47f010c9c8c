/*
 * Runs the app's main screen: a navigation drawer whose expandable list of sections swaps
 * fragments into one content frame, plus server configuration loading, a connectivity check,
 * Facebook posting and back-key exit handling. onCreate starts a background download of link and
 * contact prefixes, reads parameter and user rows through two database adapters, builds the menu
 * data, wires the drawer and shows the news fragment on a fresh start. Group and child taps all
 * lead to selectItem, which maps a position number to a fragment; children use group * 10 + child.
 * The share entry, the Facebook menu item and the back key act outside that path, and sharing and
 * posting use the Play Store text and link read from the local database at startup.
 */
package com.dalreza.csslive;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dobao.utils.ApplicationUtils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends SherlockFragmentActivity implements View.OnClickListener {
	
	DrawerLayout mDrawerLayout;
	ExpandableListView expListView; 
	int[] icon;           //menu item icon array
	int[] iconSubmenu1, iconSubmenu2, iconSubmenu3;           //submenu item icon array
	HashMap<String, List<String>> listDataChild;   //list of left menu subitems (submenu)
	ExpandableListAdapter listAdapter;
	List<String> listDataHeader;     //list of menu items
	ActionBarDrawerToggle mDrawerToggle;
	Button but;
	TextView tv;
	LinearLayout layout;
	/**
	 * imei_appareil, marque_appareil, modele_appareil, user_acces and res_appareil go into
	 * getServerData's query string; LienPlayStoreTxt and TextPlayStoreTxt come from
	 * DataBindParametresLien and feed the share intent and postToWall.
	 */
	String imei_appareil, marque_appareil, modele_appareil, user_acces, res_appareil,LienPlayStoreTxt,TextPlayStoreTxt;
	/**
	 * Base URL for getServerData, set by DataBindParametresLien from the database or from a fixed
	 * fallback host.
	 */
	String LienWebS;
	LinearLayout mainLayout;
    NotificationManager notificationManager;
    
    /**
     * Array copies of the prefix lists, filled on the UI thread by the prefix task's
     * onPostExecute; they stay null until that task finishes.
     */
    String[] PrefixInfoTab;
    String[] PrefixTwtTab;
    String[] PrefixFbTab;
    String[] PrefixLienTab;
    String[] lienPlaystoreTab;
    String[] textPlayStoreTab;
    
    
    RelativeLayout.LayoutParams params;
    PopupWindow popUp;
    private PopupWindow pw;
    SharedPreferences settings;
    ApplicationInfo_DB db_Info;
    
	private PersonnesGroupe group;
    
    DBAdapter db ;
    ParametreDBAdapter dbParam;
    
	/**
	 * Built during field initialisation; APP_ID is static, so it is already assigned when this
	 * runs.
	 */
	private Facebook facebook = new Facebook(APP_ID);
    
    
    String FILENAME="AndroidSSO_data";
	//app_id of the application
	 private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	 /**
	  * Filled by getServerLienPrefix on the background thread of BackgroundAsyncTask_Prefix, and
	  * read only once that task posts its result.
	  */
	 public ArrayList<String> prefix_lien=new ArrayList<String>();
	 public ArrayList<String> lienPlaystore=new ArrayList<String>();
	 public ArrayList<String> textPlayStore=new ArrayList<String>();
	 public ArrayList<String> prefix_Fb = new ArrayList<String>();
	 public ArrayList<String> prefix_twt = new ArrayList<String>();
	 public ArrayList<String> prefix_info = new ArrayList<String>();
     
     String[] listDataHeaderTab;
    /**
     * One instance per screen, created with the activity; selectItem swaps these same objects into
     * R.id.content_frame each time, so a screen keeps its fragment instance across selections.
     */
    Fragment Actualite = new bardematch();
    Fragment APropos = new Apropos();
    Fragment SecondActivity = new SecondActivity();
    Fragment SociolMediaFb = new FragmentSocialMediaFb();
    Fragment SociolMediaTwt = new FragmentSocialMediatwt();
    Fragment ConnexionEspacePrivee = new ConnexionEspacePrivee();
    Fragment ReservationBillet = new ReservationBilletVerif();
    Fragment ReservationBilletEK = new EscortKidsVerif();
    Fragment Contact = new Contact();
    Fragment Parametres = new ParametresVerif();
    Fragment Matches = new Menu_Matches();
    Fragment Menu_Socios = new Menu_Socios();
    Fragment Menu_EspacePrivee = new Menu_EspacePrivee();
    Fragment Youtube = new Menu_Youtube();
    Fragment Wallp = new SplashActivity2();
    Fragment Video = new Menu_Youtube();
    Fragment VideoSocios = new Menu_youtubeSocios();
    
    /**
     * User id read by DataBind; selectItem(4) reads it to choose between the login fragment and
     * the private space.
     */
    String utilisateurIdUtilMd5 ="";
    boolean click = true;
	 public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	 /**
	  * Collects every "etat" value parsed by getServerData; getServerData does not clear it, so
	  * repeated calls append.
	  */
	 public ArrayList<String> etat = new ArrayList<String>();
    
	 
	 /**
	  * Set by the first back press and reset by a Handler 2000 ms later; a second press while it
	  * is set exits.
	  */
	 private boolean doubleBackToExitPressedOnce = false;
	 int lastBackPressTime = 2000;
		// Save a reference to the context
		final Context context = this;
		
		
		/*######################## Social Networks ############################*/
		private SharedPreferences mPrefs;
		ActionBar ActionBar;
		/**
		 * Last title passed to setTitle.
		 */
		private CharSequence mTitle;
		
		
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // drawer_main must supply drawer_layout, listview_drawer and content_frame, which the
        // lookups below and selectItem use.
        setContentView(R.layout.drawer_main);
        
Log.i("SociosLive","Jean Test SSL:");
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        
        	context.getResources().getString(R.string.isTablette);
    		
    		
    		// The anonymous subclass supplies the onPostExecute that runs after doInBackground;
    		// the background work itself is getServerLienPrefix.
    		BackgroundAsyncTask_Prefix  mBackgroundAsyncTask_Prefix = new BackgroundAsyncTask_Prefix()
    	      	{
    	    	protected void onPostExecute (ArrayList<String> param)
    	    	{
    	    	 super.onPostExecute(param);
    	    	        	  
    	    		// This runs on the UI thread once getServerLienPrefix has filled the lists.
    	    		PrefixInfoTab    =  prefix_info.toArray(new String[prefix_info.size()]);
    	    		PrefixTwtTab    =  prefix_twt.toArray(new String[prefix_twt.size()]);
    	    		PrefixFbTab    =  prefix_Fb.toArray(new String[prefix_Fb.size()]);
    	    		PrefixLienTab   =  prefix_lien.toArray(new String[prefix_lien.size()]);
    	    		
    	    		lienPlaystoreTab   =  lienPlaystore.toArray(new String[lienPlaystore.size()]);
    	    		textPlayStoreTab   =  textPlayStore.toArray(new String[textPlayStore.size()]);
    	        }
    		};
    		
    		// Starts the download without waiting, so the rest of onCreate runs before the prefix
    		// arrays exist.
    		mBackgroundAsyncTask_Prefix.execute();
    		
    		
               /*##########################Initialisation DB_Parameters ################*/
               db_Info=new ApplicationInfo_DB(this);
       		 	db_Info.open();
       		 	DataBindParametresLien();  
               
               // Builds listDataHeader and listDataChild, which the adapter constructed below
               // needs.
               prepareListData();
               
                /*##########################Initialisation DB ########################*/
              
               loadCache();
               // Opened before DataBind, which queries it for the user id.
               db = new DBAdapter(this); 
   	            db.open();
   	            DataBind();
   	          dbParam = new ParametreDBAdapter(this); 
                
                expListView   = (ExpandableListView) findViewById(R.id.listview_drawer);     

                // The icons line up with the children prepareListData adds: iconSubmenu1 with
                // Réservation (Escort kids, Billets), iconSubmenu2 with Multimédia (Vidéos,
                // Wallpapers), iconSubmenu3 with Réseaux sociaux (Facebook, Twitter).
                iconSubmenu1 =  new int[]{ 
                		R.drawable.ic_kids,
                		R.drawable.ic_billet
                   };
                iconSubmenu2 =  new int[]{ 
                		R.drawable.ic_video,
                		R.drawable.ic_photo
 
                   };
                
                iconSubmenu3 =  new int[]{ 
                		R.drawable.ic_fb_m,
                		R.drawable.ic_twitter_m
                   };
                
                // Eleven icons in listDataHeader order, e.g. icon[4] (ic_menu_privee) sits at the
                // index of "Espace privé"; adding or moving a header needs the same move here to
                // keep them paired.
                icon =  new int[]{ 
                		R.drawable.ic_home,
                	    R.drawable.ic_matchs,
                	    R.drawable.ic_socios,
                		R.drawable.ic_menu_reservation,
                		R.drawable.ic_menu_privee,
                		R.drawable.ic_network_media,
                		R.drawable.ic_multimedia,
                		R.drawable.ic_menu_share,
                		R.drawable.ic_parametres,
                		R.drawable.ic_contact,
                		R.drawable.ic_menu_propo		
                   }; 
                
                listAdapter = new com.dalreza.csslive.ExpandableListAdapter(this, listDataHeader, listDataChild, icon, iconSubmenu1, iconSubmenu2,iconSubmenu3);  
                
                ActionBar = getSupportActionBar();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                
                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                // Ties the home button to the drawer; the same string serves as both the open and
                // the close description.
                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                		R.drawable.ic_menu, R.string.app_name, R.string.app_name) {
                	  public void onDrawerClosed(View view) {
                          super.onDrawerClosed(view);
                      }
                	};
                // Registering the toggle as drawer listener lets its indicator follow the drawer's
                // slides.
                mDrawerLayout.setDrawerListener(mDrawerToggle);
                mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
               
                
                expListView.setAdapter(listAdapter);
                
                // Only on a fresh start: after recreation the fragment manager restores the shown
                // fragment itself. The call must follow the lookups of expListView and
                // mDrawerLayout, since selectItem uses both.
                if (savedInstanceState == null) {
                	selectItem(0);
           	    }
                
                // Listview on group click listener
                  expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
                            return false;
                        }
                        
                  });
                  
                  // Groups 3, 5 and 6 only open their submenu; group 7 shares the app
                  expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                      @Override
                      public void onGroupExpand(int groupPosition) {
                    	  setTitle(listDataHeader.get(groupPosition));
                    	  // Groups 0, 1, 2, 4, 8, 9 and 10 reach selectItem with their own index
                    	  // as position, e.g. group 9 opens Contact.
                    	  if(groupPosition == 0){selectItem(groupPosition);}
                    	  else  if(groupPosition == 5){}
                    	  else if(groupPosition == 3){}
                    	  else if(groupPosition == 6){}
	    	          else if(groupPosition == 7)
	    	          {
	    	        	   Intent sharingIntent;  
	    	        	  FragmentManager fm1;
	    	        	   fm1 = getSupportFragmentManager();
	    	        	   FragmentTransaction ft = fm1.beginTransaction();
	    	        	   // ACTION_SEND with text/plain; createChooser asks the user to pick the
	    	        	   // target app each time.
	    	        	   sharingIntent = new Intent(Intent.ACTION_SEND);
	    	        	   sharingIntent.setType("text/plain");
	    	        	   sharingIntent.putExtra(Intent.EXTRA_STREAM, R.drawable.check);
	    	        	   sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "CSS LIVE");
	    	        	   // The text and link are the ones stored at startup (DataBindParametresLien).
	    	        	   sharingIntent.putExtra(Intent.EXTRA_TEXT, TextPlayStoreTxt+"\n"+LienPlayStoreTxt);  
	    	        	   startActivity(Intent.createChooser(sharingIntent, "Partager via"));
	    	          }
                      else selectItem(groupPosition);
                  }
              });
                
            /*################################*/
                
                  
                  expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                	   @Override
                	    public void onGroupCollapse(int groupPosition) {
                		  setTitle(listDataHeader.get(groupPosition));
                		  if(groupPosition == 0){selectItem(groupPosition);}
                    	  else  if(groupPosition == 5){}
                    	  else if(groupPosition == 3){}
                    	  else if(groupPosition == 6){}
                		  else if(groupPosition == 7)
	    	        	  {
    	        		  FragmentManager fm1 = getSupportFragmentManager();
    	        		  FragmentTransaction ft = fm1.beginTransaction();
    	        		  Intent sharingIntent;
    	        		  sharingIntent = new Intent(Intent.ACTION_SEND);
    	        		  sharingIntent.setType("text/plain");
    	        		  sharingIntent.putExtra(Intent.EXTRA_STREAM, R.drawable.check);
    	        		  sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "CSS LIVE");
    	        		  sharingIntent.putExtra(Intent.EXTRA_TEXT,  TextPlayStoreTxt+"\n"+LienPlayStoreTxt);
    	        		  startActivity(Intent.createChooser(sharingIntent, "Partager via"));
    	        		  ft.commit();
	    	        	  }
                      else selectItem(groupPosition);
                      }
                	});
                  
                  expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                      @Override
                      public boolean onChildClick(ExpandableListView parent, View v,
                              int groupPosition, int childPosition, long id) {
                    	  
                    	  // listDataChild is keyed by header text, so the child list is found
                    	  // through listDataHeader first.
                    	  setTitle(listDataChild.get(
                                  listDataHeader.get(groupPosition)).get(
                                  childPosition));
                    	  // Child items are numbered group * 10 + child
                    	  int positionChildItem = groupPosition * 10 +  childPosition;
                          // E.g. Billets, child 1 of group 3, gives 31 and opens
                          // ReservationBillet; Wallpapers, child 1 of group 6, gives 61 and opens
                          // Wallp.
                          selectItem(positionChildItem);
                          return false;
                      }
                  });                
                
    }
    
    /**
     * Reads the user id from the first row of recupererLaListeDesProduits; called at startup and
     * again each time position 4 is selected.
     */
    public void DataBind()
    {
        Cursor c = db.recupererLaListeDesProduits();
        utilisateurIdUtilMd5 = "";
        if (c.moveToFirst())
        {
        	// Column 8 of the first row is the user id. With no row, the field stays empty.
        	utilisateurIdUtilMd5 = c.getString(8);
        }
    }
    
    /**
     * Reads the object stored under "personnes" through cache.readData; whatever is stored there
     * must be a PersonnesGroupe, or the cast throws ClassCastException.
     */
    public void loadCache() {
		 		
		 group = (PersonnesGroupe) cache.readData(this, "personnes");
		
    }
    
	protected ContextWrapper Context() {
		return null;
	}
	
	
	/**
	 * Builds an alert whose OK button ends the whole process; the dialog is shown only when status
	 * is false, so a true status builds it without displaying it.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
         
        // Setting Dialog Title
        alertDialog.setTitle(title);
         
        // Setting Dialog Message
        alertDialog.setMessage(message);
         
        if(status){}
        
        // Setting alert dialog icon
        alertDialog.setIcon(R.drawable.ic_notification_failed);
         
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	android.os.Process.killProcess(android.os.Process.myPid());     
                System.exit(1);   
            }
        });
        if (!status) {alertDialog.show();};
    }
    
    @Override
    protected void onResume() {
     super.onResume();
      // Checked on every resume, not only at creation, so coming back to the app while offline
      // shows the dialog again.
      if (!ApplicationUtils.isOnline(this)) {
           showAlertDialog(this, "Problème de connexion", "Vérifiez votre connexion Internet.", false);
      }
     }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.main, menu);
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The home button toggles the drawer that holds expListView.
    	if (item.getItemId() == android.R.id.home) {
			if(mDrawerLayout.isDrawerOpen(expListView))
			{
				mDrawerLayout.closeDrawer(expListView);
			}
			else 
			{
				mDrawerLayout.openDrawer(expListView);
			}
		}
    	
    	 // subitem1 from R.menu.main starts the Facebook login and post; neither branch returns
    	 // early, so super also sees every item.
    	 if (item.getItemId() == R.id.subitem1) {
             loginToFacebook();
         }
    
    	 
    	 return super.onOptionsItemSelected(item);
    }
    
    /**
     * Maps a position to a fragment and commits it into R.id.content_frame: 0 to 10 are header
     * indices, while 30/31, 50/51 and 60/61 are child numbers built in onChildClick. Positions 3,
     * 5, 6, 7 and unmatched numbers change no fragment but still go through the commit and drawer
     * close below.
     */
    private void selectItem(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
       
        switch (position) {
        
        case 0: ft.replace(R.id.content_frame, Actualite);
        ft.attach(Actualite);
		  break;
        
        case 1:
        ft.replace(R.id.content_frame, Matches);
        ft.remove(Actualite);
        ft.attach(Matches);
		  break;
        
		// The class name is passed as tag, so this fragment can be found later with
		// findFragmentByTag.
		case 2: ft.replace(R.id.content_frame, Menu_Socios,Menu_Socios.getClass().getName());
		  break;
		  
		case 3:
		  break;
		 
		  
		// A null or empty id, which DataBind leaves when the table has no row, sends the user to
		// the login screen.
		// The id is read again: the user may have signed in or out since onCreate.
		case 4:   DataBind();
		          if(utilisateurIdUtilMd5 == null || utilisateurIdUtilMd5.equals(""))
		   {
		         ft.replace(R.id.content_frame, ConnexionEspacePrivee);
		   }
		  else
		   {
		         ft.replace(R.id.content_frame, Menu_EspacePrivee);
		   }
		  break;
		  
		case 5: break;
		  
		 
		case 6:
		            break;
		  
		case 7:
		  break;
		  
		  
		case 8: ft.replace(R.id.content_frame, Parametres);
		        break;
		 
		case 9: ft.replace(R.id.content_frame, Contact);
         break;
		
		case 10: ft.replace(R.id.content_frame, APropos);
           break;
		
		case 30:  ft.replace(R.id.content_frame, ReservationBilletEK);
		      break; 
	
		case 31:  ft.replace(R.id.content_frame, ReservationBillet);
    		      break; 
		      
		case 50: ft.replace(R.id.content_frame, SociolMediaFb);
		      break; 
		
		case 51: ft.replace(R.id.content_frame, SociolMediaTwt);
    		      break; 
		      
		case 60: ft.replace(R.id.content_frame, Video);
	    		      break; 
    		
		 case 61: ft.replace(R.id.content_frame, Wallp);
    		      break; 
    		
	     default: break;
		}
        // Save the Fragments
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
        ft.commit();
        // update selected item, then close the drawer
        expListView.setItemChecked(position, true);
        expListView.setSelection(position);
        // Closes the drawer after every selection, including those that change no screen.
        mDrawerLayout.closeDrawer(expListView);

    }
    
    
    
    /**
     * Builds the eleven headers in the order selectItem's position numbers assume, and attaches
     * children only to Réservation (3), Réseaux sociaux (5) and Multimédia (6), the groups the
     * listeners leave to expand.
     */
    private void prepareListData() 
    { 
   	 listDataHeader = new ArrayList<String>();
   	 listDataChild = new HashMap<String, List<String>>();
   	 // Adding header data
        listDataHeader.add("Actualités");
        listDataHeader.add("Matchs");
        listDataHeader.add("Socios CSS");
        listDataHeader.add("Réservation");
        listDataHeader.add("Espace privé");
        listDataHeader.add("Réseaux sociaux");
        listDataHeader.add("Multimédia");
        listDataHeader.add("Partager");
        listDataHeader.add("Paramètres");
        listDataHeader.add("Contact");
        listDataHeader.add("A propos");
        List<String> SocialMedias = new ArrayList<String>();
        SocialMedias.add("Facebook");
        SocialMedias.add("Twitter");
        
        List<String> Reservation = new ArrayList<String>();
        Reservation.add("Escort kids");
        Reservation.add("Billets");
       
        List<String> Multimedia = new ArrayList<String>();
        Multimedia.add("Vidéos");
        Multimedia.add("Wallpapers");
    	 
    	 // Keys come from listDataHeader.get, the same lookup onChildClick uses, so renaming a
    	 // header above keeps both in step.
    	 listDataChild.put(listDataHeader.get(3), Reservation); // Header, Child data
    	 listDataChild.put(listDataHeader.get(6), Multimedia);
    	 listDataChild.put(listDataHeader.get(5), SocialMedias); // Header, Child data
   }
    
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    super.onConfigurationChanged(newConfig);
    // Forwarding lets the toggle refresh its indicator after a configuration change.
    mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Overrides Activity.setTitle to write to the support action bar; every title change from the
     * drawer listeners goes through here.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }
		
        
       
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode)
    	{
    	case KeyEvent.KEYCODE_BACK:
    		
    		// Second press within 2000 ms: the news fragment is removed, the activity finishes and
    		// QuitterApplication opens connexionInternet.
    		if (doubleBackToExitPressedOnce) 
        	{
    	     	 FragmentManager FM;
    	         FM = getSupportFragmentManager();
    	         FM.beginTransaction().remove(Actualite).commit();
    	         finish();
    	        
    	         QuitterApplication();
        	   }
        	   else
        	   {
        	   // The first press only sets the flag; the Handler clears it after 2000 ms, so a
        	   // later press counts as a first press again.
        	   this.doubleBackToExitPressedOnce = true;
        	   new Handler().postDelayed(new Runnable() {
 
        	    @Override
        	    public void run() {
        	    	doubleBackToExitPressedOnce = false;                       
        	    }
        	   }, 2000);
        	   
        	   }
    		return super.onKeyDown(keyCode, event);
    		
         default:
	        return super.onKeyDown(keyCode, event);
    	}
    	
    }

    /**
     * Starts connexionInternet with a LOGOUT extra of true, then finishes this activity; with
     * CLEAR_TOP, if connexionInternet is already in the task, the activities above it are closed.
     */
    public void QuitterApplication()
    	{
    		Intent intent = new Intent(this, connexionInternet.class);
    	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    intent.putExtra("LOGOUT", true);
    	    startActivity(intent);
    	    finish();
    	    
    	}
    	
    	
  @SuppressLint("NewApi")
@Override
  public void onBackPressed() {
		Timer timer;
		timer = new Timer();
		timer.cancel();
			
		String Classx = this.getClass().getSimpleName();
		 Log.i("SociosLive","Jean Test:"+this.getActionBar().getSubtitle()); 
		 Log.i("SociosLive","Jean Test1:"+this.getActionBar().getTitle());
		// On the home screen, back leaves for connexionInternet. Anywhere else it starts a fresh
		// MainActivity2 in place of this one (CLEAR_TOP), which opens on the news screen because
		// it has no saved state.
		if(this.getActionBar().getTitle().equals("CSS Live") || this.getActionBar().getTitle().equals("Actualités"))
		{
                 Intent intent = new Intent(this, connexionInternet.class);
	    	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	    intent.putExtra("LOGOUT", true);
	    	    startActivity(intent);
	    	    finish();
			}
			else
			{
				// Reached for any other title, e.g. "Contact" or a child title such as "Billets"
				// set by onChildClick.
				Intent intent = new Intent(this, MainActivity2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
  }

	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restoration so the indicator matches whether the drawer was left open.
        mDrawerToggle.syncState();
    }

	@Override
	public void onClick(View arg0) {
	}
	
	
    /**
     * Requests userMobile.php under LienWebS with the device fields as query parameters, reads the
     * whole body and appends the "etat" value of each object in the returned JSON array to etat.
     * It returns null on every path, so callers read etat instead.
     */
    public ArrayList<String>[] getServerData() {
    String strURL;
    strURL=LienWebS+"adminMobile/CSSLiveV1/userMobile.php?imei_appareil="+imei_appareil+"&marque_appareil="+marque_appareil
    	+"&modele_appareil="+modele_appareil+"&num_appareil="+"&user_acces="+user_acces+"&res_appareil="+res_appareil;
    
    
    String result = "";
    BufferedReader br = null;
         try
           {
          URL url = new URL(strURL);
    	  HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			// Timeouts are in milliseconds: 10 s to read, 15 s to connect.
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setDoOutput(true);
			urlConnection.connect();
			
			br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
          String line;
          StringBuilder sb = new StringBuilder();
          while((line = br.readLine())!=null)
          {
        	  // A newline is appended after each line because readLine strips it.
        	  sb.append(line+ "\n");
          }
          
          br.close();
          result = sb.toString();
          
         
           }
           catch(Exception e)
           {
        	// After a network error result stays empty, so the JSONArray parse below throws and
        	// the method returns null with etat unchanged.
        	Log.e("log_tag", "Error converting result "+e.toString());
           }
 try{
	 
      JSONArray jArray = new JSONArray(result);
      JSONObject json_data;
      
    		// E.g. a body of [{"etat":"1"},{"etat":"0"}] appends "1" then "0"; an object without
    		// "etat" makes getString throw, keeping the values already added.
    		for(int i=0;i<jArray.length();i++){
           json_data = jArray.getJSONObject(i);
           etat.add(json_data.getString("etat"));
          }
    	 
    return null;
      }catch(JSONException e){
             return null;
      }       

    }  
    
    /**
     * Runs getServerData off the UI thread and returns the etat field itself, the same list the
     * activity holds.
     */
    public class BackgroundAsyncTask extends AsyncTask<ArrayList<String>,String,ArrayList<String> >
    {

 	@Override
 	protected void onPreExecute() 
 	{
 	}

 	@Override
 	protected void onPostExecute(ArrayList<String> ab)
 	{
 	}

 	@SuppressWarnings("unchecked")
 	@Override
 	protected ArrayList<String> doInBackground(ArrayList<String>... params)
 	{
 	         getServerData();
 	        
 		return (etat);

 	}
    }
    
    
    /**
     * Reads the first row of recupererLaListeInfoCSSLIVE: column 1 is the web service base,
     * columns 11 and 12 the Play Store link and share text. With no row, LienWebS falls back to a
     * fixed host and the two Play Store strings stay null.
     */
    public void DataBindParametresLien()
	{
		
		Cursor c=db_Info.recupererLaListeInfoCSSLIVE();
		if (c.moveToFirst())
		{
			
			LienWebS = c.getString(1);
			
			LienPlayStoreTxt = c.getString(11);
			TextPlayStoreTxt = c.getString(12);
			
			
		}
		else 
		{
			LienWebS="https://socios.example/";
		}
		
		
	}
	
	
    /*###################### Facebook Code ##########################*/
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
         super.onActivityResult(requestCode, resultCode, data);

         // Hands the result to the Facebook object so a login started by authorize can complete.
         facebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    /**
     * Restores a saved token and expiry from this activity's private preferences, posts at once
     * when a token exists, and calls authorize when the session is not valid; a successful login
     * saves the new token and expiry, then posts.
     */
    public void loginToFacebook()
    {
        mPrefs = getPreferences(MODE_PRIVATE);
        String access_token = mPrefs.getString("access_token", null);
        // 0 is the default when nothing was saved, and in that case no expiry is applied.
        long expires = mPrefs.getLong("access_expires", 0);

        if (access_token != null)
        {
        	facebook.setAccessToken(access_token);
            postToWall();
        }

        if (expires != 0)
        {
        	facebook.setAccessExpires(expires);
        }

        if (!facebook.isSessionValid())
        {
        	// An activity code of -1 makes this SDK use its login dialog instead of single
        	// sign-on.
        	facebook.authorize(this, new String[] { "email", "publish_actions" }, -1, new Facebook.DialogListener() {
          	  
                @Override
                public void onFacebookError(FacebookError e) {}
              
                @Override
                public void onError(DialogError e) {}
              
                @Override
                public void onComplete(Bundle values) {
      			  	// Saved under the same keys read above, so the next call reuses them.
      			  	SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("access_token", facebook.getAccessToken());
                    editor.putLong("access_expires", facebook.getAccessExpires());
                    editor.commit();
                    postToWall();
                }
                
                @Override
                public void onCancel() {}
              });
         }
    }
  
    
    /**
     * Opens the SDK's stream.publish dialog with the app name and the Play Store link; every
     * listener callback is empty, so the outcome is not acted on.
     */
    public void postToWall()
    {
         // post on user's wall.
         Bundle parameters = new Bundle();
         parameters.putString("name", "CSS Live");
         parameters.putString("link", LienPlayStoreTxt);
         parameters.putString("display", "page");
         
         facebook.dialog(MainActivity2.this, "stream.publish", parameters, new Facebook.DialogListener()
         {
              @Override
              public void onFacebookError(FacebookError e)
              {
              }

              @Override
              public void onError(DialogError e)
              {
              }

              @Override
              public void onComplete(Bundle values)
              {
              }

              @Override
              public void onCancel()
              {
              }
         });
         
        
    }

/**
 * Fetches config_app_2.php, parses the JSON array and appends, for each object, two Facebook and
 * two Twitter values, five info fields, and one value each to prefix_lien, lienPlaystore and
 * textPlayStore. Returns null on every path; callers read the lists.
 */
public ArrayList<String>[] getServerLienPrefix() {
        String result = "";
         
    	BufferedReader br = null;
             try
               {
  
              URL url = new URL("https://socios.example/adminMobile/CSSLiveV1/config_app_2.php");
	    	  HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setDoOutput(true);
				urlConnection.connect();
				
				br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
              String line;
              StringBuilder sb = new StringBuilder();
              while((line = br.readLine())!=null)
              {
            	  sb.append(line+ "\n");
              }
              
              br.close();
              result = sb.toString();
              
             
               }
               catch(Exception e)
               {
            	Log.e("log_tag", "Error converting result "+e.toString());
               }
     try{
		 
        // If the download failed, result is empty and this throws before the clears, so the lists
        // keep their previous content.
        JSONArray jArray = new JSONArray(result);
        JSONObject json_data;
        // These four lists are emptied so a successful call replaces their content; e.g. a
        // two-object array then leaves 4 Facebook, 4 Twitter and 10 info entries.
        prefix_Fb.clear();
        prefix_twt.clear();
        prefix_info.clear();
        prefix_lien.clear();
        
        
        		// A missing key makes getString throw, ending the loop with the entries already
        		// added.
        		for(int i=0;i<jArray.length();i++){
           json_data = jArray.getJSONObject(i);
           prefix_Fb.add(json_data.getString("fb_css_params"));
           prefix_Fb.add(json_data.getString("fb_socios_params"));
           
           prefix_twt.add(json_data.getString("tw_css_params"));
           prefix_twt.add(json_data.getString("tw_socios_params"));
           
           prefix_info.add(json_data.getString("tel_params"));
           prefix_info.add(json_data.getString("fax_params"));
           prefix_info.add(json_data.getString("adr_params"));
           prefix_info.add(json_data.getString("cp_params"));
           prefix_info.add(json_data.getString("mail_params"));
           
           prefix_lien.add(json_data.getString("prefix_socios"));
           lienPlaystore.add(json_data.getString("lienPlaystore"));
           textPlayStore.add(json_data.getString("textPlayStore"));
          }
        return null;
          }catch(JSONException e){
                 return null;
          }       

        }
    
    /**
     * Runs getServerLienPrefix off the UI thread and returns the prefix_lien field itself;
     * onCreate subclasses it to copy all the lists into arrays on the UI thread.
     */
    public class BackgroundAsyncTask_Prefix extends AsyncTask<ArrayList<String>,String,ArrayList<String> >
     {

  	@Override
  	protected void onPreExecute() 
  	{
  	}

  	@Override
  	protected void onPostExecute(ArrayList<String> ab)
  	{
  	}

  	@SuppressWarnings("unchecked")
  	@Override
  	protected ArrayList<String> doInBackground(ArrayList<String>... params)
  	{
  	         getServerLienPrefix();
  	        
  		return (prefix_lien);

  	}
     }
    
    
}
