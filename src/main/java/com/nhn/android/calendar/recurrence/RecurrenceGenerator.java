/*
 * Turns a schedule's date range and repetition rule into a Recurrence of the matching kind, or
 * into null when the inputs can't form one. The ScheduleEntity and EventBundle overloads build the
 * range from the schedule's start and end, and build the rule through RecurrenceFactory. They then
 * share the main generate, which picks the subclass by the rule's unit and attaches the
 * exceptions. After building, the main generate checks the first two occurrences for overlap and
 * only logs what it finds.
 */
package com.nhn.android.calendar.recurrence;

import android.content.Context;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.List;

/**
 * Builds Recurrence objects from a date range and rule; every entry point funnels into
 * generate(DateRange, RecurrenceRule, List).
 */
public class RecurrenceGenerator {
    private static final String LOG_TAG = CalendarLog.getTag(RecurrenceGenerator.class);

    /**
     * Only the static entry points are used; the class is never instantiated.
     */
    private RecurrenceGenerator() {
        // no ops
    }

    /**
     * Returns null when the inputs are incomplete or the range starts after the rule's end. A
     * recurrence whose first occurrence ends at or after the second begins is only logged, and is
     * still returned.
     */
    public static Recurrence generate(DateRange period,
                                      RecurrenceRule rule,
                                      List<CalendarDate> exceptions) {
        Recurrence recurrence = generateByType(period, rule, exceptions);

        if (recurrence != null) {
            // Two occurrences are enough to compare the end of the first with the start of the
            // second.
            int maxCount = 2;
            // Collection starts at the range's own start, so the two dates are the series' first
            // and second occurrences. For example, if the first ends at 11:00 on day 2 and the
            // second starts at 10:00 that day, the end is not before the start and the error is
            // logged.
            List<DateRange> recurrences = recurrence.collectDates(period.getStart(), maxCount);
            // A series that yields null or fewer than two occurrences skips the overlap check.
            if (recurrences != null && recurrences.size() == maxCount) {
                CalendarDate start = recurrences.get(0).getEnd();
                CalendarDate end = recurrences.get(1).getStart();
                // Overlapping or touching consecutive occurrences mean the cycle is shorter than
                // one occurrence.
                if (start.isNotBefore(end, false)) {
                    CalendarLog.error(LOG_TAG, ErrorCode.INVALID_REPETITION_CYCLE_AND_END.getMessage());
                }
            }
        }

        return recurrence;
    }

    public static Recurrence generate(ScheduleEntity schedule) {
        // Passes a null context on to RecurrenceFactory.createRule.
        return generate(schedule, null);
    }

    /**
     * The exception list is always null here, so no dates are excluded.
     */
    public static Recurrence generate(ScheduleEntity schedule, Context context) {
        return generate(DateRange.of(schedule.getStartDate(), schedule.getEndDate()),
                new RecurrenceFactory().createRule(schedule, context),
                null);
    }

    /**
     * The rule comes from the whole bundle, while the range uses only its schedule's start and
     * end.
     */
    public static Recurrence generate(EventBundle eventBundle) {
        return generate(DateRange.of(eventBundle.getSchedule().getStartDate(), eventBundle.getSchedule().getEndDate()),
                new RecurrenceFactory().createRule(eventBundle),
                null);
    }

    /**
     * Validates the inputs, then maps the unit to a subclass; every subclass gets the same
     * exception list through addExceptions.
     */
    private static Recurrence generateByType(DateRange period,
                                             RecurrenceRule rule,
                                             List<CalendarDate> exceptions) {

        Recurrence recurrence = null;
        // A missing range, rule or rule period yields no recurrence rather than an exception.
        if (period == null || rule == null || rule.getPeriod() == null) {
            return null;
        }

        // When the rule's end is null, the else branch below still builds a message with "rEnd :
        // null".
        if (period.getStart().isAfter(rule.getPeriod().getEnd(), true)) {
            String dateString = "";
            if (rule.getPeriod().getEnd() != null) {
                dateString =
                        "start : " + period.getStart().toString() + " rEnd : " + rule.getPeriod().getEnd().toString();
            } else {
                dateString = "start : " + period.getStart().toString() + " rEnd : null";
            }

            CalendarLog.error(LOG_TAG,
                    ErrorCode.INVALID_REPETITION_CYCLE_AND_END.getMessage() + dateString);
            return null;
        }

        RecurrenceType type = rule.getUnit();

        // A null or unlisted unit matches no branch and leaves the result null.
        if (RecurrenceType.DAY == type) {
            recurrence = new DailyRecurrence(period, rule).addExceptions(exceptions);
        } else if (RecurrenceType.DAY100 == type) {
            // DAY100 and DAY1000 overwrite the rule's interval, so the rule passed in is modified
            // by this call.
            rule.setInterval(100);
            recurrence = new DailyRecurrence(period, rule).addExceptions(exceptions);
        } else if (RecurrenceType.DAY1000 == type) {
            // For example, a DAY1000 rule with interval 1 becomes a daily recurrence every 1000
            // days.
            rule.setInterval(1000);
            recurrence = new DailyRecurrence(period, rule).addExceptions(exceptions);
        } else if (RecurrenceType.WEEK == type) {
            recurrence = new WeeklyRecurrence(period, rule).addExceptions(exceptions);
        } else if (RecurrenceType.MONTH == type) {
            recurrence = new MonthlyRecurrence(period, rule).addExceptions(exceptions);
        } else if (RecurrenceType.YEAR == type) {
            recurrence = new YearlyRecurrence(period, rule).addExceptions(exceptions);
        }

        return recurrence;
    }

}
