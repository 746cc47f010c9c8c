/*
 * Shows the notification settings screen, with one label and one toggle per event type, and each
 * toggle mirrors a text column of the single Parametres row. On creation it opens the adapter and
 * seeds a row of all "1" values if the table is empty. It then sizes the labels and toggles from
 * the screen width and sets each toggle from its column by position. Only after that does it
 * attach listeners that write "1" or "0" back to the row with id 1. Each read goes through
 * DataBindCheck, which queries the table again for every toggle.
 */
package com.dalreza.csslive;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class Parametres extends SherlockFragment {
	public ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	public ArrayList<String> id_event = new ArrayList<String>();
	public ArrayList<String> name_event = new ArrayList<String>();
	String[] idEventTab, nameEventTab;
	int IdUpdate;
	ParametreDBAdapter db;
	/**
	 * Each toggle pairs with the label of the same number and with one column; there is no
	 * toggle5, so paramtxt5 has no switch beside it.
	 */
	ToggleButton toggle0,toggle1,toggle2,toggle3,toggle4,toggle6,toggle7,toggle8,toggle9,toggle10,toggle11; 
	TextView paramtxt0,paramtxt10,paramtxt1,paramtxt2,paramtxt3,paramtxt4,paramtxt5,paramtxt6,paramtxt7,paramtxt8,paramtxt9,paramtxt11;
	String paramCheck;
	/**
	 * Stays empty unless DataBindParametres finds a row, so an empty string here means the table
	 * has no rows.
	 */
	String IdParam="";
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.parametres, container, false);
		
        // récupere ID parametres
		db = new ParametreDBAdapter(getActivity());
		// Must run before any query below, because every adapter method uses the handle that
		// open() sets.
		db.open();
		DataBindParametres();
		// With no row yet, for example on first use or after an upgrade dropped the table, insert
		// the default row so every toggle starts checked and the updates have a row to change.
		if (IdParam.equals("")) {
			db.insererTousParametres();
		}
		
		// Every listener updates _idParam 1, the first id SQLite gives in a new autoincrement
		// table, so the single row is expected to carry that id.
		IdUpdate = 1;//1 car 1 seul enregistrement
		// check setting
		toggle0 = (ToggleButton) root.findViewById(R.id.toggleButton0);
		toggle10 = (ToggleButton) root.findViewById(R.id.toggleButton10);
		toggle1 = (ToggleButton) root.findViewById(R.id.toggleButton1);
		toggle2 = (ToggleButton) root.findViewById(R.id.toggleButton2);
		toggle3 = (ToggleButton) root.findViewById(R.id.toggleButton3);
		toggle4 = (ToggleButton) root.findViewById(R.id.toggleButton4);
		toggle6 = (ToggleButton) root.findViewById(R.id.toggleButton6);
		toggle7 = (ToggleButton) root.findViewById(R.id.toggleButton7);
		toggle8 = (ToggleButton) root.findViewById(R.id.toggleButton8);
		toggle9 = (ToggleButton) root.findViewById(R.id.toggleButton9);
		toggle11 = (ToggleButton) root.findViewById(R.id.toggleButton11);
		
		paramtxt0 = (TextView) root.findViewById(R.id.paramtxt0);
		paramtxt10 = (TextView) root.findViewById(R.id.paramtxt10);
		paramtxt1 = (TextView) root.findViewById(R.id.paramtxt1);
		paramtxt2 = (TextView) root.findViewById(R.id.paramtxt2);
		paramtxt3 = (TextView) root.findViewById(R.id.paramtxt3);
		paramtxt4 = (TextView) root.findViewById(R.id.paramtxt4);
		paramtxt5 = (TextView) root.findViewById(R.id.paramtxt5);
		paramtxt6 = (TextView) root.findViewById(R.id.paramtxt6);
		paramtxt7 = (TextView) root.findViewById(R.id.paramtxt7);
		paramtxt8 = (TextView) root.findViewById(R.id.paramtxt8);
		paramtxt9 = (TextView) root.findViewById(R.id.paramtxt9);
		paramtxt11 = (TextView) root.findViewById(R.id.paramtxt11);
		
    	// Sizes come from the screen width in pixels. For a 720 px screen, each label gets
    	// (int)(720/1.5) = 480 px, and each toggle gets (int)(720/8.88) = 81 px, with the same
    	// value for width and height, so the toggles are square.
    	int mScreenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
    	 
    	int paramstxt = (int) (mScreenWidth/1.5);
    	int paramstgl = (int) (mScreenWidth/8.88);
    	int paramstgll = (int) (mScreenWidth/8.88);
    	int paramstgla = (int) (mScreenWidth/8.88);
    	paramtxt0.getLayoutParams().width = paramstxt;
    	paramtxt10.getLayoutParams().width = paramstxt;
		paramtxt1.getLayoutParams().width = paramstxt;
		paramtxt2.getLayoutParams().width = paramstxt;
		paramtxt3.getLayoutParams().width = paramstxt;
		paramtxt4.getLayoutParams().width = paramstxt;
		paramtxt5.getLayoutParams().width = paramstxt;
		paramtxt6.getLayoutParams().width = paramstxt;
		paramtxt7.getLayoutParams().width = paramstxt;
		paramtxt8.getLayoutParams().width = paramstxt;
		paramtxt9.getLayoutParams().width = paramstxt;
		paramtxt11.getLayoutParams().width = paramstxt;
		
		toggle0.getLayoutParams().width = paramstgl;
		toggle10.getLayoutParams().width = paramstgl;
		toggle1.getLayoutParams().width = paramstgl;
		toggle2.getLayoutParams().width = paramstgl;
		toggle3.getLayoutParams().width = paramstgl;
		toggle4.getLayoutParams().width = paramstgl;
		toggle6.getLayoutParams().width = paramstgl;
		toggle7.getLayoutParams().width = paramstgl;
		toggle8.getLayoutParams().width = paramstgl;
		toggle9.getLayoutParams().width = paramstgl;
		toggle11.getLayoutParams().width = paramstgl;
		
		toggle0.getLayoutParams().height = paramstgla;
		toggle10.getLayoutParams().height = paramstgla;
		toggle1.getLayoutParams().height = paramstgla;
		toggle2.getLayoutParams().height = paramstgla;
		toggle3.getLayoutParams().height = paramstgla;
		toggle4.getLayoutParams().height = paramstgla;
		toggle6.getLayoutParams().height = paramstgla;
		toggle7.getLayoutParams().height = paramstgla;
		toggle8.getLayoutParams().height = paramstgla;
		toggle9.getLayoutParams().height = paramstgla;
		toggle11.getLayoutParams().height = paramstgla;
		
		paramtxt0.setText("Actualités CSS");
		paramtxt10.setText("Actualités SOCIOS CSS");
		paramtxt1.setText("But");
		paramtxt2.setText("Carton jaune");
		paramtxt3.setText("Début de match");
		paramtxt4.setText("Carton rouge");
		paramtxt5.setText("2eme carton jaune");
		paramtxt6.setText("Résultat final");
		paramtxt7.setText("Score mi-temps");
		paramtxt8.setText("Début mi-temps");
		paramtxt9.setText("Changement de joueur");
		paramtxt11.setText("Commentaires");
		
		// The argument is a column index in the recupererParametres projection, not the toggle
		// number. Index 9 is ActuCSS, 10 ActuSocios, 1 to 8 the match events and 11 NoteMatch. Any
		// stored value other than "1" leaves the toggle off.
		if (DataBindCheck(9).equals("1")) { // toggle set Actualités CSS
			toggle0.setChecked(true);
		} else {
			toggle0.setChecked(false);
		}
		if (DataBindCheck(10).equals("1")) { // toggle set Actualités SOCIOS CSS
			toggle10.setChecked(true);
		} else {
			toggle10.setChecked(false);
		}
		if (DataBindCheck(1).equals("1")) { // toggle set bUT 
			toggle1.setChecked(true);
		} else {
			toggle1.setChecked(false);
		}
		if (DataBindCheck(2).equals("1")) { // toggle set Cj
			toggle2.setChecked(true);
		} else {
			toggle2.setChecked(false);
		}
		if (DataBindCheck(3).equals("1")) { // toggle set DM1
			toggle3.setChecked(true);
		} else {
			toggle3.setChecked(false);
		}

		if (DataBindCheck(4).equals("1")) { //toggle set Cr
			toggle4.setChecked(true);

		} else {
			toggle4.setChecked(false);
		}

		// Column 5 is ParamResultat and drives toggle6, which sits beside the label paramtxt6; the
		// numbering shifts by one from here up to toggle9.
		if (DataBindCheck(5).equals("1")) { // toggle set ResultatFinal
			toggle6.setChecked(true);

		} else {
			toggle6.setChecked(false);
		}

		if (DataBindCheck(6).equals("1")) { // Score Mi temps
			toggle7.setChecked(true);

		} else {
			toggle7.setChecked(false);
		}
		if (DataBindCheck(7).equals("1")) { // toggle set DM2
			toggle8.setChecked(true);

		} else {
			toggle8.setChecked(false);
		}
		if (DataBindCheck(8).equals("1")) { // toggle set Remplacement
			toggle9.setChecked(true);

		} else {
			toggle9.setChecked(false);
		}
		
		if (DataBindCheck(11).equals("1")) { // toggle set Note de match
			toggle11.setChecked(true);

		} else {
			toggle11.setChecked(false);
		}
		//toggle but
		toggle1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The listeners are attached only after all the setChecked calls above, so setting the
			// initial states writes nothing back. From here on, each user change immediately
			// writes "1" when checked and "0" otherwise to the matching column; there is no
			// separate save step.
			@Override public void onCheckedChanged(CompoundButton
					buttonView, boolean isChecked) { if(isChecked) {
						
						db.UpdateParametres(IdUpdate, "ParamBut","1");
						
					}else {
						db.UpdateParametres(IdUpdate, "ParamBut","0");
					}
					}
		});
		//toggle cj
		toggle2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton
					buttonView, boolean isChecked) { if(isChecked) {
						
						db.UpdateParametres(IdUpdate, "ParmJaune","1");
						
					}else {
						
						db.UpdateParametres(IdUpdate, "ParmJaune","0");
					}
					}
		});
		//toggle dm1
				toggle3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "ParamDebutMatch1","1");	
							}else {
								db.UpdateParametres(IdUpdate, "ParamDebutMatch1","0");
							}
							}
				});
		//toggle cr
				toggle4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "ParamRouge","1");
								
							}else {
								db.UpdateParametres(IdUpdate, "ParamRouge","0");
							}
							}
				});
				// toggle rf
				toggle6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "ParamResultat","1");
								
							}else {
								db.UpdateParametres(IdUpdate, "ParamResultat","0");
							}
							}
				});
				// toggle Mi temps
				toggle7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "ParamScoreM","1");
								
							}else {
								db.UpdateParametres(IdUpdate, "ParamScoreM","0");
							}
							}
				});
				// toggle dm2
				toggle8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "ParamDebutMatch2","1");
								
							}else {
								db.UpdateParametres(IdUpdate, "ParamDebutMatch2","0");
							}
							}
				});
				//toggle remplacement
				toggle9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "ParamChangement","1");
								
							}else {
								db.UpdateParametres(IdUpdate, "ParamChangement","0");
							}
							}
				});
				
				//toggle actualités CSS
				toggle0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// Both news toggles appear first on screen, but their columns, ActuCSS and
					// ActuSocios, are the ones read through DataBindCheck(9) and
					// DataBindCheck(10); the names written here must match those columns.
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "ActuCSS","1");
								
							}else {
								db.UpdateParametres(IdUpdate, "ActuCSS","0");
							}
							}
				});
				
				//toggle Actualités SOCIOS CSS
				toggle10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "ActuSocios","1");
								
							}else {
								db.UpdateParametres(IdUpdate, "ActuSocios","0");
							}
							}
				});
				//toggle Note de match
				toggle11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton
							buttonView, boolean isChecked) { if(isChecked) {
								db.UpdateParametres(IdUpdate, "NoteMatch","1");
								
							}else {
								db.UpdateParametres(IdUpdate, "NoteMatch","0");
							}
							}
				});
				
				
		// The adapter stays open after this returns, because the listeners use it every time a
		// toggle changes.
		return root;
	}
	/**
	 * Keeps only the id of the first row; an empty table leaves IdParam unchanged.
	 */
	public void DataBindParametres() {
		 Cursor c = db.recupererParametres();
        if (c.moveToFirst()) {
       		IdParam = c.getString(0);
        }
        c.close();
	}
	/**
	 * Runs a full query on every call and reads column numero of the first row as text, so the 11
	 * calls at startup make 11 queries. With no row, paramCheck is not reassigned, and the value
	 * from the previous call is returned, or null on the first call.
	 */
	public String DataBindCheck(int numero) {
		 Cursor c = db.recupererParametres();
       if (c.moveToFirst()) {
         		paramCheck = c.getString(numero);
       }
       c.close();
	return paramCheck;
}
	
}
