package com.nhn.android.calendar.appointment.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.EventDetailDao;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.event.RepeatType2;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An appointment made by a colleague on the server: the sync writes its organizer, attendees and
 * weekly repetition into the phone's database.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentUpdateTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Test
    public void appointmentFromTheServerKeepsOrganizerAttendeesAndRepetition() throws Exception {
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        server.putResource(calendar, "weekly.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//EN\r\n"
                + "X-WR-TIMEZONE:Asia/Seoul\r\nBEGIN:VEVENT\r\nUID:weekly\r\nDTSTAMP:20261201T000000Z\r\n"
                + "DTSTART;TZID=Asia/Seoul:20261214T100000\r\nDTEND;TZID=Asia/Seoul:20261214T110000\r\n"
                + "SUMMARY:Weekly sync\r\nRRULE:FREQ=WEEKLY;BYDAY=MO\r\n"
                + "ORGANIZER;CN=Lee:mailto:lee@login.example\r\n"
                + "ATTENDEE;CN=Lee;ROLE=REQ-PARTICIPANT;PARTSTAT=ACCEPTED:mailto:lee@login.example\r\n"
                + "ATTENDEE;CN=Park;ROLE=OPT-PARTICIPANT;PARTSTAT=NEEDS-ACTION:mailto:park@login.example\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n");

        AppTestSupport.startWithFirstSync();

        ScheduleEntity event = new EventDao().findByPath(calendar + "weekly.ics");
        assertNotNull(event);
        assertEquals("Weekly sync", event.content);
        assertTrue(event.isRepeat());
        RepeatRule rule = new RepetitionDao().findByEventId(event.localId);
        assertEquals(RepeatType2.WEEKLY, rule.repeatType);
        List<Invitee> attendees = new InviteeDao().findByEventId(event.localId);
        assertEquals(attendees.toString(), 2, attendees.size());
        assertEquals("lee@login.example", new EventDetailDao().findByEventId(event.localId).masterEmail);
    }
}
