/*
 * Robolectric tests that open each local SQLite adapter on the test application, write rows
 * through its insert methods and read them back through its cursors, checking row counts, column
 * values and row order. Each test builds its own adapter and calls open() before any insert or
 * query. Column positions in the cursors are fixed by the adapters, so the indices read here must
 * follow any change to their column order.
 */
package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SQLite rules that startup, the home strip, the news tabs and the push messages rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabasesTest {

    /**
     * Robolectric sets up a fresh application for each test, so every database below starts empty
     * and the row counts hold without any cleanup.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPushReplacesOnlyTheRowOfItsMatch() {
        RencontreDBAdapter db = new RencontreDBAdapter(context).open();
        db.insererRencontreActu("7", "1", "2", "1", "0", "2026-12-01 20:00:00", "2", "0", "90", "0", 0);
        db.insererRencontreActu("8", "1", "3", "0", "0", "2026-12-16 20:00:00", "0", "1", "", "0", 0);

        // Deleting match 8's row before inserting the pushed values keeps one row per match, and
        // the count of 2 below checks that; an insert alone would leave the old row of match 8
        // beside the new one.
        db.Truncate_Ligne2("8");
        db.insererRencontreActu("8", "1", "3", "1", "0", "2026-12-16 20:00:00", "1", "1", "12", "0", 5);

        Cursor c = db.recupererRencontre();
        assertEquals(2, c.getCount());
        // Rows come back in insertion order, match 7 then match 8. Match 7 keeps its own value in
        // column 6, while match 8 now shows the pushed values in columns 3, 8 and 10.
        c.moveToFirst();
        assertEquals("7", c.getString(0));
        assertEquals("2", c.getString(6));
        c.moveToNext();
        assertEquals("8", c.getString(0));
        assertEquals("1", c.getString(3));
        assertEquals("12", c.getString(8));
        assertEquals(5, c.getInt(10));
    }

    @Test
    public void aStoredMatchIsFoundByItsIdAndDeletedByItsKey() {
        RencontreDBAdapter db = new RencontreDBAdapter(context).open();
        // The insert returns the row's key, which supprimerProduit takes, while SearchRencontre
        // matches on the first argument, the match id "8".
        long key = db.insererRencontreActu("7", "1", "2", "1", "0", "2026-12-01 20:00:00", "2", "0", "90", "0", 0);
        db.insererRencontreActu("8", "1", "3", "0", "0", "2026-12-16 20:00:00", "0", "1", "", "0", 0);

        Cursor c = db.SearchRencontre("8");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("3", c.getString(2));
        // Deleting by key reports true and leaves only match 8's row.
        assertTrue(db.supprimerProduit(key));
        assertEquals(1, db.recupererRencontre().getCount());
    }

    @Test
    public void newsTabsReadTheirTwoTypesNewestFirstAndTruncateKeepsRealisations() {
        DBAdapter_ActuCSS db = new DBAdapter_ActuCSS(context).open();
        db.insererActuCSS("3", "Victoire", "2026-12-14", "a.jpg", "CSS");
        db.insererActuCSS("5", "Partenaire", "2026-12-15", "b.jpg", "PUB_CSS");
        db.insererActuCSS("4", "Assemblée", "2026-12-15", "c.jpg", "SOCIOS");
        db.insererActuCSS("1", "Stade", "2026-01-01", "d.jpg", "Realisation");

        // Asking for CSS and PUB_CSS returns rows of either type, newest date first, so item 5
        // comes before item 3; the SOCIOS and Realisation rows stay out.
        Cursor css = db.recupererLaListeActu("CSS", "PUB_CSS");
        assertEquals(2, css.getCount());
        css.moveToFirst();
        assertEquals("5", css.getString(1));
        css.moveToNext();
        assertEquals("Victoire", css.getString(2));

        // Truncate empties every type except Realisation, so the CSS/SOCIOS query finds nothing
        // while the single Realisation row remains.
        db.Truncate();
        assertEquals(0, db.recupererLaListeActu("CSS", "SOCIOS").getCount());
        assertEquals(1, db.recupererLaListeActu("Realisation", "Realisation").getCount());
    }

    @Test
    public void settingsStartAllOnAndUpdateOneColumn() {
        ParametreDBAdapter db = new ParametreDBAdapter(context).open();
        // insererTousParametres writes one row with columns 1 to 11 all set to "1";
        // UpdateParametres then changes ParamBut alone, which is read back as column 1.
        db.insererTousParametres();
        db.UpdateParametres(1, "ParamBut", "0");

        Cursor c = db.recupererParametres();
        c.moveToFirst();
        assertEquals("0", c.getString(1));
        for (int col = 2; col <= 11; col++) {
            assertEquals("1", c.getString(col));
        }
    }
}
