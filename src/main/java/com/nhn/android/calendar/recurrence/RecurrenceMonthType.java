/*
 * Enumerates the four ways a monthly or yearly recurrence picks its day, and converts between them
 * and their stored forms. fromValues and fromStrings derive a type from bymonthday/byday fields.
 * fromString and toString round-trip through the keys held in RULE_MAP. toText builds a localized
 * label from the start of a DateRange.
 */
package com.nhn.android.calendar.recurrence;

import android.text.TextUtils;

import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum RecurrenceMonthType {

    THE_DAY("the_day"),
    LAST_DAY("last_day"),
    NTH_DAY_OF_WEEK("nth_day_of_week"),
    LAST_DAY_OF_WEEK("last_day_of_week");

    /**
     * Filled by the static block below rather than from the constructor, because enum constants
     * are constructed before this field is assigned.
     */
    private static Map<String, RecurrenceMonthType> RULE_MAP = new HashMap<String, RecurrenceMonthType>();

    static {
        for (RecurrenceMonthType type : EnumSet.allOf(RecurrenceMonthType.class)) {
            RULE_MAP.put(type.value, type);
        }
    }

    /**
     * Checks run in order: bymonthday 32 wins, then byday 0, then any byday other than -1. For
     * example, (32, 3) gives LAST_DAY, (10, 2) gives NTH_DAY_OF_WEEK and (10, -1) gives THE_DAY.
     */
    public static RecurrenceMonthType fromValues(int bymonthday, int byday) {
        return (32 == bymonthday) ? LAST_DAY : (byday == 0) ? LAST_DAY_OF_WEEK : (byday != 0 && byday != -1) ?
                NTH_DAY_OF_WEEK : THE_DAY;
    }

    private final String value;

    private RecurrenceMonthType(String value) {
        this.value = value;
    }

    /**
     * Returns null for a string that matches no constant's value.
     */
    public static RecurrenceMonthType fromString(String type) {
        RecurrenceMonthType rules = RULE_MAP.get(type);
        return rules;
    }

    /**
     * String form of the same checks: a null or empty byday falls to THE_DAY, while any other text
     * except "0", including "-1", gives NTH_DAY_OF_WEEK.
     */
    public static RecurrenceMonthType fromStrings(String bymonthday, String byday) {
        if ("32".equals(bymonthday)) {
            return LAST_DAY;
        }
        if ("0".equals(byday)) {
            return LAST_DAY_OF_WEEK;
        }
        if (!"0".equals(byday) && !TextUtils.isEmpty(byday)) {
            return NTH_DAY_OF_WEEK;
        }
        return THE_DAY;
    }

    @Override
    public String toString() {
        return value;
    }

    public String toText(DateRange period, RecurrenceType type) {
        StringBuilder sb = new StringBuilder();
        // Yearly recurrences get the month (getMonth() + 1) and a month label in front of the day
        // part.
        if (RecurrenceType.YEAR.equals(type)) {
            sb.append(period.getStart().getMonth() + 1);
            sb.append(ResourceUtils.getString(R.string.recurrence_month));
            sb.append(" ");
        }
        switch (this) {
            case THE_DAY:
                sb.append(period.getStart().getDayOfMonth());
                sb.append(ResourceUtils.getString(R.string.recurrence_day));
                break;
            case LAST_DAY:
                sb.append(ResourceUtils.getString(R.string.recurrence_lastday));
                break;
            case NTH_DAY_OF_WEEK:
                sb.append(period.getStart().getAmPm());
                sb.append(ResourceUtils.getString(R.string.recurrence_dayno));
                sb.append(" ");
                sb.append(period.getStart().getWeekdayName());
                break;
            case LAST_DAY_OF_WEEK:
                sb.append(ResourceUtils.getString(R.string.recurrence_last));
                sb.append(period.getStart().getWeekdayName());
                break;
            default:
                break;
        }
        return sb.toString();
    }
}
