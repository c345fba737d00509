package com.nhn.android.calendar.ui.write;

import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.click;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.sync2.CalendarSyncTest;
import com.nhn.android.calendar.ui.manage.CalendarListActivity;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CalDavServer;

/**
 * The calendar write screen, reached as the app reaches it: the calendar link (navercal://calendar)
 * goes through the main screen to it. A calendar named there, with a colour picked on its grid, is
 * stored, sent to the server and listed in calendar management with that colour; the next sync
 * still brings down what the server added.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteCalendarScreenTest {

    /**
     * The namespace is wrapped in braces so that server property keys read as {namespace}name, the
     * same form as the {DAV:}displayname key that onServer uses.
     */
    private static final String NS = "{" + CalDavServer.NS + "}";

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after each test, failed or not, so the next test does not see this
        // test's ViewTestState.
        ViewTestState.reset();
    }

    /**
     * Returns the first local calendar whose name equals the given one, or null; with duplicate
     * names, the first in getCalendars order wins.
     */
    private static CalendarEntity stored(String name) {
        for (CalendarEntity calendar : new CalendarDao().getCalendars()) {
            if (name.equals(calendar.name)) {
                return calendar;
            }
        }
        return null;
    }

    private CalDavServer.DavNode onServer(String name) {
        // Only the signed-in user's calendars on the server are searched, matched on their display
        // name property.
        for (CalDavServer.DavNode calendar : server.calendars(AuthManager.getAuth().getUserId())) {
            if (name.equals(calendar.props.get("{DAV:}displayname"))) {
                return calendar;
            }
        }
        return null;
    }

    @Test
    public void calendarFromTheLinkIsSavedWithItsColourAndSent() throws Exception {
        MainActivity main = AppTestSupport.startSynced(server);
        // The title parameter is URL-encoded, so %20 decodes to a space and the write screen must
        // show the decoded title.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("navercal://calendar?title=Book%20club"));
        CalendarDelegatorActivity delegator = ViewTestState.open(Robolectric.buildActivity(CalendarDelegatorActivity.class, link).setup());
        // The relaying MainActivity is only created: its creation already starts the write screen,
        // so no resume is needed before that start is taken from it.
        MainActivity relay = ViewTestState.open(Robolectric.buildActivity(MainActivity.class,
                nextStarted(delegator, MainActivity.class)).create());
        WriteCalendarActivity write = ViewTestState.open(Robolectric.buildActivity(WriteCalendarActivity.class,
                nextStarted(relay, WriteCalendarActivity.class)).setup());
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).contains("Book club"));
        // a new calendar is not shared; this app's service offers no share row
        assertTrue(AppTestSupport.shownTexts(write).contains(write.getString(R.string.calendar_not_shared)));
        // isShown is false when the share row or any of its parents is not visible.
        assertFalse(write.findViewById(R.id.write_calendar_share_view_layer).isShown());

        click(write, R.id.write_color_grid_view_layer);
        // Picks grid position 3, the fourth colour. CalendarColors.getColorId(3) gives the colour
        // id for that position, and that id is what the store and the server must hold.
        shadowOf((GridView) write.findViewById(R.id.write_color_grid)).performItemClick(3);
        AppTestSupport.settle(5);
        int colour = CalendarColors.getColorId(3);
        click(write, R.id.write_add);
        // The screen finishing is the sign that the save went through.
        WELoginTestSupport.waitFor(write::isFinishing);
        assertTrue(write.isFinishing());

        CalendarEntity saved = stored("Book club");
        assertNotNull(saved);
        assertEquals(colour, saved.color);
        assertEquals(false, saved.shared);
        // the sync the save starts makes the calendar on the server, with its colour
        AppTestSupport.runStartedServices();
        WELoginTestSupport.waitFor(() -> onServer("Book club") != null);
        CalDavServer.DavNode sent = onServer("Book club");
        assertNotNull(server.log.toString(), sent);
        // The server keeps the colour id as text under the app's namespace, and the share flag as
        // the string false.
        assertEquals(String.valueOf(colour), sent.props.get(NS + "calendar-colorid"));
        assertEquals("false", sent.props.get(NS + "shared"));

        // the next sync brings down an event of the default calendar and a calendar added on the server, with its event
        String user = AuthManager.getAuth().getUserId();
        // The 8th of the current month, formatted as yyyyMMdd, so both events fall in the month
        // the main screen shows; in March this is the 8th of March.
        String day = CalendarDate.now().setDayOfMonth(8).format("yyyyMMdd");
        // This event is placed straight into the default calendar's collection on the server. The
        // second one goes into a new calendar that addCalendar creates, so the sync has to find
        // that calendar before it can fetch its event.
        server.putResource(server.ensureUser(user) + "calendar/default/", "dentist.ics",
                CalendarSyncTest.ics("dentist", "Dentist", day + "T090000", day + "T100000"));
        server.putResource(server.addCalendar(user, "zeta", "Zeta team", "normal"), "kickoff.ics",
                CalendarSyncTest.ics("kickoff", "Zeta kickoff", day + "T110000", day + "T120000"));
        AppTestSupport.sync();
        // The new calendar's event is waited for because it appears only once the sync has fetched
        // that calendar; the server log is printed if it never does.
        WELoginTestSupport.waitFor(() -> AppTestSupport.drawnMonth(main).texts.contains("Zeta kickoff"));
        assertTrue(AppTestSupport.drawnMonth(main).texts.contains("Dentist"));
        assertTrue(server.log.toString(), AppTestSupport.drawnMonth(main).texts.contains("Zeta kickoff"));

        // calendar management lists it with that colour
        main.findViewById(R.id.manage).performClick();
        // Calendar management is built from the intent that the manage button started.
        CalendarListActivity manage = ViewTestState.open(Robolectric.buildActivity(CalendarListActivity.class,
                nextStarted(main, CalendarListActivity.class)).setup());
        ListView rows = (ListView) manage.findViewById(R.id.manage_calendar_list);
        View row = null;
        // Rows are made through the adapter's getView rather than read from laid-out children, so
        // every row is checked whether or not it would be on screen; the loop stops at the first
        // match.
        for (int i = 0; i < rows.getAdapter().getCount() && row == null; i++) {
            View candidate = rows.getAdapter().getView(i, null, rows);
            row = AppTestSupport.findText(candidate, "Book club") != null ? candidate : null;
        }
        assertNotNull(row);
        // The row's colour swatch is a ColorDrawable, whose colour must equal the ARGB value of
        // the saved colour id.
        assertEquals(CalendarColors.getArgbColor(colour),
                ((ColorDrawable) row.findViewById(R.id.manage_calendar_color).getBackground()).getColor());
    }
}
