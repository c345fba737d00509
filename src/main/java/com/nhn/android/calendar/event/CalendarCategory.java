/*
 * Describes the kinds of school timetable calendars. Each kind has a numeric code, a label,
 * default start and end hours, a gap in minutes, a closing weekday and whether there are Saturday
 * classes. Both code lookups fall back to UNIVERSITY. The gap is the one mutable field, and
 * because enum constants are single shared instances, setGapMinutes changes the value for every
 * caller in the process.
 */
package com.nhn.android.calendar.event;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public enum CalendarCategory {
    /**
     * A value of -1 fills the end hour of the school kinds and the gap of UNIVERSITY. Only
     * HIGH_SCHOOL has Saturday classes.
     */
    UNIVERSITY(1, R.string.time_table_type_university_label, 9, 19, -1, Weekday.FRIDAY, false),
    HIGH_SCHOOL(2, R.string.time_table_type_highSchool_label, 8, -1, 8, Weekday.SATURDAY, true),
    MIDDLE_SCHOOL(3, R.string.time_table_type_middleSchool_label, 9, -1, 6, Weekday.SATURDAY, false),
    ELEMENTARY_SCHOOL(4, R.string.time_table_type_elementarySchool_label, 9, -1, 6, Weekday.SATURDAY,
        false);

    private final int code;
    private final int labelResId;
    private final int startHour;
    private final int endHour;
    /**
     * The initializer is always overwritten by the constructor argument.
     */
    private int gapMinutes = 6;

    public final Weekday closingDay;
    /**
     * 토요일에 수업여부
     */
    public final boolean saturdayClass;

    CalendarCategory(int code, int textId, int startHour, int endHour, int gapMinutes,
        Weekday closingDay, boolean saturdayClass) {
        this.code = code;
        this.labelResId = textId;
        this.startHour = startHour;
        this.endHour = endHour;
        this.gapMinutes = gapMinutes;
        this.closingDay = closingDay;
        this.saturdayClass = saturdayClass;
    }

    /**
     * Has the same result as fromCode. Any unknown code, such as 0 or 5, gives UNIVERSITY.
     */
    public static CalendarCategory findByCode(int code) {
        for (CalendarCategory status : CalendarCategory.values()) {
            if (status.getCode() == code) {
                return status;
            }
        }

        return UNIVERSITY;
    }

    public static CalendarCategory fromCode(int code) {
        for (CalendarCategory state : values()) {
            if (state.getCode() == code) {
                return state;
            }
        }

        return UNIVERSITY;
    }

    public int getStartHour() {
        return this.startHour;
    }

    public int getEndHour() {
        return this.endHour;
    }

    public void setGapMinutes(int gapMinutes) {
        this.gapMinutes = gapMinutes;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return ResourceUtils.getString(labelResId);
    }

    /**
     * Builds a new CalendarDate with the hour set and the minute zeroed. For example, HIGH_SCHOOL
     * gives a time of 08:00.
     */
    public long getStartMillis() {
        return new CalendarDate().setHour(startHour).setMinute(0).getMillis();
    }

    public long getEndMillis() {
        return new CalendarDate().setHour(endHour).setMinute(0).getMillis();
    }

    public int getGapMinutes() {
        return gapMinutes;
    }

    public Weekday getClosingDay() {
        return closingDay;
    }

    public boolean hasSaturdayClass() {
        return saturdayClass;
    }

    public int getValue() {
        return getCode();
    }
}
