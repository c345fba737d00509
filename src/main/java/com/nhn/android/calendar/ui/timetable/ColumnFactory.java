/*
 * Builds the list of timetable hit-test columns, one per day index. Only the index is set here;
 * the draw view and the fragment later turn each index into a position and a title.
 */
package com.nhn.android.calendar.ui.timetable;

import java.util.ArrayList;

public class ColumnFactory {
    public static ArrayList<TimetableHitPoint> createColumns(int dayCount) {
        ArrayList<TimetableHitPoint> columns = new ArrayList<TimetableHitPoint>();

        int start = 2;
        // A count of 1 gives index 1 plus indices 2 through 7, seven columns. Any other count
        // gives indices 2 through dayCount, so 5 gives four columns.
        if (dayCount == 1) {
            TimetableHitPoint column = new TimetableHitPoint();
            column.index = 1;
            columns.add(column);

            dayCount = 7;
        }
        for (int i = start; i <= dayCount; i++) {
            TimetableHitPoint column = new TimetableHitPoint();
            column.index = i;
            columns.add(column);
        }
        return columns;
    }
}
