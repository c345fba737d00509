package com.nhn.android.calendar.ui.weektime.layout;

import com.nhn.android.calendar.util.DisplayUtils;

public class WeekTimeLayout {

    public static final int MARGIN = 10;

    private static final int DEFAULT_SIZE = 50;

    private static float leftOffset = 0;
    private static float cellWidth = 0;
    private static float columnWidth = 0;

    public static float getLeftOffset() {
        // Zero means not yet computed, so the scaled value is cached on first call and truncated
        // to whole pixels.
        if (leftOffset == 0) {
            leftOffset = (int) DisplayUtils.toScaledDp(30);
        }

        return leftOffset;
    }

    public static float getCellCenterX(int index, int selectedIndex) {

        // Cells are cellWidth apart from the left offset; the selected cell is centred in a
        // columnWidth-wide slot, and cells after it shift right by columnWidth minus a cell.
        float startX = getLeftOffset() + index * getCellWidth();
        if (index == selectedIndex) {
            return startX + getColumnWidth() / 2;
        } else if (index > selectedIndex) {
            return startX + (getColumnWidth() - cellWidth / 2);
        }
        return startX + cellWidth / 2;
    }

    public static float getCellWidth() {
        if (cellWidth == 0) {
            cellWidth = (int) DisplayUtils.toScaledDp(28);
        }
        return cellWidth;
    }

    public static int getHoursHeight(int startHour, int endHour) {

        // One scaled unit per hour from startHour to endHour, plus half a unit, e.g. with a
        // 50-pixel unit, startHour 1 and endHour 3 give 50*2+25 = 125.
        return ((int) DisplayUtils.toScaledDp(DEFAULT_SIZE)) * (endHour - startHour)
                + ((int) DisplayUtils.toScaledDp(DEFAULT_SIZE)) / 2;
    }

    public static float getColumnWidth() {
        if (columnWidth == 0) {
            // The remaining width after the left offset and six cell widths, cached once from the
            // screen width at first call.
            columnWidth = DisplayUtils.getScreenWidth() - (getLeftOffset() + 6 * getCellWidth());
        }
        return columnWidth;
    }

    public static int getHourHeight() {
        return (int) DisplayUtils.toScaledDp(DEFAULT_SIZE);
    }
}
