/*
 * Drives the 1x1 today widget. Each broadcast first refreshes the cached widget manager, the
 * installed widget ids and the renderer. It then redraws the widgets for config-change,
 * date-change and update actions, and re-arms an alarm that broadcasts a date change at the start
 * of the next day. Each widget is drawn by building a fresh RemoteViews with a click intent,
 * rendering today into it with that widget's skin settings, and pushing it. Deleting a widget
 * removes its picture files and its stored file name.
 */
package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetProvider;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

import java.io.File;

/**
 * 일별 위젯 1x1
 *
 */
public class CalendarDayWidgetProvider extends AppWidgetProvider {
    private static final String TAG = CalendarLog.getTag(CalendarDayWidgetProvider.class);

    /**
     * These fields are static, so every provider instance the system creates shares the same
     * manager, id list and renderer.
     */
    private static CalendarDayWidgetProvider instance;
    private static AppWidgetManager appWidgetManager;
    private static int[] widgetIds;
    private static MonthWidgetRenderer renderer;

    /**
     * Lazily creates one shared instance; synchronized so that two concurrent first calls cannot
     * create two.
     */
    static synchronized CalendarDayWidgetProvider getInstance() {
        if (instance == null) {
            instance = new CalendarDayWidgetProvider();
        }
        return instance;
    }

    /**
     * Must run before updateWidgets, because updateWidgets uses the renderer and the manager
     * cached here.
     */
    private void refreshState(Context context) {
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }
        // The id list is re-read on every call, so widgets added or removed since the last
        // broadcast are picked up.
        widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarDayWidgetProvider.class));

        if (renderer == null) {
            renderer = new MonthWidgetRenderer(context);
        }
    }

    /**
     * 일별 위젯 레이아웃 생성
     */
    RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget1x1_day);
        // Request code 135 keeps this click intent apart from the other widgets' pending intents;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        remoteViews.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 135,
                WidgetUtils.createExecuteIntent(context, WidgetType.TODAY1_1), PendingIntent.FLAG_UPDATE_CURRENT));
        return remoteViews;
    }

    /**
     * Redraws each given widget separately, because skin type, alpha and transparency are stored
     * per widget id.
     */
    void updateWidgets(Context context, int[] appWidgetIds) {
        for (final int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = buildRemoteViews(context);
            WidgetSettings widgetSettings = WidgetPreferences.getSkinInfo(CalendarDayWidgetProvider.class, appWidgetId);
            int skinType = widgetSettings.getSkinType();
            int alpha = widgetSettings.getAlpha();
            boolean isTransparent = widgetSettings.isShowNcs();

            renderer.renderDayWidget(context, remoteViews, appWidgetId, WidgetUtils.getGlobalToday(), skinType,
                    alpha, isTransparent);
            // Pushes the views to this one id only, so each widget keeps its own skin.
            WidgetUtils.updateWidget(appWidgetManager, new int[] {appWidgetId}, remoteViews);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                String fileName = WidgetPreferences.getWidgetFileName(appWidgetId);
                // The stored name has both "true" and "false" removed, so one base name yields the
                // two file variants below. For example, a stored name "trueabc" gives base "abc"
                // and the files "trueabc" and "falseabc".
                fileName = fileName.replace("true", "").replace("false", "");
                File fileTrue = context.getFileStreamPath("true" + fileName);
                File fileFalse = context.getFileStreamPath("false" + fileName);
                try {
                    if (fileTrue.exists()) {
                        fileTrue.delete();
                    }

                    if (fileFalse.exists()) {
                        fileFalse.delete();
                    }

                    // Runs only if neither delete throws, so a failure leaves the stored name in
                    // place and only logs.
                    WidgetPreferences.removeWidgetFileName(appWidgetId);
                } catch (Exception e) {
                    CalendarLog.error(TAG, "1x1 위젯 그림 파일 삭제 시도시 실패 " + fileTrue);
                }
            }
        }

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every broadcast, including the ones that super.onReceive later dispatches to
        // onUpdate and onDeleted.
        refreshState(context);

        AuthManager.requestAuth();


        // With no widgets placed, nothing is drawn, but the midnight alarm below is still set.
        if (intent != null && widgetIds != null && widgetIds.length > 0) {
            if (SyncActions.ACTION_CHANGE_CONFIG.equals(intent.getAction())) {
                updateWidgets(context, widgetIds);
            } else if (SyncActions.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                updateWidgets(context, widgetIds);
            } else if (SyncActions.ACTION_UPDATE_WIDGET.equals(intent.getAction())) {
                updateWidgets(context, widgetIds);
            } else if (SyncActions.ACTION_INIT_WIDGET.equals(intent.getAction())) {
                // The init action is broadcast to all providers; only the one whose class name is
                // in the extra redraws. The id defaults to 0 if the extra is missing.
                if (TextUtils.equals(intent.getStringExtra(WidgetUtils.EVENT_MESSAGE_ACTION), getClass().getName())) {
                    updateWidgets(context, new int[] {intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)});
                }
            }
        }

        Intent customIntent = new Intent();
        customIntent.setAction(SyncActions.ACTION_DATE_CHANGED);
        customIntent.setPackage(context.getPackageName());
        // The same request code 96 and the same action and package make an equal PendingIntent, so
        // setting it again replaces the earlier alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 96, customIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Start of today plus one day, so the alarm fires at the next midnight and the date-change
        // branch above redraws the widget.
        long miliTime = new CalendarDate().truncateToDay().addDays(1).getTime();
        am.set(AlarmManager.RTC_WAKEUP, miliTime, pendingIntent);

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // When the user is not logged in, nothing is drawn and super.onUpdate is skipped.
        if (AuthManager.getAuth().isLoggedIn() == false) {
            return;
        }

        refreshState(context);
        updateWidgets(context, appWidgetIds);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
