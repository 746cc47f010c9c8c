/*
 * Wraps a SQLite database named "Rencontre" that holds one table of match rows. open() must be
 * called before any other method, since each one uses the db field; close() ends the session. Rows
 * are added with all-empty or caller-supplied values, removed by match id or row key, read back as
 * cursors and updated one column at a time. The nested helper creates the table at version 3 and,
 * on any version change, drops and rebuilds it, losing stored rows.
 */
package com.dalreza.csslive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RencontreDBAdapter {


	/**
	 * Null until open(). Every query and update goes through it.
	 */
	SQLiteDatabase db;
	Context context;
	DatabaseHelper DBHelper;


	
	public RencontreDBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// fonction ouverture connexion
	public RencontreDBAdapter open() throws SQLException {
		// The first call creates or upgrades the file, running the helper's onCreate or onUpgrade.
		db = DBHelper.getWritableDatabase();
		
		return this;
	}
	
	// fonction fermeture connexion base
	public void close() {
		db.close();
	}

	public void Truncate() {
		// Removes every row. Under SQLite AUTOINCREMENT, new row keys keep counting from the
		// highest key already used.
		db.execSQL("DELETE FROM Rencontre ");	
	}
	
	public void Truncate_Ligne2(String IdMatch) {
		// The match id is bound as a parameter and every matching row is removed.
		db.execSQL("DELETE FROM Rencontre where  id_matchs=?", new Object[] { IdMatch });	
	}
	
	

	// fonction insertion d'un enregistrement
	public long insererBanniere()
	{
    	
    	// creation objet ContentValues
    	ContentValues initialValues = new ContentValues();

    	// Inserer les données
    	initialValues.put("id_matchs", ""); 
    	// Every text column is set to an empty string, which satisfies the not-null constraints,
    	// and idNotif to 0. insert returns the new row id, or -1 on failure.
    	initialValues.put("etat_stream_matchs", ""); 
    	initialValues.put("url_stream_matchs", ""); 
    	initialValues.put("id_tours", ""); 
    	initialValues.put("equipes_id_1", "");
    	initialValues.put("equipes_id_2", "");
    	initialValues.put("score_equipe_1_matchs",""); 	
    	initialValues.put("score_equipe_2_matchs", ""); 	
    	initialValues.put("equipes_id_win", ""); 	
    	initialValues.put("date_matchs", ""); 	
    	initialValues.put("id_places", ""); 	
    	initialValues.put("etat_match", ""); 	
    	initialValues.put("today", ""); 	
    	initialValues.put("chrono", ""); 	
    	initialValues.put("DebutLeague", ""); 
    	initialValues.put("idNotif", 0); 

    	// insertion de l’enregistrement dans la table
    	return db.insert("Rencontre", null, initialValues);
	}

	
	
	// fonction insertion d'un enregistrement Evenement
	public long insererRencontreActu(String id_matchs,String equipes_id_1,String equipes_id_2,
	   		  						   					String score_equipe_1_matchs,String score_equipe_2_matchs,
	   		  						   					String date_matchs,String etat_match,String today,String chrono,String DebutLeague,int IdNotif)
	{
    	// creation objet ContentValues
    	ContentValues initialValues = new ContentValues();

      

    	// Inserer les données
    	initialValues.put("id_matchs", id_matchs); 
    	// Columns not taken as parameters are stored empty so the not-null constraints hold.
    	initialValues.put("etat_stream_matchs", ""); 
    	initialValues.put("url_stream_matchs", ""); 
    	initialValues.put("id_tours", ""); 
    	initialValues.put("equipes_id_1", equipes_id_1);
    	initialValues.put("equipes_id_2", equipes_id_2);
    	initialValues.put("score_equipe_1_matchs", score_equipe_1_matchs); 	
    	initialValues.put("score_equipe_2_matchs", score_equipe_2_matchs); 	
    	initialValues.put("equipes_id_win", ""); 	
    	initialValues.put("date_matchs", date_matchs); 	
    	initialValues.put("id_places", ""); 	
    	initialValues.put("etat_match", etat_match); 	
    	initialValues.put("today", today); 	
    	initialValues.put("chrono", chrono); 	
    	initialValues.put("DebutLeague", DebutLeague); 	
    	initialValues.put("idNotif", IdNotif);
    	
    	// insertion de l’enregistrement dans la table
    	return db.insert("Rencontre", null, initialValues);
	}

	
	// fonction suppression d'un enregistrement ;-)
	public boolean supprimerProduit(long _idParam){
		// Returns true when at least one row with that _idRencontre key was removed.
		return db.delete("Rencontre", "_idRencontre=?", new String[] { String.valueOf(_idParam) }) > 0;
	}

	
	public Cursor SearchRencontre(String id) {
    
    	 // Eleven columns in this order, so callers read them by index 0 to 10. The sort is on
    	 // text: in descending order "9" comes before "10".
    	 Cursor c = db.query("Rencontre", new String[] { "id_matchs", "equipes_id_1",
  			   "equipes_id_2", "score_equipe_1_matchs", "score_equipe_2_matchs","date_matchs","etat_match","today","chrono"
    			  ,"DebutLeague","idNotif"}, "id_matchs=?", new String[] { id }, null, null, "id_matchs DESC");
    	
    	return c;
    }

	
	// fonction récuperer les enregistrements
	public Cursor recupererRencontre() {
	    
    	 // Returns every row in no set order. The caller owns the cursor and must close it.
    	 Cursor c = db.query("Rencontre", new String[] { "id_matchs", "equipes_id_1",
   			   "equipes_id_2", "score_equipe_1_matchs", "score_equipe_2_matchs","date_matchs","etat_match","today","chrono"
     			  ,"DebutLeague","idNotif"}, null, null, null, null, null);
	    
	    	return c;
	    }
		  


	public void UpdateParametres(int id, String COLUMN,String newValue) {
	// Only newValue is bound. The column name and id are pasted into the SQL text, so COLUMN must
	// be one of the table's column names.
	db.execSQL("UPDATE Rencontre SET '" + COLUMN + "'=? WHERE _idRencontre="+id+" ", new Object[] { newValue });	
	}


	
	
	// classe DatabaseHelper
	public class DatabaseHelper extends SQLiteOpenHelper {
			
		
			
		Context context;	
	

		/**
		 * Closes the adapter's db field before the helper's own close.
		 */
		@Override
		public synchronized void close() {
		if (db != null)
		db.close();
		super.close();


		}
		
		
		public DatabaseHelper(Context ctx)
		{
			// Database file "Rencontre" at version 3. Opening it at a different version runs
			// onUpgrade.
			super(ctx, "Rencontre", null, 3);

			this.context = ctx;


		}

		
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			
			// Every column except the key and idNotif is not-null text, which is why the insert
			// methods pass empty strings instead of null.
			db.execSQL("create table Rencontre (_idRencontre integer primary key autoincrement, " +
				    "id_matchs   text not null, " +
				    "etat_stream_matchs text not null, " +
				    "url_stream_matchs text not null ," +
				    "id_tours text not null," +
				    "equipes_id_1 text not null ," +
				    "equipes_id_2 text not null," +
				    "score_equipe_1_matchs text not null ," +
				    "score_equipe_2_matchs text not null," +
				    "equipes_id_win text not null ," +
				    "date_matchs text not null," +
				    "id_places text not null ," +
				    "etat_match text not null," +
				    "today text not null ," +
				    "chrono text not null," +
				    "DebutLeague text not null ," +
				    "idNotif integer" +

					");" );
		}

		
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
		int newVersion) {
		// supprimer les versions précédentes de la base de
		//données
		db.execSQL("DROP TABLE IF EXISTS Rencontre");
		
		// Création de la nouvelle version de la base de
		// données
		onCreate(db);
		}
}
}
