package com.dalreza.csslive;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GCMIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1000;
    NotificationCompat.Builder builder;
    String paramCheck;
    String TitreNotifTxt;
    String[] TabNotifDetailMatch;
    String[] ScoreM1Tab;
    String[] ScoreM2Tab;
    String[] TabScoreMatch;
    int LigneMatch;
    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    ParametreDBAdapter db;
    RencontreDBAdapter dbRencontre;
    NotificationManager mNotificationManager;
    String[] TabNotifId;
    String LienWebS;
    ApplicationInfo_DB db_Info;


    public GCMIntentService() {
        super(GCMIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) 
    {
        try {
        Bundle extras = intent.getExtras();
        db_Info = new ApplicationInfo_DB(this);
        db_Info.open();
        DataBindParametresLien();
        db = new ParametreDBAdapter(this);
        db.open();

        String message = extras.getString("message");

        if (!extras.isEmpty() && message!=null) 
        {
            Log.i("test", "devtag:"+message);
            // The message must have the form
            // "<id>-<kind>-<key>:title:<text>:img:<a>:date:<b>:detail:<c>", and every marker must
            // be present or an index below goes out of bounds. For
            // "5-but-12:title:(2-1):img:A:date:B:detail:x", TabNotifId is ["5","but","12"],
            // TabNotifScore[0] is "(2-1)", TabNotifDetail[0] is "A" and TabNotifDetail2 is
            // ["B","x"].
            String[] TabNotif = message.split(":title:");
            TabNotifId = TabNotif[0].split("-");
            String[] TabNotifScore = TabNotif[1].split(":img:");
            String[] TabNotifDetail = TabNotifScore[1].split(":date:");
            String[] TabNotifDetail2 = TabNotifDetail[1].split(":detail:");
            DBAdapter_ActuCSS dbActu = new DBAdapter_ActuCSS(this);
            dbActu.open();

            // An id of "1" marks news; any other id is handled as a match update further down.
            if(TabNotifId[0].equals("1"))// C'est une actu normal
            {
                if(TabNotifId[1].equals("socios")) //C'est une actu liée au socios
                {
                    TitreNotifTxt = "Socios News";
                    // Each setting is a column index of the parameter row, and "1" enables that
                    // kind: 10 socios, 9 css, 1 goal, 2 yellow, 3 kick-off, 4 red and yellow-red,
                    // 5 full time, 6 half time, 7 second half, 11 note, 8 substitution.
                    if(DataBindCheck(10).equals("1")) //vérfie si la notification est autorisé
                    {
                        // The news key TabNotifId[2] is used for de-duplication. The notification
                        // is shown only when the key is not yet stored, and the insert after it
                        // makes repeated deliveries of the same news silent.
                        Cursor c = dbActu.SearchActu(TabNotifId[2]);//Requete pour verifier si la notif Actu n'a pas deja été envoyé
                        if(c.getCount()==0) //si elle n'a pas deja été envoyé
                        {
                            NotificationMatch_news(TitreNotifTxt,TabNotifScore[0],TabNotifId[2],R.drawable.news,1,R.raw.v,TabNotifId[1]);
                            dbActu.insererActuCSS(TabNotifId[2],TabNotifScore[0] , TabNotifDetail2[0],TabNotifDetail[0] ,"SOCIOS" );
                        }   
                    }
                }

                if(TabNotifId[1].equals("css")) //C'est une actu liée au css ou à une filière
                {
                    TitreNotifTxt = "CSS News";
                    if(DataBindCheck(9).equals("1")) //vérfie si la notification est autorisé
                    {
                        Cursor c = dbActu.SearchActu(TabNotifId[2]);//Requete pour verifier si la notif Actu n'a pas deja été envoyé
                        if(c.getCount()==0) //si elle n'a pas deja été envoyé
                        {
                            NotificationMatch_news(TitreNotifTxt,TabNotifScore[0],TabNotifId[2],R.drawable.news,1,R.raw.v,TabNotifId[1]);
                            dbActu.insererActuCSS(TabNotifId[2],TabNotifScore[0] , TabNotifDetail2[0],TabNotifDetail[0] ,"CSS" );
                        }  
                    }
                }
            }


            if(!TabNotifId[0].equals("1")) //C'est une actualisation d'un match
            {
                // Fields used here: 0 and 1 are the two team names, 2 and 3 their images, 4 and 5
                // are stored with the match, and 6 is the date. At least seven comma-separated
                // fields are required.
                TabNotifDetailMatch = TabNotifDetail2[1].split(",");// Info sur le match
                dbRencontre = new RencontreDBAdapter(this);
                dbRencontre.open();
                // Dots in the date become dashes, so "dd.mm.yyyy" is stored as "dd-mm-yyyy".
                String Date = TabNotifDetailMatch[6].replace(".", "-");//Date
                String score = TabNotifScore[0].replace(")", "");
                score = score.replace("(", "");
                // Parentheses are stripped before splitting, so "(2-1)" becomes ["2","1"].
                TabScoreMatch = score.split("-"); //Score du match
                // This must run before the branches below, which read the stored score of this
                // match (row LigneMatch). Only "but", "rf" and "smt" take the score from the
                // message; the other events keep the stored score, or 0-0 for a match not stored.
                DataBindRecontre(); // Récupération des scores de la bdd
                String Score1 = LigneMatch < 0 ? "0" : ScoreM1Tab[LigneMatch];
                String Score2 = LigneMatch < 0 ? "0" : ScoreM2Tab[LigneMatch];
                // Any id other than "1" reaches this line and must be numeric, or parseInt throws
                // NumberFormatException.
                int IdNotif = Integer.parseInt(TabNotifId[0]); //Identifiant de la notification

                if(TabNotifId[1].equals("but")) //cas d'un but
                {   
                    // Each event clears the row for match key TabNotifId[2] first and then inserts
                    // the updated row with the same key.
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], TabScoreMatch[0],TabScoreMatch[1] ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);
                    if(DataBindCheck(1).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("But "+TabNotifScore[0],TabNotifDetail[0] +" ("+TabNotifDetail2[0]+")",R.drawable.ic_sport_notif,0,R.raw.but);
                }

                if(TabNotifId[1].equals("cj")) //cas d'un carton jaune
                {   

                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], Score1,Score2 ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);
                    if(DataBindCheck(2).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Carton Jaune",TabNotifDetail[0] +" ("+TabNotifDetail2[0]+")",R.drawable.ic_jaune,0,R.raw.carton);   
                }

                if(TabNotifId[1].equals("dm")) //cas d'un début du match
                {   
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], Score1,Score2 ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);

                    if(DataBindCheck(3).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Début du match"," (" +TabNotifDetailMatch[0]+"-"+TabNotifDetailMatch[1]+") ",R.drawable.ic_action_sifflet_notif,0,R.raw.deubtmatch);   
                }

                if(TabNotifId[1].equals("cr")) //cas d'un carton rouge
                {   
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], Score1,Score2 ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);

                    if(DataBindCheck(4).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Carton Rouge",TabNotifDetail[0] +" ("+TabNotifDetail2[0]+")",R.drawable.ic_rouge,0,R.raw.carton);   
                }

                if(TabNotifId[1].equals("cjr")) //cas d'un carton rouge jaune
                {   
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], Score1,Score2 ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);

                    // A yellow-red card uses the same setting (4) and title as a red card; only
                    // the icon differs.
                    if(DataBindCheck(4).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Carton Rouge",TabNotifDetail[0] +" ("+TabNotifDetail2[0]+")",R.drawable.ic_rouge_jaune,0,R.raw.carton);
                }

                if(TabNotifId[1].equals("rf")) //cas de fin du match
                {       
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    // Full time is the only event that stores "2" in this position; every other
                    // event stores "1".
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], TabScoreMatch[0],TabScoreMatch[1] ,Date,"2","1", TabNotifDetail2[0],"0",IdNotif);

                    if(DataBindCheck(5).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Fin du match",TabNotifDetailMatch[0] +"-"+TabNotifDetailMatch[1] +TabNotifScore[0],R.drawable.ic_action_sifflet_notif,0,R.raw.finmatch);
                }

                if(TabNotifId[1].equals("smt")) //cas de fin 1er mi temps
                {
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], TabScoreMatch[0],TabScoreMatch[1] ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);

                    if(DataBindCheck(6).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Fin 1er mi-temps",TabNotifDetailMatch[0] +"-"+TabNotifDetailMatch[1] +" "+TabNotifScore[0],R.drawable.ic_action_sifflet_notif,0,R.raw.s);
                }

                if(TabNotifId[1].equals("dmt")) // cas d'un debut de match après la mi temps
                {
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], Score1,Score2 ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);

                    if(DataBindCheck(7).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Début 2ème mi-temps","("+TabNotifDetailMatch[0]+"-"+TabNotifDetailMatch[1]+")" ,R.drawable.ic_action_sifflet_notif,0,R.raw.s);
                }  


                if(TabNotifId[1].equals("comment")) // cas d'un commentaire
                {
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], Score1,Score2 ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);

                    if(DataBindCheck(11).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Note",TabNotifScore[0] ,R.drawable.ic_action_sifflet_notif,0,R.raw.carton);
                } 

                if(TabNotifId[1].equals("chj")) // cas d'un remplacement d'un joueur
                {
                    dbRencontre.Truncate_Ligne2(TabNotifId[2]);
                    dbRencontre.insererRencontreActu(TabNotifId[2], TabNotifDetailMatch[4],TabNotifDetailMatch[5], Score1,Score2 ,Date,"1","1", TabNotifDetail2[0],"0",IdNotif);

                    if(DataBindCheck(8).equals("1")) //vérfie si la notification est autorisé
                        NotificationMatch("Changement de joueur",TabNotifScore[0] +" ("+TabNotifDetail[0]+")" ,R.drawable.remplacement,0,R.raw.carton);
                }

            }


        }

        } finally {
            // This releases the wake lock that the receiver took when it started this service,
            // so it has to be reached on every path through this method, an exception included.
            GCMBroadcastReceiver.completeWakefulIntent(intent);
        }
    }


    public void NotificationMatch(String Titre, String Text,int Image,int idNotif,int son)
    {
        Intent notificationIntent  = new Intent(this, notificationInetnet.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        notificationIntent.putExtra("Nom1", TabNotifDetailMatch[0]);
        notificationIntent.putExtra("Nom2", TabNotifDetailMatch[1]);
        notificationIntent.putExtra("image1", TabNotifDetailMatch[2]);
        notificationIntent.putExtra("image2", TabNotifDetailMatch[3]);
        notificationIntent.putExtra("date", TabNotifDetailMatch[6]);
        notificationIntent.putExtra("IdMatch", TabNotifId[2]);//Identifiant du match
        notificationIntent.putExtra("idArticle","");
        notificationIntent.putExtra("TypeArticle","");

        // Request code 1 keeps match intents apart from news intents (code 0). FLAG_CANCEL_CURRENT
        // makes the tap open the extras of the latest event.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Resources res = getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(pendingIntent).setSmallIcon(Image).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notif)).setTicker(Titre).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(Titre).setContentText(Text);

        builder.setAutoCancel(true);
        Notification n = builder.build();
        n.sound = Uri.parse("android.resource://" + getPackageName() + "/" + son);

        nm.notify(idNotif, n);   
    }


    /**
     * News notifications use id 1, so a new article replaces the previous news notification but
     * not the match one. The match extras are sent empty.
     */
    public void NotificationMatch_news(String Titre, String Text,String idArticle,int Image,int idNotif,int son,String Type)
    {
        Intent notificationIntent  = new Intent(this, notificationInetnet.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        notificationIntent.putExtra("Nom1", "");
        notificationIntent.putExtra("Nom2", "");
        notificationIntent.putExtra("image1", "");
        notificationIntent.putExtra("image2", "");
        notificationIntent.putExtra("IdMatch", "");//Identifiant du match
        notificationIntent.putExtra("date", "");
        notificationIntent.putExtra("idArticle", idArticle);
        notificationIntent.putExtra("TypeArticle",Type);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Resources res = getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(pendingIntent).setSmallIcon(Image).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notif)).setTicker(Titre).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(Titre).setContentText(Text);

        builder.setAutoCancel(true);
        Notification n = builder.build();
        n.sound = Uri.parse("android.resource://" + getPackageName() + "/" + son);

        nm.notify(idNotif, n);   
    }


    /**
     * Returns the string in column numero of the first parameter row. When the table has no row,
     * the value left from the previous call is returned, because paramCheck is a field.
     */
    public String DataBindCheck(int numero)
    {
        Cursor c = db.recupererParametres();
        if (c.moveToFirst())
        {
            paramCheck =  c.getString(numero);
        }
        return paramCheck;
    }

    /**
     * Fills one array slot per rotation of the cursor. The cursor starts before the first row, so
     * the first moveToNext lands on row 0. Columns 3 and 4 hold the two scores. LigneMatch is the
     * row of the match the message names (column 0), or -1 when it is not stored.
     */
    public void DataBindRecontre() // Récupération des scores de la bdd
    {
        Cursor c = dbRencontre.recupererRencontre();

        int countTab = c.getCount();

        ScoreM1Tab = new String [countTab];
        ScoreM2Tab = new String [countTab];
        LigneMatch = -1;


        for(int i=0;i<c.getCount();i++)
        {
            if (c.moveToNext()) {
                ScoreM1Tab[i] = c.getString(3);
                ScoreM2Tab[i] = c.getString(4);
                if (c.getString(0).equals(TabNotifId[2]))
                    LigneMatch = i;
            }
        }
    }


    /**
     * Runs getServerData_Notif off the main thread; no result is passed on.
     */
    public class BackgroundAsyncTask_Notif extends AsyncTask<ArrayList<String>, String, ArrayList<String>>
    {
        @Override
        protected void onPreExecute() 
        {

        }

        @Override
        protected void onPostExecute(ArrayList<String> ab)
        {

        }

        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params)
        {
            getServerData_Notif();
            return null;
        }
    }

    public ArrayList<String>[] getServerData_Notif() 
    {
        // LienWebS must already be set by DataBindParametresLien and must end with "/", because
        // the path is appended directly.
        String strURL1 = LienWebS+"adminMobile/CSSLiveV1/banniere.php?categ=1"; 
        String result="";
        try 
        {
            URL url = new URL(strURL1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Read timeout is 10 s and connect timeout is 15 s.
            urlConnection.setReadTimeout(10000);      
            urlConnection.setConnectTimeout(15000);  
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String line;
            StringBuilder sb = new StringBuilder();

            while ((line = br.readLine()) != null)
            {
                sb.append(line+"\n");
            }
            br.close();
            result = sb.toString();
        } 
        catch(Exception e)
        {
            Log.e("log_tag", "Error converting result "+e.toString());
        }

        // A parse failure is swallowed, and the method returns null on every path.
        try
        {
            new JSONArray(result);
        } catch (JSONException e) {
        }
        return null;
    }


    /**
     * The base URL comes from column 1 of the first info row. When the table is empty, the
     * built-in default is used.
     */
    public void DataBindParametresLien()
    {
        Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
        if (c.moveToFirst())
        {  
            LienWebS = c.getString(1); 
        }else
        {
            LienWebS = "https://newsportal.example/"; 
        }
        c.close();
    }


}
