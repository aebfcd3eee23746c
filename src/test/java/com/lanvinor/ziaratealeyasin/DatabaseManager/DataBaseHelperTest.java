/*
 * Checks that the database helper copies the bundled database on its first run and opens that copy
 * on later runs. The test marks the copy by deleting one row, so a second copy would bring back
 * six rows and fail the check.
 */
package com.lanvinor.ziaratealeyasin.DatabaseManager;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest
{
    @Test
    public void firstRunCopiesTheBundledDatabaseAndALaterRunOpensThatCopy() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        File copy = new File(context.getDatabasePath("data_prayers.db").getPath() + "data_prayers.db");
        // Each test starts without the copy.
        assertFalse(copy.exists());

        new DataBaseHelper(context).close();
        assertTrue(copy.exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(6, DatabaseUtils.queryNumEntries(db, "tbl_ashura"));
        // A mark that a second copy would wipe out.
        db.delete("tbl_ashura", "id = ?", new String[] {"6"});
        db.close();

        DataBaseHelper later = new DataBaseHelper(context);
        assertTrue(later.myDB.isOpen());
        // Five rows show that the helper opened the marked copy and did not copy the database
        // again.
        assertEquals(5, DatabaseUtils.queryNumEntries(later.myDB, "tbl_ashura"));
        later.close();
    }
}
