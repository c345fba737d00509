/*
 * Converts an iCalendar RRULE string and the event's start date into the app's RecurrenceRule.
 * parseRRule splits the rule on ";" into NAME=VALUE parts. It maps FREQ, INTERVAL, COUNT, UNTIL,
 * BYDAY and BYMONTHDAY onto a frequency, an interval, an end date, a set of weekdays and a monthly
 * calculation type. The end date comes from UNTIL, from computeUntil when only COUNT is given, or
 * from the open-end constant when neither is present. The results are then passed to
 * RecurrenceFactory.
 */
package com.nhn.android.calendar.importer;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.WeekDays;
import com.nhn.android.calendar.recurrence.OpenEndedRecurrence;
import com.nhn.android.calendar.recurrence.RecurrenceFactory;
import com.nhn.android.calendar.recurrence.RecurrenceMonthType;
import com.nhn.android.calendar.recurrence.RecurrenceRule;
import com.nhn.android.calendar.recurrence.RecurrenceType;

import java.util.StringTokenizer;

public class RecurrenceRuleParser {
	
	public static RecurrenceRule parseRRule(final CalendarDate dtstart, final String rrule) {

		// Both default to 1, so a rule without INTERVAL repeats every period, and a COUNT-less
		// rule ending through computeUntil covers one period.
		int interval = 1;
		int count = 1;

		// freq stays -1 when FREQ is missing or has an unrecognized value; computeUntil then only
		// moves dtstart to the end of its day.
		int freq = -1;
		String calcParam = RecurrenceMonthType.THE_DAY.toString();
		CalendarDate until = null;
		WeekDays weekDays = new WeekDays();

		StringTokenizer token = new StringTokenizer(rrule, ";");
		while (token.hasMoreTokens()) {
			String str = token.nextToken();
			int separator = str.indexOf("=");
			String name = str.substring(0, separator);
			String value = str.substring(separator + 1, str.length());

			if ("FREQ".equals(name)) {
				if ("DAILY".equals(value)) {
					freq = RecurrenceType.DAY.getInterval();
				} else if ("WEEKLY".equals(value)) {
					freq = RecurrenceType.WEEK.getInterval();
				} else if ("MONTHLY".equals(value)) {
					freq = RecurrenceType.MONTH.getInterval();
				} else if ("YEARLY".equals(value)) {
					freq = RecurrenceType.YEAR.getInterval();
				}
			} else if ("UNTIL".equals(name)) {
				until = new CalendarDate(value, "yyyyMMdd");
				// Moves the end to the end of that day, so occurrences on the UNTIL date are
				// included.
				until.setEndOfDay();
			} else if ("COUNT".equals(name)) {
				count = Integer.valueOf(value);
			} else if ("BYDAY".equals(name)) {
				weekDays = parseByDay(value);
				// Uses the freq parsed so far, so weekly detection depends on FREQ appearing
				// before BYDAY in the string. Weekly rules clear calcParam because the weekdays
				// alone define them.
				if (RecurrenceType.WEEK.getInterval() == freq) {
					calcParam = null;
				} else if (value.startsWith("-1")) {
					calcParam = RecurrenceMonthType.LAST_DAY_OF_WEEK.toString();
				} else {
					calcParam = RecurrenceMonthType.NTH_DAY_OF_WEEK.toString();
				}
			} else if ("BYMONTHDAY".equals(name)) {
				// Only BYMONTHDAY=-1 changes the type, to LAST_DAY; any other value keeps whatever
				// type was set before.
				if (value.startsWith("-1")) {
					calcParam = RecurrenceMonthType.LAST_DAY.toString();
				}
			} else if ("BYYEARDAY".equals(name)) {
			} else if ("BYMONTH".equals(name)) {
			} else if ("INTERVAL".equals(name)) {
				interval = Integer.valueOf(value);
			}
		}

		boolean isOpenEnded = false;
		// Checks the raw string, so a rule without both UNTIL and COUNT is treated as open-ended
		// and gets the fixed open end date.
		if (!rrule.contains("UNTIL") && !rrule.contains("COUNT")) {
			isOpenEnded = true;
			until = OpenEndedRecurrence.OPEN_END_DATE;
		}

		// This is reached only when COUNT is present without UNTIL.
		if (until == null) {
			until = computeUntil(dtstart, interval, count, freq);
		}

		return new RecurrenceFactory().createRule(false, true,
				interval, freq, isOpenEnded, false, false, dtstart.toIsoDate(),
				until.toIsoDate(), calcParam, weekDays);

	}

	private static WeekDays parseByDay(final String str) {
		WeekDays weekDays = new WeekDays();
		// Matches substrings, so "2MO" and "-1MO" both set Monday. The ordinal survives only
		// through calcParam.
		if (str.contains("MO")) {
			weekDays.setMonday(true);
		}
		if (str.contains("TU")) {
			weekDays.setTuesday(true);
		}

		if (str.contains("WE")) {
			weekDays.setWednesday(true);
		}

		if (str.contains("TH")) {
			weekDays.setThursday(true);
		}

		if (str.contains("FR")) {
			weekDays.setFriday(true);
		}

		if (str.contains("SA")) {
			weekDays.setSaturday(true);
		}

		if (str.contains("SU")) {
			weekDays.setSunday(true);
		}

		return weekDays;
	}

	private static CalendarDate computeUntil(CalendarDate dtstart, int interval, int count, int freq) {
		CalendarDate until = dtstart.copy();
		if (freq == RecurrenceType.DAY.getInterval()) {
			// For example, DAILY with interval 2 and count 5 gives 2*5-1 = 9, so the end is
			// dtstart plus 9 days.
			until = until.plusDays(interval * count - 1);
		} else if (freq == RecurrenceType.WEEK.getInterval()) {
			// For example, WEEKLY with interval 1 and count 3 gives 1*7*3-1 = 20 days after
			// dtstart.
			until = until.plusDays(interval * 7 * count - 1);
		} else if (freq == RecurrenceType.MONTH.getInterval()) {
			// For example, MONTHLY with interval 1 and count 3 from January 10 reaches April 10,
			// and stepping back one day gives April 9.
			until = until.plusMonths(interval * count);
			until = until.plusDays(-1);
		} else if (freq == RecurrenceType.YEAR.getInterval()) {
			until = until.plusYears(interval * count);
			until = until.plusDays(-1);
		}

		// Extends the last day to its end, so that day stays inside the range.
		until.setEndOfDay();
		return until;
	}

}
