/*
 * Stores news items in the "Actualite" table, each tagged by a TypeActu string. Separate delete
 * methods clear rows by tag, so one category can be reloaded while the others are kept. The
 * database follows the same open/use/close order as the other adapters: open() sets the db field
 * that every query and write uses. Both queries return the same six columns, sorted on
 * articleIdContArt in descending order.
 */
package com.dalreza.csslive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DBAdapter_ActuCSS {

	DatabaseHelper DBHelper;
	Context context;
	SQLiteDatabase db;

	public DBAdapter_ActuCSS(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public class DatabaseHelper extends SQLiteOpenHelper {

		Context c;

		public DatabaseHelper(Context context) {
			super(context, "Actualite", null, 2);
			this.c = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The tags used in this class are 'CSS News', 'Socios News' and 'Realisation'. Nothing
			// in the schema limits TypeActu to these values.
			db.execSQL("create table Actualite ("
					+ "_idActuCSS integer primary key autoincrement, "
					+ "articleIdContArt   text not null, "
					+ "frTitreContArt text not null, "
					+ "dateModificationContArt text not null ,"
					+ "imageContArt text not null," 
					+ "TypeActu text not null  );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Toast.makeText(c,
					"Mise à jour de la Base de données version " + oldVersion
							+ " vers " + newVersion, Toast.LENGTH_SHORT)
					.show();

			// An upgrade discards all stored news of every tag.
			db.execSQL("DROP TABLE IF EXISTS Actualite");
			onCreate(db);
		}
	}

	// ---Open the DB---
	public DBAdapter_ActuCSS open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---Close the DB---
	public void close() {
		db.close();
	}

	public void Truncate() {
		// This deletes every row whose tag is not 'Realisation', including rows with tags other
		// than the two news tags.
		db.execSQL("DELETE FROM Actualite where TypeActu!='Realisation'");
	}
	public void Truncate_CSS() {
		db.execSQL("DELETE FROM Actualite where TypeActu='CSS News'");
	}
	public void Truncate_Socios() {
		db.execSQL("DELETE FROM Actualite where TypeActu='Socios News'");
	}
	
	public void Truncate_Realisation() {
		db.execSQL("DELETE FROM Actualite where TypeActu='Realisation'");
	}

	// ---ajouter une actualite---
	public long insererActuCSS(String articleIdContArt, String frTitreContArt,
			String dateModificationContArt, String imageContArt,
			String TypeActu
			) {
		ContentValues values = new ContentValues();
		String frTitreContArtUpdate = frTitreContArt.replaceAll("'", "''");//insert text with single quote into database
		values.put("articleIdContArt", articleIdContArt);
		values.put("frTitreContArt", frTitreContArtUpdate);
		values.put("dateModificationContArt", dateModificationContArt);
		values.put("imageContArt", imageContArt);
		values.put("TypeActu", TypeActu);
		// Returns the new _idActuCSS, or -1 when the insert fails.
		return db.insert("Actualite", null, values);
	}

	public boolean supprimerProduit(long id) {
		// Deletes by the internal autoincrement id, not by article id.
		return db.delete("Actualite", "_idActuCSS=" + id, null) > 0;
	}

	// ---recuperer les actualites de deux types---
	@SuppressWarnings("deprecation")
	public Cursor recupererLaListeActu(String Type,String TypePub) {
		// Returns rows matching either tag; passing the same tag twice gives one category.
		// articleIdContArt is text, so the descending order compares strings: "9" comes before
		// "10".
		return db.query("Actualite", new String[] { "_idActuCSS",
				"articleIdContArt", "frTitreContArt",
				"dateModificationContArt", "imageContArt",
				"TypeActu" }, "TypeActu=? or TypeActu=?",
				new String[] { String.valueOf(Type), String.valueOf(TypePub) }, null,
				null, "articleIdContArt DESC");
	}
	
	// ---MAJ une actu css---
	public void UpdateActu(String id, String COLUMN, String newValue) {
		ContentValues values = new ContentValues();
		values.put(COLUMN, newValue);
		// All rows sharing this article id are updated, because the column has no uniqueness
		// constraint.
		db.update("Actualite", values, "articleIdContArt=?", new String[] { String.valueOf(id) });
	}
	
	// ---recuperer un article en fonction de son ID---
		public Cursor SearchActu(String id) {
			// Can return several rows when one article id was inserted more than once.
			return db.query("Actualite", new String[] { "_idActuCSS",
					"articleIdContArt", "frTitreContArt",
					"dateModificationContArt", "imageContArt",
					"TypeActu" }, "articleIdContArt=?",
					new String[] { String.valueOf(id) }, null, null, "articleIdContArt DESC");
		}

}
