/*
 * Supplies the values the shared month-grid widget base reads for the five-by-five schedule
 * widget: the row and column counts, the widget kind and the month layout, which is the same one
 * the four-by-four provider uses.
 */
package com.nhn.android.calendar.ui.widget;

import com.nhn.android.works.calendar.R;

/**
 * 스케쥴 위젯 5x5
 *
 */
public class CalendarMonthScheduleLargeWidgetProvider extends BaseWidgetProvider {
	
	private static final int rowCount = 5;
	private static final int columnCount = 5;

    @Override
    protected int getRowCount() {
        return rowCount;
    }

    @Override
    protected int getColumnCount() {
        return columnCount;
    }

    @Override
    protected Class<?> getWidgetClass() {
        // Returns the runtime class, so a subclass would report itself.
        return getClass();
    }

    @Override
    protected WidgetType getWidgetKind() {
        return WidgetType.MONTH5_5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget4x4_month;
    }

}
