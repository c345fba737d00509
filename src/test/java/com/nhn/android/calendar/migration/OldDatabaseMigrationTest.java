package com.nhn.android.calendar.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.dao.TodoDao;
import com.nhn.android.calendar.dao.TodoGroupDao;
import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.data.SyncClient;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.sync2.SyncTrigger;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * An old app's database (version 18 layout) and its widget settings, left on the device, move into
 * the user's database at the first sync the app starts after sign-in: calendars (one the server
 * knows, one it is sent), colour groups, schedules, task groups and todos, and the widget's
 * calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDatabaseMigrationTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Test
    public void oldDataMovesIntoTheUserDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The old file is placed at the path named by CalendarDatabaseHelper.DATABASE_NAME; the
        // test later asserts that nothing remains at that path.
        makeOldDatabase(context.getDatabasePath(com.nhn.android.calendar.database.helper.CalendarDatabaseHelper.DATABASE_NAME));
        // Widget 7 points at old local calendar 1 and must end up pointing at that calendar's new
        // row. commit writes the value synchronously, before the sync below starts.
        context.getSharedPreferences("navercalendar_config_pref", Context.MODE_PRIVATE).edit()
                .putLong("widget_calendar_id_7", 1).commit();
        // the server holds the old calendar under its old id, and a task calendar (with its default
        // group) named as the default one
        String home = server.ensureUser(AppTestSupport.USER);
        // Server id 1001 matches the old calendar's serverCalendarId 'CA:1001', so the migration
        // must link to this calendar instead of making a second one.
        server.addCalendar(AppTestSupport.USER, "1001", "My calendar", "normal");
        server.addCalendar(AppTestSupport.USER, "2001", "Tasks", "task");
        // Limits calendar 2001 to VTODO components and gives it a task group, so it can act as the
        // task calendar.
        server.get(home + "calendar/2001/").props.put("{urn:ietf:params:xml:ns:caldav}supported-calendar-component-set", "VTODO");
        server.get(home + "calendar/2001/").taskGroups.add(new String[] {"0", "Tasks", "0"});
        server.get(home).props.put("{http://calendar.example/}default-task-calendar-id", "2001");
        // Sign-in comes after the server is primed, so the first sync sees the full server state.
        AppTestSupport.startSignedIn();

        new SyncClient().sync(SyncTrigger.MANUAL);

        CalendarDao calendars = new CalendarDao();
        CalendarEntity mine = calendars.getCalendarByPath(home + "calendar/1001/");
        CalendarEntity club = null;
        int sameCalendars = 0;
        // Counts calendars sharing the known calendar's path, which must be exactly one so no
        // duplicate was made. It also picks the calendar named Club, which had no server id.
        for (CalendarEntity calendar : calendars.getCalendars()) {
            sameCalendars += calendar.path.equals(mine.path) ? 1 : 0;
            club = "Club".equals(calendar.name) ? calendar : club;
        }
        assertEquals(1, sameCalendars);
        // Club's old serverCalendarId was empty, so the migration must have created it on the
        // server, and its path must now resolve there.
        assertNotNull("calendar without server id not made on the server", server.get(club.path));
        ScheduleEntity moved = null;
        // The schedule is found by content because its new local id need not equal the old id 5.
        for (ScheduleEntity schedule : new EventDao().listAllSchedules()) {
            if ("Dinner with Kim".equals(schedule.content)) {
                moved = schedule;
            }
        }
        assertNotNull("old schedule not migrated", moved);
        // The old row's scheduleType '3' is expected to arrive as EventType.GENERAL.
        assertEquals(EventType.GENERAL, moved.scheduleType);
        assertEquals("Seoul station", moved.place);
        // The old localCalendarId '1' must resolve to the new row of the calendar the server
        // knows.
        assertEquals(mine.rowId, moved.calendarId);
        // The single old invitee row, keyed by localScheduleId '5', must follow the schedule to
        // its new local id.
        List<Invitee> invitees = new InviteeDao().findByEventId(moved.localId);
        assertEquals(1, invitees.size());
        assertEquals("kim@example.com", invitees.get(0).email);
        ColorGroupEntity family = null;
        for (ColorGroupEntity group : new CalendarBO().getAllCalendars()) {
            family = "Family".equals(group.colorGroupName) ? group : family;
        }
        // The old colour group stored colour '4', and 5 is expected in the new store.
        assertEquals(Integer.valueOf(5), family.colorGroupColor);
        long tasks = new TodoCalendarRepository().findDefault().todoCalendarId;
        TodoGroup shopping = null;
        for (TodoGroup group : new TodoGroupDao().getAllGroups()) {
            shopping = "Shopping".equals(group.name) ? group : shopping;
        }
        assertEquals(tasks, shopping.todoCalendarId);
        Todo milk = null;
        for (Todo todo : new TodoDao().getAllTodos()) {
            milk = "Buy milk".equals(todo.content) ? todo : milk;
        }
        assertEquals(tasks, milk.todoCalendarId);
        // the todo goes up with the next sync, once the task groups it names have come down
        new SyncClient().sync(SyncTrigger.MANUAL);
        assertNotNull(server.get(new TodoDao().getTodoById(milk.todoId).todoPath));
        // The widget set to old id 1 must now hold the new row id of that calendar.
        assertEquals(mine.rowId, WidgetPreferences.getCalendarId(7));
        // The old file has moved to BACKUP_NAME, leaving nothing at the original path.
        assertFalse(context.getDatabasePath(com.nhn.android.calendar.database.helper.CalendarDatabaseHelper.DATABASE_NAME).exists());
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath(com.nhn.android.calendar.database.helper.CalendarDatabaseHelper.BACKUP_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // the upgrade scripts brought the old file to the last old layout (goal calendars)
        assertEquals(21, old.getVersion());
        // The query throws if the calendarType column is missing and only returns a row if the
        // calendar table kept its rows, so it checks both the upgraded layout and the data.
        assertTrue(old.rawQuery("SELECT calendarType FROM calendar", null).moveToFirst());
        old.close();
    }

    @Test
    public void oldScheduleThatCannotBeReadWholeIsNotMoved() throws Exception {
        // The file is named apart from DATABASE_NAME; the migrator is handed this file directly
        // further down.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("legacy.db");
        makeOldDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // a created schedule of a calendar the server knows, without its repeat flag
        old.execSQL("UPDATE calendar SET serverCalendarId = 'CA:1003' WHERE localCalendarId = 1");
        // Every schedule now names server calendar 1003 and has a NULL repeatYN, the value the
        // migrator cannot read.
        old.execSQL("UPDATE schedule SET serverCalendarId = 'CA:1003', repeatYN = NULL");
        // Change row for calendar 1 and schedule 5, with status '1' and no server schedule id.
        old.execSQL("INSERT INTO scheduleChange VALUES ('1', '5', NULL, '1', '', '')");
        server.addCalendar(AppTestSupport.USER, "1003", "My calendar", "normal");
        // The store is reset after 1003 is added to the server; sign-in and sync then bring that
        // calendar in, so the migrator can match 'CA:1003'.
        AppTestSupport.freshStore();
        AppTestSupport.startSignedIn();
        new SyncClient().sync(SyncTrigger.MANUAL);

        // Runs the schedule migration for the test user straight from the old database handle.
        new LegacyScheduleMigrator(old).migrateAccount(AppTestSupport.USER);
        old.close();
        for (ScheduleEntity schedule : new EventDao().listAllSchedules()) {
            // Scans every stored schedule, so a wrongly saved row is caught whatever id it got.
            assertFalse("half-read schedule saved", "Dinner with Kim".equals(schedule.content));
        }
    }

    /** The old app's tables before the columns that olddb_upgrade_db_19..21 add. */
    private static void makeOldDatabase(File file) {
        // The databases directory may not exist yet in a fresh test application, and the file
        // cannot be created inside a missing folder.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // All columns except the two integer keys are TEXT, so every value below is inserted as a
        // string.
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
        db.execSQL("CREATE TABLE calendarChange (localCalendarId TEXT, serverCalendarId TEXT, status TEXT,"
                + " registerDatetime TEXT, modifyDatetime TEXT)");
        db.execSQL("CREATE TABLE colorGroupChange (localColorGroupId TEXT, serverColorGroupId TEXT, status TEXT,"
                + " registerDatetime TEXT, modifyDatetime TEXT)");
        db.execSQL("CREATE TABLE todoGroup (localTodoGroupId TEXT, serverTodoGroupId TEXT, todoGroupName TEXT,"
                + " sortOrder TEXT, todoGroupColor TEXT, ticket TEXT)");
        db.execSQL("CREATE TABLE todoGroupChange (localTodoGroupId TEXT, serverTodoGroupId TEXT, status TEXT,"
                + " registerDatetime TEXT, modifyDatetime TEXT)");
        db.execSQL("CREATE TABLE todo (localTodoId TEXT, localTodoGroupId TEXT, serverTodoId TEXT, serverTodoGroupId TEXT,"
                + " todoContent TEXT, periodLimitYN TEXT, endDate TEXT, importantType TEXT, completeYN TEXT,"
                + " registerDatetime TEXT, modifyDatetime TEXT, todoMemo TEXT, alarmUseYN TEXT, alarmMediaType TEXT,"
                + " alarmDatetime TEXT, lastSyncDatetime TEXT, scrapLink TEXT, scrapTitle TEXT)");
        db.execSQL("CREATE TABLE todoChange (localTodoGroupId TEXT, localTodoId TEXT, serverTodoId TEXT, status TEXT,"
                + " registerDatetime TEXT, modifyDatetime TEXT)");
        // Calendar 1 has server id 'CA:1001' and the default flag '1'; calendar 2 has an empty
        // server id.
        db.execSQL("INSERT INTO calendar VALUES (1, 'CA:1001', 'My calendar', '', '1', '0', '1', '0', '1', '0', NULL, NULL,"
                + " '', '1', 'tester')");
        db.execSQL("INSERT INTO calendar VALUES (2, '', 'Club', '', '3', '0', '1', '1', '1', '0', NULL, NULL, '', '0',"
                + " 'tester')");
        db.execSQL("INSERT INTO colorGroup VALUES ('1', '', 'Family', '4')");
        db.execSQL("INSERT INTO todoGroup VALUES ('1', '', 'Shopping', '0', '1', '')");
        db.execSQL("INSERT INTO todo VALUES ('1', '1', '', '', 'Buy milk', '1', '20261220', '0', '0', '20261201000000',"
                + " '20261201000000', '', '0', '0', '', '', '', '')");
        // Schedule with local id 5 in calendar '1' and parent ids '-1', carrying the content and
        // place the first test looks for.
        db.execSQL("INSERT INTO schedule VALUES ('1', 5, '-1', '-1', '', '', '3', '20261215190000', '20261215210000', NULL,"
                + " '0', 'Dinner with Kim', '0', '0', '1', '0', NULL, NULL, '20261215', '0', NULL, NULL, NULL, '0', '',"
                + " '', '0', '0', '20261201000000', '', '', 'Seoul station', '2', NULL, 'uid-5', '1', '')");
        // The only invitee, tied to schedule 5 through its TEXT localScheduleId.
        db.execSQL("INSERT INTO invitee VALUES ('5', 'kim@example.com', '1', 'Kim', '0')");
        // Version 18 sets where the upgrade scripts start, and the first test expects the backup
        // to reach version 21.
        db.setVersion(18);
        db.close();
    }
}
