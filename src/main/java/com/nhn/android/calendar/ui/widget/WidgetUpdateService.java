/*
 * Keeps widgets refreshed on a self-tuning timer by re-arming a one-shot RTC alarm that restarts
 * this service with ACTION_REQUEST_WIDGET_UPDATE. Each alarm run moves a persisted update level
 * one step through UPDATE_INTERVALS and, when logged in, broadcasts ACTION_UPDATE_WIDGET to this
 * package. The level moves up when the widget process is running and down when it is not. Widget
 * system actions only re-arm the alarm at the current level. When no instances of the listed
 * providers exist, the level resets to 0 and the service stops.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.util.PreferenceUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 캘린더 위젯을 일정 시간마다 주기적으로 갱신하기 위한 서비스.
 */
public class WidgetUpdateService extends Service {

	/**
	 * Persists the update level between service runs.
	 */
	public static final String PREF_KEY_UPDATE_LEVEL = "pref_widget_update_level";
	public static final String PREF_KEY_PUT_REQ_UPDATE_TIME = "put_req_update_time";

	public static final List<String> WIDGET_ACTIONS;

	static {
		// ACTION_APPWIDGET_DISABLED is in this list, so it takes the first branch of
		// onStartCommand.
		WIDGET_ACTIONS = Arrays.asList(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
			AppWidgetManager.ACTION_APPWIDGET_DISABLED, SyncActions.ACTION_UPDATE_WIDGET);
	}

	/**
	 * countAppWidgets sums instances across these providers only.
	 */
	private static final Class[] WIDGET_PROVIDERS = {
		CalendarDayWidgetProvider.class,
		CalendarMonthWidgetProvider.class,
		CalendarDayListWidgetProvider.class,
		CalendarDayListLargeWidgetProvider.class,
		CalendarTodoListWidgetProvider.class,
		CalendarTodoListLargeWidgetProvider.class,
		CalendarTodoList5x4WidgetProvider.class,
		DdayWidgetProvider.class,
		CalendarMonthScheduleWidgetProvider.class,
		CalendarMonthScheduleLargeWidgetProvider.class,
		CalendarMonthSchedule5x4WidgetProvider.class,
		CalendarWidgetProvider.class
	};

	private final int REQUEST_CODE = 1500;

	/** 업데이트 주기를 조정하기 위한 주기 리스트(분 단위). */
	private final int[] UPDATE_INTERVALS = { 1, 2, 3, 5, 10, 15, 30, 60 };

	/** 업데이트 주기 기본값. */
	private final int DEFAULT_INTERVAL_INDEX = 60;

	/**
	 * Index into UPDATE_INTERVALS; level 0 is 1 minute.
	 */
	private int updateLevel = 0; // 가장 짧은 주기로 초기화.

	/** 업데이트를 위해 등록하는 alarm 아이템. */
	private PendingIntent pendingIntent;

	/** 업데이트 주기 관리를 위한 AlarmManager. */
	private AlarmManager alarmManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	}

	private long getIntervalMillis(int updateLevel) {
		// Out-of-range levels are clamped: level 9 becomes 7, giving 60 min = 3,600,000 ms; level
		// 3 gives 5 min = 300,000 ms.
		if (updateLevel < 0) {
			updateLevel = 0;
		} else if (updateLevel > UPDATE_INTERVALS.length - 1) {
			updateLevel = UPDATE_INTERVALS.length - 1;
		}

		return UPDATE_INTERVALS[updateLevel] * 1000 * 60;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an intent without an action is ignored and not restarted.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return START_NOT_STICKY;
		}

		String action = intent.getAction();
		if (WIDGET_ACTIONS.contains(action) || TextUtils.equals(action, SyncActions.ACTION_REQUEST_WIDGET_UPDATE)) {
			// 지정한 인터벌 시간이 지난 뒤에 Alarm 이 다시 서비스를 불러줄 수 있도록 매 호출시마다 다시 예약함.
			cancelScheduledUpdate();

			// With no widgets left, the level resets and no new alarm is set before stopping.
			if (hasNoWidgets()) {
				PreferenceUtils.putInt(this, PREF_KEY_UPDATE_LEVEL, 0);
				stopSelf();
				return START_NOT_STICKY;
			}
			updateLevel = PreferenceUtils.getInt(this, PREF_KEY_UPDATE_LEVEL);
			// Only the alarm-driven action changes the level and broadcasts; the other actions
			// re-arm at the stored level.
			if (TextUtils.equals(action, SyncActions.ACTION_REQUEST_WIDGET_UPDATE)) {
				adjustUpdateLevel(updateLevel);
				sendUpdateBroadcast();
			}
			// Reads this.updateLevel, which adjustUpdateLevel may have just changed.
			scheduleNextUpdate();
		} else if (TextUtils.equals(action, AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			if (hasNoWidgets()) {
				cancelScheduledUpdate();
				PreferenceUtils.putInt(this, PREF_KEY_UPDATE_LEVEL, 0);
				stopSelf();
			}
		}

		return START_NOT_STICKY;
	}

	private void adjustUpdateLevel(int updateLevel) {
		// Level 3 (5 min) becomes 4 (10 min) when the widget process runs, or 2 (3 min) when it
		// does not, within 0–7.
		if (isWidgetProcessRunning()) {
			updateLevel++;
			if (updateLevel > UPDATE_INTERVALS.length - 1) {
				updateLevel = UPDATE_INTERVALS.length - 1;
			}
		} else {
			updateLevel--;
			if (updateLevel < 0) {
				updateLevel = 0;
			}
		}
		// Stored in preferences for later runs and in the field for scheduleNextUpdate.
		PreferenceUtils.putInt(this, PREF_KEY_UPDATE_LEVEL, updateLevel);
		this.updateLevel = updateLevel;
	}

	private boolean hasNoWidgets() {
		return countAppWidgets() == 0;
	}

	private void scheduleNextUpdate() {
		long intervalMillis = getIntervalMillis(updateLevel);
		long nextUpdateTime = intervalMillis + System.currentTimeMillis();

		Intent updateIntent = new Intent(this, WidgetUpdateService.class);
		updateIntent.setAction(SyncActions.ACTION_REQUEST_WIDGET_UPDATE);
		// The same request code and intent are used every time.
		pendingIntent = PendingIntent.getService(this, REQUEST_CODE, updateIntent, 0);

		// A single RTC alarm, not a wakeup alarm; each run re-arms it.
		alarmManager.set(AlarmManager.RTC, nextUpdateTime, pendingIntent);
	}

	private boolean isWidgetProcessRunning() {
		ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> proc = activityManager.getRunningAppProcesses();
		boolean widgetProcessRunning = false;

		// The widget process is matched by its exact process name.
		for (int i = 0; i < proc.size(); i++) {
			if (TextUtils.equals(proc.get(i).processName, "com.nhn.android.calendar:widget")) {
				widgetProcessRunning = true;
				break;
			}
		}

		return widgetProcessRunning;
	}

	private void sendUpdateBroadcast() {
		if (isLoggedIn()) {
			Intent intent = new Intent(SyncActions.ACTION_UPDATE_WIDGET);
			intent.addCategory(SyncActions.ACTION_CALENDAR_SUFFIX);
			// to this app's widget receivers: manifest receivers get no implicit broadcasts on API 26+
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	private boolean isLoggedIn() {
		// A null auth counts as logged out.
		return AuthManager.getAuth() != null && AuthManager.getAuth().isLoggedIn();
	}

	private void cancelScheduledUpdate() {
		// pendingIntent is set only by scheduleNextUpdate in this instance, so nothing is
		// cancelled before the first schedule.
		if (alarmManager != null && pendingIntent != null) {
			pendingIntent.cancel();
			alarmManager.cancel(pendingIntent);
		}
	}

	/** 위젯 인스턴스의 총 개수를 반환한다. */
	private int countAppWidgets() {
		int widgetCount = 0;

		for (Class widgetClass : WIDGET_PROVIDERS) {
			int[] ids = AppWidgetManager.getInstance(this)
				.getAppWidgetIds(new ComponentName(this, widgetClass));
			// Providers returning null ids add nothing.
			if (ids != null) {
				widgetCount += ids.length;
			}
		}

		return widgetCount;
	}
}
