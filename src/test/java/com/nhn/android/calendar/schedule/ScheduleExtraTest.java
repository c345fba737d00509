/*
 * Checks that groupByStatus reorders a schedule's attendees by reply status, read back through
 * getAttendees.
 */
package com.nhn.android.calendar.schedule;

import static org.junit.Assert.assertEquals;

import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.model.Invitee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A schedule's attendees, grouped by reply, are put in reply order: organizer, accepted, declined,
 * tentative, waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleExtraTest {

    /**
     * Makes an attendee whose address is built from the name, with the reply status set directly
     * on the public field.
     */
    private static Invitee invitee(String name, AttendeeStatus reply) {
        Invitee invitee = new Invitee(name, name + "@example.com");
        invitee.replyStatus = reply;
        return invitee;
    }

    @Test
    public void groupingByStatusPutsAttendeesInReplyOrder() {
        ScheduleExtra extra = new ScheduleExtra();
        // Attendees go in exactly the reverse of the expected order, one per status, so the
        // resulting name order shows the group order alone.
        extra.setAttendees(new ArrayList<Invitee>(Arrays.asList(invitee("wade", AttendeeStatus.WAIT),
                invitee("tina", AttendeeStatus.TENTATIVE), invitee("rob", AttendeeStatus.REJECT),
                invitee("amy", AttendeeStatus.ACCEPT), invitee("max", AttendeeStatus.MASTER))));

        extra.groupByStatus();

        ArrayList<String> names = new ArrayList<String>();
        for (Invitee invitee : extra.getAttendees()) {
            names.add(invitee.name);
        }
        assertEquals(Arrays.asList("max", "amy", "rob", "tina", "wade"), names);
    }
}
