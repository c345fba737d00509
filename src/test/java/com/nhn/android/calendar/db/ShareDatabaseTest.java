/*
 * Opens the shared database through ShareRepository on the Robolectric application and checks its
 * seeded rows with single-value queries. The checks cover the colour count and one colour, the
 * country joined to the Seoul zone, the Seoul city name, one zone alias and the download tables
 * that start empty. single returns the first column of the first row as text, or null when the
 * query has no rows, and always closes its cursor.
 */
package com.nhn.android.calendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shared database (the Application's shareRepository) is created by its own helper and seeded from
 * the raw data: the colour palette, countries, their cities' time zones and the zone aliases.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareDatabaseTest {

    private static String single(SQLiteDatabase db, String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            // Every value comes back as text, so counts are compared as strings such as 36 and 0
            // and are parsed only where a bound is needed.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void sharedDatabaseIsCreatedAndSeeded() {
        SQLiteDatabase db = new ShareRepository(RuntimeEnvironment.getApplication()).getDatabase();

        assertEquals("36", single(db, "SELECT count(*) FROM color"));
        assertEquals("#FF7DA2D6", single(db, "SELECT bgColor FROM color WHERE colorId = ?", "1"));
        // The join goes through countryId, so this also checks that cities and countries were
        // seeded with matching ids.
        assertEquals("South Korea", single(db,
                "SELECT countryEn FROM timezoneCountry c JOIN timezoneCity t ON t.countryId = c.countryId WHERE t.timezone = ?",
                "Asia/Seoul"));
        assertEquals("\uc11c\uc6b8", single(db, "SELECT cityKo FROM timezoneCity WHERE timezone = ?", "Asia/Seoul"));
        // Alias rows map the id in undefineTimezone to the one in fixedTimezone. Here Asia/Kolkata
        // must map to Asia/Calcutta.
        assertEquals("Asia/Calcutta", single(db, "SELECT fixedTimezone FROM timezoneFix WHERE undefineTimezone = ?", "Asia/Kolkata"));
        // the tables the shared DAOs read exist, empty until downloads fill them
        assertEquals("0", single(db, "SELECT count(*) FROM annualEvent"));
        assertEquals("0", single(db, "SELECT count(*) FROM stickerCategory"));
        assertEquals("0", single(db, "SELECT count(*) FROM stickerCategoryStrings"));
        // Only a lower bound is checked, so adding cities to the raw data keeps the test passing.
        assertTrue(Integer.parseInt(single(db, "SELECT count(*) FROM timezoneCity")) > 300);
    }
}
