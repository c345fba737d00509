/*
 * Routes widget broadcasts to redraws of paged day-list widgets, and subclasses supply the layout,
 * widget type, paging step, prev/next action strings and click-log codes. onReceive redraws every
 * instance of the concrete subclass at index 0 on sync, config, date, update or logout actions. A
 * prev or next tap redraws only the tapped widget at its index minus or plus the step and sends a
 * click log. Each redraw reads that widget's saved calendar id and kind, builds a
 * DayListWidgetViews, and enqueues it with fresh RemoteViews in WidgetUpdater. onDeleted clears
 * the per-widget preferences that those redraws read.
 */
package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public abstract class BaseCalendarWidgetProvider extends AppWidgetProvider {
	protected abstract WidgetType getWidgetType();

	/**
	 * 이전/다음 버튼을 누를 때의 아이템 위치 변화 정도.
	 */
	protected abstract int getStep();

	/**
	 * 이전 버튼을 눌렀을 때 전달되는 액션.
	 */
	protected abstract String getPrevAction();

	/**
	 * 다음 버튼을 눌렀을 때 전달되는 액션.
	 */
	protected abstract String getNextAction();
	
	protected abstract String prevClickLogCode();
	protected abstract String nextClickLogCode();

	protected abstract int getLayoutResId();

	/** 현재 아이템 위치를 담는 extra 키. */
	private static final String EXTRA_INDEX = "index";

	/**
	 * Set lazily in onReceive and shared by every subclass instance, since it is static; onUpdate
	 * uses its own parameter of the same name instead.
	 */
	private static AppWidgetManager appWidgetManager;

	/**
	 * 위젯 XML 리소스를 바탕으로 RemoteViews 생성
	 * 
	 * @param context
	 * @return
	 */
	private RemoteViews createRemoteViews(Context context) {
		// Each call returns a new RemoteViews, so every enqueued widget gets its own view object.
		return new RemoteViews(context.getPackageName(), getLayoutResId());
	}

	/**
	 * 주어진 위젯들의 화면 갱신을 요청한다.
	 * @param context
	 * @param ids
	 * @param index
	 * @param loadAllEvents
	 */
	private void updateWidgets(Context context, int[] ids, int index, boolean loadAllEvents) {
		// With no ids nothing is enqueued.
		if (ids == null || ids.length <= 0) {
			return;
		}

		for (int appWidgetId : ids) {
			// Calendar id and kind are read per widget id, so two instances of one provider can
			// show different calendars.
			long selectedId = WidgetPreferences.getCalendarId(appWidgetId);
			CalendarKind calendarType = WidgetPreferences.getCalendarType(appWidgetId);
			DayListWidgetViews dayListWidgetViews = new DayListWidgetViews(context, loadAllEvents, index,
				getWidgetType(), selectedId, calendarType, getPrevAction(), getNextAction(), getStep());

			// Rendering is handed to WidgetUpdater rather than pushed to AppWidgetManager here.
			WidgetUpdater.enqueue(appWidgetId, dayListWidgetViews, createRemoteViews(context));
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		if (appWidgetIds == null || appWidgetIds.length <= 0) {
			return;
		}

		for (int appWidgetId : appWidgetIds) {
			// Skin info is keyed by provider class plus widget id, and calendar info by widget id
			// alone.
			WidgetPreferences.removeSkinInfo(getClass(), appWidgetId);
			WidgetPreferences.removeCalendarInfo(appWidgetId);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (appWidgetManager == null) {
			appWidgetManager = AppWidgetManager.getInstance(context);
		}
		// Runs on every broadcast, before the action is even checked.
		AuthManager.requestAuth();
		// getClass() is the runtime subclass, so only that provider's instances are listed.
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
		if (intent != null && ids != null && ids.length > 0) {
			if (TextUtils.equals(SyncActions.ACTION_SYNC_END, action)
				|| TextUtils.equals(SyncActions.ACTION_CHANGE_CONFIG, action)
				|| TextUtils.equals(SyncActions.ACTION_DATE_CHANGED, action)
				|| TextUtils.equals(SyncActions.ACTION_UPDATE_WIDGET, action)) {

				// Index 0 resets each widget to its starting position.
				updateWidgets(context, ids, 0, false);

			} else if (TextUtils.equals(getPrevAction(), action)) {

				// The index extra carries the position the widget was showing. With index 0 and a
				// step of 1, the new index is -1, and no clamping happens here.
				int index = intent.getIntExtra(EXTRA_INDEX, 0);
				// Only the tapped widget is redrawn; a missing id extra yields widget id 0.
				int[] targetIds = new int[] { intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) };
				updateWidgets(context, targetIds, index - getStep(), true);
				PWENclicksManager.getSharedInstance().sendData(prevClickLogCode());

			} else if (TextUtils.equals(getNextAction(), action)) {

				int index = intent.getIntExtra(EXTRA_INDEX, 0);
				int[] targetIds = new int[] { intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) };
				// With index 2 and a step of 1, the widget redraws at index 3 with loadAllEvents
				// true.
				updateWidgets(context, targetIds, index + getStep(), true);
				PWENclicksManager.getSharedInstance().sendData(nextClickLogCode());

			} else if (SyncActions.ACTION_INIT_WIDGET.equals(action)) {

				// 위젯을 초기화하는 부분
				String targetClassName = intent.getStringExtra(WidgetUtils.EVENT_MESSAGE_ACTION);
				int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
				// Every provider subclass receives the init broadcast, but only the one whose
				// class name is in the extra redraws the given widget.
				if (TextUtils.equals(targetClassName, getClass().getName())) {
					updateWidgets(context, new int[] {appWidgetId}, 0, false);
				}

			} else if (SyncActions.ACTION_LOGOUT.equals(intent.getAction())) {
				updateWidgets(context, ids, 0, false);

			}
		}
		// Called after custom handling so AppWidgetProvider still dispatches the standard widget
		// actions to onUpdate, onDeleted and the rest.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// When logged out, neither the redraw nor super.onUpdate runs, so widgets keep their
		// current contents.
		if (AuthManager.getAuth().isLoggedIn()) {
			updateWidgets(context, appWidgetIds, 0, false);
			super.onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}
}
