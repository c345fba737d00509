package com.nhn.android.calendar.ui.widget;

import com.nhn.android.works.calendar.R;

/**
 * 스케쥴 위젯 5x5
 *
 */
public class CalendarMonthScheduleLargeWidgetProvider extends BaseWidgetProvider {
	
	private static final int rowCount = 5;
	private static final int columnCount = 5;

    /**
     * Returns the row count as the widget code.
     */
    @Override
    protected int getWidgetCode() {
        return rowCount;
    }

    /**
     * Returns the column count as the widget type.
     */
    @Override
    protected int getWidgetType() {
        return columnCount;
    }

    @Override
    protected Class<?> getWidgetClass() {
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
