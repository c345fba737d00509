/*
 * Lists the widget kinds, each tying a numeric id to the AppWidgetProvider class that serves it.
 * fromId and fromProviderInfo map a stored id or a provider's class name back to its kind by
 * linear search. Both return null when nothing matches.
 */
package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.text.TextUtils;

public enum WidgetType {
    TODAY1_1(0, CalendarDayWidgetProvider.class),
    MONTH2_2(1, CalendarMonthWidgetProvider.class),
    MONTH4_4(2, CalendarMonthScheduleWidgetProvider.class),
    MONTH5_5(3, CalendarMonthScheduleLargeWidgetProvider.class),
    /**
     * Ids do not follow declaration order (11 sits between 3 and 4), so lookups must go by id,
     * never by ordinal.
     */
    MONTH5_4(11, CalendarMonthSchedule5x4WidgetProvider.class),
    LIST4_2(4, CalendarDayListWidgetProvider.class),
    LIST4_4(5, CalendarDayListLargeWidgetProvider.class),
    TODO4_2(6, CalendarTodoListWidgetProvider.class),
    TODO5_4(12, CalendarTodoList5x4WidgetProvider.class),
    TODO4_4(7, CalendarTodoListLargeWidgetProvider.class),
    DDAY(9, DdayWidgetProvider.class),
    TIME_TABLE4_4(8, CalendarWidgetProvider.class),;

    private int id = 0;
    private Class<? extends AppWidgetProvider> providerClass;

    WidgetType(int typeId, Class<? extends AppWidgetProvider> providerClass) {
        id = typeId;
        this.providerClass = providerClass;
    }

    /**
     * Ids are distinct in this list, so at most one constant matches.
     */
    public static WidgetType fromId(int id) {
        WidgetType result = null;
        for (WidgetType type : WidgetType.values()) {
            if (type.getId() == id) {
                result = type;
                break;
            }
        }
        return result;
    }

    public static WidgetType fromProviderInfo(AppWidgetProviderInfo info) {
        WidgetType result = null;
        // Compares the component's full class name with each kind's provider class, so a subclass
        // of a listed provider does not match.
        String name = info.provider.getClassName();
        for (WidgetType type : WidgetType.values()) {
            if (TextUtils.equals(type.providerClass.getName(), name)) {
                result = type;
                break;
            }
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public Class<? extends AppWidgetProvider> getProviderClass() {
        return providerClass;
    }
}
