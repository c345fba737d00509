/*
 * Keeps a lunar-calendar date as six ints plus a leap-month flag and renders it in many text
 * forms, with most public getters delegating to one private String.format or MessageFormat helper.
 * Text input is split by CalendarUtils.parseFields. The year-adding methods call parseFields again
 * on the date's own toString output and rely on its CodedException to reject a shifted date.
 * toString gives the zero-padded date-time text that equals and hashCode build on, so two dates
 * match only when every field and the flag agree.
 */
package com.nhn.android.calendar.date;

import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.text.MessageFormat;

public class LunarDate {
    private boolean leap;
    /**
     * Indexes 0 to 5 hold year, month, day, hour, minute and second.
     */
    private final int fields[];

    /**
     * The time fields start at zero.
     */
    public LunarDate(int year, int month, int day, boolean leap) {
        this.leap = leap;
        fields = new int[]{year, month, day, 0, 0, 0};
    }

    public LunarDate(String dateText) {
        this(dateText, false);
    }

    public LunarDate(String dateText, boolean leap) {
        this.leap = leap;
        // parseFields also receives the leap flag, and any CodedException it throws propagates
        // from here.
        fields = CalendarUtils.parseFields(dateText, leap);
    }

    public LunarDate clearTime() {
        fields[3] = fields[4] = fields[5] = 0;
        return this;
    }

    /**
     * Shifts the year, then revalidates. With forceCheck, a rejected date steps back one day and
     * is checked once more, and a second failure leaves both changes in place; e.g. day 30 in a
     * month that has 29 days that year becomes 29. Without forceCheck, the year is restored and
     * the error rethrown.
     */
    public LunarDate addYears(int n, boolean forceCheck) {
        fields[0] += n;

        try {
            CalendarUtils.parseFields(toString(), leap);
        } catch (CodedException e) {
            if (forceCheck) {
                fields[2]--;
                CalendarUtils.parseFields(toString(), leap);
            } else {
                fields[0] -= n;
                throw e;
            }
        }

        return this;
    }

    /**
     * Works like addYears but validates with leapMonth instead of this date's flag, which stays
     * unchanged.
     */
    public LunarDate addYearsSolar(int n, boolean forceCheck, boolean leapMonth) {

        fields[0] += n;

        try {
            CalendarUtils.parseFields(toString(), leapMonth);
        } catch (CodedException e) {
            if (forceCheck) {
                fields[2]--;
                CalendarUtils.parseFields(toString(), leapMonth);
            } else {
                fields[0] -= n;
                throw e;
            }
        }

        return this;
    }

    /**
     * No validation here; a later parseFields call on this date can reject the day.
     */
    public void setDay(int day) {
        this.fields[2] = day;
    }

    public LunarDate setTime(int hour, int minute, int second) {
        fields[3] = hour;
        fields[4] = minute;
        fields[5] = second;
        return this;
    }

    public String format(int resId) {
        return formatPattern(resId);
    }

    public String formatLunarRes(int resId) {
        return formatLunarLabel(resId);
    }

    /** "yyyyMMdd", as X-NAVER-LUNAR-DATE is sent and read back. */
    public String toDateString() {
        return getCompactDate();
    }

    public String toDisplayString() {
        return getLunarLabel();
    }

    public String getDisplayText() {
        return getLunarMonthDay();
    }

    public String getDateLabel() {
        return getLeafFullDate();
    }

    public LunarDate setEndOfDay() {
        fields[3] = 23;
        fields[4] = 59;
        fields[5] = 59;
        return this;
    }

    /**
     * The resource pattern receives the month as {0} and the day as {1}; the year and time are not
     * passed.
     */
    public String formatPattern(int resId) {
        return formatWithResource(resId).toString();
    }

    public CalendarDate toSolarDate() {
        return CalendarUtils.toSolarDate(this);
    }

    public String formatLunarLabel(int resId) {
        return ResourceUtils.getString(R.string.lunar) + " " + formatWithResource(resId);
    }

    public boolean isLeap() {
        return leap;
    }

    public int getYear() {
        return fields[0];
    }

    public int getMonth() {
        return fields[1];
    }

    public int getDay() {
        return fields[2];
    }

    public int getHour() {
        return fields[3];
    }

    public int getMinute() {
        return fields[4];
    }

    public int getSecond() {
        return fields[5];
    }

    public String getDateText() {
        return formatDate();
    }

    public String getMonthDayText() {
        return formatMonthDay();
    }

    /**
     * %2d pads with spaces, so month 3, day 5 gives " 3. 5"; a leap date is passed into the
     * leaf_simple_bracket template.
     */
    public String getShortMonthDay() {
        String monthDay = formatMonthDayShort();
        if (isLeap()) {
            return ResourceUtils.getString(R.string.leaf_simple_bracket, monthDay);
        }
        return monthDay;
    }

    /**
     * Leap dates get the leaf_bracket text appended directly.
     */
    public String getShortLeafMonthDay() {
        String shortMonthDay = formatMonthDayShort();
        if (isLeap()) {
            shortMonthDay += ResourceUtils.getString(R.string.leaf_bracket);
        }
        return shortMonthDay;
    }

    /**
     * A leap date is prefixed by leaf_bracket and a space, any other date by a lone space.
     */
    public String getLeafFullDate() {
        String fullDate = formatFullDate();
        if (isLeap()) {
            fullDate = ResourceUtils.getString(R.string.leaf_bracket) + " " + fullDate;
        } else {
            fullDate = " " + fullDate;
        }
        return fullDate;
    }

    /**
     * A non-leap date gives the lunar label, a space and month.day as "03.05". A leap date gives
     * the lunar and leaf_bracket labels joined without a space, then " 03.05".
     */
    public String getLunarLabel() {
        String str = formatLunarMonthDay();
        String strLunar;
        if (isLeap()) {
            strLunar = ResourceUtils.getString(R.string.lunar) + ResourceUtils.getString(R.string.leaf_bracket);
            str = strLunar + formatMonthDayPadded();
        }
        return str;
    }

    /**
     * Leap dates use the leap_short label where other dates use the lunar label.
     */
    public String getLeapPrefixedDate() {
        String prefix;
        if (isLeap()) {
            prefix = ResourceUtils.getString(R.string.leap_short);
        } else {
            prefix = ResourceUtils.getString(R.string.lunar);
        }
        return prefix + " " + formatFullDate();
    }

    public String getLunarMonthDayPadded() {
        return formatLunarMonthDay();
    }

    public String getFullDate() {
        return formatFullDate();
    }

    public String getLunarMonthDay() {
        return formatLunarMonthDayText();
    }

    @Override
    public String toString() {
        return formatDateTime();
    }

    public String getLunarMonthDayLeafText() {
        String date = formatLunarMonthDayText();
        // isLeapFlag reads the same field as isLeap.
        if (isLeapFlag()) {
            date += " " + ResourceUtils.getString(R.string.leaf_bracket);
        }
        return date;
    }

    public String getCompactDate() {
        return formatCompactDate();
    }

    public boolean isLeapFlag() {
        return leap;
    }

    private String formatMonthDayShort() {
        return String.format("%2d.%2d", fields[1], fields[2]);
    }

    private String formatMonthDayPadded() {
        return String.format(" %02d.%02d", fields[1], fields[2]);
    }

    private String formatLunarMonthDay() {
        return String.format(ResourceUtils.getString(R.string.lunar) + " %02d.%02d", fields[1], fields[2]);
    }

    private String formatFullDate() {
        return String.format("%04d.%02d.%02d", fields[0], fields[1], fields[2]);
    }

    private String formatLunarMonthDayText() {
        return String.format(ResourceUtils.getString(R.string.lunar_month_day), fields[1], fields[2]);
    }

    private String formatCompactDate() {
        return String.format("%04d%02d%02d", fields[0], fields[1], fields[2]);
    }

    private String formatWithResource(int resId) {
        // MessageFormat formats the Integer arguments as numbers, so small values print without
        // padding.
        return MessageFormat.format(ResourceUtils.getString(resId), fields[1], fields[2]);
    }

    private String formatDateTime() {
        // The text has a fixed width, so two dates with equal fields always produce equal strings.
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
    }

    private String formatDate() {
        return String.format("%04d-%02d-%02d", fields[0], fields[1], fields[2]);
    }

    private String formatMonthDay() {
        return String.format("%02d-%02d", fields[1], fields[2]);
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        // Requires exactly the same class, so a subclass instance never equals a LunarDate.
        if (o != null && this.getClass().equals(o.getClass())) {
            LunarDate date1 = (LunarDate) o;

            if (leap == date1.isLeap()
                    && this.toString().equals(date1.toString())) {
                isEquals = true;
            }

        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // Built from the same toString text and flag as equals, which keeps the two consistent.
        return 31 * toString().hashCode() + (leap ? 1 : 0);
    }
}
