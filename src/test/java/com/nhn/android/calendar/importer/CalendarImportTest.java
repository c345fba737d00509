/*
 * Checks importing from the phone's calendar end to end. A provider registered under the platform
 * calendar authority answers the calendar and event queries, the importer copies its events into
 * the app's default calendar, and the sync that follows puts them on the CalDAV server rule. The
 * import runs twice. The second time the provider has one more event, and the drawn month must
 * show the new event while the first one still appears only once. The provider's dentistAdded flag
 * is static and shared by both import runs.
 */
package com.nhn.android.calendar.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.welogin.WELoginTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.CalDavServer;

/**
 * Import from the phone's own calendar: its events are saved into one of the app's calendars and
 * the sync that follows sends them to the calendar server.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarImportTest {

    /** The phone's calendar provider: one calendar of a friend with one event, and a second once added. */
    public static class DeviceCalendarProvider extends ContentProvider {
        /**
         * Fixed when the class loads: day 15 at 09:00 of the current month, so both events fall in
         * the month the main screen draws. The second event starts 86,400,000 ms (one day) after
         * START and ends 90,000,000 ms (25 hours) after it, so it lasts one hour.
         */
        static final long START = CalendarDate.now().setDayOfMonth(15).setHour(9).getTimeInMillis(); // in the month shown
        /**
         * Static, so flipping it changes what every later event query returns; nothing in this
         * file sets it back to false.
         */
        static boolean dentistAdded;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any path starting with /calendars gets the single calendar row. Every other query is
            // answered with the event rows, whatever its selection, projection or sort order.
            if (uri.getPath().startsWith("/calendars")) {
                MatrixCursor calendars = new MatrixCursor(new String[]{"_id", "ownerAccount", "calendar_displayName", "displayName"});
                calendars.addRow(new Object[]{7, "friend@device.example", "Family", "Family"});
                return calendars;
            }
            // Recurrence, duration and original-event columns are null or 0, so each row is a
            // single timed event in UTC.
            MatrixCursor events = new MatrixCursor(new String[]{"_id", "_sync_id", "title", "description", "eventLocation",
                    "dtstart", "dtend", "duration", "allDay", "eventTimezone", "hasAlarm", "rrule", "deleted",
                    "originalEvent", "original_sync_id", "originalInstanceTime"});
            events.addRow(new Object[]{70, "sync-70", "Optician", "check-up", "Main street", START, START + 3600000L, null, 0,
                    "UTC", 0, null, 0, null, null, 0});
            if (dentistAdded) {
                events.addRow(new Object[]{71, "sync-71", "Dentist", "", "", START + 86400000L, START + 90000000L, null, 0,
                        "UTC", 0, null, 0, null, null, 0});
            }
            return events;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing, so the rows the importer sees change only through dentistAdded.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Test
    public void eventsOfThePhonesCalendarAreImportedAndSent() throws Exception {
        // a store of its own: an earlier test's events on the same day would hide these in the month
        AppTestSupport.freshStore();
        // The activity is kept because it serves later as the importer's context and as the source
        // of the drawn month.
        MainActivity main = AppTestSupport.startWithFirstSync();
        // Registered before loadDeviceCalendars runs, under the authority whose calendars and
        // events it queries.
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, "com.android.calendar");
        CalendarEntity target = new CalendarDao().getDefaultCalendar();

        // as the import page does: list the phone's calendars, import the chosen ones
        ArrayList<CalendarInfo> calendars = HolidayImporter.loadDeviceCalendars();
        // One row from the /calendars branch, with its display name.
        assertEquals(1, calendars.size());
        assertEquals("Family", calendars.get(0).getDisplayName());
        HolidayImporter.setAppContext(main);
        HolidayImporter.startImport(calendars, target.rowId);
        final boolean[] closed = new boolean[1];
        // closed is a one-element array because the lambda may only capture effectively final
        // locals. The listener is set after startImport, so the assertion below relies on the
        // close callback coming later than this line.
        HolidayImporter.setCloseListener(() -> closed[0] = true);
        // The import has to end before the sync is awaited, and the sync has to end before the
        // server is read.
        WELoginTestSupport.waitFor(() -> !HolidayImporter.isImporting());
        AppTestSupport.waitForSync();
        assertTrue(closed[0]);

        ScheduleEntity imported = null;
        // Keeps the last Optician event of the target calendar; it stays null if there is none,
        // which the next assertion rejects.
        for (ScheduleEntity event : new EventDao().listSchedulesByCalendar(target.rowId)) {
            imported = "Optician".equals(event.content) ? event : imported;
        }
        assertNotNull(imported);
        CalDavServer.DavNode onServer = server.get(imported.schedulePath);
        // The schedule path is the failure message, so a miss shows which path was looked up.
        assertNotNull(imported.schedulePath, onServer);
        assertTrue(onServer.ics, onServer.ics.contains("SUMMARY:Optician"));

        // an event added on the phone, the same import again: the new one comes, the imported one not twice
        DeviceCalendarProvider.dentistAdded = true;
        // Same list and target as before, but the provider now returns both rows, including the
        // Optician row already imported.
        HolidayImporter.startImport(calendars, target.rowId);
        WELoginTestSupport.waitFor(() -> !HolidayImporter.isImporting());
        AppTestSupport.waitForSync();
        // The month is read only once Dentist is drawn, since drawing can trail the sync.
        WELoginTestSupport.waitFor(() -> AppTestSupport.drawnMonth(main).texts.contains("Dentist"));
        List<String> month = AppTestSupport.drawnMonth(main).texts;
        assertTrue(month.toString(), month.contains("Dentist"));
        // Exactly 1 Optician among the drawn texts shows the second run did not copy the row it
        // had imported before.
        assertEquals(month.toString(), 1, Collections.frequency(month, "Optician"));
    }
}
