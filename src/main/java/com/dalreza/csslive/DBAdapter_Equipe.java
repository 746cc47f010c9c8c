/*
 * Keeps a local table of teams, holding an abbreviation, an image, an id and a name for each team,
 * in its own "Equipe" database. open() must run before Truncate, insertion or the query, and
 * close() releases the connection. A version change drops and recreates the table.
 */
package com.dalreza.csslive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DBAdapter_Equipe {
	
	DatabaseHelper DBHelper;
	Context context;
	SQLiteDatabase db;

	public DBAdapter_Equipe(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
		
	public class DatabaseHelper extends SQLiteOpenHelper 
	{

		Context c;
		public DatabaseHelper(Context context)
		{
			// Version 1: each adapter has its own database file and version, so raising this one
			// only rebuilds the team table.
			super(context, "Equipe", null, 1);
			this.c=context;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// id_equipes is stored as text without a uniqueness constraint, so inserting the same
			// team twice gives two rows.
			db.execSQL("create table Equipe (_idquipe integer primary key autoincrement, "
					+ "abreviation_equipes   text not null, "
					+ "image_equipes text not null, "
					+ "id_equipes text not null ,"
					+ "nom_equipes text not null);");			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Toast.makeText(c,"Mise à jour de la Base de données version " + oldVersion + " vers "+ newVersion, Toast.LENGTH_SHORT).show();			
	 
		    db.execSQL("DROP TABLE IF EXISTS Equipe");
		    onCreate(db);		    
		}
	}

	//---Open the DB---
	public DBAdapter_Equipe open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	//---Close the DB---
	public void close()
	{
		db.close();
	}
	
	public void Truncate() {
		// This deletes every team row; the AUTOINCREMENT counter for _idquipe is not reset.
		db.execSQL("DELETE FROM Equipe");	
	}
	
	//---ajouter une equipe---	
	public long insererEquipe
	(
			String abreviation_equipes,
			String image_equipes,			
			String id_equipes,
			String nom_equipes	
	) 
	{
		ContentValues values =new ContentValues();
		values.put("abreviation_equipes", abreviation_equipes);
		values.put("image_equipes", image_equipes);	
		values.put("id_equipes", id_equipes);		
		values.put("nom_equipes", nom_equipes);		
		// Returns the new _idquipe, or -1 if a null value breaks a not-null column.
		return db.insert("Equipe", null, values);			
	}

	//---recuperer toutes les equipes---
	@SuppressWarnings("deprecation")
	public Cursor recupererEquipe() 
	{
		// Columns come back at indexes 0 (_idquipe) to 4 (nom_equipes), in no set row order.
		return db.query("Equipe", 
				new String[] {  "_idquipe",
								"abreviation_equipes",
							    "image_equipes",
								"id_equipes",
								"nom_equipes"
								}, 
								null, 
								null,
								null, 
								null, 
								null);
	}

}
