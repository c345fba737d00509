package com.nhn.android.calendar.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.data.SyncClient;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync2.SyncTrigger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stubserver.CalDavServer;

/**
 * An old app's database (version 18 layout) left on the device moves into the user's database at
 * the first sync after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDatabaseMigrationTest {

    private static final String HOST = "caldav.calendar.example";

    private CalDavServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void oldSchedulesAndInviteesMoveIntoTheUserDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        makeOldDatabase(context.getDatabasePath(com.nhn.android.calendar.database.helper.CalendarDatabaseHelper.DATABASE_NAME));
        server = new CalDavServer().startOn(HOST);
        AppConfig.caldavHost = HOST;
        AppTestSupport.startSignedIn();

        new SyncClient().sync(SyncTrigger.MANUAL);

        ScheduleEntity moved = null;
        for (ScheduleEntity schedule : new EventDao().listAllSchedules()) {
            if ("Dinner with Kim".equals(schedule.content)) {
                moved = schedule;
            }
        }
        assertNotNull("old schedule not migrated", moved);
        assertEquals(EventType.GENERAL, moved.scheduleType);
        assertEquals("Seoul station", moved.place);
        assertEquals(new CalendarDao().getDefaultCalendar().rowId, moved.calendarId);
        List<Invitee> invitees = new InviteeDao().findByEventId(moved.localId);
        assertEquals(1, invitees.size());
        assertEquals("kim@example.com", invitees.get(0).email);
        assertFalse(context.getDatabasePath(com.nhn.android.calendar.database.helper.CalendarDatabaseHelper.DATABASE_NAME).exists());
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath(com.nhn.android.calendar.database.helper.CalendarDatabaseHelper.BACKUP_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // the upgrade scripts brought the old file to the last old layout (goal calendars)
        assertEquals(21, old.getVersion());
        assertTrue(old.rawQuery("SELECT calendarType FROM calendar", null).moveToFirst());
        old.close();
    }

    /** The old app's tables before the columns that olddb_upgrade_db_19..21 add. */
    private static void makeOldDatabase(File file) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE calendar (localCalendarId INTEGER PRIMARY KEY, serverCalendarId TEXT, calendarName TEXT,"
                + " calendarDesc TEXT, calendarColor TEXT, shareYN TEXT, gradeCode TEXT, sortOrder TEXT, visibleYN TEXT,"
                + " notificationYN TEXT, scheduleNotiTime TEXT, anniversaryNotiTime TEXT, ticket TEXT,"
                + " defaultCalendarYN TEXT, ownerId TEXT)");
        db.execSQL("CREATE TABLE schedule (localCalendarId TEXT, localScheduleId INTEGER PRIMARY KEY, parentCalendarId TEXT,"
                + " parentScheduleId TEXT, serverCalendarId TEXT, serverScheduleId TEXT, scheduleType TEXT,"
                + " startDatetime TEXT, endDatetime TEXT, anniversaryDate TEXT, dateType TEXT, content TEXT,"
                + " importantYN TEXT, completeYN TEXT, stickerId TEXT, repeatYN TEXT, repeatType TEXT, repeatCycle TEXT,"
                + " repeatEndYmd TEXT, unlimitRepeatYn TEXT, repeatMonth TEXT, repeatWeek TEXT, repeatDay TEXT,"
                + " appointmentType TEXT, masterEmail TEXT, masterNickname TEXT, notificationYN TEXT,"
                + " waitScheduleYN TEXT, lastUpdateDatetime TEXT, memoContent TEXT, map TEXT, place TEXT,"
                + " busyStatus TEXT, exceptionDate TEXT, uid TEXT, viewScheduleYN TEXT, lastSyncDatetime TEXT)");
        db.execSQL("CREATE TABLE invitee (localScheduleId TEXT, email TEXT, attendeeType TEXT, name TEXT, replyStatus TEXT)");
        db.execSQL("CREATE TABLE file (localScheduleId TEXT, fileUrl TEXT, fileName TEXT, fileSize TEXT)");
        db.execSQL("CREATE TABLE rejectReason (localScheduleId TEXT, reason TEXT)");
        db.execSQL("CREATE TABLE dday (ddayId TEXT, scheduleId TEXT)");
        db.execSQL("CREATE TABLE scheduleNoti (localScheduleId TEXT, mediaType TEXT, scheduleTime TEXT, directYN TEXT)");
        db.execSQL("CREATE TABLE repeatException (parentScheduleId TEXT, exceptionDate TEXT, lastUpdateDatetime TEXT)");
        db.execSQL("CREATE TABLE scheduleChange (localCalendarId TEXT, localScheduleId TEXT, serverScheduleId TEXT,"
                + " status TEXT, registerDatetime TEXT, modifyDatetime TEXT)");
        db.execSQL("CREATE TABLE colorGroup (localColorGroupId TEXT, serverColorGroupId TEXT, colorGroupName TEXT,"
                + " colorGroupColor TEXT)");
        db.execSQL("INSERT INTO calendar VALUES (1, 'CA:1001', 'My calendar', '', '1', '0', '', '0', '1', '0', NULL, NULL,"
                + " '', '1', 'tester')");
        db.execSQL("INSERT INTO schedule VALUES ('1', 5, '-1', '-1', '', '', '3', '20261215190000', '20261215210000', NULL,"
                + " '0', 'Dinner with Kim', '0', '0', '1', '0', NULL, NULL, '20261215', '0', NULL, NULL, NULL, '0', '',"
                + " '', '0', '0', '20261201000000', '', '', 'Seoul station', '2', NULL, 'uid-5', '1', '')");
        db.execSQL("INSERT INTO invitee VALUES ('5', 'kim@example.com', '1', 'Kim', '0')");
        db.setVersion(18);
        db.close();
    }
}
