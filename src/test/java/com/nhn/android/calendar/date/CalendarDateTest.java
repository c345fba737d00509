/*
 * Pins CalendarDate's zone and arithmetic rules with fixed dates. setUp makes Seoul the default
 * zone because text without a zone is read in that default. tearDown restores the previous zone so
 * that later tests in the same process do not see Seoul. Each test compares toString or toIsoDate
 * forms, so a failing assertion shows the date as text.
 */
package com.nhn.android.calendar.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The date rules the data layer and the views rest on: zone shifts, day arithmetic across a
 * daylight-saving change, date-only comparison, month grids and the Korean lunar calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarDateTest {

    private static final TimeZone SEOUL = TimeZone.getTimeZone("Asia/Seoul");
    private static final TimeZone NEW_YORK = TimeZone.getTimeZone("America/New_York");
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private TimeZone previousDefault;

    @Before
    public void setUp() {
        previousDefault = CalendarDate.getDefaultTimeZone();
        CalendarDate.setDefaultTimeZone(SEOUL);
    }

    @After
    public void tearDown() {
        CalendarDate.setDefaultTimeZone(previousDefault);
    }

    @Test
    public void zoneShiftKeepsTheInstantAndChangesTheFields() {
        CalendarDate seoul = new CalendarDate("2024-03-10 09:00:00", SEOUL);
        CalendarDate gmt = seoul.withTimeZone(GMT);

        assertEquals("2024-03-10 00:00:00", gmt.toString());
        assertEquals(seoul.getMillis(), gmt.getMillis());
        // withTimeZone copies, setTimeZone changes the date itself (as stored GMT values are made)
        assertEquals("2024-03-10 09:00:00", seoul.toString());
        // 09:00 in Seoul is 00:00 GMT (UTC+9). New York is still on standard time that morning,
        // UTC-5, which gives 19:00 on the previous evening.
        assertEquals("2024-03-09 19:00:00", seoul.setTimeZone(NEW_YORK).toString());
        // text without a zone is read in the default zone
        assertEquals(seoul.getMillis(), new CalendarDate("20240310T090000").getMillis());
        assertEquals(gmt.getMillis(), new CalendarDate("20240310T000000Z").getMillis());
    }

    @Test
    public void dayArithmeticFollowsTheCalendarAcrossDaylightSaving() {
        // New York moves its clocks forward on the night into the 10th, so the next noon is only
        // 23 hours later even though it is one calendar day on.
        CalendarDate beforeChange = new CalendarDate("2024-03-09 12:00:00", NEW_YORK);
        CalendarDate nextDay = beforeChange.plusDays(1);

        assertEquals("2024-03-10 12:00:00", nextDay.toString());
        // millisBetween counts real elapsed time, 23 times MILLIS_PER_HOUR, while signedDaysUntil
        // counts calendar days and gives 1.
        assertEquals(23 * CalendarDate.MILLIS_PER_HOUR, beforeChange.millisBetween(nextDay));
        assertEquals(1, beforeChange.signedDaysUntil(nextDay));
        assertEquals("2024-03-09 12:00:00", beforeChange.toString()); // plusX leaves the date alone
        // Adding a month to 31 January clamps to the last day of February, which is the 29th in
        // the leap year 2024. A date built from fields starts at midnight.
        assertEquals("2024-02-29 00:00:00", new CalendarDate(2024, Calendar.JANUARY, 31).addMonths(1).toString());
    }

    @Test
    public void dateOnlyComparisonIgnoresTheTimeOfDay() {
        CalendarDate morning = new CalendarDate("2024-05-01 08:00:00");
        CalendarDate evening = new CalendarDate("2024-05-01 20:00:00");

        assertTrue(evening.isAfter(morning));
        // With the second argument true only the dates are compared, so 20:00 and 08:00 on the
        // same day are then neither after nor different.
        assertFalse(evening.isAfter(morning, true));
        assertTrue(evening.isSameDay(morning, true));
        // Each comparison works on copies, so morning and evening keep their times whatever
        // truncateToDay and setEndOfDay do to their receiver.
        assertTrue(evening.copy().truncateToDay().equals(morning.copy().truncateToDay()));
        assertEquals(morning.copy().setEndOfDay().toString(), "2024-05-01 23:59:59");
    }

    @Test
    public void monthGridRowsAndWeekdays() {
        // February 2015 starts on a Sunday and has 28 days: four rows from Sunday, five from Monday
        CalendarDate feb = new CalendarDate(2015, Calendar.FEBRUARY, 10);
        // With Sunday first, the 28 days starting Sunday the 1st fill exactly four rows. With
        // Monday first, the 1st lands in the last column of row one, which pushes the later days
        // into a fifth row.
        assertEquals(4, CalendarDate.getWeekRowCount(feb, Calendar.SUNDAY));
        assertEquals(5, CalendarDate.getWeekRowCount(feb, Calendar.MONDAY));
        // Row 0, column 0 of a Monday-first grid for February 2015 is Monday 26 January, the start
        // of the week that holds the 1st.
        assertEquals("2015-01-26", CalendarDate.ofWeekOfMonth(2015, Calendar.FEBRUARY, 0, 0, Calendar.MONDAY).toIsoDate());
        // the 2nd Tuesday of the month
        CalendarDate secondTuesday = feb.copy().setDayOfWeek(Calendar.TUESDAY).setAmPm(2);
        // February 2015 has Tuesdays on the 3rd and 10th, so the second one is the 10th.
        // getWeekdayMondayBased counts Monday as 1, which gives 2 for Tuesday.
        assertEquals("2015-02-10", secondTuesday.toIsoDate());
        assertEquals(2, secondTuesday.getWeekdayMondayBased());
    }

    @Test
    public void lunarConversionFollowsTheKoreanCalendar() {
        // The solar date 10 February 2024 is lunar 1 January of 2024, and not in a leap month.
        LunarDate newYear = new CalendarDate(2024, Calendar.FEBRUARY, 10).toLunar();
        assertEquals(2024, newYear.getYear());
        assertEquals(1, newYear.getMonth());
        assertEquals(1, newYear.getDay());
        assertFalse(newYear.isLeap());

        // 2023 has a leap second month, which starts on March 22
        LunarDate leap = new CalendarDate(2023, Calendar.MARCH, 22).toLunar();
        assertEquals(2, leap.getMonth());
        assertTrue(leap.isLeap());
        // Converting back gives the same solar day. Lunar 2/1 of 2023 without the leap flag falls
        // a month earlier, on 20 February.
        assertEquals("2023-03-22", leap.toSolarDate().toIsoDate());
        assertEquals("2023-02-20", new LunarDate(2023, 2, 1, false).toSolarDate().toIsoDate());
        // 2024 has no leap second month, so month 2 with the leap flag is not a valid date.
        assertFalse(CalendarUtils.isValidLunarDate(2024, 2, 1, true));
    }
}
