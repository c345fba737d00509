/*
 * Sync contract: implementations process a list of calendars and return a success flag.
 */
package com.nhn.android.calendar.sync;

import com.nhn.android.calendar.model.CalendarEntity;

import java.util.List;

public interface UpdateProcessor {
    boolean syncCalendars(List<CalendarEntity> calendars);
}
