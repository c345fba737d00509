/*
 * Fills in the hooks of the shared to-do list widget base for the 5x4 list: its provider type,
 * scroll-up and scroll-down actions, navigation log label and page size. Both scroll directions
 * report one label.
 */
package com.nhn.android.calendar.ui.widget;

import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.android.calendar.sync3.SyncActions;

/**
 * 할 일 목록 위젯 5x4
 */
public class CalendarTodoList5x4WidgetProvider extends BaseTodoListWidgetProvider {

    /**
     * Ten items per page, the same as the 4x4 list, while the 4x2 list shows four.
     */
    private static final int itemCount = 10;

    @Override
    protected String getNextClickLabel() {
        return LogCodes.wgt54nav;
    }

    @Override
    protected String getPrevClickLabel() {
        return LogCodes.wgt54nav;
    }

    @Override
    protected WidgetType getProviderType() {
        return WidgetType.TODO5_4;
    }

    @Override
    protected String getPrevAction() {
        return SyncActions.ACTION_WIDGET_5X4_TODO_SCROLL_UP;
    }

    @Override
    protected String getNextAction() {
        return SyncActions.ACTION_WIDGET_5X4_TODO_SCROLL_DOWN;
    }

    @Override
    protected int getPageSize() {
        return itemCount;
    }

}
