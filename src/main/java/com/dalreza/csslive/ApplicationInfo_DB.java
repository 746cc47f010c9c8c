/*
 * A single SQLite table, InfoCSSLIVE, holding app settings such as the server link prefix, social
 * prefixes, contact data, store text, app token and device id, with schema version 5. open must be
 * called before insererInfoCSS, supprimerInfoCSSLIVE, Truncate_InfoCSS or close, because they use
 * the dbA handle it sets. The two query methods get their own handle from the helper, so they work
 * without open. Readers take columns by position, so the create-table order is part of the
 * contract.
 */
package com.dalreza.csslive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class ApplicationInfo_DB {

	/**
	 * The database file and its only table share this name.
	 */
	static final String APPINFO_CSSLIVE = "InfoCSSLIVE";
	static final String KEY_IDINFO = "_idInfoCSS";
	static final String KEY_PREFIX_LIEN = "prefix_lien";
	static final String KEY_PREFIX_FB_CSS = "prefix_fb_css";
	static final String KEY_PREFIX_FB_SOCIOS = "prefix_fb_socios";
	static final String KEY_PREFIX_TWT_CSS = "prefix_twt_css";
	static final String KEY_PREFIX_TWT_SOCIOS = "prefix_twt_socios";
	static final String KEY_PREFIX_TEL = "prefix_tel";
	static final String KEY_PREFIX_FAX = "prefix_fax";
	static final String KEY_PREFIX_CP = "prefix_cp";
	static final String KEY_PREFIX_ADRESSE = "prefix_adresse";
	static final String KEY_PREFIX_MAIL = "prefix_mail";
	static final String KEY_LIENPLAYSTOPTAB = "lienPlaystoreTab";
	static final String KEY_TEXTPLAYSTORE = "textPlayStore";
	static final String KEY_TOKENAPP = "tokenApp";
	static final String KEY_IMEI = "IMEIApp";
	static final String KEY_MAILCSS = "MailCSS";
	static final String KEY_TELCSS = "TelCSS";
	static final String KEY_FAXCSS = "FaxCSS";

	SQLiteDatabase dbA;  
	Context context;
	DatabaseHelper DBHelper; 
	public ApplicationInfo_DB(Context context)   
	{     
		this.context = context; 
		DBHelper = new DatabaseHelper(context);
	} 

     
	public class DatabaseHelper extends SQLiteOpenHelper 
	{ 
		Context context;
		public DatabaseHelper(Context con)
		{
			// Version 5: opening a database created with an older number runs onUpgrade.
			super(con, APPINFO_CSSLIVE, null, 5);   
			this.context=con;
		}

		public void onCreate(SQLiteDatabase db) 
		{ 

			// SELECT * returns columns in this order: _idInfoCSS at 0, prefix_lien at 1, through
			// tokenApp at 13, IMEIApp at 14 and FaxCSS at 16, which is the order other code reads
			// by index.
			db.execSQL("create table " + APPINFO_CSSLIVE + " (" + KEY_IDINFO + 
					" integer primary key autoincrement, "   + 
					KEY_PREFIX_LIEN  + "   text not null, " + 
					KEY_PREFIX_FB_CSS  + " text not null, " + 
					KEY_PREFIX_FB_SOCIOS  + " text not null ," + 
					KEY_PREFIX_TWT_CSS  + " text not null," +
					KEY_PREFIX_TWT_SOCIOS  + " text not null ," +
					KEY_PREFIX_TEL  + " text not null,"+
					KEY_PREFIX_FAX  + " text not null ," +
					KEY_PREFIX_CP  + " text not null,"+
					KEY_PREFIX_ADRESSE + " text not null ,"+
					KEY_PREFIX_MAIL + " text not null,"+
					KEY_LIENPLAYSTOPTAB + " text not null ," +
					KEY_TEXTPLAYSTORE + " text not null ," +
					KEY_TOKENAPP + " text not null," + 
					KEY_IMEI + " text not null ,"+
					KEY_MAILCSS + " text not null,"+
					KEY_TELCSS + " text not null ,"+
					KEY_FAXCSS + " text not null"+  
					");"); 


		} 

		@Override  
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)  
		{ 
			// onUpgrade runs while the database is being opened, so the toast shows on the calling
			// thread, and that thread needs a Looper.
			Toast.makeText(context,"Mise à jour de la Base de données version "+oldVersion+" vers "+newVersion, Toast.LENGTH_SHORT).show();

			// An upgrade drops the table with all its rows and rebuilds it empty, so the settings
			// must be inserted again.
			db.execSQL("DROP TABLE IF EXISTS "+APPINFO_CSSLIVE); 

			onCreate(db); 
		}  
	}    

	// ---opens the information CSS LIVE ---   
	public ApplicationInfo_DB open() throws SQLException   
	{   
		// A writable handle; SQLiteOpenHelper creates or upgrades the file here on first use.
		dbA = DBHelper.getWritableDatabase(); 
		return this;   

	} 

	// ---close the information CSS LIVE ---   
	public void close()   
	{   
		// Valid only after open, because dbA stays null until then.
		dbA.close();   

	} 

	//---delete all information CSS LIVE---  
	public void Truncate_InfoCSS()  
	{  
		// Removes every row but keeps the table; SQLite's AUTOINCREMENT counter is not reset, so
		// new rows get higher ids.
		dbA. execSQL("DELETE FROM " + APPINFO_CSSLIVE);  
	}  

	// ---insert the information CSS LIVE---  
	public long insererInfoCSS(String prefix_lien,String prefix_fb_css, String prefix_fb_socios, String prefix_twt_css, 
			String prefix_twt_socios, String prefix_tel, String prefix_fax, String prefix_cp, String prefix_adresse, 
			String prefix_mail,String lienPlaystoreTab,String textPlayStore,String tokenApp,String IMEIApp
			,String MailCSS,String TelCSS,String FaxCSS)   
	{   

		// Every column is NOT NULL, so a null argument makes the insert fail, and
		// SQLiteDatabase.insert then returns -1 instead of the new row id.
		ContentValues values  = new ContentValues(); 

		values.put(KEY_PREFIX_LIEN, prefix_lien); 
		values.put(KEY_PREFIX_FB_CSS, prefix_fb_css); 
		values.put(KEY_PREFIX_FB_SOCIOS, prefix_fb_socios);  
		values.put(KEY_PREFIX_TWT_CSS, prefix_twt_css);  
		values.put(KEY_PREFIX_TWT_SOCIOS, prefix_twt_socios); 
		values.put(KEY_PREFIX_TEL, prefix_tel);
		values.put(KEY_PREFIX_FAX, prefix_fax); 
		values.put(KEY_PREFIX_CP, prefix_cp); 
		values.put(KEY_PREFIX_ADRESSE, prefix_adresse); 
		values.put(KEY_PREFIX_MAIL, prefix_mail);  
		values.put(KEY_LIENPLAYSTOPTAB, lienPlaystoreTab);  
		values.put(KEY_TEXTPLAYSTORE, textPlayStore);  
		values.put(KEY_TOKENAPP, tokenApp);  
		values.put(KEY_IMEI, IMEIApp);   
		values.put(KEY_MAILCSS, MailCSS);  
		values.put(KEY_TELCSS, TelCSS);   
		values.put(KEY_FAXCSS, FaxCSS);   

		 
		return dbA.insert(APPINFO_CSSLIVE, null, values);   

	}   



	// ---deletes a particular entry---   
	public boolean supprimerInfoCSSLIVE(long rowId)   
	{   
		// The id is placed straight into the WHERE text; the result is true when at least one row
		// was deleted.
		return dbA.delete(APPINFO_CSSLIVE, KEY_IDINFO + 
				"=" + rowId, null) > 0;   
	}  


	//---retrieves all information app CSS---  
	public Cursor recupererLaListeInfoCSSLIVE()   
	{   
		// Returns every row; callers read only the first row and use positions matching the
		// create-table order.
		String selectQuery = "SELECT  * FROM " + APPINFO_CSSLIVE + " ";

		//appels de la classe qui s'occupe d'ouvrir la bd  
		SQLiteDatabase db = DBHelper.getWritableDatabase();  
		//creation d'un curseur 
		return db.rawQuery(selectQuery, null); 

	}
	//---retrieves all information app CSS---  
	public Cursor ListeInfoCSSLIVE()   
	{   
		// Runs the same query as recupererLaListeInfoCSSLIVE and returns its own new cursor.
		String selectQuery = "SELECT  * FROM " + APPINFO_CSSLIVE + " ";

		//appels de la classe qui s'occupe d'ouvrir la bd  
		SQLiteDatabase db = DBHelper.getWritableDatabase();  
		//creation d'un curseur 
		return db.rawQuery(selectQuery, null); 

	}
}
