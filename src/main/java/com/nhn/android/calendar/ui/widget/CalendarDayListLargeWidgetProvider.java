/*
 * Fills in the hooks of the shared calendar widget base for the 4x4 day list: its layout, widget
 * type, scroll-up and scroll-down actions, and log code. Previous and next clicks report the same
 * navigation code.
 */
package com.nhn.android.calendar.ui.widget;

import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.works.calendar.R;

/**
 * 일별 리스트 4x4 위젯
 *
 */
public class CalendarDayListLargeWidgetProvider extends BaseCalendarWidgetProvider {

    /**
     * Nine items per step, compared with four in the 4x2 day list; getStep hands this value to the
     * base class.
     */
    private static final int itemCount = 9;

    @Override
    protected String nextClickLogCode() {
        return LogCodes.wgl44nav;
    }

    @Override
    protected String prevClickLogCode() {
        return LogCodes.wgl44nav;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.LIST4_4;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.widget4x4_day_list;
    }

    @Override
    protected String getPrevAction() {
        return SyncActions.ACTION_WIDGET_4X4_EVENT_SCROLL_UP;
    }

    @Override
    protected String getNextAction() {
        return SyncActions.ACTION_WIDGET_4X4_EVENT_SCROLL_DOWN;
    }

    @Override
    protected int getStep() {
        return itemCount;
    }
}
