/*
 * Shared base for the month-grid home screen widget providers. Subclasses supply the grid size,
 * layout, provider class and widget kind, and this class wires the click targets, refreshes
 * widgets and cleans up after removal. Broadcasts enter through onReceive, which reloads the
 * provider's widget ids and picks which widgets to redraw from the action. It then sets a next-day
 * alarm whose broadcast comes back to the same method. A refresh either shows a cached background
 * image at once or hands fresh RemoteViews and a MonthWidgetDrawable to WidgetUpdater.
 */
package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetProvider;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.config.SkinFactory;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;
import com.nhn.android.works.calendar.R;

import java.io.File;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Filled lazily by loadWidgetIds and reused afterwards. updateWidgets pushes views through
     * this field, not through the manager that onUpdate receives.
     */
    private AppWidgetManager appWidgetManager;
    private int[] appWidgetIds;

    protected abstract int getRowCount();

    protected abstract int getColumnCount();

    protected abstract Class<?> getWidgetClass();

    protected abstract WidgetType getWidgetKind();

    protected abstract int getLayoutId();

    /**
     * Gives a fresh layout three click targets. The root and add button use fixed request codes,
     * so all widgets of this provider share one PendingIntent for each. The settings code folds in
     * the widget id (widget 7 gives 142 * 10000 + 7 = 1420007). PendingIntents that differ only in
     * extras count as the same one, and FLAG_UPDATE_CURRENT would otherwise overwrite one widget's
     * id with another's.
     */
    private RemoteViews buildRemoteViews(Context context, final int appWidgetId) {
        RemoteViews views = createRemoteViews(context);
        views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(
                context,
                WidgetUtils.REQUEST_CODE_134,
                WidgetUtils.createTargetExecuteIntent(context, getWidgetKind(), ScreenType.MONTH,
                        -1L), PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.add_btn, PendingIntent.getActivity(
                context,
                WidgetUtils.REQUEST_CODE_144,
                WidgetUtils.createWriteScheduleIntent(context, getWidgetKind()),
                PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.setting_btn, PendingIntent.getActivity(
                context,
                WidgetUtils.makeRequestCode(WidgetUtils.REQUEST_CODE_142, appWidgetId),
                WidgetUtils.createConfigIntent(context, appWidgetId, getWidgetKind()),
                PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }

    @SuppressLint("NewApi")
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
            Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each id is cleaned up in its own try block, so a failure for one widget is printed and
        // the loop goes on. deleteCacheFiles must run before removeWidgetFileName, because it
        // reads the stored file name to find the cache files.
        if (null != appWidgetIds) {
            for (int widgetId : appWidgetIds) {
                try {
                    deleteCacheFiles(context, widgetId);
                    WidgetPreferences.removeWidgetFileName(widgetId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDeleted(context, appWidgetIds);
    }

    private void loadWidgetIds(Context context) {
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }
        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getWidgetClass()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the action checks so appWidgetIds is current. With no placed widgets nothing
        // is redrawn, but the alarm is still set.
        loadWidgetIds(context);
        AuthManager.requestAuth();

        if ((intent != null) && (appWidgetIds != null && appWidgetIds.length > 0)) {
            if (SyncActions.ACTION_SYNC_END.equals(intent.getAction())
                    || SyncActions.ACTION_CHANGE_FIRST_DAY_OF_WEEK.equals(intent.getAction())
                    || SyncActions.ACTION_CHANGE_CONFIG.equals(intent.getAction())
                    || SyncActions.ACTION_DATE_CHANGED.equals(intent.getAction())
                    || SyncActions.ACTION_UPDATE_WIDGET.equals(intent.getAction())) {

                updateWidgetsWithData(context, WidgetUtils.getGlobalToday(), appWidgetIds);

            } else if (SyncActions.ACTION_INIT_WIDGET.equals(intent.getAction())) {
                // The init broadcast names its target provider class under EVENT_MESSAGE_ACTION.
                // Other providers return here without redrawing, rescheduling the alarm or calling
                // super. Only the one id in the intent is redrawn, and a missing id extra puts
                // INVALID_APPWIDGET_ID in the array.
                String className = intent.getStringExtra(WidgetUtils.EVENT_MESSAGE_ACTION);
                if (!TextUtils.equals(className, getClass().getName())) {
                    return;
                }

                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                int[] widgetIds = {appWidgetId};
                updateWidgetsWithData(context, WidgetUtils.getGlobalToday(), widgetIds);

            } else if (SyncActions.ACTION_LOGOUT.equals(intent.getAction())) {

                updateWidgetsWithData(context, WidgetUtils.getGlobalToday(), appWidgetIds);

            }

        }
        // Reached by every broadcast not returned above, so the day-change alarm keeps moving to
        // the coming day's start.
        scheduleAlarm(context);
        super.onReceive(context, intent);
    }

    private void scheduleAlarm(Context context) {
        Intent intent = new Intent();
        intent.setAction(SyncActions.ACTION_DATE_CHANGED);
        // Addressed to this app: manifest receivers get no implicit broadcasts on API 26+.
        intent.setPackage(context.getPackageName());
        // The fixed ALARM_REQUEST_CODE keeps one PendingIntent for this alarm. AlarmManager.set
        // cancels an earlier alarm for an equal PendingIntent, so repeated calls replace the alarm
        // instead of piling up.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, WidgetUtils.ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // start of the next day
        long tomorrow = new CalendarDate().truncateToDay().addDays(1).getTime();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One-shot alarm. Its ACTION_DATE_CHANGED broadcast lands in onReceive, which redraws
        // every widget and sets the next one, so the chain runs day after day.
        alarmManager.set(AlarmManager.RTC_WAKEUP, tomorrow, pendingIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (AuthManager.getAuth().isLoggedIn()) {
            updateWidgets(context, appWidgetIds);
        } else {
            updateWidgetsWithData(context, WidgetUtils.getGlobalToday(), appWidgetIds);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateWidgetsWithData(Context context, final CalendarDate today, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {

            RemoteViews views = buildRemoteViews(context, appWidgetId);

            WidgetUpdater.enqueue(appWidgetId, new MonthWidgetDrawable(context, getRowCount(),
                    getColumnCount(), getClass()), views);

        }
    }

    /**
     * The parameter shadows the appWidgetIds field, so only the ids passed in are updated.
     * loadWidgetIds runs first for its side effect of setting appWidgetManager, which
     * WidgetUtils.updateWidget needs below; with a null manager that call does nothing.
     */
    private void updateWidgets(Context context, int[] appWidgetIds) {

        loadWidgetIds(context);

        if ((appWidgetIds != null && appWidgetIds.length > 0)) {

            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = buildRemoteViews(context, appWidgetId);
                String fileName = WidgetPreferences.getWidgetFileName(appWidgetId);

                // A stored file name means a rendered image already exists, so it is shown, the
                // buttons are restyled for the widget's skin and the views are pushed at once.
                // Without one, the widget goes to WidgetUpdater to be drawn.
                if (!TextUtils.isEmpty(fileName)) {

                    WidgetUtils.setImageFile(views, R.id.month_background, Uri.fromFile(context.getFileStreamPath(fileName)));

                    int[] widgetList = {appWidgetId};

                    WidgetSettings widgetItemInfo = WidgetPreferences.getSkinInfo(getClass(), appWidgetId);
                    WidgetSkin widgetSkin = SkinFactory.createSkin(widgetItemInfo.getSkinType());

                    // 스킨별 버튼 변경
                    views.setInt(R.id.add_btn, "setBackgroundResource", widgetSkin.getAddButtonBgRes());
                    views.setImageViewResource(R.id.add_btn, widgetSkin.getAddButtonRes());
                    views.setInt(R.id.setting_btn, "setBackgroundResource", widgetSkin.getSettingButtonBgRes());
                    views.setImageViewResource(R.id.setting_btn, widgetSkin.getSettingButtonRes());

                    WidgetUtils.updateWidget(appWidgetManager, widgetList, views);

                } else {

                    WidgetUpdater.enqueue(appWidgetId, new MonthWidgetDrawable(context, getRowCount(),
                            getColumnCount(), getClass()), views);

                }
            }
        }
    }

    /**
     * Reads the file name before the widget's calendar info is removed. Every "true" and "false"
     * is stripped from the name and both prefixed variants are built. For example, a stored
     * "trueX" or "falseX" leads to deleting "trueX" and "falseX", whichever exist. Stripping also
     * removes those words anywhere else in the name.
     */
    private void deleteCacheFiles(Context context, int appWidgetId) {
        String backgroundFileName = WidgetPreferences.getWidgetFileName(appWidgetId);
        WidgetPreferences.removeCalendarInfo(appWidgetId);

        // cache files exist in a "true"- and a "false"-prefixed variant
        backgroundFileName = backgroundFileName.replace("true", "");
        backgroundFileName = backgroundFileName.replace("false", "");

        File noBadgeCacheFile = context.getFileStreamPath("true" + backgroundFileName);
        File badgeCacheFile = context.getFileStreamPath("false" + backgroundFileName);

        if (noBadgeCacheFile.exists()) {
            noBadgeCacheFile.delete();
        }

        if (badgeCacheFile.exists()) {
            badgeCacheFile.delete();
        }
    }

    private RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), getLayoutId());
    }
}
