package com.nhn.android.calendar.ui.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import com.nhn.android.calendar.ui.month.ViewTestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubserver.ContactsServer;
import stubserver.LoopbackHosts;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The invitations inbox behind the badge of the side menu's profile: the waiting invitations,
 * cleared all at once.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationInboxTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    /**
     * Holds the app's time zone as it was before a test changed it. JUnit makes a new instance for
     * each test, so this is null unless the running test set it, and resetState restores the zone
     * only then.
     */
    private TimeZone deviceZone;

    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
        if (deviceZone != null) {
            TimeZoneManager.getInstance().setTimeZone(deviceZone);
        }
    }

    /**
     * Lets one second of simulated time pass on the main looper, so that posted and delayed UI
     * work runs before the next check.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An invitation from a colleague, waiting for the user's answer, as a sync stores it. */
    private static void saveInvitation(long calendarId, String title, String organizer, Invitee... others) {
        // Uses the device's default zone, so the shown times match the app's own zone unless a
        // test changes it.
        saveInvitation(calendarId, title, organizer, TimeZone.getDefault().getID(), others);
    }

    /** The same, in the given time zone. */
    private static void saveInvitation(long calendarId, String title, String organizer, String zone, Invitee... others) {
        // Built by hand in the shape a sync stores. It needs a signed-in user, because the first
        // attendee carries AuthManager's user id.
        ScheduleEntity event = new ScheduleEntity();
        event.calendarId = calendarId;
        event.content = title;
        event.place = "Room 3";
        event.startTimezone = zone;
        event.endTimezone = event.startTimezone;
        // Two days ahead, from 14:00 to 15:00, so it always lies in the future. The end is set on
        // a copy so that the start keeps its hour.
        event.startDate = CalendarDate.now().truncateToDay().plusDays(2).setHour(14);
        event.endDate = event.startDate.copy().setHour(15);
        event.lastUpdateDatetime = CalendarDate.now().toString();
        // The user is an invitee and the event still waits for an answer; these are the fields
        // that make this event an unanswered invitation.
        event.appointmentType = MeetingRole.INVITEE;
        event.waitSchedule = true;
        EventMaster master = new EventMaster();
        master.masterNickName = organizer;
        master.masterEmail = "lee@login.example";
        ArrayList<Invitee> attendees = new ArrayList<>();
        // The user comes first in the attendee list, followed by any other invitees given.
        attendees.add(new Invitee("Me", AuthManager.getAuth().getUserId()));
        attendees.addAll(java.util.Arrays.asList(others));
        EventBundle bundle = new EventBundle();
        bundle.setSchedule(event);
        bundle.setMaster(master);
        bundle.setRepeat(new RepeatRule());
        bundle.setAttendees(attendees);
        // A positive result from saveSchedule is taken as a stored event, so a failed save stops
        // the test here.
        assertTrue(new ScheduleService().saveSchedule(bundle, SyncScope.PARTIAL) > 0);
    }

    @Test
    public void inboxListsWaitingInvitationsAndClearsThemAll() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        long calendarId = AppTestSupport.addDefaultCalendar();
        saveInvitation(calendarId, "Budget review", "Lee Boss");
        // one of them in another time zone than the app's
        saveInvitation(calendarId, "Team lunch", "Park Chef", "Asia/Tokyo");
        // The events went straight into the store, so the invitation-change broadcast is sent, as
        // it would be after a sync, for the main screen to reread them.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_INVITATION));
        settle();

        // the badge counts the waiting invitations; a tap on the profile opens the inbox
        main.findViewById(R.id.view_menu).performClick();
        settle();
        TextView badge = (TextView) main.findViewById(R.id.profile_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        main.findViewById(R.id.profile_frame).performClick();
        // The inbox is started for a result, and its intent is kept so the inbox's result can be
        // handed back once it closes.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InvitationListActivity.class.getName(), started.intent.getComponent().getClassName());
        InvitationListActivity inbox = ViewTestState.open(Robolectric.buildActivity(InvitationListActivity.class, started.intent).setup().visible());
        settle();

        // The title carries the count of waiting invitations; both are listed, including the one
        // in Tokyo time.
        assertEquals("Invitations (2)", ((TextView) inbox.findViewById(R.id.invitation_title)).getText().toString());
        ListView list = (ListView) inbox.findViewById(R.id.invitation_list);
        java.util.List<String> shown = AppTestSupport.shownTexts(inbox);
        assertTrue(shown.toString(), shown.contains("Budget review"));
        assertTrue(shown.toString(), shown.contains("Lee Boss"));
        assertTrue(shown.toString(), shown.contains("Team lunch"));
        assertTrue(shown.toString(), shown.contains("Room 3"));

        // clear all: nothing waits any more, and the badge goes when the inbox closes
        list.findViewById(R.id.invitation_all_clear).performClick();
        settle();
        assertEquals("Invitations (0)", ((TextView) inbox.findViewById(R.id.invitation_title)).getText().toString());
        // The clear-all button lives inside the list, so the footer views are subtracted to count
        // only invitation rows.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        // the answers are stored in the background
        WELoginTestSupport.waitFor(() -> new ScheduleService().countWaitingInvitations(new EventManager().getVisibleEvents()) == 0);
        assertEquals(0, new ScheduleService().countWaitingInvitations(new EventManager().getVisibleEvents()));
        inbox.findViewById(R.id.invitation_cancel).performClick();
        assertTrue(inbox.isFinishing());
        // The inbox's result is passed back to the main screen by hand, as the framework would do
        // on return. Only after that is the badge expected to go.
        shadowOf(main).receiveResult(started.intent, shadowOf(inbox).getResultCode(), shadowOf(inbox).getResultIntent());
        settle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void invitationOpensWithItsAttendeesWhoseProfileCardComesFromTheContactServer() throws Exception {
        ContactsServer contacts = ContactsServer.start();
        contacts.add("Choi Dev", "choi@login.example", "Example Corp");
        try {
            MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
            // The invitee is saved under a shorter name than the contact entry's, so the longer
            // name seen later comes from the contact entry.
            saveInvitation(AppTestSupport.addDefaultCalendar(), "Design sync", "Lee Boss",
                    new Invitee("Choi", "choi@login.example"));
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_INVITATION));
            settle();
            main.findViewById(R.id.view_menu).performClick();
            settle();
            main.findViewById(R.id.profile_frame).performClick();
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            InvitationListActivity inbox = ViewTestState.open(Robolectric.buildActivity(InvitationListActivity.class, started.intent).setup().visible());
            settle();

            // a tap on the invitation opens it and takes it out of the inbox
            ListView list = (ListView) inbox.findViewById(R.id.invitation_list);
            // performItemClick needs a view for the row, so the adapter builds the view of the
            // first row.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent opened = shadowOf(inbox).getNextStartedActivity();
            assertEquals(WriteEventActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("Invitations (0)", ((TextView) inbox.findViewById(R.id.invitation_title)).getText().toString());
            WriteEventActivity event = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class, opened).setup().visible());
            settle();
            // Polls up to 50 times, 100 ms apart, settling the looper each time, until the
            // contact's display name shows. That name arrives outside the main looper.
            for (int i = 0; i < 50 && !AppTestSupport.shownTexts(event).contains("Choi Dev"); i++) {
                Thread.sleep(100);
                settle();
            }

            // a tap on an attendee shows the card the contact server fills in
            TextView attendee = null;
            // Counts the requests made so far, so the later checks see only those the tap causes.
            final int asked = contacts.requests().size();
            // Searches each touchable view for an attendee name view; the row whose name matches
            // is the one clicked.
            for (View view : event.getWindow().getDecorView().getTouchables()) {
                TextView name = (TextView) view.findViewById(R.id.write_invitee_view_item_name);
                if (name != null && "Choi Dev".equals(name.getText().toString())) {
                    attendee = name;
                    view.performClick();
                    break;
                }
            }
            // Fails with the texts on screen when no attendee row had the expected name.
            assertTrue(AppTestSupport.shownTexts(event).toString(), attendee != null);
            settle();
            android.app.DialogFragment card = (android.app.DialogFragment) event.getFragmentManager().findFragmentByTag("ProfileDialogFragment");
            final View cardView = card.getView();
            // Waits for two things: a new request to the contacts server, and the company field
            // filled from its answer.
            WELoginTestSupport.waitFor(() -> contacts.requests().size() > asked
                    && "Example Corp".equals(((TextView) cardView.findViewById(R.id.invitee_profile_company_text)).getText().toString()));
            assertEquals("Choi Dev", ((TextView) cardView.findViewById(R.id.invitee_profile_name_text)).getText().toString());
            // the card asked the server for the attendee's e-mail
            assertTrue(contacts.requests().toString(), contacts.requests().size() > asked);
            // The query carries the attendee's address URL-encoded, with the at sign written as
            // %40.
            assertTrue(contacts.requests().get(asked), contacts.requests().get(asked).contains("selectContactsByEmails.nhn?emails=choi%40login.example"));
        } finally {
            LoopbackHosts.unregister(ContactsServer.HOST);
        }
    }

    /** An invitation from Lee on the user's default calendar on the server, not yet answered. */
    private void putInvitation(String uid, String title, int inDays) {
        // The day, inDays after today, in toCompactDate's form. It is used with the Seoul zone for
        // both start and end.
        String day = CalendarDate.now().truncateToDay().plusDays(inDays).toCompactDate();
        String zone = TimeZoneManager.SEOUL_ZONE.getID();
        // Stores the resource as uid.ics under the user's default calendar, with CRLF line ends as
        // iCalendar requires. The event is tentative and has the custom wait flag set. The
        // organizer has already accepted. The user's own attendee line asks for an answer with
        // PARTSTAT=NEEDS-ACTION and RSVP=TRUE.
        server.putResource(server.ensureUser(AppTestSupport.USER) + "calendar/default/", uid + ".ics",
                "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//EN\r\nBEGIN:VEVENT\r\nUID:" + uid
                + "\r\nDTSTAMP:20261201T000000Z\r\nDTSTART;TZID=" + zone + ":" + day + "T140000\r\n"
                + "DTEND;TZID=" + zone + ":" + day + "T150000\r\nSUMMARY:" + title + "\r\n"
                + "STATUS:TENTATIVE\r\nX-NAVER-WAIT:TRUE\r\nORGANIZER;CN=Lee Boss:mailto:lee@login.example\r\n"
                + "ATTENDEE;CN=Lee Boss;PARTSTAT=ACCEPTED:mailto:lee@login.example\r\n"
                + "ATTENDEE;CN=Kim;PARTSTAT=NEEDS-ACTION;RSVP=TRUE:mailto:" + AppTestSupport.USER + "\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n");
    }

    /** The user's own ATTENDEE line of the event on the server. */
    private String myAnswer(String path) {
        // Folded iCalendar lines (a CRLF followed by a space) are joined first, so a long attendee
        // line is matched whole. Lines are then split on LF, with or without a CR before it.
        for (String line : server.get(path).ics.replace("\r\n ", "").split("\r?\n")) {
            // The user's line is the ATTENDEE line that ends in the user's own mailto address.
            if (line.startsWith("ATTENDEE") && line.endsWith(":mailto:" + AppTestSupport.USER)) {
                return line;
            }
        }
        // With no such line, the whole resource is returned, so a failing assertion shows what the
        // server holds.
        return server.get(path).ics;
    }

    /**
     * Opens the inbox from the side menu's profile, checks how many wait, opens the invitation of
     * that title and answers it with the button; a decline is given the reason in its dialog.
     */
    private static void answer(MainActivity main, int waiting, String title, int button, String reason) throws Exception {
        // Needs the side menu to be open already; the calling test opens it once before its first
        // call.
        main.findViewById(R.id.profile_frame).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        InvitationListActivity inbox = ViewTestState.open(Robolectric.buildActivity(InvitationListActivity.class, started.intent).setup().visible());
        settle();
        assertEquals("Invitations (" + waiting + ")", ((TextView) inbox.findViewById(R.id.invitation_title)).getText().toString());
        ListView list = (ListView) inbox.findViewById(R.id.invitation_list);
        int row = 0;
        // Finds the row whose built view shows the title, so no order of rows is assumed.
        while (AppTestSupport.findText(list.getAdapter().getView(row, null, list), title) == null) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        WriteEventActivity event = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class, opened).setup().visible());
        settle();
        View answer = event.findViewById(button);
        // A missing or hidden button fails with the texts the event screen shows.
        assertTrue(title + " offers no answer: " + AppTestSupport.shownTexts(event), answer != null && answer.isShown());
        answer.performClick();
        settle();
        // Any non-null reason, the empty one included, means a decline that goes through the
        // reason dialog. Null means no dialog is expected.
        if (reason != null) {
            DialogFragment dialog = (DialogFragment) event.getFragmentManager().findFragmentByTag("EditDialogFragment");
            ((EditText) dialog.getView().findViewById(R.id.dialog_edit_event)).setText(reason);
            dialog.getView().findViewById(R.id.ok).performClick();
            settle();
        }
        // Answering must close the event screen.
        assertTrue(event.isFinishing());
        inbox.findViewById(R.id.invitation_cancel).performClick();
        // Handing the inbox's result back is what makes the main screen recount the badge.
        shadowOf(main).receiveResult(started.intent, shadowOf(inbox).getResultCode(), shadowOf(inbox).getResultIntent());
        settle();
        TextView badge = (TextView) main.findViewById(R.id.profile_count);
        // One invitation fewer now waits: from 3 the badge shows 2, and from 1 the badge goes.
        if (waiting > 1) {
            assertEquals(String.valueOf(waiting - 1), badge.getText().toString());
        } else {
            assertEquals(View.GONE, badge.getVisibility());
        }
    }

    @Test
    public void invitationsFromTheServerAreAcceptedAndDeclinedFromTheInbox() throws Exception {
        MainActivity main = AppTestSupport.startSynced(server);
        // the user keeps the app on Seoul time, the invitations' zone (one in another zone shows both times)
        deviceZone = TimeZoneManager.getInstance().getTimeZone();
        TimeZoneManager.getInstance().setTimeZone(TimeZoneManager.SEOUL_ZONE);
        // Three invitations, two, three and four days ahead, all in Seoul time. They reach the app
        // only through the sync that follows.
        putInvitation("budget", "Budget review", 2);
        putInvitation("lunch", "Team lunch", 3);
        putInvitation("offsite", "Offsite", 4);
        AppTestSupport.sync();
        main.findViewById(R.id.view_menu).performClick();
        settle();
        TextView badge = (TextView) main.findViewById(R.id.profile_count);
        assertEquals("3", badge.getText().toString());

        // Each answer takes one invitation out of the inbox, so in this order the expected counts
        // go 3, 2, 1.
        answer(main, 3, "Budget review", R.id.write_invited_accept, null);
        answer(main, 2, "Team lunch", R.id.write_invited_reject, "Out of office");
        // A decline with an empty reason still goes through the reason dialog, with blank text.
        answer(main, 1, "Offsite", R.id.write_invited_reject, "");

        // the answers reach the server with the sync, and the inbox stays empty
        AppTestSupport.sync();
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        // On failure, each assertion shows the user's attendee line, or the whole resource when
        // that line is missing.
        assertTrue(myAnswer(calendar + "budget.ics"), myAnswer(calendar + "budget.ics").contains("PARTSTAT=ACCEPTED"));
        // The reason typed into the dialog must reach the user's attendee line as well.
        assertTrue(myAnswer(calendar + "lunch.ics"), myAnswer(calendar + "lunch.ics").contains("PARTSTAT=DECLINED")
                && myAnswer(calendar + "lunch.ics").contains("Out of office"));
        assertTrue(myAnswer(calendar + "offsite.ics"), myAnswer(calendar + "offsite.ics").contains("PARTSTAT=DECLINED"));
        // After the sync, nothing waits in the local store either.
        assertEquals(0, new ScheduleService().countWaitingInvitations(new EventManager().getVisibleEvents()));
    }
}
