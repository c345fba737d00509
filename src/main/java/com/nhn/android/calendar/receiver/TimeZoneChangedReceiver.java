/*
 * Handles the system time-zone change broadcast, unless the FIXED_TIMEZONE setting is enabled. It
 * reads the stored time-zone setting, sets the fixed flag when that setting is blank, and updates
 * TimeZoneManager. It then refreshes widget time-zone data, clears cached day schedules, starts
 * AnnualEventUpdaterService, and sends a global category broadcast followed by a local calendar
 * broadcast.
 */
package com.nhn.android.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.service.AnnualEventUpdaterService;
import com.nhn.android.calendar.ui.widget.WidgetDataProvider;
import com.nhn.android.calendar.util.BroadcastSender;

import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class TimeZoneChangedReceiver extends BroadcastReceiver {

	private String getTimezone(CalendarPrefs prefs) {
		return prefs.getSetting(CalendarPrefs.TIMEZONE);
	}

	private void updateWidgetTimezone(Context context, CalendarPrefs prefs) {
		// Passes the stored time-zone setting to the widget data provider and stores the result
		// through PreferenceStore. It then clears cached day schedules, so entries computed for
		// the old zone are not reused.
		PreferenceStore.setHolidayDownloadYn(
				WidgetDataProvider.getInstance(context).getTimezoneData(
						getTimezone(prefs)), null);
		DayScheduleCache.clearCache();
	}

	private void setDefaultIfBlank(CalendarPrefs prefs, String timezone) {
		if (StringUtils.isBlank(timezone)) {
			// Sets the same flag that onReceive checks, so once it is set, later time-zone
			// broadcasts are ignored.
			prefs.setSetting(CalendarPrefs.FIXED_TIMEZONE, "1");
		}
	}

	private void setTimeZone(String timezone) {
		// A blank stored setting selects the Seoul zone. Any non-blank value selects the device's
		// current default zone, not the zone named in the setting.
		TimeZone tz = StringUtils.isBlank(timezone) ? TimeZoneManager.SEOUL_ZONE
				: TimeZone.getDefault();
		TimeZoneManager.getInstance().setTimeZone(tz);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || StringUtils.isBlank(intent.getAction())) {
			return;
		}

		CalendarPrefs prefs = new CalendarPrefs();
		// Only the system's time-zone change action passes this check, and only while the
		// fixed-zone flag is off.
		if (!prefs.isEnabled(CalendarPrefs.FIXED_TIMEZONE)
				&& Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			// The value is read once, before setDefaultIfBlank runs, so the blank check and
			// setTimeZone both see the original setting.
			String timezone = getTimezone(prefs);
			setDefaultIfBlank(prefs, timezone);
			setTimeZone(timezone);
			updateWidgetTimezone(context, prefs);
			context.startService(new Intent(context,
					AnnualEventUpdaterService.class));

			BroadcastSender.sendCategoryBroadcast(
					context, BroadcastSender.BroadcastScope.GLOBAL);
			BroadcastSender.sendCalendarBroadcast(
					context, BroadcastSender.BroadcastScope.LOCAL);
		}
	}
}
