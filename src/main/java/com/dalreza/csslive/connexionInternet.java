/*
 * Startup screen: once a network is present, it loads local caches and databases, collects device
 * and account details, registers with Google Cloud Messaging when needed, and downloads
 * configuration and content before opening MainActivity2. SaveDonne runs
 * BackgroundAsyncTask_Prefix to fetch the configuration. Its callback stores the info row, reads
 * the site base URL back into LienWebS, and only then starts ListeACtuCSS, whose task fetches
 * articles, matches, teams and banners from URLs built on LienWebS. Both tasks fill shared public
 * lists on a background thread, then copy them into arrays and database tables on the main thread.
 * A timer thread advances the progress bar until the tasks have cleared both activity flags,
 * mbActive1 and mbActive2.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared state between onCreate, the async tasks and their callbacks. The ArrayList
 * fields are written in doInBackground and read in onPostExecute. The database adapters are opened
 * in onCreate and used later by those callbacks, so onCreate must open them before any task
 * completes.
 */
public class connexionInternet extends SherlockActivity {

    /**
     * Sized in onCreate and advanced from the timer thread through upDateProgress.
     */
    protected ProgressBar ProgressBarAc;
    TextView progresstext;
    /**
     * Polls the two activity flags every 100 ms and stops once both are false or when it is
     * interrupted.
     */
    Thread TimerThread;
    /*----------------------------------------------------------------------------------------------------------------------*/
    DBAdapter db;
    /**
     * Column 8 of the first row read by DataBind; it becomes part of user_acces.
     */
    String utilisateurIdUtilMd5 = "";
    /**
     * Number of article objects parsed by the last successful getServerData call.
     */
    int cmp;
    //Actualité CSS
    DBAdapter_ActuCSS dbActu;
    DBAdapter_Equipe dbEquipe;
    ParametreDBAdapter dbParam;
    /**
     * Column 1 of the first row found by DataBindActu; it keeps its old value when that query
     * returns no row.
     */
    String IdActuDb = "";
    /**
     * Column 0 of the first parameter row. It stays empty when the table has no row, and that
     * makes onCreate insert the default parameters.
     */
    String IdParam = "";
    BaniereDBAdapter dbBanniere;
    //Rencontre Actuelle
    RencontreDBAdapter dbRencontre;
    //Infos CSS DB
    ApplicationInfo_DB db_Info;
    /**
     * SociosActive and APPSocios are columns 10 and 11 of the first DataBind row. APPSocios
     * selects how user_acces is built: "0", "1" or empty.
     */
    String SociosActive = "";
    String APPSocios = "";
    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    public ArrayList<String> etat = new ArrayList<String>();

    /**
     * Filled by getServerLienPrefix from the configuration response, then copied into the matching
     * *Tab arrays in SaveDonne's callback.
     */
    public ArrayList<String> prefix_lien = new ArrayList<String>();
    public ArrayList<String> token = new ArrayList<String>();
    public ArrayList<String> lienPlaystore = new ArrayList<String>();
    public ArrayList<String> textPlayStore = new ArrayList<String>();
    /**
     * Two entries per configuration object, the club link first and the supporters link second;
     * prefix_twt follows the same order.
     */
    public ArrayList<String> prefix_Fb = new ArrayList<String>();
    public ArrayList<String> prefix_twt = new ArrayList<String>();
    /**
     * Five entries per object, in the order tel, fax, address, postal code, mail, so a single
     * object fills indexes 0 to 4.
     */
    public ArrayList<String> prefix_info = new ArrayList<String>();
    public ArrayList<String> mail_css = new ArrayList<String>();
    public ArrayList<String> tel_css = new ArrayList<String>();
    public ArrayList<String> fax_css = new ArrayList<String>();

    /**
     * Snapshots of the configuration lists, taken on the main thread in SaveDonne's callback. Only
     * the first object's entries are read from them.
     */
    String[] PrefixInfoTab;
    String[] PrefixTwtTab;
    String[] PrefixFbTab;
    String[] PrefixLienTab;
    String[] lienPlaystoreTab;
    String[] textPlayStoreTab;
    String[] TokenTab;
    String[] mail_cssTab;
    String[] tel_cssTab;
    String[] fax_cssTab;

    /**
     * Parallel article lists filled by getServerData, one entry per JSON object, so index i in
     * each list refers to the same article.
     */
    public ArrayList<String> IdArticle = new ArrayList<String>();
    public ArrayList<String> Type = new ArrayList<String>();
    public ArrayList<String> Titre = new ArrayList<String>();
    public ArrayList<String> Date = new ArrayList<String>();
    public ArrayList<String> Image = new ArrayList<String>();
    public ArrayList<String> test = new ArrayList<String>();
    public ArrayList<String> Verif = new ArrayList<String>();
    /**
     * Parallel team lists filled by getServerData_equipe, one entry per team object.
     */
    public ArrayList<String> TitreEquipe = new ArrayList<String>();
    public ArrayList<String> ImageEquipe = new ArrayList<String>();
    public ArrayList<String> IdEquipe = new ArrayList<String>();
    public ArrayList<String> AbrvEquipe = new ArrayList<String>();
    /*--------------------------------------------------------------------------*/
    public ArrayList<String> banniere_1 = new ArrayList<String>();
    /**
     * banniere_1 to banniere_4 are parallel lists filled by getServerData_banniere, each gaining
     * one entry per banner object.
     */
    public ArrayList<String> banniere_2 = new ArrayList<String>();
    public ArrayList<String> banniere_3 = new ArrayList<String>();
    public ArrayList<String> banniere_4 = new ArrayList<String>();
    /**
     * Parallel match lists filled by getServerData_Rencontre; the same index across all of them
     * describes one match.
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
    public ArrayList<String> EtatMatch = new ArrayList<String>();
    public ArrayList<String> EtatStream = new ArrayList<String>();
    public ArrayList<String> UrlStream = new ArrayList<String>();
    /*------------------------------------------------------------------------------*/
    String[] articleIdContArt;
    /**
     * Array copies of the content lists, made in ListeACtuCSS's callback, which then indexes them
     * together when writing the database.
     */
    String[] frTitreContArt;
    String[] dateModificationContArt;
    String[] imageContArt;
    String[] TypeTab;
    String[] TitreEquipeTab;
    String[] ImageEquipeTab;
    String[] IdEquipeTab;
    String[] AbrvEquipeTab;
    String[] banniere1Tab;
    String[] banniere2Tab;
    String[] banniere3Tab;
    String[] banniere4Tab;
    String[] dateMTab;
    String[] ScoreM1Tab;
    String[] ScoreM2Tab;
    String[] Equipe1Tab;
    String[] Equipe2Tab;
    String[] idMatchsTab;
    String[] EtatMatchTab;
    String[] todayTab;
    String[] chronoTab;
    String[] DebutLeagueTab;
    String[] EtatStreamTab;
    String[] UrlStreamTab;
    /*------------------------------------------------------------------------*/
    String imei_appareil;
    /**
     * Device details sent as query parameters to the configuration service. onCreate strips their
     * spaces because the query string is built without URL encoding.
     */
    String marque_appareil;
    String modele_appareil;
    String res_appareil;
    /*--------------------------------- Google Cloud Message---------------------------------------*/
    Button registerBtn;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Created in onCreate only when Play services are available; GCMRegistrationTask creates it if
     * it is still null.
     */
    GoogleCloudMessaging gcm;
    /**
     * Read from preferences in onCreate and replaced by GCMRegistrationTask. It is then sent both
     * in the configuration query and in the web server POST.
     */
    private String gcmRegId;
    /*----------------------------------- Server URL----------------------------------------------*/
    String LienWebS;
    /*-----------------------------Android version---------------------------------------*/
    String OS;
    /*-----------------------------------Taille de l'écran---------------------------------------------*/
    int mScreenWidth;
    /**
     * Read from the display in onCreate and joined as widthxheight into res_appareil; for example,
     * 720 and 1280 give 720x1280.
     */
    int mScreenHeight;
    /*-----------------------------------用户信息局部变量-----------------------------------------*/
    String user_acces;
    /*-----------------------------------ProgressBar----------------------------------------------*/
    protected boolean mbActive1; //mbActive for Loop and Progress.
    /**
     * mbActive1 tracks the content task and mbActive2 the configuration task. Both start true, so
     * the timer runs from onCreate until the tasks clear them.
     */
    protected boolean mbActive2;
    /**
     * Tick count of the timer thread, one tick per 100 ms.
     */
    int waited;
    /**
     * Divisor in upDateProgress. The bar reaches its maximum after this many ticks: 100 ticks of
     * 100 ms, about 10 seconds.
     */
    private int _progress = 100;
    /*--------------------------------------------------------------------------------------------*/
    protected static final int MSG_REGISTER_WEB_SERVER = 102;
    /**
     * Message codes for handler. Only MSG_REGISTER_WITH_GCM and MSG_REGISTER_WEB_SERVER have a
     * case there, so the success and failure codes are received and ignored.
     */
    protected static final int MSG_REGISTER_WEB_SERVER_SUCCESS = 103;
    protected static final int MSG_REGISTER_WEB_SERVER_FAILURE = 104;
    protected static final int MSG_REGISTER_WITH_GCM = 101;
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Preference key under which the GCM registration id is stored in the private preferences
     * file.
     */
    private static final String PREF_GCM_REG_ID = "com.androidsrc.gcmsample";
    private static final String WEB_SERVER_URL = "https://club.example/gcm2/register_user.php";
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int ACTION_PLAY_SERVICES_DIALOG = 100;

    /**
     * Created by a field initializer while the activity is built on the main thread, so it handles
     * messages on that thread's looper, where AsyncTask.execute must be called.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_REGISTER_WITH_GCM:
                    new GCMRegistrationTask().execute();
                    break;

                case MSG_REGISTER_WEB_SERVER:
                    new WebServerRegistrationTask().execute();
                    break;

            }
        }
    };
    /**
     * Cached settings, read by loadCache or built by saveCache; onCreate writes the first person
     * back with AffichePub false.
     */
    private PersonnesGroupe group;

	/*------------------------------------------------------------------------------------------*/
    /*----------------------------------- ONCREATE-------------------------------------------*/
	/*----------------------------------------------------------------------------------------*/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connexion_internet);
        // Vérifier si il faut terminer cette activité.
        Intent intent = getIntent();
        // A caller can start this activity with LOGOUT set to true to close it at once, without
        // any loading.
        boolean logout = intent.getBooleanExtra("LOGOUT", false);
        if (logout)
            finish();
        else {
            // At this point mScreenWidth holds the display height. The bar's height is half of it
            // plus 30 pixels; for example, 800 gives 430. The field is overwritten with the real
            // width further down.
            mScreenWidth = getWindowManager().getDefaultDisplay()
                    .getHeight();
            ProgressBarAc = (ProgressBar)findViewById(R.id.progressBarAc);
            progresstext = (TextView)findViewById(R.id.progresstext);
            int hBar = mScreenWidth/2+30;
            ProgressBarAc.getLayoutParams().height = hBar;
            // Both flags start true, so the timer loop keeps running until each async task has
            // cleared its own flag.
            mbActive1 = true;
            mbActive2 = true;

            // Empreinte SHA de la signature de l'application (résultat non utilisé)
            try {
                PackageInfo info = getPackageManager().getPackageInfo("com.dalreza.csslive", PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                }
            } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            }
            // On API levels above Gingerbread, this lifts every StrictMode thread check for the
            // main thread, so disk or network work done there is neither logged nor rejected.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

        /*--------------------------------Connexion Internet----------------------------*/
            if (!isNetworkAvailable()) {
                // Passing false shows the dialog, whose OK button ends the process; nothing else
                // is started on this path.
                showAlertDialog(this, "Problème de connexion", "Vérifiez votre connexion Internet.", false);
            } else {
                //Cache
                loadCache();
                // A null group means no cached settings exist yet, so defaults are built and
                // saved. Otherwise the cached group must hold at least one person, because index 0
                // is written.
                if (group == null) {
                    saveCache(true);
                } else {
                    group.personnes[0].AffichePub = false;
                    cache.saveData(this, "personnes", group, true);
                }
                //db actu ou vider les données
                dbActu = new DBAdapter_ActuCSS(this);
                // These adapters stay open as fields because the async callbacks in SaveDonne and
                // ListeACtuCSS write through them later.
                dbActu.open();
                //db equipe*image ou vider les données
                dbEquipe = new DBAdapter_Equipe(this);
                dbEquipe.open();
                /*---------------------DB Banniere------------------------------*/
                dbBanniere = new BaniereDBAdapter(this);
                dbBanniere.open();
                // The banner table is reset to what insererBanniere writes; ListeACtuCSS replaces
                // those rows only when the server returns banners.
                dbBanniere.Truncate();
                dbBanniere.insererBanniere();
                /*-----------------Rencontre--------------------------------*/
                dbRencontre = new RencontreDBAdapter(this);
                dbRencontre.open();
                /*------------------Parametre----------------------------------------*/
                //rechercher si le lien est deja enregistré
                dbParam = new ParametreDBAdapter(this);
                dbParam.open();
                // DataBindParametres must run first. An empty IdParam means there is no parameter
                // row yet, so all defaults are inserted; otherwise parameter 1, named Publicite,
                // is set to "0".
                DataBindParametres();
                if (IdParam.equals("")) {
                    dbParam.insererTousParametres();
                } else {
                    dbParam.UpdateParametres(1, "Publicite", "0");

                }

                /*-----------------获取--------------------------------------*/
                mScreenWidth = getWindowManager().getDefaultDisplay()
                        .getWidth();
                // The screen fields are read again here, this time with the real width, to build
                // res_appareil.
                mScreenHeight = getWindowManager().getDefaultDisplay()
                        .getHeight();
                //Infos
                db_Info = new ApplicationInfo_DB(this);
                db_Info.open();
                // The info table is emptied so that the row inserted in SaveDonne's callback is
                // the one DataBindParametresLien reads with moveToFirst.
                db_Info.Truncate_InfoCSS();
                db = new DBAdapter(this);
                db.open();
                // DataBind must run before user_acces is built below, because it supplies
                // utilisateurIdUtilMd5, SociosActive and APPSocios.
                DataBind();
                /*----------------Infos appareil --------------------------------*/
                imei_appareil = getUniqueID();
                marque_appareil = Build.MANUFACTURER;
                marque_appareil = marque_appareil.replaceAll(" ", "");
                modele_appareil = Build.MODEL;
                modele_appareil = modele_appareil.replaceAll(" ", "");
                res_appareil = mScreenWidth + "x"
                        + mScreenHeight;//Resolution ecran

                /*--------------------get Android Version-------------------------*/
                Field[] fields = Build.VERSION_CODES.class.getFields();
                StringBuilder strBuild = new StringBuilder();
                strBuild.append("android" + ":" + Build.VERSION.RELEASE);
                for (Field field : fields) {
                    String fieldName = field.getName();
                    int fieldValue = -1;
                    try {
                        fieldValue = field.getInt(new Object());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Only constants whose value matches the running API level are appended. A
                    // constant that fails to read keeps -1 and adds nothing.
                    if (fieldValue == Build.VERSION.SDK_INT) {
                        strBuild.append(":" + fieldName + ":");
                        strBuild.append("sdk=" + fieldValue);
                    }
                }
                OS = strBuild.toString();
                // Spaces are stripped because OS goes unencoded into the configuration URL.
                OS = OS.replaceAll(" ", "");
                String AndroidId = Build.USER;
                AndroidId = AndroidId.replaceAll(" ", "");

                /*-----------------------加 user ACCES--------------------------*/
                if (APPSocios.equals("0"))
                    user_acces = SociosActive + "-" + utilisateurIdUtilMd5;
                // APPSocios "0" gives SociosActive-md5, "1" gives 0-md5, and an empty value gives
                // an empty string. Any other value leaves user_acces as it was.
                if (APPSocios.equals("1"))
                    user_acces = "0" + "-" + utilisateurIdUtilMd5;
                if (APPSocios.equals(""))
                    user_acces = "";

                // registering with google cloud message
                if (isGoogelPlayInstalled()) {
                    // GCM is set up only when Play services are available. Without them, SaveDonne
                    // starts directly and the configuration request carries whatever gcmRegId
                    // holds.
                    gcm = GoogleCloudMessaging
                            .getInstance(getApplicationContext());
                    gcmRegId = getSharedPreferences()
                            .getString(PREF_GCM_REG_ID, "");
                    // With no stored id, registration goes through handler to GCMRegistrationTask,
                    // whose callback calls SaveDonne; with a stored id, SaveDonne starts now.
                    if (TextUtils.isEmpty(gcmRegId)) {
                        handler.sendEmptyMessage(MSG_REGISTER_WITH_GCM);
                    } else {
                        SaveDonne();
                        Toast.makeText(getApplicationContext(),
                                "Already registered with GCM",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SaveDonne();
                }
                // The task callbacks run on the main thread only after onCreate returns, and the
                // flags were set true earlier, so this thread keeps ticking until both tasks
                // finish.
                TimerThread = new Thread() {
                    public void run() {
                        try {
                            waited = 0;
                            // Each 100 ms tick advances the bar; the loop ends only when both
                            // flags are false.
                            while (mbActive1 || mbActive2) {
                                sleep(100);
                                waited++;
                                upDateProgress(waited);

                            }
                        } catch (InterruptedException e) {

                        } finally {
                            // Runs whether the loop ended normally or was interrupted, and it runs
                            // on the timer thread, not the main thread.
                            onContinue();
                        }
                    }
                };
                TimerThread.start();
            }


        }
    }

    /**
     * Empty hook called from the timer thread when loading ends; any code added here has to post
     * to the main thread before it touches views.
     */
    public void onContinue() {
    }

    /*----------------------------------Identifiant appareil-----------------------------------------*/
    public String getUniqueID() {
        // The TelephonyManager device id is used when present; when it returns null,
        // Settings.Secure ANDROID_ID is returned instead.
        String myAndroidDeviceId = "";
        TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephony.getDeviceId() != null) {
            myAndroidDeviceId = mTelephony.getDeviceId();
        } else {
            myAndroidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return myAndroidDeviceId;
    }

    /*---------------------------------## Gmessage-------------------*/
    // check if google play services is installed on the device
    private boolean isGoogelPlayInstalled() {


        // Returns true only when Play services report SUCCESS. For a recoverable error it shows
        // the Play services dialog, and for any other error it finishes the activity; both cases
        // return false.
        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                GooglePlayServicesUtil.getErrorDialog(result, this, ACTION_PLAY_SERVICES_DIALOG).show();
            } else {
                finish();
            }
            return false;
        }

        return true;
    }

    private SharedPreferences prefs;

    private SharedPreferences getSharedPreferences() {
        // The preferences object is fetched once and reused both to read the GCM id and by
        // saveInSharedPref.
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences("AndroidSRCDemo", MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Enregistre l'identifiant GCM dans les préférences.
     */
    public void saveInSharedPref(String result) {
        // commit writes synchronously. onCreate reads the id back on the next start, so a
        // registered device skips GCMRegistrationTask.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(PREF_GCM_REG_ID, result);
        editor.commit();
    }

    /*---------------------------------Configuration----------------------------------*/
    public void SaveDonne() {
        // The configuration task. Its doInBackground fetches the configuration into the prefix
        // lists and the base onPostExecute clears both flags. This override, after calling super,
        // stores the info row and chains the content load.
        BackgroundAsyncTask_Prefix task = new BackgroundAsyncTask_Prefix() {

            @Override
            protected void onPostExecute(ArrayList<String> param) {
                super.onPostExecute(param);
                //récupère données
                //on passe les listes en tableaux String
                PrefixInfoTab = prefix_info.toArray(new String[prefix_info.size()]);
                // The arrays are taken on the main thread after the background fetch has finished,
                // so they hold what the last successful response put in the lists.
                PrefixTwtTab = prefix_twt.toArray(new String[prefix_twt.size()]);
                PrefixFbTab = prefix_Fb.toArray(new String[prefix_Fb.size()]);
                PrefixLienTab = prefix_lien.toArray(new String[prefix_lien.size()]);
                lienPlaystoreTab = lienPlaystore.toArray(new String[lienPlaystore.size()]);
                textPlayStoreTab = textPlayStore.toArray(new String[textPlayStore.size()]);
                TokenTab = token.toArray(new String[token.size()]);
                mail_cssTab = mail_css.toArray(new String[mail_css.size()]);
                tel_cssTab = tel_css.toArray(new String[tel_css.size()]);
                fax_cssTab = fax_css.toArray(new String[fax_css.size()]);
                // Vérifier la taille du tableau
                if (PrefixInfoTab.length > 0) {
                    // Only the first configuration object is used. prefix_info holds tel, fax,
                    // address, postal code and mail at 0 to 4, so the order 0, 1, 3, 2, 4 passes
                    // tel, fax, postal code, address, mail, the same order as the literal defaults
                    // used when no object came back. An empty PrefixInfoTab covers both a failed
                    // request and an empty array.
                    db_Info.insererInfoCSS(
                            PrefixLienTab[0],
                            PrefixFbTab[0], PrefixFbTab[1],
                            PrefixTwtTab[0], PrefixTwtTab[1],
                            PrefixInfoTab[0], PrefixInfoTab[1], PrefixInfoTab[3], PrefixInfoTab[2], PrefixInfoTab[4], lienPlaystoreTab[0], textPlayStoreTab[0],
                            TokenTab[0],
                            imei_appareil,
                            mail_cssTab[0], tel_cssTab[0], fax_cssTab[0]
                    );
                } else {
                    // Valeurs par défaut
                    db_Info.insererInfoCSS(
                            "http://www.club.example/",
                            "https://m.facebook.com/ClubExemple?fref=ts",
                            "https://m.facebook.com/SupportersExemple",
                            "https://mobile.twitter.com/ClubExemple?p=i",
                            "https://mobile.twitter.com/supportersexemple",
                            "70 000 001",
                            "70 000 001",
                            "1000",
                            "Complexe du Club Exemple, Rue Exemple, BP000 1000, Ville Exemple",
                            "direction@club.example",
                            "https://play.google.com/store/apps/details?id=com.dalreza.csslive",
                            "Découvrez l'App Officielle du Club Exemple et profitez des Photos, Vidéos, Nouveautés, Calendrier, des matchs en direct, de la réservation de billets et d'Escord Kids...",
                            "",
                            imei_appareil,
                            "contact@club.example", "70 000 002", "70 000 003"
                    );

                }
                // Order matters here: LienWebS must be read from the new info row before
                // ListeACtuCSS builds its URLs from it. DataBindActu, in between, only refreshes
                // IdActuDb.
                DataBindParametresLien();
                DataBindActu();
                ListeACtuCSS();
            }

        };
        //début de l'AsyncTask.
        task.execute(new ArrayList[]{});
    }

    public void upDateProgress(int timePassed) {
        if (null != ProgressBarAc) {
            // Progress is max × ticks ÷ 100; with a maximum of 100, 25 ticks (2.5 s) give 25.
            // Integer division rounds down, and after 10 s the ProgressBar clamps the value to its
            // maximum.
            final int progress =
                    ProgressBarAc.getMax() * timePassed / this._progress;
            ProgressBarAc.setProgress(progress);
        }
    }

    /**
     * Fetches the current matches from LienWebS and refills the twelve match lists. The data
     * reaches the caller through those lists; the return value is not read.
     */
    public ArrayList<String>[] getServerData_Rencontre() {
        String result = "";
        String strURL1 = LienWebS + "adminMobile/CSSLiveV1/rencontreActu.php";
        try {
            URL url = new URL(strURL1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // A read times out after 10 s and a connection attempt after 15 s; either one raises
            // an exception that is caught below.
            urlConnection.setReadTimeout(10000 /*milliseconds*/);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            // create a buffered reader for reading
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));
            // Each line is joined back with a newline so the full body reaches the JSON parser.
            String line = "";
            StringBuilder sb = new StringBuilder();
            // read from the stream
            while ((line = br.readLine()) != null)
                sb.append(line + "\n");
            br.close();
            // set the result
            result = sb.toString();
        } catch (Exception e) {
            // Any network failure leaves result empty, so the JSON parse below throws and the
            // lists keep their previous contents.
            Log.e("log_tag", "Error converting result 2 " + e.toString());

        }
        // parse json data
        try {
            // The lists are cleared only after the body parses as an array, so a bad response
            // never empties them; a getString failure partway through the array leaves them partly
            // filled.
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
            EtatStream.clear();
            UrlStream.clear();
            // Each match object adds one value to every list, which keeps the lists parallel.
            for (int i = 0; i < jArray.length(); i++) {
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
                UrlStream.add(json_data1.getString("url_stream_matchs"));
                EtatStream.add(json_data1.getString("etat_stream_matchs"));

            }
        } catch (JSONException e) {

            Log.e("log_tag", "Error parsing data 3 " + e.toString());
        }

        return null;

    }

    public void ListeACtuCSS() {
        // Runs the content task: doInBackground fetches articles, matches, teams and banners in
        // that order, and this callback writes them to the databases and opens MainActivity2.
        BackgroundAsyncTask task = new BackgroundAsyncTask() {

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(ArrayList<String> param) {

                super.onPostExecute(param);
                //récupère données
                //on passe les listes en tableaux String
                articleIdContArt = IdArticle.toArray(new String[IdArticle.size()]);
                // param is the Titre list returned by doInBackground, so the titles come from the
                // same fetch as the other article fields.
                frTitreContArt = param.toArray(new String[param.size()]);
                dateModificationContArt = Date.toArray(new String[Date.size()]);
                imageContArt = Image.toArray(new String[Image.size()]);
                TypeTab = Type.toArray(new String[Type.size()]);
                ImageEquipeTab = ImageEquipe.toArray(new String[ImageEquipe.size()]);
                IdEquipeTab = IdEquipe.toArray(new String[IdEquipe.size()]);
                TitreEquipeTab = TitreEquipe.toArray(new String[TitreEquipe.size()]);
                AbrvEquipeTab = AbrvEquipe.toArray(new String[AbrvEquipe.size()]);
                dateMTab = dateM.toArray(new String[dateM.size()]);
                ScoreM1Tab = ScoreM1Array.toArray(new String[ScoreM1Array.size()]);
                ScoreM2Tab = ScoreM2Array.toArray(new String[ScoreM2Array.size()]);
                Equipe1Tab = Equipe1.toArray(new String[Equipe1.size()]);
                Equipe2Tab = Equipe2.toArray(new String[Equipe2.size()]);
                idMatchsTab = id_matchs.toArray(new String[id_matchs.size()]);
                EtatMatchTab = EtatMatch.toArray(new String[EtatMatch.size()]);
                todayTab = today.toArray(new String[today.size()]);
                chronoTab = chrono.toArray(new String[chrono.size()]);
                DebutLeagueTab = DebutLeague.toArray(new String[DebutLeague.size()]);
                ImageEquipeTab = ImageEquipe.toArray(new String[ImageEquipe.size()]);
                IdEquipeTab = IdEquipe.toArray(new String[IdEquipe.size()]);
                TitreEquipeTab = TitreEquipe.toArray(new String[TitreEquipe.size()]);
                AbrvEquipeTab = AbrvEquipe.toArray(new String[AbrvEquipe.size()]);
                banniere1Tab = banniere_1.toArray(new String[banniere_1.size()]);
                banniere2Tab = banniere_2.toArray(new String[banniere_2.size()]);
                banniere3Tab = banniere_3.toArray(new String[banniere_3.size()]);
                banniere4Tab = banniere_4.toArray(new String[banniere_4.size()]);
                // Vérifier la taille du tableau
                if (TypeTab.length > 0 && ImageEquipeTab.length > 0) {
                    //db
                    dbActu.Truncate();
                    // Both tables are emptied here only because the check above found both
                    // articles and teams. When either list is empty, no table is touched and the
                    // else branch shows the error dialog instead.
                    dbEquipe.Truncate();
                    // The loop is bounded by TypeTab. type is the last field added for each
                    // article object, so if parsing stops inside an object the other article
                    // arrays are at least as long and index i stays in range.
                    for (int i = 0; i < TypeTab.length; i++) {
                        dbActu.insererActuCSS(
                                articleIdContArt[i],
                                frTitreContArt[i],
                                dateModificationContArt[i],
                                imageContArt[i],
                                TypeTab[i]);
                    }
                    // One team row is written per image entry, with index j shared across the four
                    // team arrays.
                    for (int j = 0; j < ImageEquipeTab.length; j++) {
                        dbEquipe.insererEquipe(
                                AbrvEquipeTab[j],
                                ImageEquipeTab[j],
                                IdEquipeTab[j],
                                TitreEquipeTab[j]);
                    }
                    // Server banners replace the defaults only when at least one arrived;
                    // otherwise the table keeps what onCreate inserted.
                    if (banniere1Tab.length > 0) {
                        dbBanniere.Truncate();
                        for (int k = 0; k < banniere1Tab.length; k++) {
                            dbBanniere.insererBanniereServeur(
                                    banniere1Tab[k],
                                    banniere2Tab[k],
                                    banniere3Tab[k],
                                    banniere4Tab[k]
                            );

                        }
                    }
					/*-----------------------------------------------------------*/
                    if (EtatMatchTab.length > 0) {
                        // Matches are replaced only when the response held at least one; the last
                        // argument of each insert is always 0 here.
                        dbRencontre.Truncate();
                        for (int p = 0; p < EtatMatchTab.length; p++) {
                            dbRencontre.insererRencontreActu(
                                    idMatchsTab[p],
                                    Equipe1Tab[p],
                                    Equipe2Tab[p],
                                    ScoreM1Tab[p],
                                    ScoreM2Tab[p],
                                    dateMTab[p],
                                    EtatMatchTab[p],
                                    todayTab[p],
                                    chronoTab[p],
                                    DebutLeagueTab[p],
                                    0
                            );
                        }
                    }
          /*-----------------FINSTART-------------------------------------*/
                    //lancer MainActivity2
                    Intent i = new Intent(connexionInternet.this, MainActivity2.class);
                    // MainActivity2 is started only when both articles and teams arrived.
                    // Otherwise the connection problem is shown, as when offline.
                    startActivity(i);
                } else {
                    // When either list is empty, whether from a failed or an empty response, this
                    // shows the same dialog as having no network, so the process exits on OK.
                    showAlertDialog(connexionInternet.this, "Problème de connexion", "Vérifiez votre connexion Internet.", false);
                }


            }

        };
        //début de l'AsyncTask.
        task.execute(new ArrayList[]{});
    }

    // Actualité du CSS
    //La Fonction qui permet de récupérer la dernière nouveauté
    public String DataBindActu() {

        // Queries articles with the two type values and keeps column 1 of the first row in
        // IdActuDb; with no row, the previous value is returned.
        Cursor c = dbActu.recupererLaListeActu("SOCIOS","PUB_SOCIOS");

        if (c.moveToFirst()) {
            IdActuDb = c.getString(1);
        }
        return IdActuDb;
    }
    public ArrayList<String>[] getServerData_banniere() {
        String result = "";
        // Fetches the banner records and refills the four banner lists. Failures are silent and
        // leave the lists as they were.
        String strURL1 = LienWebS + "/adminMobile/CSSLiveV1/banniere_verif.php";
        try {
            URL url = new URL(strURL1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000 /*milliseconds*/);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            // create a buffered reader for reading
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));
            String line = "";
            StringBuilder sb = new StringBuilder();
            // read from the stream
            while ((line = br.readLine()) != null)
                sb.append(line + "\n");
            br.close();
            // set the result
            result = sb.toString();
        } catch (Exception e) {
            Log.e("log_tag", "Error converting result " + e.toString());

        }
        // parse json data
        try {
            JSONArray jArray = new JSONArray(result);
            banniere_1.clear();
            banniere_2.clear();
            banniere_3.clear();
            banniere_4.clear();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data1 = jArray.getJSONObject(i);
                banniere_1.add(json_data1.getString("banniere_1"));
                banniere_2.add(json_data1.getString("banniere_2"));
                banniere_3.add(json_data1.getString("banniere_3"));
                banniere_4.add(json_data1.getString("banniere_4"));

            }
        } catch (JSONException e) {
        }

        return null;

    }

    public ArrayList<String>[] getServerData_equipe() {
        String result = "";
        // Refills the four team lists from the teams endpoint; a failed request or bad JSON leaves
        // them unchanged.
        String strURL1 = LienWebS + "/adminMobile/CSSLiveV1/equipe.php";
        try {
            URL url = new URL(strURL1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000 /*milliseconds*/);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            // create a buffered reader for reading
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));
            String line = "";
            StringBuilder sb = new StringBuilder();
            // read from the stream
            while ((line = br.readLine()) != null)
                sb.append(line + "\n");
            br.close();
            // set the result
            result = sb.toString();
        } catch (Exception e) {
            Log.e("log_tag", "Error converting result " + e.toString());

        }
        // parse json data
        try {
            JSONArray jArray = new JSONArray(result);
            ImageEquipe.clear();
            IdEquipe.clear();
            TitreEquipe.clear();
            AbrvEquipe.clear();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data1 = jArray.getJSONObject(i);
                ImageEquipe.add(json_data1.getString("image_equipes"));
                IdEquipe.add(json_data1.getString("id_equipes"));
                TitreEquipe.add(json_data1.getString("nom_equipes"));
                AbrvEquipe.add(json_data1.getString("abreviation_equipes"));
            }
        } catch (JSONException e) {
        }

        return null;

    }

    public void getServerData() {
        String result = "";
        // Refills the five article lists and cmp. As with the other fetches, the lists are cleared
        // only after a successful parse.
        String strURL = LienWebS + "/adminMobile/CSSLiveV1/actualite.php";
        try {
            URL url = new URL(strURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000 /*milliseconds*/);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            // create a buffered reader for reading
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));
            String line = "";
            StringBuilder sb = new StringBuilder();
            // read from the stream
            while ((line = br.readLine()) != null)
                sb.append(line + "\n");
            br.close();
            // set the result
            result = sb.toString();
        } catch (Exception e) {
            Log.e("log_tag", "Error converting result " + e.toString());

        }
        // parse json data
        try {
            JSONArray jArray = new JSONArray(result);
            IdArticle.clear();
            Titre.clear();
            Date.clear();
            Image.clear();
            Type.clear();
            // When every object parses, cmp ends equal to jArray.length(); for example, 12
            // articles give 12.
            cmp = 0;
            for (int i = 0; i < jArray.length(); i++) {
                cmp++;
                JSONObject json_data = jArray.getJSONObject(i);
                IdArticle.add(json_data.getString("articleIdContArt"));
                Titre.add(json_data.getString("frTitreContArt"));
                Date.add(json_data.getString("dateModificationContArt"));
                Image.add(json_data.getString("imageContArt"));
                Type.add(json_data.getString("type"));
            }

        } catch (JSONException e) {
        }
    }

    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // With status false, the dialog is shown and its OK button ends the whole process through
        // killProcess and System.exit. With true, no dialog appears and MainActivity2 is started
        // instead. Every call in this class passes false.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);
        if (status) {
        }

        // Setting alert dialog icon
        alertDialog.setIcon(R.drawable.ic_notification_failed);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

            }
        });

        // Showing Alert Message
        if (status == false) {
            alertDialog.show();
        } else {

            Intent i = new Intent(connexionInternet.this, MainActivity2.class);
            startActivity(i);
        }
    }
	/*-----------------------------------加data base---------------------------------------*/

    public void DataBind() {
        // Reads the first row only: column 8 goes to utilisateurIdUtilMd5, 10 to SociosActive and
        // 11 to APPSocios. With no row, they stay empty strings.
        Cursor c = db.recupererLaListeDesProduits();

        if (c.moveToFirst()) {
            utilisateurIdUtilMd5 = c.getString(8);
            SociosActive = c.getString(10);
            APPSocios = c.getString(11);
        }

    }
    public void loadCache() {
        // Yields null when nothing is stored under "personnes", which onCreate treats as a first
        // run.
        group = (PersonnesGroupe) cache.readData(this, "personnes");
    }

    public void saveCache(boolean temp) {
        //Créer
        group = new PersonnesGroupe();
        // A single default person is stored; onCreate later relies on index 0 existing.
        group.personnes = new Personne[1];
        //Remplir
        Personne p = new Personne();
        p.Notif1 = "";
        p.Notif2 = "";
        p.NbrEvent = 0;
        p.PremierPage = "0";
        p.AffichePub = false;
        p.Projets = new ArrayList<String>();
        p.Projets.add("Projet 1");
        group.personnes[0] = p;
        //Db
        cache.saveData(connexionInternet.this, "personnes", group, temp);
    }
		/*----------------------------------- 互连网络-------------------------------------------*/

    private boolean isNetworkAvailable() {
        // Returns true only if an active network exists and either mobile data or Wi-Fi reports
        // connected; a connected Wi-Fi overrides a disconnected mobile network. With no active
        // network the result is false, whatever the per-type states.
        Boolean connect = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNet = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null) {
            if (mobileNet != null) {
                connect = mobileNet.isConnected();
            }
            if (wifi != null && wifi.isConnected()) {
                connect = true;
                Log.i("SociosLive", "strURL1 connexion 0:" + connect);
            }
        }
        Log.i("SociosLive", "strURL1 connexion 1:" + connect);
        return connect;
    }
		/*----------------------------Prefix------------------*/

    public ArrayList<String>[] getServerLienPrefix() {
        // Fetches the app configuration from a fixed address, since LienWebS is known only after
        // this response has been stored.
        String result = "";
        String baseURL = "https://club.example/adminMobile/CSSLiveV1/config_app.php";
        // Values are appended raw, with the Android version wrapped in single quotes; a field that
        // is null appears as the text null.
        String strURL1 = baseURL + "?imei_appareil=" + imei_appareil + "&marque_appareil=" + marque_appareil + "&modele_appareil=" + modele_appareil + "&android_ver_appareil='" + OS + "'&user_acces=" + user_acces + "&res_appareil=" + res_appareil + "&gcm_regid=" + gcmRegId;
        // Only the base address is logged, not the query that carries the device details.
        Log.i("SociosLive", "lien_config:" + baseURL);
        try {
            URL url = new URL(strURL1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000 /*milliseconds*/);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            // create a buffered reader for reading
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));
            String line = "";
            StringBuilder sb = new StringBuilder();
            // read from the stream
            while ((line = br.readLine()) != null)
                sb.append(line + "\n");
            br.close();
            // set the result
            result = sb.toString();
        } catch (Exception e) {
            Log.e("log_tag", "Error converting result " + e.toString());

        }
        // parse json data
        try {
            // prefix_Fb, prefix_twt, prefix_info, prefix_lien and token are cleared only after the
            // body parses as an array.
            JSONArray jArray = new JSONArray(result);
            prefix_Fb.clear();
            prefix_twt.clear();
            prefix_info.clear();
            prefix_lien.clear();
            token.clear();
            // Each configuration object appends two Facebook links, two Twitter links and five
            // info values, so with one object those lists hold 2, 2 and 5 entries, which SaveDonne
            // reads by index.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data1 = jArray.getJSONObject(i);
                prefix_Fb.add(json_data1.getString("fb_css_params"));
                prefix_Fb.add(json_data1.getString("fb_socios_params"));
                prefix_twt.add(json_data1.getString("tw_css_params"));
                prefix_twt.add(json_data1.getString("tw_socios_params"));
                prefix_info.add(json_data1.getString("tel_params"));
                prefix_info.add(json_data1.getString("fax_params"));
                prefix_info.add(json_data1.getString("adr_params"));
                prefix_info.add(json_data1.getString("cp_params"));
                prefix_info.add(json_data1.getString("mail_params"));
                prefix_lien.add(json_data1.getString("prefix_socios"));
                lienPlaystore.add(json_data1.getString("lienPlaystore"));
                textPlayStore.add(json_data1.getString("textPlayStore"));
                token.add(json_data1.getString("token"));
                mail_css.add(json_data1.getString("mail_css"));
                tel_css.add(json_data1.getString("tel_css"));
                fax_css.add(json_data1.getString("fax_css"));
            }
        } catch (JSONException e) {
        }

        return null;

    }

 /*-------------------- lecture de lien dans DBSOCIOS----------------------*/

    public void DataBindParametresLien() {
        Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
        //Recuperer le Lien du site.
        if (c.moveToFirst()) {
            // Column 1 of the first info row is the site link passed first to SaveDonne's insert;
            // it becomes the base of every content URL.
            LienWebS = c.getString(1);
            Log.i("test", "app:url:" + LienWebS);
        }

    }

    public void DataBindParametres() {
        // Reads only the first parameter row and keeps its column 0 as IdParam.
        Cursor c = dbParam.recupererParametres();

        if (c.moveToFirst()) {
            IdParam = c.getString(0);
        }

    }
 /*----------------------------Contenue 数据库----------------------------------*/

    public class BackgroundAsyncTask extends
            AsyncTask<ArrayList<String>, String, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            // Content task. mbActive1 is set before the fetches so the timer keeps running; the
            // anonymous subclass in ListeACtuCSS relies on this class's onPostExecute to clear it.
            mbActive1 = true;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<String> ab) {
            // Cleared before the subclass callback writes the database, because the override calls
            // super first.
            mbActive1 = false;
        }

        // lancement de l'Async task
        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params) {

            // The Titre reference itself is returned, so the caller sees what getServerData put
            // into it.
            ArrayList<String> titres = Titre;
            //url Actualité
            getServerData();
            //Récupére la liste des rencontres.
            getServerData_Rencontre();
            //Récupére la liste des equipes.
            getServerData_equipe();
            // Récupére la banniére
            getServerData_banniere();
            return titres;
        }



    }
    /**
     * Configuration task: sets mbActive2, fetches the configuration into the prefix lists and,
     * once done, clears both flags.
     */
    public class BackgroundAsyncTask_Prefix extends
            AsyncTask<ArrayList<String>, String, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            mbActive2 = true;
        }

        @Override
        protected void onPostExecute(ArrayList<String> ab) {
            // Clearing mbActive1 as well lets the timer end even before the content task starts;
            // ListeACtuCSS then sets it true again in that task's onPreExecute.
            mbActive1 = false;
            mbActive2 = false;
        }

        // lancement de l'Async task
        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
            // Returns the prefix_lien reference; the subclass callback reads the lists directly.
            ArrayList<String> lien = prefix_lien;
            //Récupére la liste des préfix
            getServerLienPrefix();
            return lien;
        }
    }
    /**
     * Registers with GCM in the background and, on a non-null result, stores the id and starts
     * SaveDonne.
     */
    private class GCMRegistrationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {

            // The client is created here only when onCreate did not create one and Play services
            // are available.
            if (gcm == null && isGoogelPlayInstalled()) {
                gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            }
            try {

                // If register throws IOException, gcmRegId keeps its previous value, the empty
                // string read from preferences in onCreate, and that value is returned.
                gcmRegId = gcm.register(GCM_SENDER_ID);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return gcmRegId;
        }

        @Override
        protected void onPostExecute(String result) {

            // A failed registration returns that empty id, which is not null, so it is saved and
            // SaveDonne still runs.
            if (result != null) {
                saveInSharedPref(result);
                //Envoyer le bundle en BD
                SaveDonne();
            }
        }

    }
    /*----------------------------------------------------------------------*/
    private class WebServerRegistrationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Sends the registration id as a form POST to WEB_SERVER_URL and reports the outcome
         * through handler, which has no case for the success or failure codes.
         */
        protected Void doInBackground(Void... arg0) {

            URL url = null;
            try {
                url = new URL(WEB_SERVER_URL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_FAILURE);
            }

            // The body is key=value pairs joined by '&'. With the single regId entry it is
            // regId=<id> with no separator, and values are not URL-encoded.
            Map<String, String> data = new HashMap<String, String>();
            data.put("regId", gcmRegId);

            // constructPostDataString
            StringBuilder postBody = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> param = iterator.next();
                postBody.append(param.getKey()).append('=').append(param.getValue());
                if (iterator.hasNext()) {
                    postBody.append('&');
                }
            }
            String body = postBody.toString();
            // The byte length is known before the connection opens, so setFixedLengthStreamingMode
            // can announce it and stream the body without buffering.
            byte[] bytes = body.getBytes();
            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                // sending post params.
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                int status = conn.getResponseCode();
                // Any status other than 200 is turned into an IOException, so the catch below
                // sends the failure message.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Request failed with error code "
                            + status);
                } else {
                    handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_SUCCESS);
                }
            } catch (ProtocolException pe) {
                pe.printStackTrace();
                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_FAILURE);
            } catch (IOException io) {
                io.printStackTrace();
                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_FAILURE);
            } finally {
                // Once a connection was opened, it is released on every path.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }


    }
}
