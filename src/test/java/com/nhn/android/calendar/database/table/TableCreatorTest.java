/*
 * Builds each kind of database in memory through TableCreator.createAllTables and reads the table
 * names back from sqlite_master. It then checks that the user tables, the shared tables and the
 * cache table each exist in the database of their StorageType. Only presence is checked, so extra
 * tables or changed columns still pass.
 */
package com.nhn.android.calendar.database.table;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.db.ContentRepository.StorageType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The per-user and shared databases get every table their DAOs read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableCreatorTest {

    private static Set<String> tablesOf(StorageType type) {
        // create(null) gives a fresh in-memory database, so each call starts with no tables and
        // never touches the app's files.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        TableCreator.createAllTables(db, type);
        Set<String> names = new HashSet<String>();
        // sqlite_master also lists indexes, views and triggers, and the type filter keeps only
        // tables.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        db.close();
        return names;
    }

    @Test
    public void everyTableTheDaosReadIsCreated() {
        Set<String> user = tablesOf(StorageType.USER);
        Set<String> share = tablesOf(StorageType.SHARE);

        // Each name must match the created table's name exactly, because Set.contains is
        // case-sensitive while SQLite names are not.
        for (String table : Arrays.asList("calendar", "externalAccount", "calendarChange", "colorGroup",
                "colorGroupChange", "configuration", "dday", "event", "eventDetail", "repetition", "eventChange",
                "file", "invitee", "localAlarm", "localAlarmHistory", "localNoti", "rejectReason", "repeatException",
                "eventNoti", "timetable", "todoCalendar", "todoCalendarChange", "todoGroup", "todoGroupChange", "todo",
                "todoRepetition", "todoNoti", "todoChange", "todoMemo", "todoMemoChange", "stickerHistory",
                "stickerBookmark")) {
            assertTrue("user table " + table, user.contains(table));
        }
        for (String table : Arrays.asList("color", "timezoneCountry", "timezoneCity", "timezoneFix", "annualEvent",
                "sticker", "stickerCategory", "stickerCategoryStrings")) {
            assertTrue("shared table " + table, share.contains(table));
        }
        // The cache database is checked for its one table only.
        assertTrue(tablesOf(StorageType.CACHE).contains("cacheAnniversary"));
    }
}
