package com.nhn.android.calendar.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;

/**
 * 위젯 설정 화면의 클릭 리스너
 */
class WidgetConfigClickListener implements View.OnClickListener {

	final WidgetConfigActivity activity;

	WidgetConfigClickListener(WidgetConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(activity);

		// 스킨 설정 및 투명도 값 저장
		final int alphaPercent = 100 - activity.alphaSeekBar.getProgress();
		AppWidgetProviderInfo appWidgetInfo = appWidgetMgr.getAppWidgetInfo(activity.appWidgetId);
		// Saved before the type-specific settings and before the broadcast, so a receiver that
		// reads preferences sees the new skin and opacity.
		WidgetPreferences.saveSkinInfo(appWidgetInfo, activity.appWidgetId, activity.selectedSkin, alphaPercent, true);

		// 종류별 위젯 클릭 설정 저장
		// 선택한 캘린더 저장
		if (activity.monthLoaded) {

			// An empty spinner has no selected item, so nothing is saved rather than casting a
			// null selection.
			if ((null != activity.calendarSpinner) && (0 < activity.calendarSpinner.getCount())) {
				WidgetItem selectedCal = (WidgetItem)activity.calendarSpinner.getSelectedItem();
				WidgetPreferences.setCalendarInfo(activity.appWidgetId, selectedCal.getId(), selectedCal.getCalendar());
			}

		// 시간표 설정
		} else if (activity.timeTableLoaded) {
			// The time table calendar is stored as a string key, with the widget id second, unlike
			// the other setters.
			WidgetPreferences.setTimeTableCalendar(Long.toString(activity.timeTableId), activity.appWidgetId);

		// D-day 위젯
		} else if (activity.ddayLoaded) {

			// D-day 일정 ID 저장
			if ((null != activity.ddaySpinner) && (0 < activity.ddaySpinner.getCount())) {
				WidgetListItem selectedItem = (WidgetListItem)activity.ddaySpinner.getSelectedItem();
				WidgetPreferences.setDdayScheduleId(activity.appWidgetId, selectedItem.getId());
			}

			// 체크 상태 저장
			if (null != activity.ddayModCheck) {
				WidgetPreferences.setDdayModed(activity.appWidgetId, activity.ddayModCheck.isChecked());
			}
		}

		// 위젯 스킨 초기화를 브로드캐스트 (해당 위젯에 즉시 반영)
		if (null != appWidgetInfo && null != appWidgetInfo.provider) {
			Intent intent = new Intent(SyncActions.ACTION_INIT_WIDGET);
			intent.putExtra(WidgetUtils.EVENT_MESSAGE_ACTION, appWidgetInfo.provider.getClassName());
			intent.putExtra("skinId", activity.selectedSkin);
			intent.putExtra("alpha", alphaPercent);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			// The same intent goes out locally and system-wide so that receivers registered either
			// way see it.
			// (to this app's widget receivers: manifest receivers get no implicit broadcasts on API 26+)
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
		}

		// 런처에서 수행한 것일 경우에는 홈으로 보냄
		// 설정에서 수행한 것일 경우에는 기존 액티비티로 돌아감
		if (activity.fromUser) {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
			activity.startActivity(intent);
			activity.finish();
		} else {
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
			activity.setResult(activity.RESULT_OK, resultValue);
			activity.finish();
		}
	}
}
