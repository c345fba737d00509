/*
 * Turns a month-grid cell into a date, moving to the adjacent month when a value in the first or
 * last row belongs outside the displayed month.
 */
package com.nhn.android.calendar.ui.util;

import android.util.MonthDisplayHelper;

import com.nhn.android.calendar.date.CalendarDate;

public class MonthCellDateHelper {
    private static final int DAYS_PER_WEEK = 7;

    public static CalendarDate getCellDate(MonthDisplayHelper monthDisplayHelper, int row, int col, int maxWeeks) {
        int dtYear = monthDisplayHelper.getYear();
        int dtMonth = monthDisplayHelper.getMonth();

        // col is used as the day of month. On row 0, a value above 7 means the previous month: row
        // 0, col 30 in month 0 becomes month 11 of the year before.
        if (row == 0 && col > DAYS_PER_WEEK) {
            dtMonth--;
            if (dtMonth == -1) {
                dtMonth = 11;
                dtYear--;
            }
        }

        // On the last row, a value below 7 belongs to the following month, and month 11 rolls over
        // to month 0 of the next year.
        if (row == maxWeeks - 1 && col < DAYS_PER_WEEK) {
            dtMonth++;
            if (dtMonth == 12) {
                dtMonth = 0;
                dtYear++;
            }
        }

        return new CalendarDate(dtYear, dtMonth, col).truncateToDay();
    }
}
