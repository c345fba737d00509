/*
 * Drives the 2x2 month widget. Every broadcast refreshes the cached widget manager, installed ids
 * and renderer. It then redraws all widgets on config-change, date-change and update actions, or
 * one widget on a matching init action, and re-arms an alarm for a date change at the next
 * midnight. A widget is drawn by reading its skin settings, building RemoteViews whose click opens
 * the month screen, rendering the month around today, and pushing it. Deletion clears the widget's
 * picture files and stored name.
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
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

import java.io.File;

/**
 * 월별 위젯 2x2
 */
public class CalendarMonthWidgetProvider extends AppWidgetProvider {

    private static final String TAG = CalendarLog.getTag(CalendarMonthWidgetProvider.class);

    /**
     * Static, so every instance the system creates shares this manager, id list and renderer.
     */
    private static CalendarMonthWidgetProvider instance;
    private static AppWidgetManager appWidgetManager;
    private static int[] widgetIds;
    private static MonthWidgetRenderer renderer;

    /**
     * Creates one shared instance on first call; synchronized so that concurrent first calls
     * cannot create two.
     */
    static synchronized CalendarMonthWidgetProvider getInstance() {
        if (instance == null) {
            instance = new CalendarMonthWidgetProvider();
        }
        return instance;
    }

    private void refreshState(Context context) {
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }
        // Re-read on every call, so ids of widgets added or removed since the last broadcast are
        // picked up.
        widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarMonthWidgetProvider.class));

    if (renderer == null) {
        renderer = new MonthWidgetRenderer(context);
        }
    }

    /**
     * 월별 2x2 레이아웃 생성
     */
    RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget2x2_month);

        // Request code 132 keeps this click intent apart from the other widgets'; the -1L argument
        // is passed unchanged to the intent helper.
        remoteViews.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 132,
                WidgetUtils.createTargetExecuteIntent(context, WidgetType.MONTH2_2, ScreenType.MONTH, -1L), PendingIntent.FLAG_UPDATE_CURRENT));

        return remoteViews;
    }

    void updateWidgets(Context context, int[] appWidgetIds) {

        // Redraws each id separately, because skin type, alpha and transparency are stored per
        // widget id.
        for (final int appWidgetId : appWidgetIds) {

            WidgetSettings widgetSettings = WidgetPreferences.getSkinInfo(CalendarMonthWidgetProvider.class, appWidgetId);
            int skinType = widgetSettings.getSkinType();
            int alpha = widgetSettings.getAlpha();
            boolean isTransparent = widgetSettings.isShowNcs();

            RemoteViews remoteViews = buildRemoteViews(context);

            renderer.renderMonthWidget(context, remoteViews, appWidgetId, WidgetUtils.getGlobalToday(), skinType,
                    alpha, isTransparent);

            // Pushes the views to this single id, so each widget keeps its own skin.
            WidgetUtils.updateWidget(appWidgetManager, new int[] {appWidgetId}, remoteViews);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                String fileName = WidgetPreferences.getWidgetFileName(appWidgetId);
                // Removes both "true" and "false" from the stored name and then prefixes each in
                // turn. For example, stored "falsexyz" gives the files "truexyz" and "falsexyz".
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

                    // Reached only if neither delete throws; on failure the stored name stays and
                    // only a log line is written.
                    WidgetPreferences.removeWidgetFileName(appWidgetId);
                } catch (Exception e) {
                    CalendarLog.error(TAG, "2x2 위젯 그림 파일 삭제 시도시 실패 " + fileTrue);
                }
            }
        }

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before super.onReceive dispatches to onUpdate, which is why onUpdate can use the
        // renderer without refreshing the state itself.
        refreshState(context);

        AuthManager.requestAuth();

        // With no placed widgets, nothing is drawn, but the alarm below is still set.
        if (intent != null && widgetIds != null && widgetIds.length > 0) {
            if (SyncActions.ACTION_CHANGE_CONFIG.equals(intent.getAction())) {
                updateWidgets(context, widgetIds);
            } else if (SyncActions.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                updateWidgets(context, widgetIds);
            } else if (SyncActions.ACTION_UPDATE_WIDGET.equals(intent.getAction())) {
                updateWidgets(context, widgetIds);
            } else if (SyncActions.ACTION_INIT_WIDGET.equals(intent.getAction())) {
                // The init broadcast names its target provider in an extra; other providers ignore
                // it. The id falls back to 0 if the extra is absent.
                if (TextUtils.equals(intent.getStringExtra(WidgetUtils.EVENT_MESSAGE_ACTION), getClass().getName())) {
                    updateWidgets(context, new int[] {intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)});
                }
            }
        }

        Intent customIntent = new Intent();
        customIntent.setAction(SyncActions.ACTION_DATE_CHANGED);
        customIntent.setPackage(context.getPackageName());
        // Request code 96 with this action and package equals the day widget's PendingIntent, so
        // either provider setting it replaces the one pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 96, customIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Start of today plus one day, i.e. the next midnight, when the date-change branch redraws
        // with the new today.
        long miliTime = new CalendarDate().truncateToDay().addDays(1).getTime();
        am.set(AlarmManager.RTC_WAKEUP, miliTime, pendingIntent);

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Not logged in means no drawing, and super.onUpdate is not called.
        if (AuthManager.getAuth().isLoggedIn() == false) {
            return;
        }

        updateWidgets(context, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
