/*
 * Turns repeat data into a RecurrenceRule from one of three sources: a stored schedule, an event
 * bundle, or the raw values of an edit form. A stored schedule uses its own repeat rule or one
 * looked up by local id. The first two sources decode the weekday bitmask into a WeekdaySet, treat
 * -1 fields as absent, raise the cycle to at least 1, and handle anniversaries (yearly, or
 * 100/1000 units) apart from ordinary repeats. Every call writes into the single rule held by the
 * factory and returns that same object, so any field a call leaves unset keeps the previous call's
 * value.
 */
package com.nhn.android.calendar.recurrence;

import android.content.Context;
import android.text.TextUtils;

import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.WeekdaySet;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.schedule.WeekDays;
import com.nhn.android.calendar.ui.widget.WidgetDataProvider;

/**
 * Builds a RecurrenceRule from a schedule, an event bundle or edit form values.<br>
 */
public class RecurrenceFactory {

    /**
     * Used only when no Context is given, to find the schedule's repeat rule by its local id.
     */
    private RepetitionDao repetitionDao = new RepetitionDao();
    /**
     * One shared, mutable rule per factory: each createRule call updates and returns it, so
     * results from earlier calls change with later calls. Use copy() or a new factory to keep a
     * result.
     */
    private RecurrenceRule rule = new RecurrenceRule();

    public RecurrenceRule createRule(final ScheduleEntity schedule) {
        // Without a Context, a missing repeat rule is looked up through the DAO.
        return createRule(schedule, null);
    }

    private boolean hasContext(Context context) {
        return context != null;
    }

    public RecurrenceRule createRule(final ScheduleEntity schedule, Context context) {
        RecurrenceRule recurrence = null;

        // A non-repeating schedule, or a repeating one with no repeat rule from any source,
        // returns null and leaves the rule untouched.
        if (schedule.isRepeat()) {
            RepeatRule repeatRule = schedule.repeatRule;
            if (repeatRule == null) {
                if (hasContext(context)) {
                    // With a Context the repeat rule comes from the widget data provider instead
                    // of the DAO.
                    repeatRule = WidgetDataProvider.getInstance(context).getRepeatRule(schedule.localId);
                } else {
                    repeatRule = repetitionDao.findByEventId(schedule.localId);
                }
            }
            if (repeatRule != null) {
                String byMonth = null;
                // A value of -1 marks an unset field and becomes null.
                String byWeek = repeatRule.repeatWeek == -1 ? null : String.valueOf(repeatRule.repeatWeek);
                RecurrenceMonthType monthType = RecurrenceMonthType.THE_DAY;
                // monthType stays THE_DAY when repeatDay is -1; otherwise it comes from
                // fromStrings with a null byMonth and the week string. It is used only to decide
                // below whether repeatDay is a weekday bitmask.
                if (repeatRule.repeatDay != -1) {
                    monthType = RecurrenceMonthType.fromStrings(byMonth, byWeek);
                }

                // By default repeatDay is kept as its decimal text, e.g. 15 becomes "15".
                String byDay = String.valueOf(repeatRule.repeatDay);
                // Weekly repeats and the nth/last weekday month types treat repeatDay as a bitmask
                // of weekday flags.
                if (RepeatFrequency.WEEKLY == repeatRule.repeatType
                        || RepeatFrequency.WEEKLY_DAY == repeatRule.repeatType || RepeatFrequency.WEEKLY_DAY == repeatRule.repeatType
                        || RecurrenceMonthType.NTH_DAY_OF_WEEK.equals(monthType)
                        || RecurrenceMonthType.LAST_DAY_OF_WEEK.equals(monthType)) {

                    final int repeatDay = repeatRule.repeatDay;
                    final WeekdaySet weekdaySet = new WeekdaySet();

                    // A day is set when all bits of its flag's mask are present in repeatDay; e.g.
                    // a value holding only the MON and FRI masks sets Monday and Friday only.
                    weekdaySet.setMonday(WeekDayFlag.MON.getMask() == (WeekDayFlag.MON.getMask() & repeatDay));
                    weekdaySet.setTuesday(WeekDayFlag.TUE.getMask() == (WeekDayFlag.TUE.getMask() & repeatDay));
                    weekdaySet.setWednesday(WeekDayFlag.WED.getMask() == (WeekDayFlag.WED.getMask() & repeatDay));
                    weekdaySet.setThursday(WeekDayFlag.THU.getMask() == (WeekDayFlag.THU.getMask() & repeatDay));
                    weekdaySet.setFriday(WeekDayFlag.FRI.getMask() == (WeekDayFlag.FRI.getMask() & repeatDay));
                    weekdaySet.setSaturday(WeekDayFlag.SAT.getMask() == (WeekDayFlag.SAT.getMask() & repeatDay));
                    weekdaySet.setSunday(WeekDayFlag.SUN.getMask() == (WeekDayFlag.SUN.getMask() & repeatDay));

                    byDay = weekdaySet.toIndexString();
                } else {
                    // For other types, -1 means no day and becomes null.
                    if (repeatRule.repeatDay == -1) {
                        byDay = null;
                    }
                }

                boolean isAnniversaryType = (EventType.ANNIVERSARY == schedule.scheduleType);
                // A cycle of 0 or less becomes 1; e.g. 0 yields 1 and 3 stays 3.
                int repeatCycle = Math.max(repeatRule.repeatCycle, 1);

                // The period starts at the start of the schedule's start day.
                CalendarDate startDate = schedule.getStartDate().copy().truncateToDay();
                // The repeat end is used as stored, unlike the event bundle variant, which copies
                // it and moves it to the end of its day.
                CalendarDate endDate = schedule.repeatEnd;

                // Recomputed from the repeat rule; byMonth is read from repeatMonth here.
                byWeek = repeatRule.repeatWeek == -1 ? null : String.valueOf(repeatRule.repeatWeek);
                byMonth = repeatRule.repeatMonth == -1 ? null : String.valueOf(repeatRule.repeatMonth);

                // The date type's value is later stored through setWeekStart, which turns it back
                // into a LunarType.
                int lunar = schedule.dateType.getValue();

                // Anniversaries always use THE_DAY, and the cycle picks the unit: 100 gives
                // DAY100, 1000 gives DAY1000, anything else YEAR.
                if (isAnniversaryType) {
                    rule.setFrequency(RecurrenceMonthType.THE_DAY);

                    RecurrenceType unit = RecurrenceType.YEAR;

                    if (repeatCycle == 100) {
                        unit = RecurrenceType.DAY100;
                    } else if (repeatCycle == 1000) {
                        unit = RecurrenceType.DAY1000;
                    }

                    rule.setUnit(unit);
                    CalendarDate recurrenceDate = new CalendarDate(schedule.getStartDate());
                    // A missing day or month falls back to the start date; getMonth is zero-based
                    // here, hence the +1, so a start in March gives "3".
                    rule.setByDay(TextUtils.isEmpty(byDay) ? String.valueOf(recurrenceDate.getDayOfMonth()) : byDay);
                    rule.setByMonthDay(TextUtils.isEmpty(byMonth) ? String.valueOf(recurrenceDate.getMonth() + 1)
                            : byMonth);
                } else {
                    // Ordinary repeats map repeatType's value to a unit and copy the by-fields as
                    // decoded; the week value goes into byMonth.
                    RecurrenceType unit = RecurrenceType.fromInterval(repeatRule.repeatType.getValue());

                    rule.setUnit(unit);

                    rule.setByDay(byDay);

                    rule.setByMonthDay(byMonth);

                    rule.setByMonth(byWeek);

                    // Only month and year units derive a frequency from the day and week strings;
                    // other units keep whatever frequency an earlier call set.
                    if (RecurrenceType.MONTH.equals(unit)
                            || RecurrenceType.YEAR.equals(unit)) {
                        RecurrenceMonthType frequency = RecurrenceMonthType.fromStrings(byDay, byWeek);
                        rule.setFrequency(frequency);
                    }
                }

                rule.setPeriod(new OpenEndedRecurrence(startDate, endDate));

                // Interval and weekStart are set for both branches, after the period.
                rule.setInterval(repeatCycle);
                rule.setWeekStart(lunar);

                recurrence = rule;
            }
        }

        return recurrence;
    }

    /**
     * Same decoding as the schedule variant, but the repeat rule is read from the bundle; no
     * lookup is made when it is null.
     */
    public RecurrenceRule createRule(final EventBundle event) {
        RecurrenceRule recurrence = null;

        if (event.getSchedule().isRepeat()) {
            final RepeatRule repeatRule = event.getRepeat();
            if (repeatRule != null) {
                String byMonth = null;
                String byWeek = repeatRule.repeatWeek == -1 ? null : String.valueOf(repeatRule.repeatWeek);
                RecurrenceMonthType monthType = RecurrenceMonthType.THE_DAY;
                if (repeatRule.repeatDay != -1) {
                    monthType = RecurrenceMonthType.fromStrings(byMonth, byWeek);
                }

                String byDay = String.valueOf(repeatRule.repeatDay);

                if (RepeatFrequency.WEEKLY == repeatRule.repeatType
                        || RepeatFrequency.WEEKLY_DAY == repeatRule.repeatType
                        || RecurrenceMonthType.NTH_DAY_OF_WEEK.equals(monthType)
                        || RecurrenceMonthType.LAST_DAY_OF_WEEK.equals(monthType)) {

                    final int repeatDay = repeatRule.repeatDay;
                    final WeekdaySet weekdaySet = new WeekdaySet();

                    weekdaySet.setMonday(WeekDayFlag.MON.getMask() == (WeekDayFlag.MON.getMask() & repeatDay));
                    weekdaySet.setTuesday(WeekDayFlag.TUE.getMask() == (WeekDayFlag.TUE.getMask() & repeatDay));
                    weekdaySet.setWednesday(WeekDayFlag.WED.getMask() == (WeekDayFlag.WED.getMask() & repeatDay));
                    weekdaySet.setThursday(WeekDayFlag.THU.getMask() == (WeekDayFlag.THU.getMask() & repeatDay));
                    weekdaySet.setFriday(WeekDayFlag.FRI.getMask() == (WeekDayFlag.FRI.getMask() & repeatDay));
                    weekdaySet.setSaturday(WeekDayFlag.SAT.getMask() == (WeekDayFlag.SAT.getMask() & repeatDay));
                    weekdaySet.setSunday(WeekDayFlag.SUN.getMask() == (WeekDayFlag.SUN.getMask() & repeatDay));

                    byDay = weekdaySet.toIndexString();
                } else {
                    if (repeatRule.repeatDay == -1) {
                        byDay = null;
                    }
                }

                boolean isAnniversaryType = EventType.ANNIVERSARY.equals(event.getSchedule().scheduleType);
                int repeatCycle = Math.max(event.getRepeat().repeatCycle, 1);

                CalendarDate startDate = event.getSchedule().getStartDate().copy().truncateToDay();
                // Unlike the schedule variant, the repeat end is copied and moved to the end of
                // its day, so the last day is included in full. The bundle's schedule must have a
                // non-null repeatEnd.
                CalendarDate endDate = event.getSchedule().repeatEnd.copy().setEndOfDay();

                byWeek = repeatRule.repeatWeek == -1 ? null : String.valueOf(repeatRule.repeatWeek);
                byMonth = repeatRule.repeatMonth == -1 ? null : String.valueOf(repeatRule.repeatMonth);

                int lunar = event.getSchedule().dateType.getValue();

                if (isAnniversaryType) {
                    rule.setFrequency(RecurrenceMonthType.THE_DAY);

                    RecurrenceType unit = RecurrenceType.YEAR;

                    if (repeatCycle == 100) {
                        unit = RecurrenceType.DAY100;
                    } else if (repeatCycle == 1000) {
                        unit = RecurrenceType.DAY1000;
                    }

                    rule.setUnit(unit);
                    // The start date is read directly here, while the schedule variant wraps it in
                    // a new CalendarDate.
                    CalendarDate recurrenceDate = event.getSchedule().getStartDate();

                    rule.setByDay(TextUtils.isEmpty(byDay) ? String.valueOf(recurrenceDate.getDayOfMonth()) : byDay);
                    rule.setByMonthDay(TextUtils.isEmpty(byMonth) ? String.valueOf(recurrenceDate.getMonth() + 1)
                            : byMonth);
                } else {
                    RecurrenceType unit = RecurrenceType.fromInterval(event.getRepeat().repeatType.getValue());

                    rule.setUnit(unit);

                    rule.setByDay(byDay);

                    rule.setByMonthDay(byMonth);

                    rule.setByMonth(byWeek);

                    if (RecurrenceType.MONTH.equals(unit)
                            || RecurrenceType.YEAR.equals(unit)) {
                        RecurrenceMonthType frequency = RecurrenceMonthType.fromStrings(byDay, byWeek);
                        rule.setFrequency(frequency);
                    }
                }

                rule.setPeriod(new OpenEndedRecurrence(startDate, endDate));

                rule.setInterval(repeatCycle);
                rule.setWeekStart(lunar);

                recurrence = rule;
            }
        }

        return recurrence;
    }

    /**
     * Builds a rule from edit form values and returns null when isRepeat is false. All-day entries
     * become day-of-year repeats, with lunar settings taken from the flags. Other entries are
     * solar and take their by-fields from the month frequency chosen on the form.
     */
    public RecurrenceRule createRule(
            final boolean isAllDay,
            final boolean isRepeat,
            final int repeatCycle, final int repeatType,
            final boolean isRepeatEndNoEnd, final boolean isLeap, final boolean endReservation,
            final String repeatStart, final String repeatEnd, final String repeatMonthDayNth,
            final WeekDays repeatDays) {

        RecurrenceRule recurrence = null;

        if (isRepeat) {
            RecurrenceType unit = RecurrenceType.fromInterval(repeatType);
            CalendarDate start = new CalendarDate(repeatStart);

            // "No end" uses the shared open-end constant; otherwise the end is moved to the end of
            // its day.
            CalendarDate end = isRepeatEndNoEnd ? OpenEndedRecurrence.OPEN_END_DATE
                    : new CalendarDate(repeatEnd).setEndOfDay();

            OpenEndedRecurrence period = new OpenEndedRecurrence(start, end);

            RecurrenceMonthType frequency = RecurrenceMonthType.fromString(repeatMonthDayNth);

            rule.setInterval(repeatCycle);
            rule.setUnit(unit);
            rule.setPeriod(period);

            if (isAllDay) {
                // isLeap and endReservation pick the lunar type, which is stored through
                // setWeekStart.
                LunarType lunarType = LunarType.fromFlags(isLeap, endReservation);

                rule.setWeekStart(lunarType.getValue());
                rule.setFrequency(RecurrenceMonthType.THE_DAY);
                // All-day rules take day and month from the start; e.g. a start of 14 March gives
                // byDay "14" and byMonthDay "3".
                rule.setByDay(String.valueOf(start.getDayOfMonth()));
                rule.setByMonthDay(String.valueOf(start.getMonth() + 1));
            } else {
                String byDay = null;
                String byMonth = null;
                String byMonthDay = null;

                // Rules that are not all-day are always solar.
                rule.setWeekStart(LunarType.SOLAR.getValue());
                rule.setFrequency(frequency);

                if (RecurrenceType.WEEK.equals(unit)) {
                    // Weekly rules take their days from the selected weekdays.
                    byDay = repeatDays.toDayString();
                } else if (RecurrenceType.MONTH.equals(unit)
                        || RecurrenceType.YEAR.equals(unit)) {

                    if (RecurrenceMonthType.LAST_DAY.equals(frequency)) {
                        // LAST_DAY stores a fixed day string instead of the start's day.
                        byDay = "32";
                    } else if (RecurrenceMonthType.THE_DAY.equals(frequency)) {
                        byDay = String.valueOf(start.getDayOfMonth());
                    } else if (RecurrenceMonthType.NTH_DAY_OF_WEEK.equals(frequency)) {
                        byDay = repeatDays.toDayString();
                        // For the nth weekday, byMonth takes the value of start.getAmPm().
                        byMonth = String.valueOf(start.getAmPm());
                    } else if (RecurrenceMonthType.LAST_DAY_OF_WEEK.equals(frequency)) {
                        byDay = repeatDays.toDayString();
                        // Last weekday stores "0" in byMonth.
                        byMonth = "0";
                    }

                    // Only yearly rules store the start month, one-based.
                    if (RecurrenceType.YEAR.equals(unit)) {
                        byMonthDay = String.valueOf(start.getMonth() + 1);
                    }
                }

                // All three by-fields are written, so any null here clears a value left by an
                // earlier call.
                rule.setByDay(byDay);
                rule.setByMonth(byMonth);
                rule.setByMonthDay(byMonthDay);
            }

            recurrence = rule;
        }

        return recurrence;
    }
}
