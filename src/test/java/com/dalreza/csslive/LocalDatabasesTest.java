package com.dalreza.csslive;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabasesTest {

    @Test
    public void parametresStartAllOnAndUpdateOneColumn() {
        ParametreDBAdapter db = new ParametreDBAdapter(RuntimeEnvironment.getApplication()).open();
        db.insererTousParametres();
        db.UpdateParametres(1, "Publicite", "0");
        Cursor c = db.recupererParametres();
        c.moveToFirst();
        assertEquals("1", c.getString(1));
        assertEquals("0", c.getString(12));
    }
}
