/*
 * Holds a mutable start and end CalendarDate and provides range arithmetic, support-range checks
 * and display text. The two-date constructor copies its arguments, but getStart and getEnd return
 * the held objects, and the shift and set methods change them in place, so anyone holding those
 * objects sees each change. A range made with the no-argument constructor stays empty until
 * setStart, setEnd or include fills it, and getStart or getEnd throw a coded error in the
 * meantime.
 */
package com.nhn.android.calendar.date;

import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.TimeZone;

public class DateRange implements Cloneable {

    public static final CalendarDate START_1971 = new CalendarDate("1971-01-01 00:00:00", false);

    public static final CalendarDate START_1900 = new CalendarDate("1900-01-01 00:00:00", false);

    public static final CalendarDate START_1881 = new CalendarDate("1881-01-01 00:00:00", false);

    public static final CalendarDate END_2037 = new CalendarDate("2037-12-31 23:59:59", false);

    public static final CalendarDate END_2043 = new CalendarDate("2043-12-31 23:59:59", false);

    /**
     * Holds the same instant as END_2043 but is a separate object; validateRange checks all-day
     * ends against it.
     */
    public static final CalendarDate END_2043_LAST = new CalendarDate("2043-12-31 23:59:59", false);


    /**
     * The last supported moment, the bound write screens clamp ends to.
     */
    public static final CalendarDate MAX_DATE = END_2043;

    /**
     * Shared by all callers, so shift or set a copy() rather than this instance.
     */
    public static final DateRange DEFAULT_RANGE = new DateRange(START_1971, END_2037);

    public static final DateRange RANGE_1900_2043 = new DateRange(START_1900, END_2043);

    public static final DateRange RANGE_1881_2043 = new DateRange(START_1881, END_2043_LAST);

    public DateRange() {

    }

    public DateRange(final CalendarDate start, final CalendarDate end) {
        if (start == null || end == null) {
            throw new RuntimeException("start or end cannot be null");
        }
        this.start = start.copy();
        this.end = end.copy();
    }

    /**
     * Reads through getStart and getEnd, so an empty source throws the coded not-initialized
     * error.
     */
    public DateRange(final DateRange range) {
        this(range.getStart(), range.getEnd());
    }

    public static DateRange of(CalendarDate start, CalendarDate end) {
        return new DateRange(start, end);
    }

    /**
     * Equal dates print one short time. When start.isNotAfterDay(end, true) holds, two short times
     * are joined by " ~ ". Otherwise both ends show month, day and weekday, with forHour choosing
     * the parenthesised form.
     */
    public static String format(CalendarDate start, CalendarDate end, final boolean forHour) {
        StringBuilder sb = new StringBuilder();
        if (start.equals(end)) {
            sb.append(start.toAmPmShortTime());
        } else if (start.isNotAfterDay(end, true)) {
            sb.append(start.toAmPmShortTime());
            sb.append(" ~ ");
            sb.append(end.toAmPmShortTime());
        } else {
            if (forHour) {
                sb.append(start.toMonthDayWeekParen());
                sb.append(" ~ ");
                sb.append(end.toMonthDayWeekParen());
            } else {
                sb.append(start.toMonthDayWeekAmPm());
                sb.append(" ~ ");
                sb.append(end.toMonthDayWeekAmPm());
            }
        }
        return sb.toString();
    }

    public static DateRange parse(String range) {
        DateRange dateRange = new DateRange();

        // The text is parsed twice so that start and end are separate objects spanning that whole
        // day.
        dateRange.setStart(new CalendarDate(range).truncateToDay());
        dateRange.setEnd(new CalendarDate(range).setEndOfDay());

        return dateRange;
    }

    public static String formatFromTo(CalendarDate fromDate, CalendarDate toDate) {
        return String.format(ResourceUtils.getString(R.string.from_to), fromDate.toDottedDate(), toDate.toDottedDate());
    }

    public static DateRange ofMonthText(String dateTimeText) {
        DateRange dateRange = new DateRange();
        CalendarDate start = new CalendarDate(dateTimeText);
        CalendarDate end;

        // A start after 23:30 keeps its time and runs to the next midnight, e.g. 23:45 runs to
        // 00:00.
        if (23 == start.getHour() && start.getMinute() > 30) {
            end = start.plusDays(1).copy();
            end.truncateToDay();
        } else {
            // Otherwise the start snaps to a half-hour slot and the range lasts one hour: 10:45
            // gives 11:00-12:00, 10:10 or 10:30 gives 10:30-11:30, and 10:00 stays as it is.
            if (start.getMinute() > 30) {
                start.addHours(1);
                start.setMinute(0);
            } else if (start.getMinute() == 0) {
                start.setMinute(0);
            } else {
                start.setMinute(30);
            }

            start.setSecond(0);
            end = start.plusHours(1);
        }

        dateRange.setStart(start);
        dateRange.setEnd(end);

        return dateRange;
    }

    public static String formatCompact(CalendarDate start, CalendarDate end) {
        String startDateString = start.toDottedDate();
        String endDateString;
        // Same-year ranges drop the year from the end text.
        if (start.getYear() == end.getYear()) {
            endDateString = end.toMonthDayDot();
        } else {
            endDateString = end.toDottedDate();
        }
        return startDateString + " - " + endDateString;
    }

    public static DateRange ofYear(int year) {
        DateRange range = new DateRange();
        // Months 0 and 11 with days 1 and 31 span the whole year, and the end is moved to
        // setEndOfDay of the last day.
        range.start = new CalendarDate(year, 0, 1);
        range.end = new CalendarDate(year, 11, 31).setEndOfDay();
        return range;
    }

    public static String formatDays(CalendarDate start, CalendarDate end) {
        String days = start.toMonthDayDot() + " - " + end.toMonthDayDot();
        return days;
    }

    public static String formatLunarRange(CalendarDate start, CalendarDate end) {
        String date = start.toAmPmTime() + " - ";
        // When both ends share an am/pm label, the end is shown without it.
        if (start.getAmPmLabel().equals(end.getAmPmLabel())) {
            date += end.toShortTime();
        } else {
            date += end.toAmPmTime();
        }
        return date;
    }

    // Moves the end to one hour after the start when the end lies before the start
    private void clampEnd() {
        // E.g. start 14:00 and end 13:00 give end 15:00; an end equal to the start is kept.
        if (start.compareToDate(end) > 0) {
            end = start.plusHours(1);
        }
    }

    /**
     * Returns the held object, so changes to it change this range.
     */
    public CalendarDate getStart() {
        if (start == null) {
            throw new CodedException(ErrorCode.DATE_RANGE_NOT_INITIALIZED);
        }
        return start;
    }

    /**
     * Shifts both dates by days.
     */
    public DateRange shiftDays(int days) {
        start.addDays(days);
        end.addDays(days);
        return this;
    }

    /**
     * Widens seq, not this range, to cover both ends, and returns this; a null seq is skipped.
     */
    public DateRange applyTo(DateRange seq) {
        if (seq != null) {
            seq.include(start);
            seq.include(end);
        }
        return this;
    }

    public String formatRange(String pattern) {
        String startText = start.formatPattern(pattern);
        String endText = end.formatPattern(pattern);
        return startText + " ~ " + endText;
    }

    public void setStartYearMonth(int year, int month) {
        start.setHour(year);
        start.setMinute(month);
        start.setSecond(0);
    }

    public void setStartDate(int year, int month, int day) {
        CalendarDate dateTime = new CalendarDate(year, month, day);
        start.setTimeOfDayFrom(dateTime);
    }

    /**
     * Stores the reference without copying; passing null empties the start again.
     */
    public void setStart(final CalendarDate start) {
        this.start = start;
    }

    public void setTimeZone(TimeZone timezone) {
        start.setTimeZone(timezone);
        end.setTimeZone(timezone);
    }

    /**
     * A reversed end is pulled forward first. Then all-day ranges are bounded by START_1881 and
     * END_2043_LAST and timed ranges by START_1900 and END_2043, and anything outside throws
     * NOT_IN_SUPPORT_RANGE. The start tests match only a compare result of exactly -1.
     */
    public void validateRange(boolean allDay) {
        clampEnd();
        if (allDay) {
            if (start.compareToDate(START_1881) == -1) {
                throw new CodedException(ErrorCode.NOT_IN_SUPPORT_RANGE);
            } else if (end.compareToDate(END_2043_LAST) > 0) {
                throw new CodedException(ErrorCode.NOT_IN_SUPPORT_RANGE);
            }
        } else {
            if (start.compareToDate(START_1900) == -1) {
                throw new CodedException(ErrorCode.NOT_IN_SUPPORT_RANGE);
            } else if (end.compareToDate(END_2043) > 0) {
                throw new CodedException(ErrorCode.NOT_IN_SUPPORT_RANGE);
            }
        }

    }

    public boolean containsRange(DateRange c) {
        return containsDate(c.start) && containsDate(c.end);
    }

    /**
     * All-day ranges, and ranges whose start and end print alike, count touching ends as overlap.
     * Otherwise this end must lie strictly after the other start, while this start may equal the
     * other end, so 10:00-11:00 does not overlap 11:00-12:00 but 11:00-12:00 does overlap
     * 10:00-11:00.
     */
    public boolean overlapsRange(DateRange dRange, boolean allDay) {
        boolean result;
        if (allDay || start.toString().equals(end.toString())) {
            result = end.isNotBefore(dRange.getStart(), allDay) && start.isNotAfter(dRange.getEnd(), allDay);
        } else {
            result = end.isAfter(dRange.getStart(), allDay) && start.isNotAfter(dRange.getEnd(), allDay);
        }
        return result;
    }

    public CalendarDate getEnd() {
        if (end == null) {
            throw new CodedException(ErrorCode.DATE_RANGE_NOT_INITIALIZED);
        }
        return end;
    }

    public void setEnd(final CalendarDate end) {
        this.end = end;
    }

    public boolean overlaps(DateRange range) {
        return overlapsRange(range, false);
    }


    public DateRange shiftMonths(int months) {
        start.addMonths(months);
        end.addMonths(months);
        return this;
    }

    public void setEndYearMonth(int year, int month) {
        end.setHour(year);
        end.setMinute(month);
        end.setSecond(0);
    }

    public void setEndDate(int year, int month, int day) {
        CalendarDate dateTime = new CalendarDate(year, month, day);
        end.setTimeOfDayFrom(dateTime);
    }

    public long getDurationMillis() {
        if (start == null || end == null) {
            throw new RuntimeException("start or end cannot be null");
        }
        return start.millisBetween(end);
    }

    /**
     * Shifts both dates by years.
     */
    public DateRange shiftYears(int years) {
        start.addYears(years);
        end.addYears(years);
        return this;
    }

    /**
     * Inclusive at both ends.
     */
    public boolean containsDate(CalendarDate date) {
        return date.compareToDate(start) >= 0 && end.compareToDate(date) >= 0;
    }

    /**
     * Compares by day through isNotAfterDay, unlike containsRange, which compares full dates.
     */
    public boolean contains(DateRange dRange) {
        return getStart().isNotAfterDay(dRange.getStart(), false)
                && dRange.getEnd().isNotAfterDay(getEnd(), false);
    }

    /**
     * Returns copy(), so the clone gets its own date objects.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Seconds and milliseconds are dropped, and the rest is split into days, hours and minutes,
     * skipping zero parts: 90,061,000 ms is 1 day, 1 hour and 1 minute. A negative duration is
     * wrapped as "-(...)", and a duration under one minute leaves every part empty.
     */
    public String getDurationText() {
        boolean isNegative = false;
        long durationMillis = getDurationMillis();
        if (durationMillis < 0) {
            isNegative = true;
            durationMillis = -durationMillis;
        }
        int durationMilli = (int) (durationMillis / 1000);
        int durationMin = durationMilli / 60;
        int durationHour = durationMin / 60;
        int minute = durationMin % 60;
        int hour = durationHour % 24;
        int day = durationHour / 24;

        String ret = "";
        if (0 != day) {
            ret += day + ResourceUtils.getString(R.string.day) + " ";
        }
        if (0 != hour) {
            ret += hour + ResourceUtils.getString(R.string.time) + " ";
        }
        if (0 != minute) {
            ret += minute + "분";
        }
        if (ret.endsWith(" ")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        if (isNegative) {
            ret = "-(" + ret + ")";
        }
        return ret;
    }

    /**
     * Checks only the calendar years, 1971 to 2037 inclusive, after pulling a reversed end
     * forward.
     */
    public void validateSupportRange() {
        clampEnd();

        if (start.getYear() < 1971) {
            throw new CodedException(ErrorCode.NOT_IN_SUPPORT_RANGE);
        }

        if (end.getYear() > 2037) {
            throw new CodedException(ErrorCode.NOT_IN_SUPPORT_RANGE);
        }
    }

    /**
     * Identity only: two ranges with equal dates are not equal.
     */
    @Override
    public boolean equals(Object another) {
        return this == another;
    }

    public DateRange copy() {
        return new DateRange(start, end);
    }

    /**
     * Also true for an end at exactly midnight (hour and minute zero) at most one day after the
     * start, so 09:00 to the next 00:00 counts as one day; seconds are not checked.
     */
    public boolean isSingleDay() {
        return start.isNotAfterDay(end, true) || end.getHour() == 0
                && end.getMinute() == 0 && start.plusDays(1).isNotBefore(end);
    }

    public int getDays() {
        // Both ends are truncated on copies, so 23:00 to 01:00 two days later gives 2.
        return (int) (Math.abs(start.copy().truncateToDay().getTime() - end.copy().truncateToDay().getTime()) / (24 * 3600 * 1000));
    }

    public DateRange toRangeBounds() {
        return new DateRange(getStart(), getEnd());
    }

    /**
     * Widens this range so that it covers the date; an unset end takes the date.
     */
    public DateRange include(CalendarDate date) {
        // An unset start also takes the date, so the first include on an empty range sets both
        // ends to separate copies of it.
        if (start == null || date.isBefore(start)) {
            start = date.copy();
        }
        if (end == null || date.isAfter(end)) {
            end = date.copy();
        }
        return this;
    }

    /**
     * Null only on ranges built empty, until they are set.
     */
    protected CalendarDate start;
    protected CalendarDate end;

    @Override
    public String toString() {
        return start.toString() + " ~ " + end.toString();
    }
}
