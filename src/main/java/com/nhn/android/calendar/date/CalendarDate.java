/*
 * Wraps a GregorianCalendar so the app can build, shift, compare, parse and format date-times
 * through one mutable type. Every constructor goes through newCalendar, which fixes a Sunday-first
 * week whose first week needs only one day. It then sets the instant from millis, from a
 * SimpleDateFormat parse, or from parseInto's lenient field reader. Field mutators go through set,
 * which forces a recompute right after Calendar.set so the next get sees resolved fields. The
 * plusX and withX variants call copy first, so the receiver stays unchanged. The static
 * defaultTimeZone is shared by all instances and read only at construction, so changing it affects
 * only dates made afterwards.
 */
package com.nhn.android.calendar.date;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date-time held in a java.util.Calendar of a given zone (the default zone unless one is given).
 * Setters, addX, truncation, setTimeZone and withMillis change this object and return it; plusX,
 * the other withX and copy return a new object. Months are 0-based as in Calendar, days of week
 * are Calendar's (1 = Sunday) unless the name says Monday-based. The text form is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class CalendarDate implements Comparable<CalendarDate>, Cloneable {

    /**
     * The same shape toString writes and the String constructor reads back.
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final long MILLIS_PER_SECOND = 1000L;
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000. isExactDaysAfter treats a day as exactly this long, and
     * dayNumber divides GMT midnights by it; GMT has no daylight-saving changes, so there every
     * day is this long.
     */
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    /**
     * Volatile so a zone set by setDefaultTimeZone on one thread is seen by constructors running
     * on others. Each date copies the zone when it is built, so a later change never moves
     * existing dates.
     */
    private static volatile TimeZone defaultTimeZone = TimeZone.getDefault();

    /**
     * Owned by this object and changed in place by every mutator. getCalendar returns this same
     * instance, so changes made through that reference change this date too.
     */
    private final Calendar calendar;

    // ---------------------------------------------------------------- constructors

    public CalendarDate() {
        // The current instant, shown in whatever default zone is set at this moment.
        this(System.currentTimeMillis(), defaultTimeZone);
    }

    public CalendarDate(CalendarDate other) {
        this(other.getMillis(), other.getTimeZone());
    }

    public CalendarDate(long millis) {
        this(millis, defaultTimeZone);
    }

    /**
     * The int widens to long, giving the same instant the long constructor would give.
     */
    public CalendarDate(int millis) {
        this(millis, defaultTimeZone);
    }

    public CalendarDate(long millis, TimeZone timeZone) {
        // newCalendar replaces a null zone with the default zone, so a null zone never reaches the
        // calendar.
        calendar = newCalendar(timeZone);
        calendar.setTimeInMillis(millis);
    }

    public CalendarDate(Date date) {
        // Only the Date's instant is kept; the fields are then read in the default zone.
        this(date.getTime(), defaultTimeZone);
    }

    public CalendarDate(Calendar source) {
        // Copies the instant and zone only; newCalendar resets the first day of week and the
        // locale, whatever the source used.
        this(source.getTimeInMillis(), source.getTimeZone());
    }

    public CalendarDate(String text) {
        this(text, defaultTimeZone);
    }

    /**
     * @param gmt true reads the text as GMT, false in the default zone.
     */
    public CalendarDate(String text, boolean gmt) {
        // TimeZone.getTimeZone("GMT") gives the zero-offset zone with no daylight-saving rules.
        this(text, gmt ? TimeZone.getTimeZone("GMT") : defaultTimeZone);
    }

    public CalendarDate(String text, TimeZone timeZone) {
        calendar = newCalendar(timeZone);
        // If the text ends in "Z", parseInto switches this calendar to GMT, overriding the zone
        // passed in.
        parseInto(calendar, text);
    }

    public CalendarDate(String text, String pattern) {
        this(text, pattern, defaultTimeZone);
    }

    /**
     * Reads the start of the text with the pattern in the default locale (the one formatPattern
     * writes with); a text the pattern does not fit, such as a stored "yyyy-MM-dd HH:mm:ss" read
     * as "yyyyMMdd", is read as the String constructor reads it.
     */
    public CalendarDate(String text, String pattern, TimeZone timeZone) {
        calendar = newCalendar(timeZone);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        // Non-lenient, so out-of-range fields such as month 13 make the parse fail and fall back
        // to parseInto, instead of rolling over into the next year.
        format.setLenient(false);
        // The ParsePosition overload returns null on failure instead of throwing. It also accepts
        // trailing text after a match, which is why only the start of the text must fit.
        Date date = text == null ? null : format.parse(text, new ParsePosition(0));
        if (date != null) {
            calendar.setTimeInMillis(date.getTime());
        } else {
            // parseInto throws IllegalArgumentException for null text or text with fewer than
            // three numbers.
            parseInto(calendar, text);
        }
    }

    public CalendarDate(String text, SimpleDateFormat format) {
        // The zone comes from the format, so the fields show in the same zone the format read them
        // in.
        calendar = newCalendar(format.getTimeZone());
        calendar.setTimeInMillis(parse(format, text));
    }

    /**
     * @param month 0-based
     */
    public CalendarDate(int year, int month, int day) {
        this(year, month, day, 0, 0);
    }

    /**
     * @param month 0-based
     */
    public CalendarDate(int year, int month, int day, int hour, int minute) {
        calendar = newCalendar(defaultTimeZone);
        // clear removes the current time's seconds and milliseconds, left over from
        // GregorianCalendar's constructor. The built date therefore has exactly zero seconds and
        // zero milliseconds.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, 0);
        // Forces the fields to resolve now. The calendar stays lenient, so for example day 32
        // rolls into the next month, and later set calls start from resolved fields.
        calendar.getTimeInMillis();
    }

    private static Calendar newCalendar(TimeZone timeZone) {
        // Locale.US is fixed so the week rules come only from the two explicit settings below and
        // never from the device locale.
        Calendar cal = new GregorianCalendar(timeZone == null ? defaultTimeZone : timeZone, Locale.US);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        // The week holding the 1st counts as week 1. Together with the Sunday start, setDayOfWeek
        // moves only within the Sunday-to-Saturday week of the current date.
        cal.setMinimalDaysInFirstWeek(1);
        return cal;
    }

    private static long parse(SimpleDateFormat format, String text) {
        try {
            // Turns the checked ParseException into an IllegalArgumentException and keeps it as
            // the cause.
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("invalid date: " + text, e);
        }
    }

    /**
     * Reads "yyyy-MM-dd[ HH:mm[:ss[.S]]]" (any separators, e.g. "yyyy.MM.dd"), "yyyyMMdd[HHmm[ss]]"
     * and the iCalendar form "yyyyMMdd'T'HHmmss['Z']" (Z means GMT) into the calendar's fields.
     */
    private static void parseInto(Calendar cal, String text) {
        if (text == null) {
            throw new IllegalArgumentException("date text is null");
        }
        // Trimming lets surrounding blanks pass both the compact digit test and the Z check.
        String s = text.trim();
        int[] f = new int[6];
        int count;
        // Every 'T' is removed, not only the date-time separator; the compact form is used only if
        // what remains is all digits.
        String compact = s.replace("T", "");
        // The check runs on the trimmed text, so a trailing Z also sets GMT for the separated
        // form. The calendar's zone changes for good, not only while parsing.
        if (s.endsWith("Z")) {
            compact = compact.substring(0, compact.length() - 1);
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // Fixed-width path: four year digits, then two each for month and day, then up to three
        // more pairs. For example, 12 digits fill year, month, day, hour and minute, and 14 add
        // seconds.
        if (compact.length() >= 8 && isDigits(compact)) {
            f[0] = Integer.parseInt(compact.substring(0, 4));
            f[1] = Integer.parseInt(compact.substring(4, 6));
            f[2] = Integer.parseInt(compact.substring(6, 8));
            count = 3;
            // The loop needs a full pair and stops after six fields, so an odd trailing digit and
            // any digits past the 14th are ignored.
            for (int i = 8; i + 2 <= compact.length() && count < 6; i += 2) {
                f[count++] = Integer.parseInt(compact.substring(i, i + 2));
            }
        } else {
            // Separated path: every run of digits is one number and any other character separates
            // them. Only the first six runs are taken, so a fractional ".S" part is dropped. A
            // minus sign is a separator, so numbers are never negative.
            List<Integer> numbers = new ArrayList<Integer>();
            int i = 0;
            while (i < s.length() && numbers.size() < 6) {
                char c = s.charAt(i);
                if (Character.isDigit(c)) {
                    int j = i;
                    while (j < s.length() && Character.isDigit(s.charAt(j))) {
                        j++;
                    }
                    // A run too long for an int makes Integer.parseInt throw
                    // NumberFormatException, which is an IllegalArgumentException.
                    numbers.add(Integer.parseInt(s.substring(i, j)));
                    i = j;
                } else {
                    i++;
                }
            }
            // Year, month and day are the least a date needs; missing time fields stay zero.
            if (numbers.size() < 3) {
                throw new IllegalArgumentException("invalid date: " + text);
            }
            count = numbers.size();
            for (int k = 0; k < count; k++) {
                f[k] = numbers.get(k);
            }
        }
        // clear drops the old instant and milliseconds. Unfilled slots of f are still 0, so a text
        // without time parses to midnight. f[1] - 1 turns the 1-based month of the text into
        // Calendar's 0-based month.
        cal.clear();
        cal.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
        // Resolves the fields at once; the calendar is lenient, so a month of 13 rolls into the
        // next year instead of failing.
        cal.getTimeInMillis();
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- statics

    public static CalendarDate now() {
        return new CalendarDate();
    }

    public static CalendarDate getToday() {
        // Midnight at the start of today in the default zone; the milliseconds are cleared as
        // well.
        return new CalendarDate().truncateToDay();
    }

    public static void setDefaultTimeZone(TimeZone timeZone) {
        // A null zone is ignored and the previous default stays in place.
        if (timeZone != null) {
            defaultTimeZone = timeZone;
        }
    }

    public static TimeZone getDefaultTimeZone() {
        return defaultTimeZone;
    }

    /**
     * month1 is 1-based and turned into Calendar's 0-based month. Each call builds a new object in
     * the current default zone, so callers may change the result freely.
     */
    private static CalendarDate of(int year, int month1, int day, int hour, int minute, int second) {
        CalendarDate date = new CalendarDate(year, month1 - 1, day, hour, minute);
        // The constructor already cleared milliseconds; setSecond adds the seconds, for example 59
        // for the end-of-range constants.
        return date.setSecond(second);
    }

    public static CalendarDate getStart1900() {
        return of(1900, 1, 1, 0, 0, 0);
    }

    public static CalendarDate getStart1971() {
        return of(1971, 1, 1, 0, 0, 0);
    }

    public static CalendarDate getEnd2037() {
        return of(2037, 12, 31, 23, 59, 59);
    }

    public static CalendarDate getEnd2043() {
        return of(2043, 12, 31, 23, 59, 59);
    }

    /** Lunar 1899-12-01, the lunar date of solar 1900-01-01 (used for its year). */
    public static CalendarDate getStart18991201() {
        return of(1899, 12, 1, 0, 0, 0);
    }

    /** Lunar 1970-12-05, the lunar date of solar 1971-01-01. */
    public static CalendarDate getStart19701205() {
        return of(1970, 12, 5, 0, 0, 0);
    }

    /** Lunar 2037-11-25, the lunar date of solar 2037-12-31. */
    public static CalendarDate getEnd20371125() {
        return of(2037, 11, 25, 23, 59, 59);
    }

    /** Lunar 2043-12-01, the lunar date of solar 2043-12-31. */
    public static CalendarDate getEnd20431201() {
        return of(2043, 12, 1, 23, 59, 59);
    }

    /** The day before the first supported day (1900-01-01). */
    public static CalendarDate getMinDate() {
        return of(1899, 12, 31, 0, 0, 0);
    }

    /** The day after the last supported day (2043-12-31). */
    public static CalendarDate getMaxDate() {
        return of(2044, 1, 1, 0, 0, 0);
    }

    public static CalendarDate createMinDate() {
        return getMinDate();
    }

    public static CalendarDate createMaxDate() {
        return getMaxDate();
    }

    /** The day before solar 1900-01-31, the first lunar new year of the supported range. */
    public static CalendarDate getLunarMinDate() {
        return of(1900, 1, 30, 0, 0, 0);
    }

    public static CalendarDate getLunarMaxDate() {
        return getMaxDate();
    }

    public static CalendarDate getFirstSelectableDate() {
        return getStart1900();
    }

    public static CalendarDate getLastSelectableDate() {
        return getEnd2043();
    }

    public static CalendarDate getMinWriteDate() {
        return getStart1900();
    }

    public static CalendarDate getMaxWriteDate() {
        return getEnd2043();
    }

    public static CalendarDate getMaxStartDate() {
        // Midnight of the last supported day, while getMaxEndDate gives 23:59:59 of that same day.
        return of(2043, 12, 31, 0, 0, 0);
    }

    public static CalendarDate getMaxEndDate() {
        return getEnd2043();
    }

    /*
     * Seoul started daylight saving time at 1960-05-15 00:00, so that day begins at 01:00. The
     * weeks around it get fixed bounds in the week and day views.
     */
    public static CalendarDate getStart1960Plus1h() {
        return of(1960, 5, 15, 1, 0, 0);
    }

    public static CalendarDate getEnd1960May21() {
        return of(1960, 5, 21, 23, 59, 59);
    }

    public static CalendarDate getStart1960May09() {
        return of(1960, 5, 9, 0, 0, 0);
    }

    public static CalendarDate getEnd1960May16() {
        return of(1960, 5, 16, 23, 59, 59);
    }

    public static CalendarDate getSundayWeekExceptionStart() {
        // The Sunday aliases give the Plus1h start and the May21 end, bounding a Sunday-first
        // week. The Monday aliases below give May09 and May16, bounding a Monday-first week.
        return getStart1960Plus1h();
    }

    public static CalendarDate getSundayWeekExceptionEnd() {
        return getEnd1960May21();
    }

    public static CalendarDate getMondayWeekExceptionStart() {
        return getStart1960May09();
    }

    public static CalendarDate getMondayWeekExceptionEnd() {
        return getEnd1960May16();
    }

    public static CalendarDate getSpecialWeekStartSunday() {
        return getStart1960Plus1h();
    }

    public static CalendarDate getSpecialWeekEndSunday() {
        return getEnd1960May21();
    }

    public static CalendarDate getSpecialWeekStartMonday() {
        return getStart1960May09();
    }

    public static CalendarDate getSpecialWeekEndMonday() {
        return getEnd1960May16();
    }

    /**
     * @param month 1-based
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = newCalendar(defaultTimeZone);
        // clear before set, so getActualMaximum sees only the asked year and month. For example,
        // month 2 gives 29 in a leap year and 28 otherwise.
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Number of days from January 1 of minYear through December 31 of maxYear. */
    public static int getDaysInYearRange(int minYear, int maxYear) {
        int days = 0;
        // The calendar is used only for isLeapYear, which applies GregorianCalendar's leap rules;
        // for example, 1900 counts 365 days. A minYear greater than maxYear gives 0.
        GregorianCalendar cal = (GregorianCalendar) newCalendar(defaultTimeZone);
        for (int year = minYear; year <= maxYear; year++) {
            days += cal.isLeapYear(year) ? 366 : 365;
        }
        return days;
    }

    /** The unit put after a day number in pickers. */
    public static String getDayUnit() {
        // Returns a fixed unit string only when the default language is Korean, and an empty
        // string for every other language.
        return "ko".equals(Locale.getDefault().getLanguage()) ? "\uC77C" : "";
    }

    /**
     * Rows a month grid needs for the month of the given date.
     *
     * @param weekStart Calendar.SUNDAY or Calendar.MONDAY (or any Calendar weekday)
     */
    public static int getWeekRowCount(CalendarDate date, int weekStart) {
        // Works on a copy so the caller's date is not moved to the 1st.
        CalendarDate first = date.copy().setDayOfMonth(1);
        // lead is the number of grid cells before the 1st. For example, a 1st on Saturday (7) with
        // weekStart Sunday (1) gives (7 - 1 + 7) % 7 = 6. The + 7 keeps the result non-negative,
        // as when a Sunday 1st meets a Monday start: (1 - 2 + 7) % 7 = 6.
        int lead = (first.getDayOfWeek() - weekStart + 7) % 7;
        int cells = lead + first.getMaxDayOfMonth();
        // Ceiling division: 6 lead cells plus 31 days make 37 cells, and (37 + 6) / 7 = 6 rows. A
        // 28-day month starting on weekStart fills exactly 4 rows.
        return (cells + 6) / 7;
    }

    /**
     * The date shown in the given row and column (both 0-based) of a month grid.
     *
     * @param month 0-based
     */
    public static CalendarDate ofWeekOfMonth(int year, int month, int row, int column, int weekStart) {
        CalendarDate first = new CalendarDate(year, month, 1);
        int lead = (first.getDayOfWeek() - weekStart + 7) % 7;
        // Row 0, column 0 is the first grid cell. With lead 3, column 3 of row 0 gives offset 0,
        // the 1st. Smaller offsets are negative and land in the previous month, and large ones run
        // into the next.
        return first.addDays(row * 7 + column - lead);
    }

    // ---------------------------------------------------------------- copying

    public CalendarDate copy() {
        // The copy has its own calendar with the same instant and zone, so changing it never
        // changes this date.
        return new CalendarDate(getMillis(), getTimeZone());
    }

    @Override
    public CalendarDate clone() {
        // Returns copy instead of super.clone, so the clone never shares this date's calendar.
        return copy();
    }

    /** Sets the instant (changes this date), keeping the zone. */
    public CalendarDate withMillis(long millis) {
        calendar.setTimeInMillis(millis);
        return this;
    }

    public CalendarDate setFrom(CalendarDate other) {
        // The zone is set before the millis, so the instant is taken exactly and the fields are
        // then read in the other date's zone.
        calendar.setTimeZone(other.getTimeZone());
        calendar.setTimeInMillis(other.getMillis());
        return this;
    }

    /** Takes year, month and day from the other date and keeps this time of day. */
    public CalendarDate setDateFrom(CalendarDate other) {
        // The other date's fields are read in its own zone. setDate leaves hour, minute, second
        // and millisecond as they are.
        return setDate(other.getYear(), other.getMonth(), other.getDayOfMonth());
    }

    /** Same as setDateFrom: the other date's day with this time of day. */
    public CalendarDate setTimeOfDayFrom(CalendarDate other) {
        return setDateFrom(other);
    }

    public void applyDate(CalendarDate other) {
        setDateFrom(other);
    }

    // ---------------------------------------------------------------- zone

    public TimeZone getTimeZone() {
        return calendar.getTimeZone();
    }

    /** Keeps the instant and shows it in the given zone (changes this date). */
    public CalendarDate setTimeZone(TimeZone timeZone) {
        // The instant is read before the zone changes. Setting it again afterwards recomputes the
        // fields in the new zone while the instant stays the same.
        long millis = calendar.getTimeInMillis();
        calendar.setTimeZone(timeZone != null ? timeZone : getDefaultTimeZone());
        calendar.setTimeInMillis(millis);
        return this;
    }

    /** A copy showing the same instant in the given zone. */
    public CalendarDate withTimeZone(TimeZone timeZone) {
        return new CalendarDate(getMillis(), timeZone);
    }

    public CalendarDate toTimeZone(TimeZone timeZone) {
        return withTimeZone(timeZone);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    // ---------------------------------------------------------------- getters

    public long getMillis() {
        return calendar.getTimeInMillis();
    }

    /**
     * @param dayStart true gives the start of this date's day
     */
    public long getMillis(boolean dayStart) {
        // Truncates a copy, so asking for the day start never moves this date.
        return dayStart ? copy().truncateToDay().getMillis() : getMillis();
    }

    public long getStartMillis(boolean dayStart) {
        return getMillis(dayStart);
    }

    public long getTime() {
        return getMillis();
    }

    public long getTimeInMillis() {
        return getMillis();
    }

    public long getTimeMillis() {
        return getMillis();
    }

    public long getDatetime() {
        return getMillis();
    }

    public long getDateKey() {
        return getMillis();
    }

    public Date toDate() {
        return new Date(getMillis());
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 0-based month. */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDay() {
        return getDayOfMonth();
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getHourOfDay() {
        return getHour();
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public int getMinuteOfDay() {
        // Ranges from 0 to 1439; for example, 13:45 gives 13 * 60 + 45 = 825.
        return getHour() * 60 + getMinute();
    }

    /** Calendar's day of week: 1 = Sunday ... 7 = Saturday. */
    public int getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** 1 = Monday ... 7 = Sunday. */
    public int getWeekdayMondayBased() {
        int dow = getDayOfWeek();
        // Calendar's 1 (Sunday) becomes 7, and every other day drops by one, so Monday's 2 becomes
        // 1.
        return dow == Calendar.SUNDAY ? 7 : dow - 1;
    }

    /** Ordinal of this weekday in its month (Calendar.DAY_OF_WEEK_IN_MONTH): the 2nd Tuesday gives 2. */
    public int getAmPm() {
        return calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
    }

    public int getMaxDayOfMonth() {
        // Depends on this date's month and year, giving a value from 28 to 31.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getMinDayOfMonth() {
        return calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
    }

    public boolean isSunday() {
        return getDayOfWeek() == Calendar.SUNDAY;
    }

    public boolean isSaturday() {
        return getDayOfWeek() == Calendar.SATURDAY;
    }

    public boolean isMidnight() {
        // Milliseconds are not checked, so 00:00:00.500 still counts as midnight.
        return getHour() == 0 && getMinute() == 0 && getSecond() == 0;
    }

    public boolean isAllDay() {
        return isMidnight();
    }

    public boolean isEndOfDay() {
        // Matches what setEndOfDay writes; milliseconds are not checked.
        return getHour() == 23 && getMinute() == 59 && getSecond() == 59;
    }

    // ---------------------------------------------------------------- setters (change this)

    public CalendarDate setYear(int year) {
        return set(Calendar.YEAR, year);
    }

    /** @param month 0-based */
    public CalendarDate setMonth(int month) {
        return set(Calendar.MONTH, month);
    }

    public CalendarDate setDayOfMonth(int day) {
        return set(Calendar.DAY_OF_MONTH, day);
    }

    public CalendarDate setDay(int day) {
        return setDayOfMonth(day);
    }

    public CalendarDate setHour(int hour) {
        return set(Calendar.HOUR_OF_DAY, hour);
    }

    public CalendarDate setMinute(int minute) {
        return set(Calendar.MINUTE, minute);
    }

    public CalendarDate setSecond(int second) {
        // Milliseconds are zeroed first, so the result holds whole seconds only.
        calendar.set(Calendar.MILLISECOND, 0);
        return set(Calendar.SECOND, second);
    }

    /** @param month 0-based */
    public CalendarDate setDate(int year, int month, int day) {
        // All three fields are set before one recompute, so an in-between combination such as day
        // 31 of a shorter month is never resolved on its own. A day beyond the month still rolls
        // over because the calendar is lenient.
        calendar.set(year, month, day);
        calendar.getTimeInMillis();
        return this;
    }

    /** Moves to the given Calendar weekday (1 = Sunday) of this Sunday-first week. */
    public CalendarDate setDayOfWeek(int dayOfWeek) {
        // Moves within the Sunday-to-Saturday week of the current date, keeping the time of day.
        // For example, on a Wednesday, setDayOfWeek(1) goes back three days to that week's Sunday.
        return set(Calendar.DAY_OF_WEEK, dayOfWeek);
    }

    /** Moves to the given weekday (1 = Monday ... 7 = Sunday) of this Monday-first week. */
    public CalendarDate moveToWeekday(int mondayBasedDay) {
        // The difference of Monday-based numbers is the day shift. For example, on a Sunday (7),
        // moveToWeekday(1) adds -6 and lands on the Monday before.
        return addDays(mondayBasedDay - getWeekdayMondayBased());
    }

    public CalendarDate withDayOfSundayWeek(int dayOfWeek) {
        return copy().setDayOfWeek(dayOfWeek);
    }

    public CalendarDate withDayOfMondayWeek(int mondayBasedDay) {
        return copy().moveToWeekday(mondayBasedDay);
    }

    /** Sets the ordinal of the current weekday in the month (after setDayOfWeek: the nth weekday; -1 the last). */
    public CalendarDate setAmPm(int weekOfMonth) {
        int dayOfWeek = getDayOfWeek();
        // The current weekday is set again so that DAY_OF_WEEK and DAY_OF_WEEK_IN_MONTH are the
        // latest fields set. Calendar then resolves the day from the month, weekday and ordinal
        // instead of from DAY_OF_MONTH. For example, on a Tuesday, setAmPm(2) moves to the month's
        // second Tuesday.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekOfMonth);
        calendar.getTimeInMillis();
        return this;
    }

    private CalendarDate set(int field, int value) {
        calendar.set(field, value);
        // Calendar.set only marks the fields for recomputation; this call resolves them now, so
        // each setter takes effect on its own. For example, setMonth to a 28-day month while on
        // day 31 lands three days into the following month.
        calendar.getTimeInMillis();
        return this;
    }

    public CalendarDate truncateToDay() {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are cleared too, so equals and compareTo match dates built by the field
        // constructors, which also have zero milliseconds.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.getTimeInMillis();
        return this;
    }

    public CalendarDate toStartOfDay() {
        return truncateToDay();
    }

    public CalendarDate clearTime() {
        return truncateToDay();
    }

    public CalendarDate atStartOfDay() {
        // Truncates a copy, unlike toStartOfDay and clearTime, which change this date.
        return copy().truncateToDay();
    }

    public CalendarDate setEndOfDay() {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // The end of day is 23:59:59.000, not the last millisecond of the day, so an instant in
        // the final second's tail compares as after it.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.getTimeInMillis();
        return this;
    }

    public CalendarDate toEndOfDay() {
        return setEndOfDay();
    }

    public CalendarDate atEndOfDay() {
        return copy().setEndOfDay();
    }

    /** Rounds up to the next half hour; past 23:30 it wraps to 00:00 of the same day. */
    public CalendarDate roundUpHalfHourWrapAroundDomain() {
        // Works on a copy. Seconds and milliseconds are dropped first, so 10:00:45 counts as on
        // the hour and is not rounded up.
        CalendarDate date = copy();
        date.calendar.set(Calendar.SECOND, 0);
        date.calendar.set(Calendar.MILLISECOND, 0);
        int minute = date.getMinute();
        if (minute == 0 || minute == 30) {
            // Setting the unchanged minute still recomputes the fields, applying the cleared
            // seconds and milliseconds.
            return date.set(Calendar.MINUTE, minute);
        }
        // For example, 10:10 becomes 10:30.
        if (minute < 30) {
            return date.setMinute(30);
        }
        if (date.getHour() == 23) {
            // For example, 23:45 becomes 00:00 of the same date, an earlier instant than the
            // input.
            return date.setHour(0).setMinute(0);
        }
        // For example, 10:40 becomes 10:00 and then 11:00. addHours carries into the next day
        // where needed.
        return date.setMinute(0).addHours(1);
    }

    // ---------------------------------------------------------------- arithmetic (change this)

    private CalendarDate add(int field, int amount) {
        // Calendar.add carries into larger fields and clamps smaller ones. For example,
        // addMonths(1) on the 31st gives the last day of a 30-day month, and no recompute call is
        // needed afterwards.
        calendar.add(field, amount);
        return this;
    }

    public CalendarDate addYears(int n) {
        return add(Calendar.YEAR, n);
    }

    public CalendarDate addMonths(int n) {
        return add(Calendar.MONTH, n);
    }

    public CalendarDate addWeeks(int n) {
        // Moves by seven calendar days, so the wall-clock time is kept even across a
        // daylight-saving change, unlike adding 7 * MILLIS_PER_DAY.
        return add(Calendar.DAY_OF_MONTH, n * 7);
    }

    public CalendarDate addDays(int n) {
        return add(Calendar.DAY_OF_MONTH, n);
    }

    public CalendarDate shift(int days) {
        return addDays(days);
    }

    public CalendarDate roll(int days) {
        return addDays(days);
    }

    public CalendarDate addHours(int n) {
        return add(Calendar.HOUR_OF_DAY, n);
    }

    public CalendarDate addMinutes(int n) {
        return add(Calendar.MINUTE, n);
    }

    public CalendarDate addSeconds(int n) {
        return add(Calendar.SECOND, n);
    }

    public CalendarDate addMillis(long n) {
        // Shifts the instant exactly, so the wall-clock time can differ by the change in offset
        // when a daylight-saving change falls inside the shift.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + n);
        return this;
    }

    public void shiftMillis(long n) {
        addMillis(n);
    }

    // ---------------------------------------------------------------- arithmetic (new object)

    public CalendarDate plusYears(int n) {
        return copy().addYears(n);
    }

    public CalendarDate plusMonths(int n) {
        return copy().addMonths(n);
    }

    public CalendarDate plusWeeks(int n) {
        return copy().addWeeks(n);
    }

    public CalendarDate plusDays(int n) {
        return copy().addDays(n);
    }

    public CalendarDate plusHours(int n) {
        return copy().addHours(n);
    }

    public CalendarDate plusMinutes(int n) {
        return copy().addMinutes(n);
    }

    public CalendarDate plusMinutes(Integer n) {
        return plusMinutes(n.intValue());
    }

    public CalendarDate plusSeconds(int n) {
        return copy().addSeconds(n);
    }

    public CalendarDate plusMillis(long n) {
        return copy().addMillis(n);
    }

    // ---------------------------------------------------------------- differences

    public long millisBetween(CalendarDate other) {
        // Positive when the other date is later.
        return other.getMillis() - getMillis();
    }

    private static long dayNumber(CalendarDate date) {
        // The year, month and day are rebuilt at GMT midnight, so each calendar date maps to an
        // exact multiple of MILLIS_PER_DAY, whatever this date's zone or daylight-saving offset.
        // For example, from 23:00 one day to 01:00 the next, signedDaysUntil gives 1 although only
        // two hours pass.
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"), Locale.US);
        utc.clear();
        utc.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
        return Math.floorDiv(utc.getTimeInMillis(), MILLIS_PER_DAY);
    }

    /** Calendar days from this date to the other (negative when the other is earlier). */
    public int signedDaysUntil(CalendarDate other) {
        return (int) (dayNumber(other) - dayNumber(this));
    }

    public int absDaysBetween(CalendarDate other) {
        return Math.abs(signedDaysUntil(other));
    }

    public boolean isExactDaysAfter(CalendarDate other) {
        // Also true for a zero difference. Dates with the same wall-clock time across a
        // daylight-saving change lie 23 or 25 hours apart, which is not a whole multiple of a day,
        // so they give false.
        return millisBetween(other) % MILLIS_PER_DAY == 0 && getMillis() >= other.getMillis();
    }

    /** Calendar months from this date's month to the other's. */
    public int monthsBetween(CalendarDate other) {
        // Days are ignored. For example, the last day of one month to the first day of the next
        // gives 1.
        return (other.getYear() - getYear()) * 12 + other.getMonth() - getMonth();
    }

    /** Whole years from this date to the other. */
    public int yearsBetween(CalendarDate other) {
        int years = other.getYear() - getYear();
        // month * 100 + day packs month and day so one comparison orders them; month and day stay
        // below 100, so the packing keeps their order. For example, month 5, day 10 against month
        // 5, day 9 a year later drops 1 to 0 because the anniversary is not yet reached.
        if (years > 0 && other.getMonth() * 100 + other.getDayOfMonth() < getMonth() * 100 + getDayOfMonth()) {
            years--;
        } else if (years < 0 && other.getMonth() * 100 + other.getDayOfMonth() > getMonth() * 100 + getDayOfMonth()) {
            years++;
        }
        return years;
    }

    // ---------------------------------------------------------------- comparison
    // The boolean comparisons answer false for a null date (no date: not selected, not after).

    private int dateKey() {
        // For example, month 11, day 31 gives year * 10000 + 1131. Each date's fields are read in
        // its own zone, so two dates in different zones can have different keys for the same
        // instant.
        return getYear() * 10000 + getMonth() * 100 + getDayOfMonth();
    }

    @Override
    public int compareTo(CalendarDate other) {
        long a = getMillis();
        long b = other.getMillis();
        // Orders by instant only, whatever the zones, which keeps it consistent with equals and
        // hashCode.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /** Compares the calendar dates only. */
    public int compareToDate(CalendarDate other) {
        // Compares dateKey values, so the time of day has no effect on the result.
        return Integer.compare(dateKey(), other.dateKey());
    }

    public int compareDate(CalendarDate other) {
        return compareToDate(other);
    }

    /**
     * @param dateOnly true compares the calendar dates only, false the instants
     */
    public int compareDate(CalendarDate other, boolean dateOnly) {
        return dateOnly ? compareToDate(other) : compareTo(other);
    }

    public boolean isAfter(CalendarDate other) {
        // A null date gives false here and in every boolean comparison below.
        return other != null && compareTo(other) > 0;
    }

    public boolean isAfter(CalendarDate other, boolean dateOnly) {
        return other != null && compareDate(other, dateOnly) > 0;
    }

    /** Whether this time of day is after hour:minute. */
    public boolean isAfter(int hour, int minute) {
        return isAfterTime(hour, minute);
    }

    public boolean isBefore(CalendarDate other) {
        return other != null && compareTo(other) < 0;
    }

    public boolean isBefore(CalendarDate other, boolean dateOnly) {
        return other != null && compareDate(other, dateOnly) < 0;
    }

    public boolean isNotBefore(CalendarDate other) {
        return other != null && compareTo(other) >= 0;
    }

    public boolean isNotBefore(CalendarDate other, boolean dateOnly) {
        return other != null && compareDate(other, dateOnly) >= 0;
    }

    public boolean isNotAfter(CalendarDate other) {
        return other != null && compareTo(other) <= 0;
    }

    public boolean isNotAfter(CalendarDate other, boolean dateOnly) {
        return other != null && compareDate(other, dateOnly) <= 0;
    }

    public boolean isOnOrBefore(CalendarDate other) {
        return isNotAfter(other);
    }

    public boolean isOnOrBefore(CalendarDate other, boolean dateOnly) {
        return isNotAfter(other, dateOnly);
    }

    public boolean isOnOrAfter(CalendarDate other) {
        return isNotBefore(other);
    }

    public boolean isSameOrAfter(CalendarDate other) {
        return isNotBefore(other);
    }

    public boolean isSameOrAfter(CalendarDate other, boolean dateOnly) {
        return isNotBefore(other, dateOnly);
    }

    public boolean isSameOrBefore(CalendarDate other, boolean dateOnly) {
        return isNotAfter(other, dateOnly);
    }

    public boolean isOnOrAfterDate(CalendarDate other, boolean dateOnly) {
        return isNotBefore(other, dateOnly);
    }

    public boolean isOnOrBeforeDate(CalendarDate other, boolean dateOnly) {
        return isNotAfter(other, dateOnly);
    }

    public boolean isNotAfterDay(CalendarDate other, boolean dateOnly) {
        return isNotAfter(other, dateOnly);
    }

    public boolean isAfterDate(CalendarDate other, boolean dateOnly) {
        return isAfter(other, dateOnly);
    }

    public boolean isAfterDay(CalendarDate other, boolean dateOnly) {
        return isAfter(other, dateOnly);
    }

    public boolean isLaterThan(CalendarDate other, boolean dateOnly) {
        return isAfter(other, dateOnly);
    }

    public boolean isBeforeDate(CalendarDate other, boolean dateOnly) {
        return isBefore(other, dateOnly);
    }

    public boolean isBeforeDay(CalendarDate other, boolean dateOnly) {
        return isBefore(other, dateOnly);
    }

    public boolean isSameDate(CalendarDate other) {
        return other != null && compareToDate(other) == 0;
    }

    public boolean isSameDate(CalendarDate other, boolean dateOnly) {
        return other != null && compareDate(other, dateOnly) == 0;
    }

    public boolean isSameDay(CalendarDate other, boolean dateOnly) {
        return isSameDate(other, dateOnly);
    }

    public boolean isSameAs(CalendarDate other, boolean dateOnly) {
        return isSameDate(other, dateOnly);
    }

    public boolean isSame(CalendarDate other, boolean dateOnly) {
        return isSameDate(other, dateOnly);
    }

    public boolean matchesDate(CalendarDate other, boolean dateOnly) {
        return isSameDate(other, dateOnly);
    }

    /**
     * @param minutesOnly true compares hour and minute only, false the whole time of day
     */
    public boolean isSameTime(CalendarDate other, boolean minutesOnly) {
        if (minutesOnly) {
            // The seconds are ignored here, so 10:30:05 and 10:30:50 count as the same time.
            return getHour() == other.getHour() && getMinute() == other.getMinute();
        }
        return getHour() == other.getHour() && getMinute() == other.getMinute()
                && getSecond() == other.getSecond();
    }

    public boolean isSameTime(int hour, int minute) {
        return isAtTime(hour, minute);
    }

    public boolean isAtTime(int hour, int minute) {
        return getHour() == hour && getMinute() == minute;
    }

    public boolean isAfterTime(int hour, int minute) {
        // Compares whole minutes of the day, so 10:30:59 is not after 10:30, and the date itself
        // plays no part.
        return getMinuteOfDay() > hour * 60 + minute;
    }

    public boolean isBeforeTime(int hour, int minute) {
        return getMinuteOfDay() < hour * 60 + minute;
    }

    public boolean equals(CalendarDate other) {
        // Only the instant counts, so two dates in different zones showing the same instant are
        // equal.
        return other != null && getMillis() == other.getMillis();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDate && equals((CalendarDate) o);
    }

    @Override
    public int hashCode() {
        long millis = getMillis();
        // Folds the high and low 32 bits of the millis together, so equal instants always give
        // equal hashes.
        return (int) (millis ^ (millis >>> 32));
    }

    // ---------------------------------------------------------------- lunar

    public LunarDate toLunar() {
        return CalendarUtils.toLunar(this);
    }

    public LunarDate toLunarDate() {
        return toLunar();
    }

    public LunarDate getLunarDate() {
        return toLunar();
    }

    // ---------------------------------------------------------------- text

    /** Formats with a SimpleDateFormat pattern in this date's zone and the default locale. */
    public String formatPattern(String pattern) {
        // A new format is built for every call, so no format is shared between threads. The month
        // and weekday names come from the default locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(getTimeZone());
        return format.format(calendar.getTime());
    }

    public String format(String pattern) {
        return formatPattern(pattern);
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII. getMonth() + 1 writes a 1-based month. Milliseconds
        // are dropped, so parsing this text back can give a slightly earlier instant.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", getYear(), getMonth() + 1,
                getDayOfMonth(), getHour(), getMinute(), getSecond());
    }

    public String toDateTimeString() {
        return toString();
    }

    public String toIsoDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDayOfMonth());
    }

    public String toDateString() {
        return toIsoDate();
    }

    public String toCompactDate() {
        return String.format(Locale.US, "%04d%02d%02d", getYear(), getMonth() + 1, getDayOfMonth());
    }

    public String toDottedDate() {
        return String.format(Locale.US, "%04d.%02d.%02d", getYear(), getMonth() + 1, getDayOfMonth());
    }

    public String toYearMonthDotted() {
        return String.format(Locale.US, "%04d.%02d", getYear(), getMonth() + 1);
    }

    public String toMonthDayDot() {
        return String.format(Locale.US, "%02d.%02d", getMonth() + 1, getDayOfMonth());
    }

    public String toMonthDayDotShort() {
        // No zero padding: month 3, day 7 gives "3.7".
        return (getMonth() + 1) + "." + getDayOfMonth();
    }

    public String toDottedDateWeek() {
        return toDottedDate() + getWeekParenLabel();
    }

    /** "2026.12.16(Wed) PM 02:00": read back with this pattern by the invitation list. */
    public String toDottedDateWeekAmPm() {
        // The weekday (E) and the AM/PM marker (a) come from the default locale, and the hour runs
        // on a 12-hour clock from 01 to 12.
        return formatPattern("yyyy.MM.dd(E) a hh:mm");
    }

    public String toSectionTitle() {
        return toDottedDateWeek();
    }

    public String toMonthDayWeek() {
        return toMonthDayDotShort() + " " + getWeekdayNameShort();
    }

    public String toMonthDayWeekParen() {
        return toMonthDayDotShort() + getWeekParenLabel();
    }

    public String toMonthDayWeekAmPm() {
        return toMonthDayWeekParen() + " " + toAmPmTime();
    }

    public String toKoreanDate() {
        // Joins the numbers with fixed unit strings, whatever the default locale; the numbers are
        // not padded.
        return getYear() + "\uB144 " + (getMonth() + 1) + "\uC6D4 " + getDayOfMonth() + "\uC77C";
    }

    public String toLocalizedMonthShort() {
        return formatPattern("MMM");
    }

    public String toLocalizedMonthDay() {
        return formatPattern("MMMM d");
    }

    public String toLocalizedMonthDayShort() {
        return formatPattern("MMM d");
    }

    public String toLocalizedDay() {
        return formatPattern("d");
    }

    public String getMonthText() {
        return formatPattern("MMMM");
    }

    public String getDayText() {
        return String.valueOf(getDayOfMonth());
    }

    public String getDateText() {
        return toDottedDateWeek();
    }

    public String getDateLabel() {
        return toMonthDayDotShort() + " " + getWeekdayNameShort();
    }

    public String getTimeText() {
        return toAmPmTime();
    }

    public String getDateTimeText() {
        return toDottedDateWeekAmPm();
    }

    public String getDateSuffix() {
        return getWeekParenLabel();
    }

    /** " (Mon)" */
    public String getWeekParenLabel() {
        return " (" + getWeekdayNameShort() + ")";
    }

    /** " Mon" */
    public String getWeekSpacedLabel() {
        return " " + getWeekdayNameShort();
    }

    public String getWeekdayName() {
        // DateFormatSymbols weekday arrays are indexed 1 to 7, with index 0 empty, so Calendar's
        // DAY_OF_WEEK indexes them directly.
        return DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays()[getDayOfWeek()];
    }

    public String getWeekdayNameShort() {
        return DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays()[getDayOfWeek()];
    }

    public String getDayOfWeekLabel() {
        return getWeekdayNameShort();
    }

    public String getAmPmLabel() {
        // Calendar.AM_PM is 0 or 1, which indexes the locale's two marker strings.
        return DateFormatSymbols.getInstance(Locale.getDefault()).getAmPmStrings()[calendar.get(Calendar.AM_PM)];
    }

    /** "AM 9:05" */
    public String toAmPmTime() {
        // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. Noon therefore reads as 12 with
        // the PM marker, and midnight as 12 with the AM marker.
        int hour = calendar.get(Calendar.HOUR);
        return getAmPmLabel() + " " + (hour == 0 ? 12 : hour) + ":" + String.format(Locale.US, "%02d", getMinute());
    }

    /** "AM 9" */
    public String toAmPmShortTime() {
        int hour = calendar.get(Calendar.HOUR);
        return getAmPmLabel() + " " + (hour == 0 ? 12 : hour);
    }

    /** "09:05" */
    public String toTimeString() {
        // 24-hour clock with zero padding; seconds are left out.
        return String.format(Locale.US, "%02d:%02d", getHour(), getMinute());
    }

    public String toShortTime() {
        return toTimeString();
    }

    public String formatTime() {
        return toTimeString();
    }

    /** "09:05:00" */
    public String getTimeString() {
        return String.format(Locale.US, "%02d:%02d:%02d", getHour(), getMinute(), getSecond());
    }

    /** "0905" */
    public String toHourMinuteCompact() {
        return String.format(Locale.US, "%02d%02d", getHour(), getMinute());
    }

    public String formatDateTime() {
        return toDottedDate() + " " + toTimeString();
    }

    public String toDisplayString() {
        return toDottedDateWeek();
    }
}
