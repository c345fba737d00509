package com.nhn.android.calendar.appointment.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.EventDetailDao;
import com.nhn.android.calendar.dao.EventNotiDao;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

/**
 * An appointment made by a colleague on the server: the sync writes its organizer, attendees and
 * weekly repetition into the phone's database.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentUpdateTest {

    /**
     * Holds the resources the sync reads in each test; the tests add them with ensureUser and
     * putResource.
     */
    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Test
    public void appointmentFromTheServerKeepsOrganizerAttendeesAndRepetition() throws Exception {
        // The default calendar's path is built on the path that ensureUser returns for the test
        // user.
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        server.putResource(calendar, "weekly.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//EN\r\n"
                + "X-WR-TIMEZONE:Asia/Seoul\r\nBEGIN:VEVENT\r\nUID:weekly\r\nDTSTAMP:20261201T000000Z\r\n"
                + "DTSTART;TZID=Asia/Seoul:20261214T100000\r\nDTEND;TZID=Asia/Seoul:20261214T110000\r\n"
                + "SUMMARY:Weekly sync\r\nRRULE:FREQ=WEEKLY;BYDAY=MO\r\n"
                + "ORGANIZER;CN=Lee:mailto:lee@login.example\r\n"
                + "ATTENDEE;CN=Lee;ROLE=REQ-PARTICIPANT;PARTSTAT=ACCEPTED:mailto:lee@login.example\r\n"
                + "ATTENDEE;CN=Park;ROLE=OPT-PARTICIPANT;PARTSTAT=NEEDS-ACTION:mailto:park@login.example\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n");

        // The full first sync runs before any assert, so the resource is already in the database.
        AppTestSupport.startWithFirstSync();

        ScheduleEntity event = new EventDao().findByPath(calendar + "weekly.ics");
        assertNotNull(event);
        assertEquals("Weekly sync", event.content);
        assertTrue(event.isRepeat());
        RepeatRule rule = new RepetitionDao().findByEventId(event.localId);
        assertEquals(RepeatFrequency.WEEKLY, rule.repeatType);
        List<Invitee> attendees = new InviteeDao().findByEventId(event.localId);
        // The attendee list is the failure message, so a wrong count shows what was stored. Both
        // ATTENDEE lines count, including the organizer's own.
        assertEquals(attendees.toString(), 2, attendees.size());
        // The organizer's mailto address is stored without its scheme.
        assertEquals("lee@login.example", new EventDetailDao().findByEventId(event.localId).masterEmail);
    }

    /** An event of 14 December 2026, 10:00 to 11:00 in Seoul, with the given lines added to it. */
    private static String event(String uid, String lines) {
        // Lines end in CRLF as iCalendar requires. The extra lines must end in CRLF too, since
        // they are placed directly before END:VEVENT.
        return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//EN\r\nX-WR-TIMEZONE:Asia/Seoul\r\nBEGIN:VEVENT\r\n"
                + "UID:" + uid + "\r\nDTSTAMP:20261201T000000Z\r\nDTSTART;TZID=Asia/Seoul:20261214T100000\r\n"
                + "DTEND;TZID=Asia/Seoul:20261214T110000\r\nSUMMARY:" + uid + "\r\n" + lines + "END:VEVENT\r\nEND:VCALENDAR\r\n";
    }

    private static String alarm(String trigger) {
        // A DISPLAY alarm whose trigger is the given value, for example PT20M for twenty minutes
        // after the start.
        return "BEGIN:VALARM\r\nACTION:DISPLAY\r\nDESCRIPTION:Reminder\r\nTRIGGER:" + trigger + "\r\nEND:VALARM\r\n";
    }

    @Test
    public void alarmSetAfterTheStartOnTheServerIsStoredAfterTheStartInUtc() throws Exception {
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        // 20 minutes after a start of 10:00 in Seoul, 01:00 UTC
        server.putResource(calendar, "standup.ics", event("standup", alarm("PT20M")));

        AppTestSupport.startWithFirstSync();

        ScheduleEntity event = new EventDao().findByPath(calendar + "standup.ics");
        List<EventAlarm> alarms = new EventNotiDao().findByEventId(event.localId);
        assertEquals(1, alarms.size());
        // Seoul is UTC+9, so 10:00 there is 01:00 UTC. Adding 20 minutes gives 01:20Z on the same
        // day.
        assertEquals("20261214T012000Z", alarms.get(0).scheduleTime);
    }

    @Test
    public void invitationNotYetAnsweredWaitsWhateverAnotherAttendeeReplied() throws Exception {
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        // The signed-in user is an attendee with NEEDS-ACTION while Park has ACCEPTED. Waiting
        // must follow the user's own status.
        server.putResource(calendar, "offsite.ics", event("offsite", "ORGANIZER;CN=Lee:mailto:lee@login.example\r\n"
                + "ATTENDEE;CN=Kim;PARTSTAT=NEEDS-ACTION:mailto:" + AppTestSupport.USER + "\r\n"
                + "ATTENDEE;CN=Park;PARTSTAT=ACCEPTED:mailto:park@login.example\r\n"));

        AppTestSupport.startWithFirstSync();

        assertTrue(new EventDao().findByPath(calendar + "offsite.ics").waitSchedule);
    }

    @Test
    public void yearlyRuleOnTheSecondMondayKeepsItsWeek() throws Exception {
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        // 14 December 2026 is the second Monday of December
        server.putResource(calendar, "planning.ics", event("planning", "RRULE:FREQ=YEARLY;BYMONTH=12;BYDAY=2MO\r\n"));

        AppTestSupport.startWithFirstSync();

        RepeatRule rule = new RepetitionDao().findByEventId(new EventDao().findByPath(calendar + "planning.ics").localId);
        assertEquals(RepeatFrequency.YEARLY, rule.repeatType);
        assertEquals(2, rule.repeatWeek);
    }

    @Test
    public void occurrencesRemovedInOneExdateAreAllLeftOut() throws Exception {
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        // two Mondays removed, in one EXDATE as the app itself writes them
        server.putResource(calendar, "review.ics", event("review", "RRULE:FREQ=WEEKLY;BYDAY=MO\r\n"
                + "EXDATE;VALUE=DATE:20261221,20261228\r\n"));

        AppTestSupport.startWithFirstSync();

        long review = new EventDao().findByPath(calendar + "review.ics").localId;
        // getRepeatDates lists exactly the excluded dates, both taken from the one comma-separated
        // EXDATE, each at midnight.
        assertEquals("[2026-12-21 00:00:00, 2026-12-28 00:00:00]", new ScheduleService().getRepeatDates(review).toString());
    }

    @Test
    public void occurrenceRemovedByDateIsLeftOutOnItsOwnDayWestOfUtc() throws Exception {
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        // The first sync runs before the zone changes, so only the later sync of gym.ics runs west
        // of UTC.
        AppTestSupport.startWithFirstSync();
        TimeZone device = TimeZone.getDefault();
        TimeZone previous = TimeZoneManager.getInstance().getTimeZone();
        try {
            // New York is UTC-5 in December. A date-only EXDATE of 21 December read as UTC
            // midnight would therefore land at 19:00 on 20 December.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            TimeZoneManager.getInstance().setTimeZone(TimeZone.getDefault());
            server.putResource(calendar, "gym.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//EN\r\n"
                    + "BEGIN:VEVENT\r\nUID:gym\r\nDTSTAMP:20261201T000000Z\r\nDTSTART;VALUE=DATE:20261214\r\n"
                    + "DTEND;VALUE=DATE:20261215\r\nSUMMARY:Gym\r\nRRULE:FREQ=WEEKLY;BYDAY=MO\r\n"
                    + "EXDATE;VALUE=DATE:20261221\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
            AppTestSupport.sync();

            long gym = new EventDao().findByPath(calendar + "gym.ics").localId;
            // Expects 21 December, the date written in EXDATE, not the day before.
            assertEquals("[2026-12-21 00:00:00]", new ScheduleService().getRepeatDates(gym).toString());
        } finally {
            // Restored in finally, so later tests run in the original zones even when an assert
            // fails.
            TimeZone.setDefault(device);
            TimeZoneManager.getInstance().setTimeZone(previous);
        }
    }
}
