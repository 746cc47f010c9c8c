/*
 * Shows the CSS and Socios contact details in a fragment. When the view is created it opens an
 * ApplicationInfo_DB, has DataBindParametresLien copy the first row of the info query into string
 * fields, and closes the database. It then binds those strings to TextViews. The address and the
 * Socios phone are split on "-", so a two-part value fills two views, while a single-part value
 * fills the first view and hides the second. DataBindParametresLien reads db_Info directly, so it
 * must run between open() and close().
 */
package com.dalreza.csslive;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class Contact extends SherlockFragment {
	ApplicationInfo_DB db_Info;
	TextView  TelCSS,TelSocios,TelSociosT,EmailCSS,FaxCSS,SociosCSS,EmailSocios,FaxSocios,AdresseCSS,AdresseCSST;
	
	/**
	 * AdressTab and tel_sociosTab start as non-null so that they can be split even when no row was
	 * read; the other strings stay null until a row sets them.
	 */
	String tel_cssTab,fax_sociosTab,AdressTab="",tel_sociosTab="",mail_sociosTab,numberPhone,fax_cssTab,mail_cssTab,EmailSocios2,LienWebS;

	@Override     
    public View onCreateView(	LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
        View view = inflater.inflate(R.layout.contact, container, false);
        
        db_Info= new ApplicationInfo_DB(getActivity());
        db_Info.open();
        
        // This runs before the views are looked up, so the fields already hold the database values
        // when they are bound below.
        DataBindParametresLien();
        db_Info.close();
        
        AdresseCSS=(TextView)view. findViewById(R.id.AdresseCSS);
        AdresseCSST=(TextView)view. findViewById(R.id.AdresseCSST);
        TelCSS=(TextView)view. findViewById(R.id.TelCSS);
        EmailCSS=(TextView)view. findViewById(R.id.EmailCSS);
        FaxCSS=(TextView)view. findViewById(R.id.FaxCSS);
        SociosCSS=(TextView)view. findViewById(R.id.SociosCSS);
        EmailSocios=(TextView)view. findViewById(R.id.EmailSocios);
        TelSocios=(TextView)view. findViewById(R.id.TelSocios);
        TelSociosT=(TextView)view. findViewById(R.id.TelSociosT);
        FaxSocios=(TextView)view. findViewById(R.id.FaxSocios);
        
        SociosCSS.setText("SOCIOS CSS:");
        // For "A-B" the result is ["A", "B"], and both views are filled; for "A-B-C" only A and B
        // are shown, and C is dropped.
        String[] Adresse=AdressTab.split("-");
        
        if (Adresse.length>1){
        	AdresseCSS.setText(Adresse[0]);
        	AdresseCSST.setText(Adresse[1]);
        }else{
        	AdresseCSS.setText(Adresse[0]);
        	AdresseCSST.setVisibility(View.GONE);
        }
        
        TelCSS.setText(tel_cssTab);
        
        
        // This uses the same two-part rule as the address: the second view is hidden when the
        // value has no "-".
        String[] Tel=tel_sociosTab.split("-");
        if (Tel.length>1){
        	TelSocios.setText(Tel[0]);
        	TelSociosT.setText(Tel[1]);
        }else{
        	TelSocios.setText(Tel[0]);
        	TelSociosT.setVisibility(View.GONE);
        }
        
        
        
        
        FaxCSS.setText(fax_cssTab);
        EmailCSS.setText(mail_cssTab);
        FaxSocios.setText(fax_sociosTab);
        EmailSocios.setText(mail_sociosTab);

        return view;
    }
	public void DataBindParametresLien() {
		Cursor c =db_Info.recupererLaListeInfoCSSLIVE();
			// Only the first row is read. If the cursor has no rows, the fields are left
			// unchanged, so the address and the Socios phone show empty.
			if (c.moveToFirst()){
			 // Values are read by column position, so a change in the column order of
			 // recupererLaListeInfoCSSLIVE changes which text lands in each field; the mail uses
			 // column 15, while the phone and fax use 16 and 17.
			 LienWebS=c.getString(1);
			 tel_sociosTab=c.getString(6);
			 fax_sociosTab=c.getString(7);
			 AdressTab=c.getString(9);
			 mail_sociosTab=c.getString(10);
			 tel_cssTab=c.getString(16);
			 fax_cssTab=c.getString(17);
			 mail_cssTab=c.getString(15);
				
			}
			// The cursor is closed whether or not a row was read.
			c.close();
	}
 
}
