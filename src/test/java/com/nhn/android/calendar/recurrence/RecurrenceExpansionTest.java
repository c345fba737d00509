/*
 * Expands monthly and yearly repeat rules into occurrence ranges with collectDates and compares
 * them, as start~end strings, with hand-worked lists. The default time zone is set to New York for
 * each test and restored after it, so local times are checked across a daylight-saving change.
 * Each test builds its rule with the monthly helper, then adjusts unit, interval or the byMonth
 * value before handing the rule and the first range to a MonthlyRecurrence or YearlyRecurrence.
 */
package com.nhn.android.calendar.recurrence;

import static org.junit.Assert.assertEquals;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.LunarType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Repeat rules expand into occurrences, skipping exception dates, across month lengths and a
 * daylight-saving change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecurrenceExpansionTest {

    /**
     * Default zone seen before each test, kept so tearDown can put it back; the default is static
     * state of CalendarDate, so leaving New York set would carry into later tests.
     */
    private TimeZone previousDefault;

    @Before
    public void setUp() {
        previousDefault = CalendarDate.getDefaultTimeZone();
        // New York moves its clocks forward in mid-March, between the January start and later
        // occurrences, so the expected lists check that 10:00 stays 10:00 local.
        CalendarDate.setDefaultTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        CalendarDate.setDefaultTimeZone(previousDefault);
    }

    /**
     * Builds an open-ended rule with a one-month interval from start; callers may overwrite unit,
     * interval and byMonth afterwards, as the yearly test does.
     */
    private static RecurrenceRule monthly(RecurrenceMonthType frequency, CalendarDate start) {
        RecurrenceRule rule = new RecurrenceRule();
        rule.setUnit(RecurrenceType.MONTH);
        rule.setInterval(1);
        rule.setFrequency(frequency);
        rule.setPeriod(new OpenEndedRecurrence(start));
        return rule;
    }

    /**
     * Renders each range as start~end, so one assertEquals checks both ends, the count and the
     * order of the occurrences.
     */
    private static List<String> starts(List<DateRange> occurrences) {
        List<String> result = new ArrayList<String>();
        for (DateRange occurrence : occurrences) {
            result.add(occurrence.getStart().toString() + "~" + occurrence.getEnd().toString());
        }
        return result;
    }

    @Test
    public void lastDayOfMonthSkipsExceptionsAndKeepsTheLocalTime() {
        CalendarDate start = new CalendarDate("2024-01-31 10:00:00");
        DateRange first = new DateRange(start, start.plusHours(1));
        Recurrence recurrence = new MonthlyRecurrence(first, monthly(RecurrenceMonthType.LAST_DAY, start))
                .addExceptions(Arrays.asList(new CalendarDate("2024-03-31 00:00:00")));

        // Asks for four occurrences from the first of January; the January start itself is the
        // first of them.
        List<DateRange> occurrences = recurrence.collectDates(new CalendarDate("2024-01-01 00:00:00"), 4);

        // Last days: Jan 31, Feb 29 (2024 is a leap year), Mar 31 dropped by the exception even
        // though the exception is at midnight and the occurrence at 10:00, then Apr 30 and May 31
        // to make four; each keeps 10:00~11:00 local after the clock change.
        assertEquals(Arrays.asList(
                "2024-01-31 10:00:00~2024-01-31 11:00:00",
                "2024-02-29 10:00:00~2024-02-29 11:00:00",
                "2024-04-30 10:00:00~2024-04-30 11:00:00",
                "2024-05-31 10:00:00~2024-05-31 11:00:00"), starts(occurrences));
    }

    @Test
    public void secondTuesdayOfEachMonth() {
        CalendarDate start = new CalendarDate("2024-01-09 09:00:00");
        DateRange first = new DateRange(start, start.plusMinutes(30));
        RecurrenceRule rule = monthly(RecurrenceMonthType.NTH_DAY_OF_WEEK, start);
        // as RecurrenceFactory stores it: the ordinal of the start's weekday in its month
        rule.setByMonth(String.valueOf(start.getAmPm()));

        // No exceptions here; three occurrences counted from the first of January.
        List<DateRange> occurrences = new MonthlyRecurrence(first, rule)
                .collectDates(new CalendarDate("2024-01-01 00:00:00"), 3);

        // February 2024 begins on a Thursday, so its Tuesdays are the 6th and 13th; March begins
        // on a Friday, giving the 5th and 12th.
        assertEquals(Arrays.asList(
                "2024-01-09 09:00:00~2024-01-09 09:30:00",
                "2024-02-13 09:00:00~2024-02-13 09:30:00",
                "2024-03-12 09:00:00~2024-03-12 09:30:00"), starts(occurrences));
    }

    @Test
    public void secondTuesdayOfMarchEveryOtherYear() {
        CalendarDate start = new CalendarDate("2024-03-12 09:00:00");
        DateRange first = new DateRange(start, start.plusMinutes(30));
        RecurrenceRule rule = monthly(RecurrenceMonthType.NTH_DAY_OF_WEEK, start);
        rule.setUnit(RecurrenceType.YEAR);
        rule.setInterval(2);
        rule.setWeekStart(LunarType.SOLAR.getValue());
        rule.setByMonth(String.valueOf(start.getAmPm()));
        // Yearly every second year from 2024, keeping March and the second Tuesday of the start.
        YearlyRecurrence recurrence = new YearlyRecurrence(first, rule);

        // from before the first occurrence, and from a later date
        assertEquals(Arrays.asList(
                "2024-03-12 09:00:00~2024-03-12 09:30:00",
                "2026-03-10 09:00:00~2026-03-10 09:30:00"),
                starts(recurrence.collectDates(new CalendarDate("2024-01-01 00:00:00"), 2)));
        // From June 2026 the March 2026 occurrence has passed; with the interval counted from 2024
        // the next are 2028 (March 1 is a Wednesday, Tuesdays 7 and 14) and 2030 (Tuesdays 5 and
        // 12), and 2027 is skipped.
        assertEquals(Arrays.asList(
                "2028-03-14 09:00:00~2028-03-14 09:30:00",
                "2030-03-12 09:00:00~2030-03-12 09:30:00"),
                starts(recurrence.collectDates(new CalendarDate("2026-06-01 00:00:00"), 2)));
    }
}
