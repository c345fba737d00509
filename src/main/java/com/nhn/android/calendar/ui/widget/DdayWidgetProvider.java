/*
 * Renders home-screen D-day widgets, each showing the signed day count for one chosen schedule,
 * its title and an optional sticker. Broadcasts arrive through onReceive and the framework's
 * onUpdate and onDeleted, and every redraw goes through updateWidget. updateWidget builds fresh
 * views, wires the settings button, applies the stored skin and binds the content, then hands the
 * views to AppWidgetManager. Per-widget state lives in WidgetPreferences, keyed by widget id: the
 * skin settings, the chosen schedule id and the mode flag read by isDdayModed. onDeleted removes
 * all three.
 */
package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetProvider;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import com.nhn.android.calendar.model.RepeatCalculator;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.ui.widget.config.SkinFactory;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.ui.widget.skin.PurpleBoldWidgetTheme;
import com.nhn.android.calendar.ui.widget.skin.WidgetSkin;
import com.nhn.android.works.calendar.R;

import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 * DDay 위젯 표시 처리.
 * </pre>
 */
public class DdayWidgetProvider extends AppWidgetProvider {
    /** 새로고침이 필요한 broadcast 의 action list */
    private List<String> refreshActions() {
        // Built on use: the receiver can be made before the Application that the action names need.
        return Arrays.asList(SyncActions.ACTION_CHANGE_SCHEDULE,
            SyncActions.ACTION_DATE_CHANGED, SyncActions.ACTION_DDAY_REMOVED,
            SyncActions.ACTION_LOGOUT, SyncActions.ACTION_UPDATE_WIDGET, SyncActions.ACTION_SYNC_END);
    }

    /**
     * Builds the tap target for the settings area, which opens the configuration screen for this
     * widget id.
     */
    private void bindSettingClickIntent(Context context, int appWidgetId, RemoteViews rv) {
        Intent configIntent = WidgetUtils.createConfigIntent(context, appWidgetId, WidgetType.DDAY);

        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // PendingIntents match on request code and intent, not on extras, so the code is offset
        // per widget id. With one shared code, FLAG_UPDATE_CURRENT would let the last widget's id
        // overwrite every other widget's extras. The base differs from the one used for the
        // content tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 149000 + appWidgetId, configIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setOnClickPendingIntent(R.id.widget_dday_setting_area, pendingIntent);
    }

    /**
     * super.onReceive passes the framework's standard widget broadcasts to onUpdate and onDeleted
     * before the app's own actions are checked here.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);

        AuthManager.requestAuth();

        if (intent != null) {
            if (TextUtils.equals(SyncActions.ACTION_INIT_WIDGET, intent.getAction())) {
                // The init broadcast is acted on only when its message extra names this class, so
                // one aimed at another provider does nothing here.
                if (TextUtils.equals(intent.getStringExtra(WidgetUtils.EVENT_MESSAGE_ACTION), getClass().getName())) {
                    int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);

                    // A missing id extra falls back to INVALID_APPWIDGET_ID and causes no redraw.
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
                    }
                }

            } else if (refreshActions().contains(intent.getAction())) {
                // Any listed action redraws every D-day widget, including those with no schedule
                // chosen, which then show the empty view.
                refreshAllWidgets(context);
            }
        }

    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // 로그인 안한경우 update 안되게 처리
        if (!AuthManager.getAuth().isLoggedIn()) {
            // Returning before any view is pushed means widgets keep whatever they last rendered
            // while the user is logged out.
            return;
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // 위젯들 갱신
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Clears the skin, schedule id and mode entries of each removed widget, so no settings stay
     * stored under ids the host no longer uses.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (final int id : appWidgetIds) {
                WidgetPreferences.removeSkinInfo(DdayWidgetProvider.class, id);
                WidgetPreferences.removeDdayScheduleId(id);
                WidgetPreferences.removeDdayModed(id);

            }

        }

    }

    /**
     * A new RemoteViews replaces the whole previous view, so every visibility and text must be set
     * again on each call. Order matters here: applyWidgetTheme makes both the main and empty views
     * visible, and bindWidgetContent then hides one of them.
     */
    private void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget2x1_dday);

        bindSettingClickIntent(context, appWidgetId, rv);

        WidgetSettings widgetSetting = WidgetPreferences.getSkinInfo(DdayWidgetProvider.class, appWidgetId);
        applyWidgetTheme(rv, widgetSetting);
        bindWidgetContent(context, rv, appWidgetId, widgetSetting);

        // Tell the AppWidgetManager to perform an update on the current app
        // widget
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    private void bindWidgetContent(Context context, RemoteViews rv, int appWidgetId, WidgetSettings widgetSetting) {

        long scheduleId = WidgetPreferences.getDdayScheduleId(appWidgetId);

        // An id of 0 means no schedule has been picked for this widget, so the empty view is shown
        // and nothing is loaded.
        if (scheduleId == 0L) {
            rv.setViewVisibility(R.id.widget, GONE);
            rv.setViewVisibility(R.id.empty_widget, VISIBLE);
            return;
        }

        WidgetDataProvider widgetDataLoader = WidgetDataProvider.getInstance(context);
        ScheduleDetail detail = widgetDataLoader.getScheduleForDate(context, scheduleId, CalendarDate.now().clearTime());

        // A schedule that still loads but has no event bundle is treated like a missing one and
        // gets the empty view.
        if (widgetDataLoader.getEventBundle(scheduleId) == null) {
            // 일정 삭제는 되지않았지만 접근제한 처리되었을경우
            detail = null;

        }

        if (detail == null) {
            // 설정에서 선택한 일정이 없는경우
            rv.setViewVisibility(R.id.widget, GONE);
            rv.setViewVisibility(R.id.empty_widget, VISIBLE);

            return;
        }

        rv.setViewVisibility(R.id.widget, VISIBLE);
        rv.setViewVisibility(R.id.empty_widget, GONE);

        int stickerId = detail.getEventData().getSchedule().stickerId;

        boolean isSticker = !StickerManager.getInstance().isPlaceholderId(stickerId);


        // Non-placeholder sticker ids below 500 are shifted up by 500 before lookup, so a stored
        // 12 is fetched as 512.
        if (isSticker && stickerId < 500) {
            stickerId += 500;
        }

        // term is negative while the date is still ahead and zero or positive once it is reached.
        int term;

        if (detail.isRepeat()) {
            RepeatCalculator repeatCalculator = new RepeatCalculator(detail.getEventData());
            // For repeating schedules, the distance is measured to the next occurrence computed
            // from the event data.
            term = repeatCalculator.getNextDate().signedDaysUntil(CalendarDate.now().truncateToDay());

        } else {
            CalendarDate currentDate = detail.getStartDate().copy().clearTime();

            long today = CalendarDate.now().clearTime().getMillis(true);
            long scheduleDate = currentDate.getMillis(true);

            // When a period ends after today, the count runs to its end date instead of its start.
            // An event that began earlier and ends two days from now gives -2 and shows D-2.
            if (detail.getPeriod() != null) {

                if (detail.getPeriod().getEnd().isAfter(CalendarDate.now().clearTime())) {
                    // 오늘포함의 끝나는 날짜가 오늘보다 클 경우
                    scheduleDate = detail.getPeriod().getEnd().copy().clearTime().getTime();
                }

            }

            // The millisecond difference is divided by 86400000, the length of a day. A start
            // three days ahead gives -3 and one five days past gives 5.
            term = (int) ((today - scheduleDate) / 86400000L);

        }

        // In this mode, term values of zero or more are raised by one. The schedule's own day
        // shows D+1 instead of D-Day, five days past shows D+6, and future days are unchanged.
        if (WidgetPreferences.isDdayModed(appWidgetId)) {
            if (term >= 0) {
                // 오늘을 포함하는 위젯설정일경우 D-day 위젯이므로 term + 1 처리.
                ++term;
            }
        }

        String operator = term < 0 ? "-" : "+";
        int day = Math.abs(term);
        // term 0 shows D-Day; any other value forms text such as D-3 or D+12 from its sign and
        // absolute value.
        String dday = 0 == term ? "D-Day" : String.format("D%s%d", operator, Math.abs(day));

        // day carries only the digits, so setDdayText can choose a text size from how many there
        // are.
        setDdayText(rv, widgetSetting, isSticker, dday, String.valueOf(day));

        rv.setTextViewText(R.id.widget_dday_content, detail.getEventData().getSchedule().content);

        // When the id is not found, the sticker cache is refreshed once and the lookup retried. If
        // the sticker is still missing, this method leaves the sticker view's visibility
        // unchanged.
        if (isSticker) {

            StickerItem stickerItem = StickerManager.getInstance().getSticker(stickerId);

            if (stickerItem == null) {

                StickerManager.getInstance().updateStickers(context, true);

                stickerItem = StickerManager.getInstance().getSticker(stickerId);

            }

            if (stickerItem != null) {

                if (stickerItem.isFromResource()) {
                    // Asset Sticker
                    int resId = stickerItem.getResourceId(context);
                    // A resource id of 0 means none was found, so the image is left unset.
                    if (resId != 0) {
                        rv.setImageViewResource(R.id.widget_dday_sticker, resId);
                    }
                } else {
                    rv.setImageViewBitmap(R.id.widget_dday_sticker, stickerItem.getBitmap(context));
                }

                rv.setViewVisibility(R.id.widget_dday_sticker, VISIBLE);

            }

        } else {
            rv.setViewVisibility(R.id.widget_dday_sticker, GONE);
        }

        // Tapping the body opens the schedule view for this schedule and its start date, with the
        // widget id and schedule type added as extras.
        Intent pendingIntent = WidgetUtils.createScheduleViewIntent(context, scheduleId,
                detail.getStartDate().toString(), WidgetType.DDAY);
        pendingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        pendingIntent.putExtra("scheduleType", detail.getEventData().getSchedule().scheduleType);

        // A per-widget request code keeps each widget's tap opening its own schedule instead of
        // sharing one PendingIntent.
        PendingIntent calIntent = PendingIntent.getActivity(context, 150000 + appWidgetId, pendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setOnClickPendingIntent(R.id.widget, calIntent);

    }


    /**
     * Skin choice sets the background, the settings button and the text colors, and only the
     * purple bold theme shows the left spacer views.
     */
    private void applyWidgetTheme(RemoteViews rv, WidgetSettings widgetSetting) {

        WidgetSkin widgetSkin = SkinFactory.createSkin(widgetSetting.getSkinType());

        rv.setViewVisibility(R.id.loading_widget, GONE);
        rv.setViewVisibility(R.id.widget, VISIBLE);
        rv.setViewVisibility(R.id.empty_widget, VISIBLE);

        rv.setInt(R.id.widget_dday_setting, "setBackgroundResource", widgetSkin.getDdaySettingButtonRes());
        rv.setInt(R.id.widget_dday_bg, "setImageResource", widgetSkin.getDdayBgRes());
        // The stored alpha is scaled by 2.55 and truncated, so 100 gives 255 and 50 gives 127.
        rv.setInt(R.id.widget_dday_bg, "setAlpha", (int) (widgetSetting.getAlpha() * 2.55f));

        rv.setTextColor(R.id.widget_dday_content, widgetSkin.getSecondaryTextColor());
        rv.setTextColor(R.id.widget_dday_text, widgetSkin.getTextColor());
        rv.setTextColor(R.id.widget_dday_text_small_font, widgetSkin.getTextColor());
        rv.setTextColor(R.id.widget_dday_text_small_font_for_purple, widgetSkin.getTextColor());
        rv.setTextColor(R.id.widget_dday_empty_msg, widgetSkin.getTextColor());

        if (widgetSkin instanceof PurpleBoldWidgetTheme) {
            // 보라만 왼쪽여백 적용
            rv.setViewVisibility(R.id.widget_dday_margin_left_view, VISIBLE);
            rv.setViewVisibility(R.id.widget_dday_margin_empty_left_view, VISIBLE);

        } else {
            rv.setViewVisibility(R.id.widget_dday_margin_left_view, GONE);
            rv.setViewVisibility(R.id.widget_dday_margin_empty_left_view, GONE);
        }

    }

    /**
     * Exactly one of three text views stays visible with the count, and the other two are hidden.
     * Without a sticker the regular view is always used. With a sticker, the purple bold theme
     * uses the small font for 123 and its own small font for 1234, while other themes switch only
     * at four digits.
     */
    private void setDdayText(RemoteViews rv, WidgetSettings widgetSetting, boolean isSticker, String dday, String day) {
        if (isSticker) {

            WidgetSkin widgetSkin = SkinFactory.createSkin(widgetSetting.getSkinType());

            if (widgetSkin instanceof PurpleBoldWidgetTheme) {
                // 보라볼드테마일경우 3자리면 폰트크기 줄임, 4자리면 보라 전용 작은 폰트로 표시

                if (day.length() >= 4) {

                    rv.setViewVisibility(R.id.widget_dday_text, GONE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font, GONE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font_for_purple, VISIBLE);

                    rv.setTextViewText(R.id.widget_dday_text_small_font_for_purple, dday);

                } else if (day.length() >= 3) {

                    rv.setViewVisibility(R.id.widget_dday_text, GONE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font, VISIBLE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font_for_purple, GONE);

                    rv.setTextViewText(R.id.widget_dday_text_small_font, dday);

                } else {

                    rv.setViewVisibility(R.id.widget_dday_text, VISIBLE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font, GONE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font_for_purple, GONE);

                    rv.setTextViewText(R.id.widget_dday_text, dday);
                }

            } else {
                // 다른테마일경우 4자리면 폰트크기 줄임

                if (day.length() >= 4) {

                    rv.setViewVisibility(R.id.widget_dday_text, GONE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font, VISIBLE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font_for_purple, GONE);

                    rv.setTextViewText(R.id.widget_dday_text_small_font, dday);

                } else {

                    rv.setViewVisibility(R.id.widget_dday_text, VISIBLE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font, GONE);
                    rv.setViewVisibility(R.id.widget_dday_text_small_font_for_purple, GONE);

                    rv.setTextViewText(R.id.widget_dday_text, dday);

                }

            }

        } else {

            rv.setViewVisibility(R.id.widget_dday_text, VISIBLE);
            rv.setViewVisibility(R.id.widget_dday_text_small_font, GONE);
            rv.setViewVisibility(R.id.widget_dday_text_small_font_for_purple, GONE);

            rv.setTextViewText(R.id.widget_dday_text, dday);

        }

    }
    
    /**
     * 해당 위젯 refresh
     * @param context
     */
    public void refreshWidgets(final Context context) {

        // Redraws only widgets whose stored schedule id is above zero; the rest keep their current
        // view.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, DdayWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        for (int appWidgetId : appWidgetIds) {

            if (WidgetPreferences.getDdayScheduleId(appWidgetId) > 0) {
                // 스케줄 아이디가 있는위젯들만
                updateWidget(context, appWidgetManager, appWidgetId);

            }

        }

    }

    /**
     * day widget 갱신
     * 
     * @param context
     */
    public void refreshAllWidgets(final Context context) {
        // Redraws every placed widget of this provider, whether or not a schedule is chosen;
        // onReceive calls it for each refresh action.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, DdayWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
