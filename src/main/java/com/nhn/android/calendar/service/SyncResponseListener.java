/*
 * Volley success callback for the contact request. A non-empty body is saved as the goal calendar,
 * and MIGRATION_GOAL becomes "1" so requestUserProfile stops sending. A retry-type alarm is then
 * armed. An empty body changes nothing.
 */
package com.nhn.android.calendar.service;

import android.text.TextUtils;

import com.android.volley.Response;
import com.nhn.android.calendar.data.CalendarPrefs;

class SyncResponseListener implements Response.Listener<String> {
    final CalendarNotificationService service;

    SyncResponseListener(CalendarNotificationService service) {
        this.service = service;
    }

    @Override
    public void onResponse(final String response) {
        if (!TextUtils.isEmpty(response)) {
            service.prefs.setSetting(CalendarPrefs.MIGRATION_GOAL_CALENDAR, response);

            service.prefs.setSetting(CalendarPrefs.MIGRATION_GOAL, "1");

            service.scheduleAlarm(AlarmScheduler.TYPE_RETRY);
        }
    }
}
