/*
 * Identifies a week within a month, where 0 marks the last week and -1 marks no week.
 * normalizeWeek folds week 5 into 0 (the last week) and leaves weeks 1 to 4 as they are. A number
 * with no constant gives -1; for example, 7 gives -1.
 */
package com.nhn.android.calendar.event;

public enum WeekOfMonth {
    NONE(-1),
    LAST_WEEK(0),
    FIRST_WEEK(1),
    SECOND_WEEK(2),
    THIRD_WEEK(3),
    FOURTH_WEEK(4),
    FIFTH_WEEK(5);

    private int weekIndex;

    private WeekOfMonth(int value) {
        weekIndex = value;
    }

    /**
     * Any number outside -1 to 5 gives NONE.
     */
    public static WeekOfMonth fromWeek(int week) {
        for (WeekOfMonth val : WeekOfMonth.values()) {
            if (val.getWeek() == week) {
                return val;
            }
        }

        return NONE;
    }

    public static int normalizeWeek(int week) {
        if (FIFTH_WEEK.getWeek() == week) {
            return LAST_WEEK.getWeek();
        } else {
            return fromWeek(week).getWeek();
        }
    }


    public int getWeek() {
        return weekIndex;
    }

    public int getCode() {
        return weekIndex;
    }

    public int getValue() {
        return weekIndex;
    }

    public static WeekOfMonth fromCode(int week) {
        return fromWeek(week);
    }

    public static WeekOfMonth fromValue(int week) {
        return fromWeek(week);
    }
}
