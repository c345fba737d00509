package com.nhn.android.calendar.ui.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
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

    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An invitation from a colleague, waiting for the user's answer, as a sync stores it. */
    private static void saveInvitation(long calendarId, String title, String organizer, Invitee... others) {
        saveInvitation(calendarId, title, organizer, TimeZone.getDefault().getID(), others);
    }

    /** The same, in the given time zone. */
    private static void saveInvitation(long calendarId, String title, String organizer, String zone, Invitee... others) {
        ScheduleEntity event = new ScheduleEntity();
        event.calendarId = calendarId;
        event.content = title;
        event.place = "Room 3";
        event.startTimezone = zone;
        event.endTimezone = event.startTimezone;
        event.startDate = CalendarDate.now().truncateToDay().plusDays(2).setHour(14);
        event.endDate = event.startDate.copy().setHour(15);
        event.lastUpdateDatetime = CalendarDate.now().toString();
        event.appointmentType = MeetingRole.INVITEE;
        event.waitSchedule = true;
        EventMaster master = new EventMaster();
        master.masterNickName = organizer;
        master.masterEmail = "lee@login.example";
        ArrayList<Invitee> attendees = new ArrayList<>();
        attendees.add(new Invitee("Me", AuthManager.getAuth().getUserId()));
        attendees.addAll(java.util.Arrays.asList(others));
        EventBundle bundle = new EventBundle();
        bundle.setSchedule(event);
        bundle.setMaster(master);
        bundle.setRepeat(new RepeatRule());
        bundle.setAttendees(attendees);
        assertTrue(new ScheduleService().saveSchedule(bundle, SyncScope.PARTIAL) > 0);
    }

    @Test
    public void inboxListsWaitingInvitationsAndClearsThemAll() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        long calendarId = AppTestSupport.addDefaultCalendar();
        saveInvitation(calendarId, "Budget review", "Lee Boss");
        // one of them in another time zone than the app's
        saveInvitation(calendarId, "Team lunch", "Park Chef", "Asia/Tokyo");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_INVITATION));
        settle();

        // the badge counts the waiting invitations; a tap on the profile opens the inbox
        main.findViewById(R.id.view_menu).performClick();
        settle();
        TextView badge = (TextView) main.findViewById(R.id.profile_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        main.findViewById(R.id.profile_frame).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InvitationListActivity.class.getName(), started.intent.getComponent().getClassName());
        InvitationListActivity inbox = ViewTestState.open(Robolectric.buildActivity(InvitationListActivity.class, started.intent).setup().visible());
        settle();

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
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(0, new ScheduleService().countWaitingInvitations(new EventManager().getVisibleEvents()));
        inbox.findViewById(R.id.invitation_cancel).performClick();
        assertTrue(inbox.isFinishing());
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
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent opened = shadowOf(inbox).getNextStartedActivity();
            assertEquals(WriteEventActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("Invitations (0)", ((TextView) inbox.findViewById(R.id.invitation_title)).getText().toString());
            WriteEventActivity event = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class, opened).setup().visible());
            settle();
            for (int i = 0; i < 50 && !AppTestSupport.shownTexts(event).contains("Choi Dev"); i++) {
                Thread.sleep(100);
                settle();
            }

            // a tap on an attendee shows the card the contact server fills in
            TextView attendee = null;
            final int asked = contacts.requests().size();
            for (View view : event.getWindow().getDecorView().getTouchables()) {
                TextView name = (TextView) view.findViewById(R.id.write_invitee_view_item_name);
                if (name != null && "Choi Dev".equals(name.getText().toString())) {
                    attendee = name;
                    view.performClick();
                    break;
                }
            }
            assertTrue(AppTestSupport.shownTexts(event).toString(), attendee != null);
            settle();
            android.app.DialogFragment card = (android.app.DialogFragment) event.getFragmentManager().findFragmentByTag("ProfileDialogFragment");
            final View cardView = card.getView();
            WELoginTestSupport.waitFor(() -> contacts.requests().size() > asked
                    && "Example Corp".equals(((TextView) cardView.findViewById(R.id.invitee_profile_company_text)).getText().toString()));
            assertEquals("Choi Dev", ((TextView) cardView.findViewById(R.id.invitee_profile_name_text)).getText().toString());
            // the card asked the server for the attendee's e-mail
            assertTrue(contacts.requests().toString(), contacts.requests().size() > asked);
            assertTrue(contacts.requests().get(asked), contacts.requests().get(asked).contains("selectContactsByEmails.nhn?emails=choi%40login.example"));
        } finally {
            LoopbackHosts.unregister(ContactsServer.HOST);
        }
    }
}
