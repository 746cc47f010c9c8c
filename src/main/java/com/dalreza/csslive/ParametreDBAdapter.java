/*
 * Keeps a local SQLite database with one table, Parametres, holding an id column and per-event
 * flags stored as the text "1" or "0". The inner helper creates the table the first time the
 * database is opened. When the schema version changes, it drops and rebuilds the table. Callers
 * build the adapter, call open() to get a writable handle, and then use the insert, query, update
 * and delete methods, each of which needs that handle.
 */
package com.dalreza.csslive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class ParametreDBAdapter {

	DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; every data method below uses this handle.
	 */
	SQLiteDatabase db;
	Context context;

	public ParametreDBAdapter(Context context) {
		this.context = context;
		DBHelper = new DatabaseHelper(context);
	}

	public ParametreDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes only the database handle; the helper itself is not closed here.
		db.close();
	}
	public void Truncate()
	{
		db.execSQL("DELETE FROM Parametres");
	}
	/**
	 * Builds one row with each of the 13 flag columns set to "1". It returns the new row id from
	 * SQLiteDatabase.insert, or -1 if the insert fails.
	 */
	public long insererTousParametres() {
		// initialize the setting values
		ContentValues contentValues = new ContentValues();
		contentValues.put("ParamBut", "1");
		contentValues.put("ParmJaune", "1");
		contentValues.put("ParamDebutMatch1", "1");
		contentValues.put("ParamRouge", "1");
		contentValues.put("ParamResultat", "1");
		contentValues.put("ParamScoreM", "1");
		contentValues.put("ParamDebutMatch2", "1");
		contentValues.put("ParamChangement", "1");
		contentValues.put("ActuCSS", "1");
		contentValues.put("ActuSocios", "1");
		contentValues.put("NoteMatch", "1");
		contentValues.put("Publicite", "1");
		contentValues.put("NumeroVideo", "1");

		return db.insert("Parametres", null, contentValues);
	}
	public boolean supprimerProduit(long rowIndex) {
		// True only when at least one row had this _idParam.
		return db.delete("Parametres", "_idParam=" + rowIndex, null) > 0;
	}
	public Cursor recupererParametres()
	{
		// The order of the columns fixes the indices that callers read by position: 0 is _idParam,
		// 1 ParamBut, 2 ParmJaune, 3 ParamDebutMatch1, 4 ParamRouge, 5 ParamResultat, 6
		// ParamScoreM, 7 ParamDebutMatch2, 8 ParamChangement, 9 ActuCSS, 10 ActuSocios, 11
		// NoteMatch. There is no selection, so every row is returned.
		return db.query("Parametres", 
						new String[]{
								"_idParam", 
								"ParamBut",
								"ParmJaune",
								"ParamDebutMatch1",
								"ParamRouge",
								"ParamResultat",
								"ParamScoreM", 
								"ParamDebutMatch2", 
								"ParamChangement", 
								"ActuCSS", 
								"ActuSocios",
								"NoteMatch",
								"Publicite", 
								"NumeroVideo"
						},
						null,
						null,
						null,
						null, 
						null);
	}
	public void UpdateParametres(int idEvent, String field, String val) {
	// the value is bound instead of being concatenated into the SQL
	ContentValues values = new ContentValues();
	values.put(field, val);
	// field must be a column name; if no row has this id, the call changes nothing and reports
	// nothing.
	db.update("Parametres", values, "_idParam=" + idEvent, null);
	}
	public class DatabaseHelper extends SQLiteOpenHelper {
		Context context;

		// constructor with a parameter
		public DatabaseHelper (Context context) {
			// Database file "Parametres" at schema version 8; a higher number makes the next open
			// call onUpgrade.
			super(context, "Parametres", null, 8);
			this.context=context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table Parametres (_idParam integer primary key autoincrement, ParamBut   text not null, ParmJaune text not null, ParamDebutMatch1 text not null "+
					",ParamRouge text not null"+
					",ParamResultat text not null "+
					",ParamScoreM text not null"+
					",ParamDebutMatch2 text not null "+ 
					",ParamChangement text not null"+
					",ActuCSS text not null "+ 
					",ActuSocios text not null"+
					",NoteMatch text not null"+
					", Publicite text not null"+
					",NumeroVideo text not null);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Toast.makeText(context, "Mise à jour de la Base de données version "+oldVersion+" vers "+newVersion, Toast.LENGTH_SHORT).show();
			// Upgrading discards every stored flag and leaves an empty table, because onCreate
			// adds no row.
			db.execSQL("DROP TABLE IF EXISTS Parametres");
			onCreate(db);
			
		}
		@Override
		 public synchronized void close() {

		        // Inside this inner class, db refers to the enclosing adapter's handle, so closing
		        // the helper also closes the handle opened by open().
		        if (db != null) 
		            db.close();
		        super.close();
		    }
	}
}
