/*
 * Wraps one SQLite table, Banniere, holding four text banner columns keyed by an autoincrement id.
 * The constructor only prepares the helper. open() must be called before any data method, because
 * each one uses the db field that open() sets, and close() releases it. Rows are added either with
 * "0" in every column or with four given strings. They are read back as one cursor of the four
 * columns, changed one column at a time, or deleted one at a time or all at once.
 */
package com.dalreza.csslive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class BaniereDBAdapter 
{
	DatabaseHelper DBHelper;
	/**
	 * Null until open() runs. DatabaseHelper is a non-static inner class, so its close() reaches
	 * this same field.
	 */
	SQLiteDatabase db;
	Context context; 

	public BaniereDBAdapter(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public class DatabaseHelper extends SQLiteOpenHelper 
	{

		private static final String DATABASE_NAME = "Banniere";

		// Base de donnees versionnees
		private static final int DATABASE_VERSION = 1;

		/**
		 * Runs only from onCreate, when the database file does not exist yet. All four banner
		 * columns are NOT NULL, so every insert must supply them.
		 */
		private static final String DATABASE_CREATE =
				"create table Banniere (_idBanniere integer primary key autoincrement, banniere_1   text not null, banniere_2 text not null, banniere_3 text not null ,banniere_4 text not null);";

		Context context;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Any version change drops the table and recreates it empty, so stored banners are
			// lost; the toast reports the step, e.g. 1 to 2.
			Toast.makeText(context,"Mise à jour de la Base de données version " + oldVersion +" vers " +newVersion, Toast.LENGTH_SHORT).show();
			db.execSQL("DROP TABLE IF EXISTS Banniere");
			onCreate(db);
		}

		
		@Override
		public synchronized void close ()
		{
			// This db is the outer adapter's field, so closing the helper also closes a database
			// opened through open().
			if(db != null)
			{
				db.close();
			}
			super.close();
		}
		
		
	}

	/*****************************************************************************************************************************************
	a partir de maintenant on va definir des fonctions qui vont etre utilises par notre programme 
	 *****************************************************************************************************************************************/
	// ---ouvrir la------- base -------------------

	public BaniereDBAdapter open() throws SQLException 
	{
		// Returns this so the call can be chained, e.g. new BaniereDBAdapter(ctx).open(); throws
		// SQLException if the database cannot be opened.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---fermer la base -------------------
	public void close() 
	{
		db.close();
	}

	// ---efface tous les element de la table -------------------------------------
	public void Truncate() {
		// Removes every row but keeps the table. AUTOINCREMENT keeps counting from the last id
		// used, so new rows do not start again at 1.
		db.execSQL("DELETE FROM Banniere");

	}

	/*****************insertion des lignes*************************/
	public long insererBanniere() {
		// Stores the string "0" in all four columns to satisfy the NOT NULL rules; returns the new
		// row id, or -1 if the insert fails.
		ContentValues initialValues = new ContentValues();
		initialValues.put("banniere_1", "0");
		initialValues.put("banniere_2", "0");
		initialValues.put("banniere_3", "0");
		initialValues.put("banniere_4", "0");

		return db.insert("Banniere", null, initialValues);
	}
	
	/*****************insertion des lignes**********************/
		public long insererBanniereServeur( String bann1 , String bann2 , String bann3 , String bann4) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("banniere_1", bann1);
			initialValues.put("banniere_2", bann2);
			initialValues.put("banniere_3", bann3);
			initialValues.put("banniere_4", bann4);


			// A null argument breaks a NOT NULL column, and insert then returns -1 instead of a
			// row id.
			return db.insert("Banniere", null, initialValues);
		}	
	

	/*****************Supprimer une ligne************************/
	public boolean supprimerProduit(long rowId)
	{
		// True only when a row with that id existed and was removed; the id goes into the where
		// clause as a number, so no argument array is passed.
		return db.delete("Banniere", "_idBanniere="
				+ rowId, null) > 0;
	}

	/*******************************************
Recuperer les bannieres
	 *******************************************/
	public Cursor recupererbaniere()
	{

		// Returns every row, unfiltered and unordered. The id is not selected, so cursor columns 0
		// to 3 are banniere_1 to banniere_4, and the caller must close the cursor.
		return db.query("Banniere", new String[]
				{ 

				"banniere_1","banniere_2","banniere_3","banniere_4"

				}, null, null, null, null, null);
	}
	
	
	/*******************************************
	Mettre a jour une colonne de la banniere
	 *******************************************/
    public void UpdateParametres(int id,String COLUMN,String newValue)
    {
    	// Only newValue is bound through ?; the column name and id are built into the text, e.g.
    	// (2, "banniere_3", "x") runs UPDATE Banniere SET 'banniere_3'=? WHERE _idBanniere=2 with
    	// "x" bound.
    	db.execSQL("UPDATE Banniere SET '"+COLUMN+"'=? WHERE _idBanniere="+id+" ", new Object[]{newValue});
    	
    
    	
    }




	
}
