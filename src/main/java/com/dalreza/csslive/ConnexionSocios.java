/*
 * Signs a member into a private area from a fragment. It reads stored state from two local
 * databases, may fetch app configuration from a web service, and posts the typed login and
 * password to a login endpoint. Network work runs in two AsyncTask subclasses whose doInBackground
 * fills shared ArrayList fields from a JSON array; the anonymous onPostExecute overrides in
 * onCreateView turn those lists into arrays and act on element 0. The configuration request runs
 * only when the stored token is empty, and its results are written back through
 * ApplicationInfo_DB. A successful login stores the returned profile through DBAdapter and swaps
 * in the private-area fragment, while an empty answer shows an error dialog.
 */
package com.dalreza.csslive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnexionSocios extends SherlockFragment {

    // variables de connexion:
    EditText Email;
    /**
     * Filled from the email field on each click, together with Passtext, before the login task
     * starts; getServerData reads both from the worker thread.
     */
    String EmailTxt;
    /**
     * Container of the login form; the configuration task's result shows or hides it, and its
     * padding is scaled from the screen width.
     */
    LinearLayout LayoutCnxSocios;
    private static final long serialVersionUID = 1L;
    private PersonnesGroupe group;
    EditText Password;
    DBAdapter db;
    ApplicationInfo_DB db_Info;
    String Passtext;
    /**
     * Array snapshots of the matching lists below, rebuilt in the login task's onPostExecute;
     * index 0 of each holds the first user object of the response.
     */
    String[] utilIdTab;
    String[] utilPseudoTab;
    String[] utilPrenomTab;
    String[] utilNomTab;
    String[] numSociosTab;
    String[] typeUtilTab;
    String[] mobileUtilTab;
    String[] emailUtilTab;
    String[] frAdresseLigne1UtilTab;
    String[] utilisateurIdUtilMd5Tab;

    ProgressDialog progressDialog;
    // liens web services
    String tokenSQl = "";
    /**
     * Device fields sent in the configuration query; imei_appareil comes from the stored info row
     * rather than from the device, so it stays null when that table has no row.
     */
    String imei_appareil;
    String marque_appareil;
    String modele_appareil;
    String OS;
    /**
     * Access code derived from APPSocios in onCreateView: "0" gives SociosActive + "-" + hash, "1"
     * gives "0-" + hash, "" gives an empty string, and any other value leaves it null, which
     * string concatenation writes as "null" in the URL.
     */
    String user_acces;
    String APPSocios = "";
    String res_appareil;
    /**
     * These three default to empty strings, so with no local row DataBind leaves them empty and
     * user_acces becomes the empty string.
     */
    String utilisateurIdUtilMd5SQL = "";
    String SociosActive = "";
    /**
     * Snapshots of the configuration lists, rebuilt in the configuration task's onPostExecute.
     * PrefixFbTab and PrefixTwtTab hold two entries per JSON element and PrefixInfoTab five, so
     * indices 0 and 1 (or 0 to 4) belong to the first element.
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
    int mScreenHeight;
    int mScreenWidth;
    /**
     * Base address read from column 1 of the stored info row; getServerData appends the login path
     * to it directly with no separator.
     */
    String LienWebS;
    /**
     * Created once with the fragment and reused by every successful login as the replacement in
     * content_frame.
     */
    Fragment EspacePrivee = new Menu_EspacePrivee();
    public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    // json recherche
    public ArrayList<String> utilId = new ArrayList<String>();
    public ArrayList<String> utilPseudo = new ArrayList<String>();
    public ArrayList<String> utilPrenom = new ArrayList<String>();
    public ArrayList<String> utilNom = new ArrayList<String>();
    public ArrayList<String> numSocios = new ArrayList<String>();
    public ArrayList<String> typeUtil = new ArrayList<String>();
    public ArrayList<String> mobileUtil = new ArrayList<String>();
    public ArrayList<String> emailUtil = new ArrayList<String>();
    public ArrayList<String> frAdresseLigne1Util = new ArrayList<String>();
    public ArrayList<String> utilisateurIdUtilMd5 = new ArrayList<String>();
    public ArrayList<String> photoUtil = new ArrayList<String>();
    public ArrayList<String> token = new ArrayList<String>();
    public ArrayList<String> etat = new ArrayList<String>();
    /**
     * Filled by getServerLienPrefix with one entry per JSON element, except prefix_Fb and
     * prefix_twt with two each and prefix_info with five.
     */
    public ArrayList<String> prefix_lien = new ArrayList<String>();
    public ArrayList<String> lienPlaystore = new ArrayList<String>();
    public ArrayList<String> textPlayStore = new ArrayList<String>();
    public ArrayList<String> prefix_Fb = new ArrayList<String>();
    public ArrayList<String> prefix_twt = new ArrayList<String>();
    public ArrayList<String> prefix_info = new ArrayList<String>();
    public ArrayList<String> mail_css = new ArrayList<String>();
    public ArrayList<String> tel_css = new ArrayList<String>();
    public ArrayList<String> fax_css = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.connexion_socios, container,
                false);

        // Screen size
        mScreenHeight = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        // Device description sent with the configuration request; res_appareil is width x height,
        // for example "1080x1920".
        marque_appareil = Build.MANUFACTURER;
        modele_appareil = Build.MODEL;
        res_appareil = mScreenWidth + "x" + mScreenHeight;
        StringBuilder list_OS = new StringBuilder();
        // The OS string starts as "android:<release>" and gains ":<NAME>:sdk=<n>" for each
        // VERSION_CODES constant equal to the running SDK level.
        list_OS.append("android:").append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            // -1 stays if reading fails, and no SDK level equals -1, so such a field is skipped.
            int fieldValue = -1;

            // Try to get the field values
            try {
                // The constants are static, so getInt ignores the object passed to it.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            //If the value matches append the String
            if (fieldValue == Build.VERSION.SDK_INT) {
                list_OS.append(":").append(fieldName).append(":");
                list_OS.append("sdk=").append(fieldValue);
            }
        }
        OS = list_OS.toString();
        String user_android = Build.USER;

        // The database is opened only around DataBind here, because the cursor read needs it open.
        db = new DBAdapter(getActivity());
        db.open();
        DataBind();
        db.close();
        // With APPSocios "0", SociosActive "1" and hash "ab12", user_acces is "1-ab12"; with
        // APPSocios "1" it would be "0-ab12".
        if (APPSocios.equals("0"))
        {
            user_acces = SociosActive+"-"+utilisateurIdUtilMd5SQL;
        }

        if (APPSocios.equals("1"))
        {
            user_acces = "0-"+utilisateurIdUtilMd5SQL;
        }

        if (APPSocios.equals(""))
        {
            user_acces = "";
        }
        //Recuperer la connexion SQLiteDatabase
        db_Info = new ApplicationInfo_DB(getActivity());
        // db_Info stays open past this point because the configuration task's onPostExecute writes
        // to it later.
        db_Info.open();
        DataBindParametresLien();
        Log.i("SociosLive", "token:" + (tokenSQl.equals("") ? "" : "present"));
        // An empty token, whether stored empty or left empty because the table has no row,
        // triggers the configuration request.
        if (tokenSQl.equals(""))
        {
            Log.i("SociosLive", "token vide:"+tokenSQl);
            // The anonymous subclass replaces the empty onPostExecute of
            // BackgroundAsyncTask_Prefix and reads the fields filled in doInBackground, not the
            // result argument.
            new BackgroundAsyncTask_Prefix() {
                protected void onPostExecute(ArrayList<String> result) {
                    super.onPostExecute(result);
                    // l'écran a été quitté pendant la requête
                    if (getActivity() == null) {
                        return;
                    }
                    // Traitement des resultats json:
                    PrefixInfoTab = prefix_info.toArray(new String[prefix_info.size()]);
                    PrefixTwtTab = prefix_twt.toArray(new String[prefix_twt.size()]);
                    PrefixFbTab = prefix_Fb.toArray(new String[prefix_Fb.size()]);
                    PrefixLienTab = prefix_lien.toArray(new String[prefix_lien.size()]);
                    lienPlaystoreTab = lienPlaystore.toArray(new String[lienPlaystore.size()]);
                    textPlayStoreTab = textPlayStore.toArray(new String[textPlayStore.size()]);
                    TokenTab =  token.toArray(new String[token.size()]);
                    mail_cssTab =  mail_css.toArray(new String[mail_css.size()]);
                    tel_cssTab =  tel_css.toArray(new String[tel_css.size()]);
                    fax_cssTab =  fax_css.toArray(new String[fax_css.size()]);


                    // The insert passes the info entries by JSON key in the order tel, fax, cp,
                    // adr, mail, which is indices 0, 1, 3, 2, 4 of the list.
                    if (PrefixInfoTab.length > 0) {
                        // LayoutCnxSocios is assigned later in onCreateView, but onPostExecute
                        // runs on the main thread after onCreateView returns, so it is set by now.
                        LayoutCnxSocios.setVisibility(View.VISIBLE);
                        // enregistrer les infos dans la base de donnees
                        db_Info.insererInfoCSS(PrefixLienTab[0], PrefixFbTab[0], PrefixFbTab[1], PrefixTwtTab[0], PrefixTwtTab[1], PrefixInfoTab[0], PrefixInfoTab[1],
                                PrefixInfoTab[3], PrefixInfoTab[2], PrefixInfoTab[4], lienPlaystoreTab[0], textPlayStoreTab[0], TokenTab[0], imei_appareil, mail_cssTab[0], tel_cssTab[0], fax_cssTab[0]);

                    } else {
                        // An empty response, including a failed request whose empty body does not
                        // parse, hides the form and reports a server error.
                        LayoutCnxSocios.setVisibility(View.GONE);
                        openAlertServeur();
                    }

                }
            }.execute();
        }

        Email = (EditText) rootView.findViewById(R.id.email_address);
        Password = (EditText) rootView.findViewById(R.id.password);
        // initialisation des layout pour l'espace privee:
        LayoutCnxSocios = (LinearLayout) rootView
                .findViewById(R.id.LayoutCnxSocios);

        // Initialiser les layout password:
        LinearLayout LayoutCnxSocios1 = (LinearLayout) rootView.findViewById(R.id.LayoutCnxSocios1);
        LinearLayout LayoutCnxSocios2 = (LinearLayout) rootView.findViewById(R.id.LayoutCnxSocios2);
        LinearLayout LayoutCnxSocios3 = (LinearLayout) rootView.findViewById(R.id.LayoutCnxSocios3);
        LinearLayout LayoutCnxSocios4 = (LinearLayout) rootView.findViewById(R.id.LayoutCnxSocios4);
        // Appel des layout
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        // Spacing is scaled from the screen width; at 1080 px the padding is 120 left and right,
        // 225 top and 75 bottom.
        int mScreenWidthLeft = mScreenWidth / 9;
        int mScreenWidthTop = (int) (mScreenWidth / 4.8);
        int mScreenWidthBottom = (int) (mScreenWidth / 14.4);
        LayoutCnxSocios.setPadding(mScreenWidthLeft, mScreenWidthTop,
                mScreenWidthLeft, mScreenWidthBottom);

        // Top margins of the rows: 1080 px gives 112 (1080 / 9.6 = 112.5, truncated), then 30 and
        // 75.
        int mScreenWidth1 = (int) (mScreenWidth / 9.6);
        LinearLayout.LayoutParams r = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        r.setMargins(0, mScreenWidth1, 0, 0);
        LayoutCnxSocios1.setLayoutParams(r);

        int mScreenWidth2 = mScreenWidth / 36;
        r = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        r.setMargins(0, mScreenWidth2, 0, 0);
        LayoutCnxSocios2.setLayoutParams(r);

        int mScreenWidth3 = (int) (mScreenWidth / 14.4);
        r = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        r.setMargins(0, mScreenWidth3, 0, 0);
        LayoutCnxSocios3.setLayoutParams(r);

        // Mot de passe oublier

        TextView MotPOublie2 = (TextView) rootView.findViewById(R.id.MotPOublie2);
        MotPOublie2.setText("Vous pouvez l'initialiser en envoyant un SMS 'SOCIOS num-socios' au 12 34 56 78. ");

        // Bouton connecter:
        TextView conecter = (TextView) rootView.findViewById(R.id.connecter);
        // hauteur
        int mScreenWidthb = mScreenWidth / 9;
        // The button height is a ninth of the width, 120 px at 1080.
        conecter.getLayoutParams().height = mScreenWidthb;

        // corps du texte
        conecter.setText("Se connecter");

        conecter.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                // The inputs are read on the main thread before the task starts, since
                // getServerData reads these fields from the worker thread.
                EmailTxt = Email.getText().toString();
                Passtext = Password.getText().toString();
                // A new DBAdapter is opened per click; DataBind refreshes the stored state, and
                // the connection stays open for the insert in onPostExecute.
                db = new DBAdapter(getActivity());
                db.open();
                DataBind();

                new BackgroundAsyncTask() {
                    protected void onPostExecute(ArrayList<String> result) {
                        // super.onPostExecute dismisses the progress dialog, so the dialog is
                        // closed even when the fragment has left the screen and the method returns
                        // early.
                        super.onPostExecute(result);
                        // l'écran a été quitté pendant la requête
                        if (getActivity() == null) {
                            return;
                        }
                        // Traitement des resultats json:
                        utilIdTab = utilId.toArray(new String[utilId.size()]);
                        utilPseudoTab = utilPseudo.toArray(new String[utilPseudo.size()]);
                        utilPrenomTab = utilPrenom.toArray(new String[utilPrenom.size()]);
                        utilNomTab = utilNom.toArray(new String[utilNom.size()]);
                        numSociosTab = numSocios.toArray(new String[numSocios.size()]);
                        typeUtilTab = typeUtil.toArray(new String[typeUtil.size()]);
                        mobileUtilTab = mobileUtil.toArray(new String[mobileUtil.size()]);
                        emailUtilTab = emailUtil.toArray(new String[emailUtil.size()]);
                        frAdresseLigne1UtilTab = frAdresseLigne1Util.toArray(new String[frAdresseLigne1Util.size()]);
                        utilisateurIdUtilMd5Tab = utilisateurIdUtilMd5.toArray(new String[utilisateurIdUtilMd5.size()]);

                        // A non-empty first-name list counts as success and only element 0 of each
                        // array is stored; a failed or unparsable response leaves every list
                        // empty, which leads to the error dialog.
                        if (utilPrenomTab.length > 0) {
                            // ouwrir la base de données
                            db.insererUnProduit("" + utilNomTab[0],
                                    "" + utilPrenomTab[0],
                                    "" + emailUtilTab[0],
                                    "" + mobileUtilTab[0],
                                    "" + numSociosTab[0],
                                    "" + typeUtilTab[0],
                                    "" + frAdresseLigne1UtilTab[0],
                                    "" + utilisateurIdUtilMd5Tab[0],
                                    "" + utilPseudoTab[0],
                                    "1", "0");

                            // Re-reads the first stored row into the hash and status fields before
                            // the connection closes.
                            DataBind();
                            db.close();
                            FragmentTransaction ft = getActivity()
                                    .getSupportFragmentManager()
                                    .beginTransaction();
                            // addToBackStack lets Back return from the private area to this login
                            // screen.
                            ft.replace(R.id.content_frame,
                                    EspacePrivee);
                            ft.addToBackStack(null);
                            ft.commit();
                        } else {

                            openAlert(v);

                        }

                    }
                }.execute();

            }
        });

        return rootView;
    }
    /**** Fin Connexion a l'espace privé ****/

    public class BackgroundAsyncTask extends
            AsyncTask<ArrayList<String>, String, ArrayList<String>> {

        /**
         * The dialog goes into the shared progressDialog field so onPostExecute can dismiss it;
         * subclasses must call super.onPostExecute for that to happen.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Chargement en cours");
            progressDialog.show();
            super.onPreExecute();

        }

        protected void onPostExecute(ArrayList<String> ab) {

            progressDialog.dismiss();
        }

        @Override
        protected ArrayList<String> doInBackground(
                ArrayList<String>... urls) {

            // getServerData fills the shared lists; the returned utilId is that same list, and the
            // override in onCreateView reads the fields directly.
            getServerData();

            return utilId;
        }
    }

    /**
     * Builds the configuration GET request from the device fields and user_acces, collects the
     * response line by line, and parses it as a JSON array into the prefix, link and contact
     * lists. It returns null; callers read the fields.
     */
    public ArrayList<String>[] getServerLienPrefix() {
        //Appel au servers :

        String strURL1 = "https://members.example/adminMobile/CSSLiveV1/config_app.php?imei_appareil="+imei_appareil+"&marque_appareil="+encodeParam(marque_appareil)+""
                + "&modele_appareil="+encodeParam(modele_appareil)+"" +
                "&android_ver_appareil='"+OS+"'&user_acces="+user_acces+"&res_appareil="+res_appareil;

        // Stays empty on any connection or read error; the JSONArray constructor then throws, and
        // because the clears come after parsing, the lists keep their earlier contents.
        String result = "";
        try {
            URL url = new URL(strURL1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
            String line;
            StringBuilder builder = new StringBuilder();

            // readLine drops line endings, so each line gets "\n" back; JSON parsing is
            // unaffected.
            while ((line = br.readLine()) != null) {
                builder.append(line + "\n");
            }

            br.close();
            result = builder.toString();

        } catch (Exception e) {
            Log.e("log_tag", "Error converting result " + e.toString());
        }

        try {
            JSONArray jArray = new JSONArray(result);
            prefix_Fb.clear();
            prefix_twt.clear();
            prefix_info.clear();
            prefix_lien.clear();
            token.clear();

            // Each element adds two entries to prefix_Fb and prefix_twt and five to prefix_info in
            // the key order shown, which the fixed indices in onPostExecute depend on. A missing
            // key throws at that element and stops the loop, keeping the entries already added.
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
    public class BackgroundAsyncTask_Prefix extends
            AsyncTask<ArrayList<String>, String, ArrayList<String>> {

        /**
         * No progress dialog is shown for the configuration request; the override in onCreateView
         * supplies the result handling.
         */
        protected void onPreExecute() {


        }

        protected void onPostExecute(ArrayList<String> ab) {


        }

        @Override
        protected ArrayList<String> doInBackground(
                ArrayList<String>... urls) {

            getServerLienPrefix();

            // Returns the shared prefix_lien list; the caller reads the fields directly.
            return prefix_lien;
        }
    }


    /**
     * Shows the login-failure dialog; its OK button only cancels it, leaving the typed values in
     * place for another try.
     */
    private void openAlert(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        // set title
        alertDialogBuilder.setTitle("Erreur d'authentification!");
        // set icon
        alertDialogBuilder.setIcon(R.drawable.ic_notification_failed);
        // set message
        alertDialogBuilder
                .setMessage("Désolé,\nVotre login ou votre mot de passe est erroné !");

        // set Negative button
        alertDialogBuilder.setNegativeButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    /**
     * Same pattern as openAlert, used when the configuration request yields no info entries.
     */
    private void openAlertServeur() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        // set title
        alertDialogBuilder.setTitle("Erreur Connexion!");
        // set icon
        alertDialogBuilder.setIcon(R.drawable.ic_notification_failed);
        // set message
        alertDialogBuilder
                .setMessage("Désolé,\nDésolé, Une erreur est survenue lors de la connexion au serveur Veuillez réessayer plus tard.");

        // set Negative button
        alertDialogBuilder.setNegativeButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }


    //Methode Select BD Locale
    public void DataBind() {
        //Recuperation de la liste des produits
        Cursor c = db.recupererLaListeDesProduits();

        // lecture de la premiere ligne
        if (c.moveToFirst()) {
            // Only the first row is read, using columns 8, 10 and 11. If the cursor is empty the
            // fields keep their previous values, which start as empty strings. db must be open
            // before the call.
            utilisateurIdUtilMd5SQL = c.getString(8);
            SociosActive = c.getString(10);
            APPSocios = c.getString(11);
        }
    }
    //Methode Select BD Locale
    public void DataBindParametresLien() {
        //Recuperation des infos de l'application
        Cursor c = db_Info.recupererLaListeInfoCSSLIVE();

        // lecture de la premiere ligne
        if (c.moveToFirst()) {
            // Columns 1, 13 and 14 of the first row give the base address, token and device id;
            // with no row they stay null, empty and null.
            LienWebS = c.getString(1);
            tokenSQl = c.getString(13);
            imei_appareil = c.getString(14);
        }
    }

    // encode une valeur pour la query string ou le corps du POST
    private static String encodeParam(String value) {
        // Java always supports UTF-8, so the fallback to the raw value is not expected to run.
        // Spaces become "+" and "&" becomes "%26", so "a b&c" is sent as "a+b%26c".
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // recuperation de données JSON
    //Appel au servers :
    public ArrayList<String>[] getServerData() {
        // The login and password go in the form-encoded body, while the device id and token stay
        // in the query string without encoding.
        String strURL1 = LienWebS + "adminMobile/CSSLiveV1/login.php?imei_appareil="+imei_appareil+"&token="+tokenSQl+"";
        // login et mot de passe dans le corps du POST, hors de l'URL
        String corps = "login="+encodeParam(EmailTxt)+"&pass="+encodeParam(Passtext);

        String result = "";
        try {
            URL url = new URL(strURL1);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            // The body must be written before getInputStream, which completes the request and
            // reads the reply.
            OutputStream out = urlConnection.getOutputStream();
            out.write(corps.getBytes("UTF-8"));
            out.close();

            BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
            String line;
            StringBuilder builder = new StringBuilder();

            while ((line = br.readLine()) != null) {
                builder.append(line + "\n");
            }

            br.close();
            result = builder.toString();

        } catch (Exception e) {
            Log.e("log_tag", "Error converting result " + e.toString());
        }

        try {
            // The lists are cleared before parsing, so a failed request yields empty lists rather
            // than an earlier attempt's data, which makes onPostExecute show the error dialog.
            utilId.clear();
            utilPseudo.clear();
            utilPrenom.clear();
            utilNom.clear();
            numSocios.clear();
            typeUtil.clear();
            mobileUtil.clear();
            emailUtil.clear();
            frAdresseLigne1Util.clear();
            utilisateurIdUtilMd5.clear();
            photoUtil.clear();
            JSONArray jArray = new JSONArray(result);
            // photoUtil is filled here but the login handler neither copies it to an array nor
            // stores it.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data1 = jArray.getJSONObject(i);
                utilId.add(json_data1.getString("utilisateurIdUtil"));
                utilPseudo.add(json_data1.getString("pseudoUtil"));
                utilPrenom.add(json_data1.getString("frPrenomUtil"));
                utilNom.add(json_data1.getString("frNomUtil"));
                numSocios.add(json_data1.getString("numSocios"));
                typeUtil.add(json_data1.getString("typeUtil"));
                mobileUtil.add(json_data1.getString("mobileUtil"));
                emailUtil.add(json_data1.getString("emailUtil"));
                frAdresseLigne1Util.add(json_data1.getString("frAdresseLigne1Util"));
                utilisateurIdUtilMd5.add(json_data1.getString("utilisateurIdUtilMd5"));
                photoUtil.add(json_data1.getString("photoUtil"));

            }

        } catch (JSONException e) {
        }

        // Returns null; results reach the caller through the shared fields.
        return null;

    }

}
