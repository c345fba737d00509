/*
 * Brings the local event store in line with a CalDAV calendar. syncLocalEvents lists every server
 * entry inside the sync window. It first deletes local events the server no longer lists, then
 * queues entries whose etag differs from the local copy. syncRemoteEvents asks only for entries
 * changed since the stored sync time, removes those the server reports gone, and queues changed
 * ones. Both send queued paths to CalDavSyncManager in batches of createLimitRequestSize, while
 * applyEventChange refetches and applies a single event by path.
 */
package com.nhn.android.calendar.data;

import android.text.TextUtils;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventChangeDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.ScheduleException;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.CalendarEntry;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EventSync {
    private static final String TAG = CalendarLog.truncateTag("EventSyncBO");

    /**
     * Created in the constructor and reused by every sync pass; applyEventChange builds its own
     * EventDao instead.
     */
    private EventDao eventDao = null;

    /**
     * Source of the stored last sync time and of the sync-duration code that sets the sync window.
     */
    private CalendarPrefs settings = null;

    public EventSync() {
        eventDao = new EventDao();
        settings = new CalendarPrefs();
    }

    /**
     * Returns the stored last sync time normalised to GMT through CalendarDate. A null or empty
     * value is returned unchanged, and syncRemoteEvents passes it on as the token either way.
     */
    private String getSyncToken() {
        String lastToken = settings.getSetting(CalendarPrefs.LAST_SYNC_TIME);
        if (null != lastToken && 0 != lastToken.length()) {
            lastToken = new CalendarDate(lastToken, TimeZoneManager.GMT_ZONE).toString();
        }
        return lastToken;
    }

    /**
     * The entry's name carries its etag. Double quotes are stripped so that a quoted value such as
     * "abc" compares equal to the bare abc stored locally. A blank name becomes "0".
     */
    private String getEtag(CalendarEntry calendarEntry) {
        String etag = calendarEntry.getName();
        if (true == StringUtils.isBlank(etag)) {
            etag = "0";
        } else {
            etag = etag.replaceAll("\"", "");
        }

        return etag;
    }

    /**
     * Deletes local events dated from the start of the sync window onward whose path is not among
     * the server's hrefs. The window starts at today's GMT midnight minus the whole part of
     * monthOffset, so an offset of 0.5 truncates to 0 and the window starts today. A local event
     * whose pending change is CREATE is kept even though the server does not list it.
     */
    private void deleteStaleEvents(long calendarId, List<CalendarEntry> calendarEntries, double monthOffset) {
        String startDate = new CalendarDate().setTimeZone(TimeZoneManager.GMT_ZONE)
                .truncateToDay().plusMonths(-(int) monthOffset).toString();
        ScheduleException eventChange;
        EventChangeDao eventChangeDao = new EventChangeDao();
        List<String> calendarEntryHrefs = new ArrayList<String>();
        for (CalendarEntry calendarEntry : calendarEntries) {
            calendarEntryHrefs.add(calendarEntry.getHref());
        }

        boolean isOnServer = false;
        for (ScheduleEntity localEvent : eventDao.listSchedulesFromDate(calendarId, startDate)) {

            // This flag is true when the event is still on the server; false
            // marks it for deletion.
            isOnServer = false;

            // Linear scan of all hrefs for each local event, so the cost grows with the local
            // count times the server count.
            for (String href : calendarEntryHrefs) {
                if (true == localEvent.schedulePath.equals(href)) {
                    isOnServer = true;
                    break;
                }
            }

            if (!isOnServer) {
                eventChange = eventChangeDao.getByScheduleId(localEvent.localId);
                if (null != eventChange && SyncAction.CREATE == eventChange.changeStatus) {
                    continue;
                }

                eventDao.deleteBySchedulePath(localEvent.schedulePath);
            }
        }
    }

    private boolean isSameString(String local, String remote) {
        return StringUtils.equals(local, remote);
    }

    private boolean hasItems(List<String> schedulePaths) {
        return ListUtils.isNotEmpty(schedulePaths);
    }

    /**
     * Maps the stored sync-duration code to a window in months. "7" gives 6, "6" gives 3, "5"
     * gives 1 and "4" gives 0.5. "0" gives the months elapsed since the fixed start date in the
     * code, plus one. Any other code keeps the default of 3.
     */
    private double getSyncPeriod() {
        double monthOffset = 3;
        String syncDuration = settings.getSetting(CalendarPrefs.SYNC_DURATION);
        if (true == syncDuration.equals("0")) {
            monthOffset = new CalendarDate("2011-01-01").monthsBetween(CalendarDate.now()) + 1;
        } else if (true == syncDuration.equals("7")) {
            monthOffset = 6;
        } else if (true == syncDuration.equals("6")) {
            monthOffset = 3;
        } else if (true == syncDuration.equals("5")) {
            monthOffset = 1;
        } else if (true == syncDuration.equals("4")) {
            monthOffset = 0.5;
        }
        return monthOffset;
    }

    /**
     * Full comparison pass over the sync window. Stale local events are deleted before the loop,
     * so the etag checks see only the events that remain. An entry with no local copy, or whose
     * etag matches none of its copies, is queued. When the queue reaches createLimitRequestSize it
     * is flushed and cleared, and any remainder is flushed after the loop. With a limit of 0 the
     * size never equals the limit after an add, so everything goes in the final batch.
     */
    public boolean syncLocalEvents(long calendarId, CalendarKind calendarKind, String calendarPath, int createLimitRequestSize)
            throws ApiException {

        double monthOffset = getSyncPeriod();

        List<CalendarEntry> calendarEntries = CalendarSettings.getInstance().getCalendarEntries(calendarPath, monthOffset);
        deleteStaleEvents(calendarId, calendarEntries, monthOffset);

        List<String> schedulePaths = new ArrayList<String>();

        for (CalendarEntry calendarEntry : calendarEntries) {
            ArrayList<ScheduleEntity> events = eventDao.listSchedulesByPath(calendarId, calendarEntry.getHref());

            String etag = getEtag(calendarEntry);
            // Covers zero copies or several copies. With zero copies the loop finds nothing and
            // the entry is queued; with several, a single matching etag is enough to skip the
            // entry.
            if (1 != events.size()) {
                // skip when any local copy already has the remote etag
                boolean isUpToDate = false;
                for (ScheduleEntity localEvent : events) {
                    if (true == isSameString(localEvent.eTag, etag)) {
                        isUpToDate = true;
                        break;
                    }
                }
                if (isUpToDate) {
                    continue;
                }
            } else if (true == isSameString(events.get(0).eTag, etag)) {
                continue;
            }

            schedulePaths.add(calendarEntry.getHref());
            if (createLimitRequestSize == schedulePaths.size()) {
                CalDavSyncManager.getInstance().syncCalDavEvents(calendarId, calendarKind, calendarPath, schedulePaths);
                schedulePaths.clear();
            }
        }

        if (true == hasItems(schedulePaths)) {
            CalDavSyncManager.getInstance().syncCalDavEvents(calendarId, calendarKind, calendarPath, schedulePaths);
        }

        return true;
    }

    /**
     * Refetches one event from the server and applies it to its calendar. The server path is the
     * change's serverCalendarId when that is set. Otherwise it is built as the calendar path plus
     * the local event's scheduleId plus ".ics". A missing change, calendar or event, and any fetch
     * or apply exception, are only logged. Every path returns false, including a successful apply.
     */
    public boolean applyEventChange(ScheduleException eventChange) {
        CalendarDao calendarDAO = new CalendarDao();
        EventDao eventDAO = new EventDao();

        if (null == eventChange) {
            CalendarLog.error(TAG, "eventChange is null");
        } else {
            CalendarEntity calendarToUpdate = calendarDAO.getCalendarById(eventChange.localCalendarId);
            if (null == calendarToUpdate) {
                CalendarLog.error(TAG, "calendarDAO.select(eventChange.calendarId) is null");
            } else {
                String eventPath = "";
                if (null == eventChange.serverCalendarId || 0 == eventChange.serverCalendarId.length()) {
                    ScheduleEntity eventToUpdate = eventDAO.findById(eventChange.localScheduleId);
                    if (null == eventToUpdate) {
                        CalendarLog.error(TAG, "eventDAO.select(eventChange.eventId) is null");
                        return false;
                    } else {
                        eventPath = calendarToUpdate.path + eventToUpdate.scheduleId + ".ics";
                    }
                } else {
                    eventPath = eventChange.serverCalendarId;
                }

                try {
                    List<CalDavResponse> calendarEntries = CalendarSettings.getInstance().fetchResponses(calendarToUpdate.path,
                            eventPath);
                    boolean success = CalDavSyncManager.getInstance().applyCalDavEvents(calendarToUpdate.rowId,
                            calendarToUpdate.calendarKind, calendarEntries);
                    if (false == success) {
                        CalendarLog.error(TAG, "updateLimitRecurrenceEventOnDB is false");
                    }
                } catch (Exception e) {
                    CalendarLog.errorWithException(TAG, "", e);
                }
            }
        }

        return false;
    }

    /**
     * Incremental pass driven by the stored sync time, and an empty response returns at once.
     * Status -1 or 404 removes the local schedules for that href, and any other non-200 status is
     * skipped. A 200 entry is queued when no local event has its path or the local etag differs
     * from the quote-stripped getCalendarData value. Batching works as in syncLocalEvents, and no
     * new sync time is stored here.
     */
    public boolean syncRemoteEvents(long calendarId, CalendarKind calendarKind, String calendarPath,
            int createLimitRequestSize) throws ApiException {

        String lastToken = getSyncToken();

        ScheduleService scheduleService = new ScheduleService();

        List<String> schedulePaths = new ArrayList<String>();
        List<CalDavResponse> calDavResponses = CalendarSettings.getInstance().fetchChangedResponses(calendarPath, lastToken);

        if (true == calDavResponses.isEmpty()) {
            return true;
        }

        for (CalDavResponse calendarEntry : calDavResponses) {
            int statusCode = calendarEntry.getStatusCode();

            if (-1 == statusCode || 404 == statusCode) {
                scheduleService.removeSchedulesByKey(calendarId, calendarEntry.getHref());
                continue;
            } else if (200 != statusCode) {
                continue;
            }
            String etag = calendarEntry.getCalendarData().replaceAll("\"", "");
            String path = calendarEntry.getHref();

            // A repeating event with this path is preferred; the plain path lookup is only the
            // fallback.
            ScheduleEntity event = eventDao.findRepeatByPath(path);
            if (null == event) {
                event = eventDao.findByPath(path);
            }

            if (null == event || false == TextUtils.equals(event.eTag, etag)) {
                schedulePaths.add(calendarEntry.getHref());
                if (createLimitRequestSize == schedulePaths.size()) {
                    CalDavSyncManager.getInstance().syncCalDavEvents(calendarId, calendarKind, calendarPath, schedulePaths);
                    schedulePaths.clear();
                }
            }
        }

        if (true == hasItems(schedulePaths)) {
            CalDavSyncManager.getInstance().syncCalDavEvents(calendarId, calendarKind, calendarPath, schedulePaths);
        }

        return true;
    }

}
