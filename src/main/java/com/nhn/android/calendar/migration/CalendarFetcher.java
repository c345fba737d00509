/*
 * Thin wrapper that asks the CalendarSettings singleton for calendar summaries keyed by id; a null
 * blind flag throws NullPointerException on unboxing.
 */
package com.nhn.android.calendar.migration;

import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;

import java.util.List;
import java.util.Map;

public class CalendarFetcher {
    public Map<String, CalendarSummary> fetchByIds(List<String> ids, Boolean blind)
            throws ApiException {
        return CalendarSettings.getInstance().getCalendars(ids, blind.booleanValue());
    }
}
