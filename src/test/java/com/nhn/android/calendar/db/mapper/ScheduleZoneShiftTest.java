/*
 * Saves one timed and one all-day event through ScheduleService while TimeZoneManager is set to
 * Seoul, then switches the manager to London and reads both back through EventDao. The test
 * records the manager's zone before changing it. tearDown restores that zone only if it was
 * recorded, so a test that failed before then leaves the zone as it was. save fills only the
 * calendar, title, type and dates, using the type's name as the content.
 */
package com.nhn.android.calendar.db.mapper;

import static org.junit.Assert.assertEquals;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.ScheduleEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * When the user moves the app to another time zone, a timed event keeps its instant (stored in
 * GMT, shown in the new zone) and an all-day event keeps its day.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleZoneShiftTest {

    private static final TimeZone SEOUL = TimeZone.getTimeZone("Asia/Seoul");
    private static final TimeZone LONDON = TimeZone.getTimeZone("Europe/London");

    private TimeZone previous;

    @After
    public void tearDown() {
        if (previous != null) {
            TimeZoneManager.getInstance().setTimeZone(previous);
        }
    }

    /**
     * Returns the id that insertSchedule gives, which findByEventId is later called with.
     */
    private static long save(long calendarId, EventType type, CalendarDate start, CalendarDate end) {
        ScheduleEntity event = new ScheduleEntity();
        event.calendarId = calendarId;
        event.content = type.name();
        event.scheduleType = type;
        event.startDate = start;
        event.endDate = end;
        return new ScheduleService().insertSchedule(event);
    }

    @Test
    public void timedEventsKeepTheInstantAndAllDayEventsKeepTheDay() throws Exception {
        AppTestSupport.startSignedIn();
        // Recorded after startSignedIn, so the zone restored later is the one the signed-in app
        // had.
        previous = TimeZoneManager.getInstance().getTimeZone();
        TimeZoneManager.getInstance().setTimeZone(SEOUL);
        long calendarId = AppTestSupport.addDefaultCalendar();

        long timed = save(calendarId, EventType.GENERAL, new CalendarDate("2026-12-15 10:00:00", SEOUL),
                new CalendarDate("2026-12-15 11:00:00", SEOUL));
        long allDay = save(calendarId, EventType.ALLDAY, new CalendarDate("2026-12-15 00:00:00", SEOUL),
                new CalendarDate("2026-12-15 23:59:59", SEOUL));

        TimeZoneManager.getInstance().setTimeZone(LONDON);

        ScheduleEntity shownTimed = new EventDao().findByEventId(timed);
        // 10:00 in Seoul (UTC+9) is 01:00 GMT, and London in December is on GMT. The timed event
        // therefore shows 01:00 on the same day, now carrying London's zone.
        assertEquals("2026-12-15 01:00:00", shownTimed.startDate.toString());
        assertEquals(LONDON.getID(), shownTimed.startDate.getTimeZone().getID());
        ScheduleEntity shownAllDay = new EventDao().findByEventId(allDay);
        // Had the all-day event been shifted like the timed one, midnight in Seoul would read as
        // 15:00 on the 14th in London. Both of its ends must stay on the 15th.
        assertEquals("2026-12-15", shownAllDay.startDate.toIsoDate());
        assertEquals("2026-12-15", shownAllDay.endDate.toIsoDate());
    }
}
