package com.nhn.android.calendar.ui.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync2.CalendarSyncTest;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.ui.util.EventWriteLauncher;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.pweconnect.ConnectView;
import com.nhn.pwe.android.pweconnect.ConnectViewContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;

import stubserver.CalDavServer;
import stubserver.FunctionAuthServer;
import stubserver.LoginServer;
import stubserver.LoopbackHosts;

/**
 * An event the server holds with an attachment, opened from the main screen after the first sync:
 * its file is downloaded and opened, and its share link is sent, through the event screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteEventSharingTest {

    /** The calendar host the sign-in sets ("calendar." and the login domain), where the download check is asked. */
    private static final String CALENDAR_HOST = "calendar." + LoginServer.COOKIE_DOMAIN;
    private static final byte[] AGENDA = "1. budget\n2. hiring\n".getBytes(StandardCharsets.UTF_8);

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    private MainActivity main;
    private String calendar;

    @Before
    public void setUp() throws Exception {
        // downloads are allowed for the user: the check the sign-in makes answers so
        FunctionAuthServer.start(CALENDAR_HOST, false);
        // The path of the user's default calendar. Setup stores the event under it, and openEvent
        // finds the synced row by the same path.
        calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        // An ISO date with its dashes removed: yyyy-MM-dd becomes yyyyMMdd, the basic form that
        // the T100000 and T110000 times are appended to.
        String day = LocalDate.now(ZoneId.of("Asia/Seoul")).toString().replace("-", "");
        // The ATTACH property is inserted just before END:VEVENT, making it the event's last
        // property. The CRLF after it keeps iCalendar line endings.
        server.putResource(calendar, "board.ics", CalendarSyncTest.ics("board", "Board meeting", day + "T100000", day + "T110000")
                .replace("END:VEVENT", "ATTACH;X-NAVER-FNAME=agenda.txt;X-NAVER-FSIZE=" + AGENDA.length
                        + ":http://" + AppTestSupport.CALDAV_HOST + "/files/agenda.txt\r\nEND:VEVENT"));
        // Served at the same path the ATTACH URL names, so the download reaches these bytes.
        server.putFile("/files/agenda.txt", AGENDA);
        // as in a new process, no earlier check (of a test without this server) restricts them yet
        FunctionAuthChecker.functionAuthorized = false;
        // Runs after both resources are in place, so the first sync brings the event and its
        // attachment.
        main = AppTestSupport.startSynced(server);
    }

    @After
    public void tearDown() throws Exception {
        ViewTestState.reset();
        // Each host registered for this test is unregistered, so the next test starts without
        // these loopback entries.
        LoopbackHosts.unregister(CALENDAR_HOST);
        LoopbackHosts.unregister(FunctionAuthServer.ENTERPRISE_HOST);
        LoopbackHosts.unregister(FunctionAuthServer.ALPHA_ENTERPRISE_HOST);
    }

    /** Opens the synced event the way the day list opens it. */
    private Activity openEvent() {
        // Null when the sync did not store the event; the assert then fails with a readable
        // message instead of a NullPointerException.
        ScheduleEntity event = new EventDao().findByPath(calendar + "board.ics");
        assertNotNull("the sync did not bring the event", event);
        EventWriteLauncher.startWriteActivity(main, event.localId, event.scheduleType, event.scheduleType.isAllDay(),
                event.startDate.toIsoDate(), null);
        // The launcher starts the screen from main; the activity is built from the intent main
        // started.
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class,
                WriteEventScreenTest.nextStarted(main, WriteEventActivity.class)).setup());
        AppTestSupport.idle();
        return write;
    }

    /**
     * Matches by action rather than by class. Started intents with any other action are taken off
     * the queue and dropped while it searches.
     */
    private static Intent nextStarted(Activity from, String action) throws InterruptedException {
        final Intent[] started = new Intent[1];
        WELoginTestSupport.waitFor(() -> {
            // started[0] is checked first, so draining stops at the first match. A later poll of
            // waitFor resumes from wherever the queue was left.
            for (Intent next; started[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                started[0] = action.equals(next.getAction()) ? next : null;
            }
            return started[0] != null;
        });
        assertNotNull("not started: " + action, started[0]);
        return started[0];
    }

    @Test
    public void attachmentIsDownloadedAndOpened() throws Exception {
        // The storage permissions are granted before the screen opens, for the download to write
        // its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity write = openEvent();
        // The failure message is the full list of texts the screen shows.
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).contains("agenda.txt"));
        assertEquals(View.VISIBLE, write.findViewById(R.id.write_file_item_download).getVisibility());

        WriteEventScreenTest.click(write, R.id.write_file_item_download);
        Intent open = nextStarted(write, Intent.ACTION_VIEW);

        // The type comes from the .txt name. The path and contents prove the served bytes were
        // written to that file.
        assertEquals("text/plain", open.getType());
        File file = new File(open.getData().getPath());
        assertEquals("agenda.txt", file.getName());
        assertEquals(new String(AGENDA, StandardCharsets.UTF_8), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void shareLinkIsAskedOfTheServerAndSent() throws Exception {
        Activity write = openEvent();
        WriteEventScreenTest.click(write, R.id.write_share_view_layer);
        TextView message = (TextView) write.findViewById(R.id.write_share_message);
        // Waits until the short link the server returns appears in the share message.
        WELoginTestSupport.waitFor(() -> message.getText().toString().contains("https://calendar.example/s/"));
        assertTrue(message.getText().toString(), message.getText().toString().contains("Board meeting"));

        // the last of the share targets: "more", the system's share
        ViewGroup targets = ((ConnectViewContainer) write.findViewById(R.id.pweConnectViewContainer)).getLayout();
        // The last child of the target layout must be the "more" target; its type is asserted
        // before the click.
        ConnectView more = (ConnectView) targets.getChildAt(targets.getChildCount() - 1);
        assertEquals(ConnectView.TYPE_MORE, more.getType());
        more.performClick();
        Intent share = nextStarted(write, Intent.ACTION_SEND);
        String url = server.get(calendar + "board.ics").props.get("{" + CalDavServer.NS + "}schedule-shorturl");
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(url));
    }
}
