/*
 * Wraps a SQLite database named "Utilisateur" that holds a single table of user records. The inner
 * helper creates the table, and on an upgrade it drops and recreates the table, which discards
 * every stored row. All the data methods use the one db field, which only open() sets, so open()
 * must come before any of them and close() after. Callers read query results by column position in
 * the fixed projection order.
 */
package com.dalreza.csslive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DBAdapter {
	
	DatabaseHelper DBHelper;
	Context context;
	SQLiteDatabase db;

	public DBAdapter(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
		
	public class DatabaseHelper extends SQLiteOpenHelper 
	{

		Context c;
		public DatabaseHelper(Context context)
		{
			// Version 2: a database file created with an older version triggers onUpgrade on the
			// next open.
			super(context, "Utilisateur", null, 2);
			this.c=context;
		}
		

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Every column except the id is declared not null, so an insert that leaves any of
			// them null fails.
			db.execSQL("create table Utilisateur (_idUser integer primary key autoincrement, " +
					"utilNom   text not null, " +
					"utilPrenom text not null, " +
					"emailUtil text not null ," +
					"mobileUtil text not null," +
					"numSocios text not null ," +
					"typeUtil text not null," +
					"frAdresseLigne1Util text not null ," +
					"utilisateurIdUtilMd5 text not null," +
					"utilPseudo text not null ," +
					"SociosActive text not null," +
					"APPSocios text not null);");			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// The toast uses the context kept by the helper, so the upgrade runs on the caller's
			// thread with a UI context.
			Toast.makeText(c,"Mise à jour de la Base de données version " + oldVersion + " vers "+ newVersion, Toast.LENGTH_SHORT).show();			
	 
		    // Dropping the table loses all user rows; onCreate then rebuilds it empty.
		    db.execSQL("DROP TABLE IF EXISTS Utilisateur");
		    onCreate(db);		    
		}
	}

	//---Open the DB---
	public DBAdapter open() throws SQLException
	{
		// The helper may create or upgrade the database file during this call.
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	//---Close the DB---
	public void close()
	{
		db.close();
	}
	
	public void Truncate() {
		// This removes every row, but the AUTOINCREMENT counter is not reset, so new ids continue
		// from the last one used.
		db.execSQL("DELETE FROM Utilisateur");	
	}
	
	
	
	//---ajouter un utilisateur---	
	public long insererUnProduit
	(
			String  utilNomTab,
			String  utilPrenomTab,
			String 	emailUtilTab,
			String 	mobileUtilTab, 
			String 	numSociosTab, 
			String 	typeUtilTab, 		
			String 	frAdresseLigne1UtilTab, 
			String 	utilisateurIdUtilMd5Tab, 
			String 	utilPseudoTab,
			String 	SociosActive, 	
			String  APPSocios
	) 
	{
		ContentValues values =new ContentValues();
		// Each single quote in the last name and first name is doubled before it is stored, so
		// O'Neil is stored as O''Neil; the other fields are stored as given. A null name throws
		// here.
		String  utilNomTabUpdate = utilNomTab.replaceAll("'", "''");
		String  utilPrenomTabUpdate = utilPrenomTab.replaceAll("'", "''");
		values.put("utilNom", utilNomTabUpdate);
		values.put("utilPrenom", utilPrenomTabUpdate);
		values.put("emailUtil", emailUtilTab);
		values.put("mobileUtil", mobileUtilTab);
		values.put("numSocios", numSociosTab);
		values.put("typeUtil", typeUtilTab);		
		values.put("frAdresseLigne1Util", frAdresseLigne1UtilTab);
		values.put("utilisateurIdUtilMd5", utilisateurIdUtilMd5Tab);
		values.put("utilPseudo", utilPseudoTab);
		values.put("SociosActive", SociosActive);
		values.put("APPSocios", APPSocios);
		// Returns the new _idUser, or -1 when the insert fails.
		return db.insert("Utilisateur", null, values);			
	}
	
	
	public boolean supprimerProduit(long id)
	{
		// The id is concatenated into the where clause; the result is true when at least one row
		// was deleted.
		return db.delete("Utilisateur",
						 "_idUser="+id, 
						 null)>0;		
	}
	//---recuperer tout les utilisateurs---
	@SuppressWarnings("deprecation")
	public Cursor recupererLaListeDesProduits() 
	{
		// Returns all rows in no set order, with columns at indexes 0 (_idUser) to 11 (APPSocios).
		return db.query("Utilisateur", 
				new String[] {  "_idUser",
												"utilNom",
												"utilPrenom",
												"emailUtil",
												"mobileUtil",
												"numSocios",
												"typeUtil",
												"frAdresseLigne1Util",
												"utilisateurIdUtilMd5",
												"utilPseudo",
												"SociosActive",
												"APPSocios"
												}, 
								null, 
								null,
								null, 
								null, 
								null);
	}
	//---MAJ un utilisateur---
	public void UpdateUtilisateur(String id,String COLUMN ,String newValue)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN, newValue);
		// Rows are matched on utilisateurIdUtilMd5, not _idUser, and every matching row is
		// updated. COLUMN is used as a column name exactly as given.
		db.update("Utilisateur", values, "utilisateurIdUtilMd5=?", new String[] { String.valueOf(id) });
	}

}
