/*
 * Shows a list of matches filtered by a team spinner. Team rows come from the local database, and
 * match rows come from a server script queried in the background. onCreateView reads the server
 * base URL, picks a logo size folder from the tablet flag and screen density, fills the spinner
 * arrays, then launches a first fetch. Each spinner choice sets the shared id_equipe and etat and
 * runs getServerData1 off the main thread. On return it copies the match lists into arrays, joins
 * team ids to stored abbreviations and logos, reformats dates and hands the rows to
 * ListViewRencontres, and tapping a row can open Menu_DetailMatch.
 */
package com.dalreza.csslive;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rencontres extends SherlockFragment {

	/**
	 * Parallel arrays rebuilt by each completed fetch. Index P in every per-match array refers to
	 * the same match, and index L in ListeArray, IdEquipeTab, AbrvEquipeTab and ImageEquipeTab
	 * refers to the same spinner row.
	 */
	String[] ListeArray, DateHeureTab, IMGEquipeTab, Equipe1Tab, Equipe2Tab,
			IdEquipeTab, AbrvEquipeTab, ImageEquipeTab, idMatchTab, EtatMatchTab,
			scoreMatchE1, scoreMatchE2, ImageEquipe1, ImageEquipe2,
			ImageEquipe1Src, ImageEquipe2Src, nomEquipe1, nomEquipe2, DateMatch,
			DateMatch1, splited, heureMatch;

	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	int[] flag,flag1;

	/**
	 * Team lists filled by getServerData, starting with the same two fixed rows as DataBindEquipe.
	 */
	public ArrayList<String> TitreEquipe = new ArrayList<String>();
	public ArrayList<String> ABREquipe = new ArrayList<String>();
	public ArrayList<String> IdEquipe = new ArrayList<String>();
	public ArrayList<String> IMGEquipe = new ArrayList<String>();
	/**
	 * Match lists filled together by getServerData1, one entry per match in server order, so they
	 * share one length unless a key is missing partway through a row.
	 */
	public ArrayList<String> Rencontre = new ArrayList<String>();
	public ArrayList<String> IDMatch = new ArrayList<String>();
	public ArrayList<String> ScoreM1 = new ArrayList<String>();
	public ArrayList<String> ScoreM2 = new ArrayList<String>();
	public ArrayList<String> Equipe1 = new ArrayList<String>();
	public ArrayList<String> Equipe2 = new ArrayList<String>();
	public ArrayList<String> etat_match = new ArrayList<String>();
	/**
	 * Static, so every instance shares them; getServerData1 reads them when the background task
	 * runs, not when it is queued.
	 */
	static String id_equipe = "", etat = "";
	ListView list;
	ListViewRencontres adapter;

	/**
	 * LienWebS is the server base URL that every request and logo URL starts with; dossier is the
	 * logo size suffix put into each image URL.
	 */
	String LienWebS, dossier, LogoCss, LogoAutre;
	Spinner spinner;
	String tabletSize;
	Bitmap image;
	ProgressDialog progressDialog;
	ApplicationInfo_DB db_Info;
	DBAdapter_Equipe dbEquipe;
	MediaPlayer mp;
	Boolean PreimerFoisCSS = false;
	int mScreenWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The info database must be open before DataBindParametresLien, which sets LienWebS for
		// all later URLs.
		db_Info = new ApplicationInfo_DB(getActivity());
		db_Info.open();
		
		DataBindParametresLien();

		View View1 = inflater.inflate(R.layout.listrencontres, container, false);

		list = (ListView) View1.findViewById(R.id.listviewRencontre);

		spinner = (Spinner) View1.findViewById(R.id.spinner);

		// Check si la application est sur tablette
		tabletSize = getActivity().getResources().getString(R.string.isTablette);
		// Recupere la taille de l'écran
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Recupere la densité
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		int density = metrics.densityDpi;
		// Recupere la taille de la tablete et affecte une taille d'image pour
		// le logo
		if (tabletSize.equals("true")) {
			switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				dossier = "2";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				dossier = "3";
				break;
			case DisplayMetrics.DENSITY_TV:
				dossier = "5";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				dossier = "4";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				dossier = "5";
				break;
			default:
				dossier = "5";
			}

		} else {
			// Phone mapping: low and medium densities share "1", and unlisted densities fall back
			// to "4" here, against "5" on tablets.
			switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				dossier = "1";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				dossier = "1";
				break;
			case DisplayMetrics.DENSITY_TV:
				dossier = "4";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				dossier = "2";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				dossier = "3";
				break;
			default:
				dossier = "4";
			}
		}



		// Bind du spinner depuis la base SQLITE
		dbEquipe = new DBAdapter_Equipe(getActivity());
		dbEquipe.open();
		// Must run before the spinner adapter is built, since it creates ListeArray and the lookup
		// arrays that every later fetch joins against.
		DataBindEquipe();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, ListeArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Row 1 is preselected before the selection listener is attached further down.
		spinner.setSelection(1);
		
		// This first fetch only records the match ids and moves the selection; it builds no list
		// rows itself.
		BackgroundAsyncTask2 x = new BackgroundAsyncTask2() {
			
			@Override
			protected void onPostExecute(ArrayList<String> param) {
				super.onPostExecute(param);
				
				synchronized (rencontres.this) {
					idMatchTab = IDMatch.toArray(new String[IDMatch.size()]);
				}
				
				// With at least one match the selection goes to row 1; otherwise it goes to row 0,
				// which asks with an empty team id.
				if (idMatchTab.length > 0){
					spinner.setSelection(1);
				}else {spinner.setSelection(0);}
			}
		};
		// This first fetch asks for CSS's coming matches, as row 1 does.
		id_equipe = IdEquipeTab[2];
		etat = "1";
		x.execute();
		

		// action selection depuis spinner
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Spinner positions index IdEquipeTab directly because ListeArray and IdEquipeTab
				// share their layout. Row 1 sends the id at index 2 with etat "1"; every other row
				// sends etat "0".
				if (position == 0) {
					id_equipe = "";
					etat = "0";
				} else if (position == 1) {
					id_equipe = IdEquipeTab[2];
					etat = "1";
				} else {
					id_equipe = IdEquipeTab[position];
					etat = "0";
				}
				
				// effectue l'update de la liste des rencontres en fonction de
				// la selection dans le spinner
				BackgroundAsyncTask2 x = new BackgroundAsyncTask2() {

					@Override
					protected void onPostExecute(ArrayList<String> param) {
						super.onPostExecute(param);

						synchronized (rencontres.this) {
						ArrayList<String> ab = param;
						// The copies are taken under the same lock that getServerData1 holds while
						// refilling, so all these arrays come from one completed fetch.
						idMatchTab = IDMatch.toArray(new String[IDMatch.size()]);
						EtatMatchTab = etat_match.toArray(new String[etat_match.size()]);

						// param is the Rencontre list returned by doInBackground, holding one
						// date-time string per match.
						DateHeureTab = ab.toArray(new String[ab.size()]);
						scoreMatchE1 = ScoreM1.toArray(new String[ScoreM1.size()]);
						scoreMatchE2 = ScoreM2.toArray(new String[ScoreM2.size()]);

						// The match lists grow together, so the ScoreM1 and ScoreM2 sizes both
						// give the match count.
						nomEquipe1 = new String[ScoreM2.size()];
						nomEquipe2 = new String[ScoreM2.size()];
						ImageEquipe1 = new String[ScoreM1.size()];
						ImageEquipe2 = new String[ScoreM1.size()];
						ImageEquipe1Src = new String[ScoreM1.size()];
						ImageEquipe2Src = new String[ScoreM1.size()];

						IMGEquipeTab = IMGEquipe.toArray(new String[IMGEquipe.size()]);
						Equipe1Tab = Equipe1.toArray(new String[Equipe1.size()]);
						Equipe2Tab = Equipe2.toArray(new String[Equipe2.size()]);
						}

						// Each match P fills slot P. A team id absent from IdEquipeTab leaves that
						// slot null, and the other rows keep their own names and logos.
						for (int P = 0; P < nomEquipe1.length; P++) {

							String Equipe1 = Equipe1Tab[P];
							String Equipe2 = Equipe2Tab[P];

							// Scans every spinner row, including the two fixed rows whose ids are
							// "0" and "vide"; a match team id equal to either would take those
							// rows' labels.
							for (int L = 0; L < ListeArray.length; L++) {

								if (IdEquipeTab[L].toString().equals(Equipe1)) {
									nomEquipe1[P] = AbrvEquipeTab[L];
									String image1 = LienWebS
											+ "media/image_equipes/"
											+ ImageEquipeTab[L] + "x" + dossier
											+ ".png";
									// The bare image name is kept apart because selectItem passes
									// it on, while ImageEquipe1 holds the full URL used by the
									// list.
									ImageEquipe1Src[P] = ImageEquipeTab[L];
									ImageEquipe1[P] = image1;
								}

								if (IdEquipeTab[L].toString().equals(Equipe2)) {
									nomEquipe2[P] = AbrvEquipeTab[L];
									String image2 = LienWebS
											+ "media/image_equipes/"
											+ ImageEquipeTab[L] + "x" + dossier
											+ ".png";
									Log.i("SociosLive", "image2:" + image2);
									ImageEquipe2Src[P] = ImageEquipeTab[L];
									ImageEquipe2[P] = image2;
								}
							}
						}

						// One entry per match; the counter cmp below always equals j.
						DateMatch = new String[nomEquipe1.length];
						DateMatch1 = new String[nomEquipe1.length];
						heureMatch = new String[nomEquipe1.length];

						// separe la date et l'heure, puis retire les secondes de l'heure
						int cmp = -1;
						for (int j = 0; j < nomEquipe1.length; j++) {
							cmp++;
							// Expects the date and the time separated by one space.
							splited = DateHeureTab[j].split(" ");
							DateMatch[cmp] = splited[0];

							String chaine = splited[1];
							// Reversing, dropping the first three characters and reversing back
							// removes the last three characters, so hh:mm:ss becomes hh:mm.
							String chaine2 = new StringBuilder(chaine).reverse()
									.toString();
							String chaine3 = chaine2.substring(3);
							StringBuilder sb = new StringBuilder(chaine3);
							heureMatch[cmp] = sb.reverse().toString();
						}

						for (int S = 0; S < DateMatch.length; S++) {
							String[] dtmatch = new String[3];
							// The date part is year-month-day and is rebuilt as day, month name,
							// year; a month of "03" parses to 3 and prints "Mars".
							dtmatch = DateMatch[S].split("-");

							String Mois = dateMois(Integer.parseInt(dtmatch[1]));

							DateMatch1[S] = new StringBuilder(dtmatch[2]
									.toString()).append(" ").append(Mois)
									.append(" ")
									.append(dtmatch[0].toString()).toString();

						}

						// A new adapter per fetch replaces every row; mScreenWidth and
						// EtatMatchTab are passed on to it along with the per-match arrays.
						ListViewRencontres adapter1 = new ListViewRencontres(getActivity(),
								nomEquipe1, nomEquipe2, heureMatch,
								scoreMatchE1, scoreMatchE2, ImageEquipe1,
								ImageEquipe2, DateMatch1, mScreenWidth, EtatMatchTab);
						list.setAdapter(adapter1);

					}
				};
				x.execute();

				// The click listener is set again on each selection and reads the field arrays at
				// click time, so it uses the arrays built by the latest completed fetch.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Only rows where one side is named exactly "CSS" open the detail view.
						// Other rows, and a side whose team is not stored, ignore the click.
						if ("CSS".equals(nomEquipe1[position]) || "CSS".equals(nomEquipe2[position])){
							selectItem(position, idMatchTab[position],
								nomEquipe1[position], nomEquipe2[position],
								ImageEquipe1Src[position],
								ImageEquipe2Src[position],
								DateMatch1[position], heureMatch[position]);
						}
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return View1;
	}

	/**
	 * Replaces the content_frame fragment with the match detail and adds the transaction to the
	 * back stack, so Back returns to this list; it receives bare image names and the formatted
	 * date and time.
	 */
	private void selectItem(int position,String IdMatch,String Nom1,String Nom2,String image1,String image2,String date,String heure) {
		
		
		Menu_DetailMatch menuDetailMatch = new Menu_DetailMatch(IdMatch,Nom1, Nom2,image1,image2,date,heure);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, menuDetailMatch);
		ft.addToBackStack(null);
		ft.commit();
	}

	/*
	************************************************************************
	************************************************************************
	**************** va gerer la connexion avec le serveur *****************
	************************************************************************
	************************************************************************
	*/
	public class BackgroundAsyncTask extends
			AsyncTask<ArrayList<String>, String, ArrayList<String>> {

		/**
		 * Shows a progress dialog while getServerData fills the team lists, and dismisses it in
		 * onPostExecute; the task's result is the TitreEquipe list itself.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Chargement en cours");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<String> ab) {
			progressDialog.dismiss();

		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... vals) {

			getServerData();
			return TitreEquipe;

		}
	}
	
	/*
	************************************************************************
	************************************************************************
	**************** va gerer la connexion avec le serveur *****************
	************************************************************************
	************************************************************************
	*/
	public class BackgroundAsyncTask2 extends
			AsyncTask<ArrayList<String>, String, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(ArrayList<String> ab) {

		}

		/**
		 * Returns the shared Rencontre list itself rather than a copy, which is why the anonymous
		 * subclasses copy it under the fragment lock.
		 */
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... vals) {

			getServerData1();
			return Rencontre;
		}
	}


	/*
	************************************************************************
	************************************************************************
	***** créé un service internet pour remplier les Arraylist Equipe ******
	************************************************************************
	************************************************************************
	*/
	public ArrayList<String>[] getServerData() {
		String result = "";
		// Fetches every team as a JSON array, with a 15 s connect timeout and a 10 s read timeout.
		String strURL = LienWebS + "adminMobile/CSSLiveV1/equipe.php";
		try {
			URL url = new URL(strURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setDoOutput(true);
			urlConnection.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			// Rebuilds the body line by line, adding a newline after each line.
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			result = sb.toString(); 
		} catch (Exception e) {
			// On any request failure result stays empty, so the JSON parse below throws and the
			// lists keep their previous content.
			Log.e("log_tag", "Error converting result " + e.toString());
		}

		try {
			JSONArray jArray = new JSONArray(result);

			// The lists are cleared only after the body parses as an array, so a failed request
			// leaves them as they were.
			TitreEquipe.clear();
			ABREquipe.clear();
			IdEquipe.clear();
			IMGEquipe.clear();

			// These two fixed rows mirror DataBindEquipe so that indexes line up with the spinner
			// layout.
			TitreEquipe.add("Toutes les équipes");
			ABREquipe.add("Toutes les équipes");
			IdEquipe.add(("0"));
			IMGEquipe.add("vide");

			TitreEquipe.add("Prochains matchs du CSS");
			ABREquipe.add("Prochains matchs du CSS");
			IdEquipe.add(("vide"));
			IMGEquipe.add("vide");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				TitreEquipe.add(json_data.getString("nom_equipes"));
				ABREquipe.add(json_data.getString("abreviation_equipes"));
				IdEquipe.add(json_data.getString("id_equipes"));
				IMGEquipe.add(json_data.getString("image_equipes"));

			}

		} catch (JSONException e1) {
		}
		// Returns null; results are left in the team lists.
		return null;
	}

	// determine le mois de la rencontre
	public String dateMois(int mois) {
		// Maps 1 to 12 to short French month names; any other value returns null.
		String moisTxt = null;
		switch (mois) {
		case 1:
			moisTxt = "Janv.";
			break;
		case 2:
			moisTxt = "Févr.";
			break;
		case 3:
			moisTxt = "Mars";
			break;
		case 4:
			moisTxt = "Avr.";
			break;
		case 5:
			moisTxt = "Mai";
			break;
		case 6:
			moisTxt = "Juin";
			break;
		case 7:
			moisTxt = "Juill.";
			break;
		case 8:
			moisTxt = "Août";
			break;
		case 9:
			moisTxt = "Sept.";
			break;
		case 10:
			moisTxt = "Oct.";
			break;
		case 11:
			moisTxt = "Nov.";
			break;
		case 12:
			moisTxt = "Déc.";
			break;
		}
		return moisTxt;

	}

	/*
	************************************************************************
	************************************************************************
	*** recupere les rencontres depuis le serveur selon l'equipe et l'etat *
	************************************************************************
	************************************************************************
	*/
	public ArrayList<String>[] getServerData1() {
		String result = "";
		// id_equipe and etat are appended as they are; row 0, for example, gives an empty
		// id_equipe value with etat=0.
		String strURL1 = LienWebS + "adminMobile/CSSLiveV1/rencontre.php?id_equipe="
				+ id_equipe + "&etat=" + etat + "";
		Log.i("SociosLive", "strURL1 :" + strURL1);
		try {
			URL url = new URL(strURL1);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setDoOutput(true);
			urlConnection.connect();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			result = sb.toString(); 
		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
		}

		try {
			// An empty or malformed body throws here, as in getServerData, and the match lists
			// keep their previous content.
			JSONArray jArray = new JSONArray(result);

			// Cleared and filled under the fragment's lock, which onPostExecute holds while it
			// copies the lists: a fetch queued meanwhile waits instead of changing them under it.
			synchronized (this) {
			Rencontre.clear();
			IDMatch.clear();
			ScoreM1.clear();
			ScoreM2.clear();
			Equipe1.clear();
			Equipe2.clear();
			etat_match.clear();

			// A missing key throws JSONException inside this loop and leaves the lists holding the
			// rows added so far.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data1 = jArray.getJSONObject(i);
				IDMatch.add(json_data1.getString("id_matchs"));
				Rencontre.add(json_data1.getString("date_matchs"));
				ScoreM1.add(json_data1.getString("score_equipe_1_matchs"));
				ScoreM2.add(json_data1.getString("score_equipe_2_matchs"));
				Equipe1.add(json_data1.getString("equipes_id_1"));
				Equipe2.add(json_data1.getString("equipes_id_2"));
				etat_match.add(json_data1.getString("etat_match"));
			}
			}

		} catch (JSONException e1) {
		}
		// Returns null; callers read the match lists.
		return null;
	}

public void DataBindParametresLien(){
		
		// Only the first row is read, with column 1 as the base URL; with no rows LienWebS stays
		// null.
		Cursor c = db_Info.recupererLaListeInfoCSSLIVE();
		
		if (c.moveToFirst()) {

				LienWebS = c.getString(1);
				
		}
	}
	

	public void DataBindEquipe() {

		Cursor c = dbEquipe.recupererEquipe();
		int countTab = c.getCount();
		// Two extra slots hold the fixed rows; for example, 3 stored teams give arrays of length 5
		// with the teams at indexes 2 to 4.
		ListeArray = new String[countTab + 2];
		IdEquipeTab = new String[countTab + 2];
		AbrvEquipeTab = new String[countTab + 2];
		ImageEquipeTab = new String[countTab + 2];

		ListeArray[0] = "Toutes les équipes";
		AbrvEquipeTab[0] = "Toutes les équipes";
		IdEquipeTab[0] = "0";
		ImageEquipeTab[0] = "vide";

		ListeArray[1] = "Prochains matchs du CSS";
		AbrvEquipeTab[1] = "Prochains matchs du CSS";
		IdEquipeTab[1] = "vide";
		ImageEquipeTab[1] = "vide";

		// j starts after the fixed rows, and on a new cursor moveToNext first lands on row 0.
		int j = 2;
		for (int i = 0; i < c.getCount(); i++) {
			if (c.moveToNext()) {
				// Column 1 is the abbreviation, 2 the image name, 3 the id and 4 the full team
				// name shown in the spinner.
				AbrvEquipeTab[j] = c.getString(1);
				ImageEquipeTab[j] = c.getString(2);
				IdEquipeTab[j] = c.getString(3);
				ListeArray[j] = c.getString(4);
				j++;
			}
		}
	}
}
