package com.nhn.android.calendar.ui.weektime.layout;

import com.nhn.android.calendar.util.DisplayUtils;

public class WeekTimeLayout {

    public static final int MARGIN = 10;

    private static final int DEFAULT_SIZE = 50;

    private static float topOffset = 0;
    private static float cellHeight = 0;
    private static float columnWidth = 0;

    public static float getTopOffset() {
        // Zero means not yet computed, so the scaled value is cached on first call and truncated
        // to whole pixels.
        if (topOffset == 0) {
            topOffset = (int) DisplayUtils.toScaledDp(30);
        }

        return topOffset;
    }

    public static float getRowY(int rowIndex, int selectedRow) {

        // Rows are cellHeight apart from the top offset; the selected row is centred in a
        // columnWidth-tall slot, and rows below it shift down by columnWidth minus a cell.
        float startY = getTopOffset() + rowIndex * getCellHeight();
        if (rowIndex == selectedRow) {
            return startY + getColumnWidth() / 2;
        } else if (rowIndex > selectedRow) {
            return startY + (getColumnWidth() - cellHeight / 2);
        }
        return startY + cellHeight / 2;
    }

    public static float getCellHeight() {
        if (cellHeight == 0) {
            cellHeight = (int) DisplayUtils.toScaledDp(28);
        }
        return cellHeight;
    }

    public static int getCenterX(int index, int centerIndex) {

        // Distance in whole scaled units from centerIndex to index, plus half a unit to reach the
        // centre, e.g. with a 50-pixel unit, index 1 and centerIndex 3 give 50*2+25 = 125.
        return ((int) DisplayUtils.toScaledDp(DEFAULT_SIZE)) * (centerIndex - index)
                + ((int) DisplayUtils.toScaledDp(DEFAULT_SIZE)) / 2;
    }

    public static float getColumnWidth() {
        if (columnWidth == 0) {
            // The remaining width after the top offset and six cell heights, cached once from the
            // screen width at first call.
            columnWidth = DisplayUtils.getScreenWidth() - (getTopOffset() + 6 * getCellHeight());
        }
        return columnWidth;
    }

    public static int getUnitWidth() {
        return (int) DisplayUtils.toScaledDp(DEFAULT_SIZE);
    }
}
