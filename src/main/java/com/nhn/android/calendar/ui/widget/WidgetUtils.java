/*
 * Static helpers for the home screen widgets: request codes and formulas that keep PendingIntents
 * apart, builders for the Intents that widget taps send, a today lookup that refreshes
 * TimeZoneManager's cached dates, and a call that pushes RemoteViews to the launcher. Most
 * builders target CalendarDelegatorActivity and pass a MODE_ value under WIDGET_MODE_KEY plus the
 * widget kind's id under WIDGET_TYPE_KEY. The config builder targets WidgetConfigActivity instead.
 * The view builders set only CLEAR_TOP, the execute and time-table builders set SINGLE_TOP with
 * BROUGHT_TO_FRONT, and the rest combine all three.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.urlscheme.CalendarDelegatorActivity;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

public class WidgetUtils {

    private static final String LOG_TAG = CalendarLog.getTag(WidgetUtils.class);

    /**
     * Android treats PendingIntents with the same code and filter-equal Intents as one, so a
     * reused code lets FLAG_UPDATE_CURRENT overwrite another target's extras. Each constant equals
     * the number in its name.
     */
    public static final int REQUEST_CODE_97 = 97;
    public static final int REQUEST_CODE_98 = 98;
    public static final int REQUEST_CODE_99 = 99;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;
    public static final int REQUEST_CODE_106 = 106;
    public static final int REQUEST_CODE_107 = 107;
    public static final int REQUEST_CODE_108 = 108;
    public static final int REQUEST_CODE_112 = 112;
    public static final int REQUEST_CODE_113 = 113;
    public static final int REQUEST_CODE_116 = 116;
    public static final int REQUEST_CODE_117 = 117;
    public static final int REQUEST_CODE_118 = 118;
    public static final int REQUEST_CODE_119 = 119;
    public static final int REQUEST_CODE_120 = 120;
    public static final int REQUEST_CODE_121 = 121;
    public static final int REQUEST_CODE_122 = 122;
    public static final int REQUEST_CODE_128 = 128;
    public static final int REQUEST_CODE_129 = 129;
    public static final int REQUEST_CODE_130 = 130;
    public static final int REQUEST_CODE_131 = 131;
    public static final int REQUEST_CODE_132 = 132;

    public static final int REQUEST_CODE_133 = 133;
    public static final int REQUEST_CODE_134 = 134;
    public static final int REQUEST_CODE_135 = 135;
    public static final int REQUEST_CODE_136 = 136;
    public static final int REQUEST_CODE_137 = 137;
    public static final int REQUEST_CODE_138 = 138;
    public static final int REQUEST_CODE_139 = 139;

    public static final int REQUEST_CODE_140 = 140;
    public static final int REQUEST_CODE_141 = 141;
    public static final int REQUEST_CODE_142 = 142;
    public static final int REQUEST_CODE_143 = 143;
    public static final int REQUEST_CODE_144 = 144;
    public static final int REQUEST_CODE_145 = 145;
    public static final int REQUEST_CODE_146 = 146;
    public static final int REQUEST_CODE_147 = 147;
    public static final int REQUEST_CODE_148 = 148;
    public static final int REQUEST_CODE_149 = 149;

    public static final int REQUEST_CODE_150 = 150;
    public static final int REQUEST_CODE_151 = 151;
    public static final int REQUEST_CODE_152 = 152;
    public static final int REQUEST_CODE_153 = 153;
    public static final int REQUEST_CODE_154 = 154;
    public static final int REQUEST_CODE_155 = 155;

    /**
     * Extra key whose value, one of the MODE_ strings, selects the action that a widget tap
     * requests.
     */
    public static final String WIDGET_MODE_KEY = "WIDGET_MODE";

    public static final String MODE_EXECUTE = "execute";
    public static final String MODE_ADD_SUBJECT = "addSubject";
    public static final String MODE_ADD_TIME_TABLE = "addTimeTable";
    public static final String MODE_ADD_GOAL = "addGoal";
    public static final String MODE_JUST_EXECUTE = "justExecute";
    public static final String MODE_JUST_LIST_VIEW = "justListView";
    public static final String MODE_VIEW_SUBJECT = "viewSubject";
    public static final String MODE_SETTING = "setting";

    public static final String SCHEDULE_TYPE_KEY = "scheduleType";
    public static final String WIDGET_TYPE_KEY = "widgetType";

    public static final String MODE_WRITE_TODO = "writeTodo";
    public static final String MODE_WRITE_SCHEDULE = "writeSchedule";
    public static final String MODE_VIEW_TODO = "viewTodo";
    public static final String MODE_VIEW_SCHEDULE = "viewSchedule";
    public static final String MODE_GNB_TARGET_VIEW = "gnbTargetView";
    public static final String MODE_TARGET_EXECUTE = "targetExecute";
    public static final String MODE_DUMMY_EXECUTE = "dummyExecute";
    public static final String FROM_USER_KEY = "fromUser";
    /**
     * Used as an extra key, not an action. ACTION_INIT_WIDGET broadcasts carry the target
     * provider's class name under it, and BaseWidgetProvider stops early when the name is not its
     * own.
     */
    public static final String EVENT_MESSAGE_ACTION = "com.nhn.android.calendar.event.message";

    public static final String NAVER_ACTION = "com.nhn.android.calendar.NAVER";
    public static final String NCS_ACTION = "com.nhn.android.calendar.NCS";

    /**
     * Fixed code for BaseWidgetProvider's day-change alarm, so each reschedule refers to the same
     * PendingIntent.
     */
    public static final int ALARM_REQUEST_CODE = 96;

    public static final int DEFAULT_SIZE_20 = 20;
    public static final int DEFAULT_SIZE_40 = 40;
    public static final int DEFAULT_SIZE_50 = 50;
    public static final int DEFAULT_SIZE_100 = 100;

    /**
     * Folds a widget id into a base code so each widget gets its own PendingIntent: prefix 142
     * with widget 7 gives 1420007. Suffixes must stay below 10000 to keep neighbouring prefixes
     * apart, since 141 with 10007 also gives 1420007.
     */
    public static int makeRequestCode(int prefix, int suffix) {
        return prefix * 10000 + suffix;
    }

    /**
     * Joins middle and end as decimal text before adding. For example, prefix 150, middle 3 and
     * end 12 give 1500000 + 312 = 1500312. The joined number has to stay below 10000 for the same
     * reason as in makeRequestCode.
     */
    public static int makeRequestCodeWithSuffix(int prefix, int middle, int end) {
        return prefix * 10000 + Integer.valueOf("" + middle + end);
    }

    /**
     * Carries only the mode; unlike the other builders it puts no widget type extra.
     */
    public static Intent createJustExecuteIntent(Context context) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(WIDGET_MODE_KEY, MODE_JUST_EXECUTE);
        return intent;
    }

    /**
     * Carries the id of the widget whose settings are edited. BaseWidgetProvider pairs this with a
     * per-widget request code so that each widget's PendingIntent keeps its own id.
     */
    public static Intent createConfigIntent(Context context, int widgetId, WidgetType widgetType) {
        Intent configIntent = new Intent(context, WidgetConfigActivity.class);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        configIntent.putExtra(FROM_USER_KEY, true);
        configIntent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return configIntent;
    }

    public static Intent createTodoViewIntent(Context context, long id, WidgetType widgetType) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("todoId", id);
        intent.putExtra(WIDGET_MODE_KEY, MODE_VIEW_TODO);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return intent;
    }

    /**
     * selectedDate is passed through as the caller's string, unparsed.
     */
    public static Intent createScheduleViewIntent(Context context, long id, String time, WidgetType widgetType) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("eventId", id);
        intent.putExtra("selectedDate", time);
        intent.putExtra(WIDGET_MODE_KEY, MODE_VIEW_SCHEDULE);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return intent;
    }

    public static Intent createExecuteIntent(Context context, WidgetType widgetType) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(WIDGET_MODE_KEY, MODE_EXECUTE);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return intent;
    }

    /**
     * calendarId is a boxed Long, so Java picks the Serializable overload of putExtra and a null
     * id is stored as null. BaseWidgetProvider passes -1L for the month view.
     */
    public static Intent createTargetExecuteIntent(Context context, WidgetType widgetType, ScreenType target, Long calendarId) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(WIDGET_MODE_KEY, MODE_TARGET_EXECUTE);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        intent.putExtra("target", target);
        intent.putExtra("calendarId", calendarId);
        return intent;
    }

    /**
     * Shares MODE_WRITE_TODO with createWriteTodoWithFlagIntent, which sets isTodo instead of a
     * date.
     */
    public static Intent createWriteTodoIntent(Context context, String time, WidgetType widgetType) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("selectedDate", time);
        intent.putExtra(WIDGET_MODE_KEY, MODE_WRITE_TODO);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return intent;
    }

    /**
     * Returns the time captured at the start. If it no longer falls on TimeZoneManager's cached
     * today, the cached dates are reset so later lookups move to the new day. Any failure in that
     * check is logged, and the captured time is still returned.
     */
    public static CalendarDate getGlobalToday() {
        CalendarDate today = CalendarDate.now();
        try {
            if (!today.matchesDate(TimeZoneManager.getInstance().getTodayStartDate(), true)) {
                TimeZoneManager.getInstance().resetDates();
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(LOG_TAG, "GlobalToday refresh fail", e);
        }
        return today;
    }

    /**
     * Shows a rendered widget image. The home screen draws the widget in its own process, which
     * cannot open the app's private file through a file Uri (API 24+), so the image goes as a bitmap.
     */
    public static void setImageFile(RemoteViews views, int viewId, Uri fileUri) {
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, and that null
        // goes straight to the view.
        views.setImageViewBitmap(viewId, BitmapFactory.decodeFile(fileUri.getPath()));
    }

    /**
     * A null manager makes this do nothing. The loading view is hidden in the same RemoteViews
     * before the push, so one update swaps it for the content. Exceptions from the system service
     * are logged and dropped.
     */
    public static void updateWidget(final AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews views) {
        if (appWidgetManager != null) {
            try {
                views.setViewVisibility(R.id.loading_widget, View.GONE);
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } catch (Exception e) {
                CalendarLog.errorWithException(LOG_TAG, "System server down", e);
            }
        }
    }

    /**
     * Here calendarId is a primitive long, stored as a long extra, unlike the boxed one in
     * createTargetExecuteIntent.
     */
    public static Intent createAddSubjectIntent(Context context, long id, WidgetType widgetType) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("calendarId", id);
        intent.putExtra(WIDGET_MODE_KEY, MODE_ADD_SUBJECT);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return intent;
    }

    public static Intent createWriteScheduleIntent(Context context, WidgetType widgetType) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(WIDGET_MODE_KEY, MODE_WRITE_SCHEDULE);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return intent;
    }

    /**
     * Checks the base activity of the most recent task and reports background whenever its package
     * differs from this app's, including when another app is on top.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topActivityName = manager.getRunningTasks(1).get(0).baseActivity.getPackageName();
        return !TextUtils.equals(context.getPackageName(), topActivityName);
    }

    public static Intent createWriteTodoWithFlagIntent(Context context, WidgetType widgetType) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("isTodo", true);
        intent.putExtra(WIDGET_MODE_KEY, MODE_WRITE_TODO);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return intent;
    }

    /**
     * Uses the execute-style flags without CLEAR_TOP, unlike the write builders.
     */
    public static Intent createAddTimeTableIntent(Context context, WidgetType widgetType) {
        Intent intent = new Intent(context, CalendarDelegatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(WIDGET_MODE_KEY, MODE_ADD_TIME_TABLE);
        intent.putExtra(WIDGET_TYPE_KEY, widgetType.getId());
        return intent;
    }
}
