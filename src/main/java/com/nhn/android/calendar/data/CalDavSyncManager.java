/*
 * Pulls CalDAV event resources into the local schedule database. syncCalDavEvents fetches the
 * resources itself, and applyCalDavEvents takes responses that were already fetched. Both walk
 * each parsed iCalendar's VEVENTs, treating the first as the master and later ones as recurrence
 * exceptions. Each one is matched to an existing local row by href, or by UID when extended sync
 * is on, and then handed to saveEventItem. saveEventItem converts it, inserts or updates the
 * schedule, then feeds the same data through the repeat, detail, exception, organizer, alarm and
 * attachment writer tasks. All writes in one call share a single USER-storage transaction.
 */
package com.nhn.android.calendar.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.caldav.client.SyncLogger;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.appointment.update.AppointmentUpdateOnDb;
import com.nhn.android.calendar.appointment.update.CalDAVEventData;
import com.nhn.android.calendar.appointment.update.DbUpdateTask;
import com.nhn.android.calendar.appointment.update.EventDetailUpdateOnDb;
import com.nhn.android.calendar.appointment.update.FileUpdateOnDb;
import com.nhn.android.calendar.appointment.update.RepeatExceptionUpdater;
import com.nhn.android.calendar.appointment.update.RepeatManager;
import com.nhn.android.calendar.appointment.update.RepeatUpdaterOnDB;
import com.nhn.android.calendar.appointment.update.ScheduleNotificationUpdater;
import com.nhn.android.calendar.sync.error.SyncUpdateException;
import com.nhn.android.calendar.sync.error.SyncUpdateModelNotBoundException;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.db.DbTransaction;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.RecurrenceId;

import org.apache.commons.lang3.StringUtils;

public class CalDavSyncManager {
    /**
     * Log tag shared by every CalendarLog and android Log call in this class.
     */
    private static final String tag = CalendarLog.getTag(CalDavSyncManager.class);

    /**
     * Repositories are created once per instance and reused for every sync, so lookups and writes
     * all go through the same DAO objects.
     */
    private ScheduleService scheduleService = new ScheduleService();
    private EventDao localEventRepository = new EventDao();
    private RepeatExceptionDao repeatExceptionDao = new RepeatExceptionDao();

    /**
     * Writer tasks are taken from RepeatManager in the constructor and reused across calls.
     * executeWrite replaces each one's input before running it, so no input carries over from an
     * earlier event.
     */
    private ScheduleNotificationUpdater alarmWriter;
    private FileUpdateOnDb fileWriter;
    private AppointmentUpdateOnDb organizerWriter;
    private RepeatExceptionUpdater recurrenceWriter;
    private EventDetailUpdateOnDb detailWriter;
    private RepeatUpdaterOnDB repeatWriter;

    private static CalDavSyncManager instance;

    /**
     * Grabs every writer at construction time, so the RepeatManager instance must be usable before
     * the first getInstance call.
     */
    private CalDavSyncManager() {
        final RepeatManager repeatManager = RepeatManager.getInstance();
        alarmWriter = repeatManager.getNotificationUpdater();
        fileWriter = repeatManager.getFileUpdater();
        organizerWriter = repeatManager.getAppointmentUpdater();
        recurrenceWriter = repeatManager.getRepeatExceptionUpdater();
        detailWriter = repeatManager.getEventUpdater();
        repeatWriter = repeatManager.getRepeatUpdaterOnDB();
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static CalDavSyncManager getInstance() {
        if (instance == null) {
            instance = new CalDavSyncManager();
        }
        return instance;
    }

    /**
     * Returns the first row stored under this calendar and href whose composition type matches the
     * request. With findException true that is the first EXCEPT row, and with false it is the
     * first non-EXCEPT row. Returns null when nothing matches, which isSameEvent then rejects.
     */
    private ScheduleEntity findEventByHref(long calendarId, String eventHref, final boolean findException) {
        for (final ScheduleEntity event : localEventRepository.listSchedulesByPath(calendarId, eventHref)) {
            if (findException) {
                if (event.repeatCompositionType != RepeatType.EXCEPT) {
                    continue;
                }
                return event;
            }
            if (event.repeatCompositionType == RepeatType.EXCEPT) {
                continue;
            }
            return event;
        }
        return null;
    }

    /**
     * Same selection as findEventByHref, but keyed by iCalendar UID across all calendars, and it
     * returns only the local id. A result of 0 means not found, and callers treat 0 as insert
     * instead of update.
     */
    private long findEventIdByUid(String id, final boolean findException) {
        for (final ScheduleEntity event : localEventRepository.listSchedulesById(id)) {
            if (findException) {
                if (event.repeatCompositionType != RepeatType.EXCEPT) {
                    continue;
                }
                return event.localId;
            }
            if (event.repeatCompositionType == RepeatType.EXCEPT) {
                continue;
            }
            return event.localId;
        }
        return 0;
    }

    /**
     * A VTIMEZONE component's TZID wins. The X-WR-TIMEZONE calendar property is only a fallback.
     * When neither is present the result is null, and syncCalDavEvents then skips the resource.
     */
    @Nullable
    private String getTimeZoneId(Calendar iCal) {
        String timeZoneId = null;
        final VTimeZone vTimeZone = (VTimeZone) iCal.getComponents().getComponent("VTIMEZONE");

        if (vTimeZone == null) {
            final Property wrProp = iCal.getProperty("X-WR-TIMEZONE");
            if (wrProp != null) {
                timeZoneId = wrProp.getValue();
            }
        } else {
            timeZoneId = vTimeZone.getTimeZoneId().getValue();
        }
        return timeZoneId;
    }

    /**
     * Fetches the given hrefs and writes every returned resource inside one transaction. If the
     * fetch throws, it is logged and handled like an empty result, so the method returns before
     * any transaction is opened.
     */
    public void syncCalDavEvents(long calendarId, CalendarKind eventType, String calendarHref, List<String> hrefList) {
        List<CalDavResponse> calDavResponses = null;
        try {
            calDavResponses = requestEventDetails(calendarHref, hrefList);
        } catch (Exception e) {
            CalendarLog.errorWithException(tag, "requestEventDetailListOnCalDAVResponse failed", e);
        }
        if (ListUtils.isNullOrEmpty(calDavResponses)) {
            return;
        }

        // One transaction covers all responses. An exception escaping the loop skips
        // markSuccessful, so end() discards the whole batch, not just the failing event.
        final DbTransaction dbTransactor = new DbTransaction(StorageType.USER);
        try {
            dbTransactor.begin();
            for (final CalDavResponse calDavResponse : calDavResponses) {
                Calendar iCal = null;
                try {
                    // A parse failure only drops this response. The null check below moves on to
                    // the next one.
                    iCal = calDavResponse.getICalendar();
                } catch (Exception e) {
                    SyncLogger.getInstance().logError(tag, "iCalendarParsing failed\n" + calDavResponse.toString(), e);
                }

                if (iCal == null) {
                    continue;
                }

                final String timeZoneId = getTimeZoneId(iCal);

                // Event times cannot be converted without a zone, so a resource with no usable
                // zone id is skipped entirely.
                if (StringUtils.isBlank(timeZoneId)) {
                    CalendarLog.error(tag, "X-WR-TIMEZONE is null");
                    continue;
                }

                final ComponentList components = iCal.getComponents().getComponents("VEVENT");

                // the first VEVENT is the master event, the following ones are its recurrence exceptions
                int index = 0;
                for (final VEvent event : (Iterable<VEvent>) components) {
                    // scheduleId holds the local id of the parent master and is used only for
                    // exceptions. eventId holds the row to update, and 0 asks saveEventItem to
                    // insert.
                    long scheduleId = 0;
                    long eventId = 0;
                    if (index == 0) {
                        // A master is looked up among non-exception rows first. It falls back to
                        // an EXCEPT row stored under the same href, which covers a resource
                        // previously saved only as an exception.
                        ScheduleEntity localEvent = findEventByHref(calendarId, calDavResponse.getHref(), false);
                        if (localEvent == null) {
                            localEvent = findEventByHref(calendarId, calDavResponse.getHref(), true);
                        }
                        // The found row is reused only if it belongs to this calendar, so an href
                        // shared with another calendar produces a new row.
                        if (isSameEvent(calendarId, localEvent)) {
                            eventId = localEvent.localId;
                        }
                        // The UID lookup is a second chance used only with extended sync. It also
                        // tries non-exception rows before exception rows.
                        if (eventId == 0 && CalendarSettings.getInstance().isExtendedSyncEnabled()) {
                            final Property uidProp = event.getUid();

                            if (uidProp != null) {
                                final String uid = uidProp.getValue();
                                eventId = findEventIdByUid(uid, false);
                                if (eventId == 0) {
                                    eventId = findEventIdByUid(uid, true);
                                }
                            }
                        }

                    } else {
                        // For an exception, the parent master is resolved by href, and by UID when
                        // extended sync is on. Its id becomes scheduleId.
                        final ScheduleEntity localEvent = findEventByHref(calendarId, calDavResponse.getHref(), false);
                        if (isSameEvent(calendarId, localEvent)) {
                            scheduleId = localEvent.localId;
                        }
                        if (scheduleId == 0 && CalendarSettings.getInstance().isExtendedSyncEnabled()
                                && event.getUid() != null) {
                            scheduleId = findEventIdByUid(event.getUid().getValue(), false);
                        }
                        final RecurrenceId recurrenceId = event.getRecurrenceId();
                        // An exception without RECURRENCE-ID cannot be placed on a date. break
                        // abandons the remaining VEVENTs of this resource and carries on with the
                        // next response.
                        if (recurrenceId == null) {
                            CalendarLog.error(tag, "recurrenceID is null");
                            break;
                        }

                        CalendarDate exceptionDate;
                        // With VALUE=DATE the value is parsed as a plain date, and with any other
                        // VALUE as a date-time without a zone. With no VALUE it is parsed with the
                        // property's own time zone.
                        Parameter vp = recurrenceId.getParameter("VALUE");
                        if (vp != null) {
                            if (true == Value.DATE.equals(vp)) {
                                Date recurrenceID = new Date(recurrenceId.getValue());
                                exceptionDate = new CalendarDate(new Timestamp(recurrenceID.getTime()));
                            } else {
                                DateTime recurrenceDatetime = new DateTime(recurrenceId.getValue());
                                exceptionDate = new CalendarDate(new Timestamp(recurrenceDatetime.getTime()));
                            }
                        } else {
                            DateTime recurrenceDatetime = new DateTime(recurrenceId.getValue(), recurrenceId
                                    .getTimeZone());
                            exceptionDate = new CalendarDate(new Timestamp(recurrenceDatetime.getTime()));
                        }

                        // The day, formatted yyyy-MM-dd, together with the parent id, is the key
                        // used to find an already stored exception row.
                        String id = exceptionDate.formatPattern("yyyy-MM-dd");
                        // A found exception row becomes eventId, so saveEventItem updates it
                        // instead of inserting a duplicate.
                        eventId = recurrenceWriter.findScheduleId(scheduleId, id);

                    }
                    // A result of -1 (a rejected goal) stops this resource's remaining VEVENTs. A
                    // result of 0 (conversion failed) does not, and index still advances.
                    long newId = saveEventItem(scheduleId, eventId, calendarId, eventType, calDavResponse, event,
                            timeZoneId, index);
                    if (newId < 0) {
                        break;
                    }
                    index++;
                }
            }
            // Reached only if no exception escaped the loop. end() in finally then commits, or
            // otherwise rolls back.
            dbTransactor.markSuccessful();
        } catch (Exception e) {
            CalendarLog.errorWithException(tag, "", e);
        } finally {
            dbTransactor.end();
        }
    }

    /**
     * Converts one VEVENT and stores it together with its related data. Returns the local id
     * written, 0 when the converter gives no model, and -1 when a goal calendar event is rejected.
     * A master (index 0 with no RECURRENCE-ID) is saved as its own schedule. Anything else is
     * stored as an EXCEPT row linked to scheduleId.
     */
    private long saveEventItem(long scheduleId, long localEventId, long calendarId, CalendarKind eventType,
                               CalDavResponse calDavResponse, VEvent vEvent, String timeZoneId, int index) {
        final ScheduleEntity model = ICalConverter.getInstance().convert(vEvent, timeZoneId, eventType);
        if (model == null) {
            return 0;
        }

        model.calendarId = calendarId;
        String calendarData = calDavResponse.getCalendarData();
        // The eTag is taken from getCalendarData with every double quote removed. A value of "abc"
        // in quotes becomes abc. An empty or null value stores "0".
        model.eTag = (TextUtils.isEmpty(calendarData) ? "0" : calendarData).replaceAll("\"", "");
        model.schedulePath = calDavResponse.getHref();

        // If the href does not contain the converted scheduleId, the last path segment is used
        // instead. For example, /cal/home/abc.ics yields abc.ics.
        if (!model.schedulePath.contains(model.scheduleId)) {
            final int scheduleIndex = model.schedulePath.lastIndexOf("/");
            model.scheduleId = model.schedulePath.substring(scheduleIndex + 1);
        }

        boolean exist = false;
        // A non-zero id from the caller marks this as an update of that row, not an insert.
        if (localEventId != 0) {
            exist = true;
            model.localId = localEventId;
        }

        // Computed once and passed to both the recurrence and exception intents.
        final boolean existMe = isUserAttendee(vEvent);


        long localId = 0;
        // Index 0 alone is not enough. A first VEVENT that carries RECURRENCE-ID, such as a
        // resource holding only an exception, takes the exception branch.
        if (index == 0 && vEvent.getRecurrenceId() == null) {
            // Goal masters are marked GOAL and rejected with -1 when their repeat end equals the
            // border value built here, or when they do not repeat at all.
            if (CalendarKind.GOAL == eventType) {
                model.goalType = GoalType.GOAL;
                CalendarDate periodBorderTimestamp = new CalendarDate("9999-12-31 23:59:59",
                        TimeZoneManager.getInstance().getTimeZone());
                if (model.repeatEnd.equals(periodBorderTimestamp) || model.repeatCompositionType != RepeatType.REPEAT) {
                    return -1;
                }
            }

            // On update, viewSchedule is copied from the stored row so the sync does not overwrite
            // it. stickerId is kept the same way, but only under extended sync.
            if (exist) {
                ScheduleEntity eventItemOnDB = localEventRepository.findById(model.localId);
                if (eventItemOnDB != null) {
                    model.viewSchedule = eventItemOnDB.viewSchedule;
                    if (CalendarSettings.getInstance().isExtendedSyncEnabled()) {
                        model.stickerId = eventItemOnDB.stickerId;
                    }
                }

                // saveToDb reloads viewSchedule once more before updating.
                localId = saveToDb(model);
            } else {
                localId = scheduleService.insertSchedule(model);
            }

            // Repeat rules are written only for repeating masters.
            if (RepeatType.REPEAT == model.repeatCompositionType) {
                CalDAVEventData data = buildRepeatIntent(vEvent, localId, exist, model);
                executeWrite(repeatWriter, data, vEvent);
            }

            // Detail data is written before the recurrence writer runs, so both see the same
            // localId and exist flag.
            CalDAVEventData data = buildDetailIntent(vEvent, localId, exist, model);
            executeWrite(detailWriter, data, vEvent);

            data = buildRecurrenceIntent(calDavResponse, vEvent, localId, exist, model, existMe);
            executeWrite(recurrenceWriter, data, vEvent);
        } else {
            // Goal exceptions are marked ACHIEVEMENT and rejected with -1 only on the repeat-end
            // border. The non-repeat check used for masters does not apply here.
            if (CalendarKind.GOAL == eventType) {

                model.goalType = GoalType.ACHIEVEMENT;
                CalendarDate periodBorderTimestamp = new CalendarDate("9999-12-31 23:59:59",
                        TimeZoneManager.getInstance().getTimeZone());
                if (model.repeatEnd.equals(periodBorderTimestamp)) {
                    return -1;
                }
            }


            // Stays empty when there is no RECURRENCE-ID or when parsing below throws. The
            // exception row is still saved, just with an empty date.
            String exceptionDate = "";

            if (vEvent.getRecurrenceId() != null) {
                try {
                    Parameter vp = vEvent.getRecurrenceId().getParameter("VALUE");
                    if (vp != null) {
                        // For a DATE value, the CalendarDate is built from the Date's getYear()
                        // plus 1900, getMonth() and getDate(), then cut to the start of the day.
                        if (true == Value.DATE.equals(vp)) {
                            Date recurrenceID = new Date(vEvent.getRecurrenceId().getValue());
                            CalendarDate date = new CalendarDate(recurrenceID.getYear() + 1900,
                                    recurrenceID.getMonth(), recurrenceID.getDate());
                            exceptionDate = date.truncateToDay().toDateString();
                        } else {
                            // Unlike syncCalDavEvents, an explicit non-DATE VALUE here is parsed
                            // with the property's time zone.
                            DateTime recurrenceDatetime = new DateTime(vEvent.getRecurrenceId().getValue(), vEvent
                                    .getRecurrenceId().getTimeZone());
                            CalendarDate date = new CalendarDate(recurrenceDatetime.getYear() + 1900,
                                    recurrenceDatetime.getMonth(), recurrenceDatetime.getDate());

                            exceptionDate = date.truncateToDay().toDateString();
                        }
                    } else {
                        DateTime recurrenceDatetime = new DateTime(vEvent.getRecurrenceId().getValue(), vEvent.getRecurrenceId().getTimeZone());

                        // Without a VALUE parameter, the date is formatted yyyy-MM-dd, the same
                        // format syncCalDavEvents uses as the lookup key.
                        CalendarDate exceptionDatetime = recurrenceDatetime != null ? new CalendarDate(new Timestamp(recurrenceDatetime.getTime())) : null;
                        exceptionDate = exceptionDatetime.formatPattern("yyyy-MM-dd");
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and saving continues with whatever
                    // exceptionDate holds.
                    CalendarLog.errorWithException(tag, "", e);
                }
            }

            // Forced to EXCEPT whatever the converter produced, so later lookups by href with
            // findException separate it from the master.
            model.repeatCompositionType = RepeatType.EXCEPT;
            // Update versus insert depends on whether the repeat exception table already has an
            // entry for model.localId, not on the exist flag set above.
            if (hasLocalSchedule(model.localId)) {
                ScheduleEntity eventItemOnDB = localEventRepository.findById(model.localId);
                if (eventItemOnDB != null) {
                    model.viewSchedule = eventItemOnDB.viewSchedule;
                }
                exist = true;
                scheduleService.updateSchedule(model);
                localId = model.localId;
            } else {
                exist = false;
                localId = scheduleService.insertSchedule(model);
            }

            // The parent master id goes into the intent's startTime slot and the exception row id
            // into eventId.
            CalDAVEventData data = buildExceptionIntent(scheduleId, localId, model, existMe, exceptionDate, exist);
            // Called directly rather than through executeWrite, so the exception catching in
            // executeWrite does not apply to this call.
            recurrenceWriter.saveRepeatException(data);

            data = buildDetailIntent(vEvent, localId, exist, model);
            executeWrite(detailWriter, data, vEvent);
        }

        // The organizer writer runs only when the event has an ORGANIZER property.
        if (vEvent.getProperty("ORGANIZER") != null) {
            CalDAVEventData data = buildOrganizerIntent(vEvent, localId, model);
            executeWrite(organizerWriter, data, vEvent);
        }

        // Alarms are written for every saved item, masters and exceptions alike, passing whatever
        // getAlarms returns.
        CalDAVEventData data = buildAlarmIntent(localId, model, vEvent.getAlarms());
        executeWrite(alarmWriter, data, vEvent);

        // Attachments are processed only when the converter flagged the model as having a file.
        if (model.includeFile) {
            data = buildAttachmentIntent(vEvent, localId);
            executeWrite(fileWriter, data, vEvent);
        }
        return localId;
    }

    /**
     * Applies responses that are already fetched. The master only gets its eTag refreshed, and
     * only exceptions are fully saved. Returns false on a null VEVENT, a missing RECURRENCE-ID or
     * an unparsable date, and in those cases the transaction is ended without markSuccessful. An
     * exception thrown anywhere else is logged, rolls back the transaction and returns false.
     */
    public boolean applyCalDavEvents(long calendarId, CalendarKind eventType, List<CalDavResponse> calDavResponses) {

        final DbTransaction dbTransactor = new DbTransaction(StorageType.USER);

        try {
            dbTransactor.begin();
            for (final CalDavResponse calDavResponse : calDavResponses) {
                // Unlike syncCalDavEvents, a parse exception here is not caught per response. It
                // aborts the whole batch, and the method returns false.
                final Calendar iCal = calDavResponse.getICalendar();
                if (iCal == null) {
                    continue;
                }

                // Resolves the zone the same way as getTimeZoneId, except that a blank
                // X-WR-TIMEZONE value is accepted. The missing-VTIMEZONE error is logged even when
                // the fallback succeeds.
                String timeZoneId = "";

                final VTimeZone vTimeZone = (VTimeZone) iCal.getComponents().getComponent("VTIMEZONE");

                if (vTimeZone == null) {
                    CalendarLog.error(tag, "vTimeZone is null");
                    final Property wrProp = iCal.getProperty("X-WR-TIMEZONE");
                    if (wrProp != null) {
                        timeZoneId = wrProp.getValue();
                    } else {
                        CalendarLog.error(tag, "X-WR-TIMEZONE is null");
                        continue;
                    }
                } else {
                    timeZoneId = vTimeZone.getTimeZoneId().getValue();
                }

                final ComponentList components = iCal.getComponents().getComponents("VEVENT");

                int index = 0;
                for (final VEvent event : (Iterable<VEvent>) components) {
                    if (event == null) {
                        CalendarLog.error(tag, "vEvent is null");
                        return false;
                    }
                    long localEventId = 0;

                    // Only masters already stored for this calendar are touched. A master with no
                    // local row is neither inserted nor updated.
                    if (index == 0) {
                        // the master event only gets its eTag refreshed
                        ScheduleEntity scheduleModel = findEventByHref(calendarId, calDavResponse.getHref(), false);

                        if (isSameEvent(calendarId, scheduleModel)) {
                            localEventId = scheduleModel.localId;
                        }

                        if (0L != localEventId) {
                            // A separate DAO instance, used only to reload the stored row and save
                            // it with the new eTag.
                            EventDao eventRepository = new EventDao();
                            ScheduleEntity eventItem = eventRepository.findById(localEventId);
                            String calendarData = calDavResponse.getCalendarData();
                            // Same eTag normalisation as saveEventItem: quotes are removed, and an
                            // empty value becomes "0".
                            eventItem.eTag = (TextUtils.isEmpty(calendarData) ? "0" : calendarData)
                                    .replaceAll("\"", "");
                            eventRepository.updateSchedule(eventItem);
                        }
                    } else {
                        // The parent is found by href only. There is no UID fallback here, even
                        // with extended sync on.
                        ScheduleEntity scheduleModel = findEventByHref(calendarId, calDavResponse.getHref(), false);
                        long scheduleId = 0;
                        if (isSameEvent(calendarId, scheduleModel)) {
                            scheduleId = scheduleModel.localId;
                        }

                        final RecurrenceId recurrenceId = event.getRecurrenceId();
                        if (recurrenceId == null) {
                            CalendarLog.error(tag, "recurrenceID is null");
                            return false;
                        }

                        // If parsing or the exception lookup throws, the error is logged and
                        // localEventId stays 0, so the exception is then saved as a new row.
                        try {
                            CalendarDate exceptionDate = null;

                            Parameter vp = recurrenceId.getParameter("VALUE");
                            if (vp != null) {
                                if (true == Value.DATE.equals(vp)) {
                                    Date recurrenceID = new Date(recurrenceId.getValue());
                                    if (recurrenceID != null) {
                                        exceptionDate = new CalendarDate(new Timestamp(recurrenceID.getTime()));
                                    }
                                } else {
                                    DateTime recurrenceDatetime = new DateTime(recurrenceId.getValue());
                                    if (recurrenceDatetime != null) {
                                        exceptionDate = new CalendarDate(new Timestamp(recurrenceDatetime.getTime()));
                                    }
                                }
                            } else {
                                // As in syncCalDavEvents, the TZID parameter is applied here,
                                // so a zoned time is read in its own zone.
                                DateTime recurrenceDatetime = new DateTime(recurrenceId.getValue(), recurrenceId
                                        .getTimeZone());
                                if (recurrenceDatetime != null) {
                                    exceptionDate = new CalendarDate(new Timestamp(recurrenceDatetime.getTime()));
                                }
                            }
                            if (exceptionDate == null) {
                                CalendarLog.error(tag, "recurrenceDatetime is null");
                                return false;
                            }

                            String id = exceptionDate.formatPattern("yyyy-MM-dd");

                            // A stored exception for this parent and day turns the save below into
                            // an update.
                            localEventId = recurrenceWriter.findScheduleId(scheduleId, id);
                        } catch (Exception e) {
                            CalendarLog.errorWithException(tag, "", e);
                        }

                        // The return value is ignored, so a rejected goal exception (-1) does not
                        // stop the remaining VEVENTs here.
                        saveEventItem(scheduleId, localEventId, calendarId, eventType, calDavResponse, event, timeZoneId, index);
                    }
                    // Index is advanced for masters and exceptions alike, so only the first VEVENT
                    // of each resource is handled as the master.
                    index++;
                }
            }
            dbTransactor.markSuccessful();
        } catch (Exception e) {
            CalendarLog.errorWithException(tag, "", e);
            return false;
        } finally {
            dbTransactor.end();
        }
        return true;
    }

    /**
     * Used only for masters that already exist. The refresh result is ignored, so the update runs
     * even if the stored row could not be reloaded.
     */
    private long saveToDb(ScheduleEntity originalModel) {
        refreshFromDb(originalModel);
        scheduleService.updateSchedule(originalModel);
        return originalModel.localId;
    }

    /**
     * Copies only viewSchedule from the stored row into the incoming model. Returns false, with
     * the model unchanged, when the model or its stored row is missing.
     */
    private boolean refreshFromDb(ScheduleEntity eventItem) {
        if (eventItem == null) {
            CalendarLog.error(tag, "scheduleEvent is null");
            return false;
        }

        ScheduleEntity eventItemOnDB = new EventDao().findById(eventItem.localId);
        if (eventItemOnDB == null) {
            CalendarLog.error(tag, "eventItemOnDB is null");
            return false;
        }

        eventItem.viewSchedule = eventItemOnDB.viewSchedule;
        return true;
    }

    /**
     * Delegates the network request to CalendarSettings. Its ApiException is caught by
     * syncCalDavEvents.
     */
    private List<CalDavResponse> requestEventDetails(String calendarHref, List<String> eventHrefs) throws ApiException {
        return CalendarSettings.getInstance().requestEventDetailList(calendarHref, eventHrefs);
    }

    /**
     * Sets the input and runs the task. A not-bound error is logged as a warning, and an update
     * error is logged together with the event text, with carriage returns removed. Neither is
     * rethrown, so the save continues with the next writer. Any other exception type propagates to
     * the caller's transaction.
     */
    private void executeWrite(DbUpdateTask dbUpdateTask, CalDAVEventData dbInputModel, VEvent vEvent) {
        dbUpdateTask.setInput(dbInputModel);
        try {
            dbUpdateTask.execute();
        } catch (SyncUpdateModelNotBoundException e) {
            Log.w(tag, e.getMessage(), e);
        } catch (SyncUpdateException e) {
            String eventMsg = (vEvent == null) ? "" : vEvent.toString().replaceAll("\r", "");
            Log.e(tag, e.getMessage() + "\n" + eventMsg, e);
        }
    }

    /**
     * True when the repeat exception table holds an entry for this event id, even if the schedule
     * row itself is absent.
     */
    private boolean hasLocalSchedule(long id) {
        return repeatExceptionDao.findByEventId(id) != null;
    }

    /**
     * Requires a positive calendar id. A calendarId of 0 always gives false, so every event would
     * then be treated as new.
     */
    private boolean isSameEvent(long calendarId, ScheduleEntity localEvent) {
        return calendarId > 0 && localEvent != null && calendarId == localEvent.calendarId;
    }

    /**
     * True as soon as any ATTENDEE address's scheme-specific part, the part after the scheme such
     * as mailto:, equals the signed-in user's id using case-sensitive equals. An event without
     * attendees yields false.
     */
    private boolean isUserAttendee(VEvent rawEvent) {
        boolean isExistMeInAttendeeList = false;

        if (rawEvent == null) {
            CalendarLog.error(tag, "isExistMeInAttendeeList is null");
            return false;
        }

        final PropertyList attendeeList = rawEvent.getProperties("ATTENDEE");
        if (attendeeList == null) {
            CalendarLog.error(tag, "PropertyList is null");
            return false;
        }

        for (Iterator i = attendeeList.iterator(); i.hasNext(); ) {
            final Attendee attendee = (Attendee) i.next();
            if (attendee != null && attendee.getCalAddress() != null) {
                if (attendee.getCalAddress().getSchemeSpecificPart().equals(AuthManager.getAuth().getUserId())) {
                    return true;
                }
            }
        }
        return isExistMeInAttendeeList;
    }

    /**
     * existMe is always false for alarm input, whatever isUserAttendee returned.
     */
    @NonNull
    private CalDAVEventData buildAlarmIntent(long eventId, ScheduleEntity event, ComponentList vAlarmList) {
        CalDAVEventData intent = new CalDAVEventData();
        intent.setEventId(eventId);
        intent.setEvent(event);
        intent.setVAlarmList(vAlarmList);
        intent.setExistMe(false);
        return intent;
    }

    /**
     * The local event id is passed through the startTime slot, the same slot buildExceptionIntent
     * uses for the parent id.
     */
    @NonNull
    private CalDAVEventData buildRecurrenceIntent(CalDavResponse response, VEvent vEvent, long eventId, boolean isUpdate,
                                             ScheduleEntity event, boolean existMe) {
        CalDAVEventData intent = new CalDAVEventData();
        intent.setCalDAVResponse(response);
        intent.setStartTime(eventId);
        intent.setVEvent(vEvent);
        intent.setEvent(event);
        intent.setUpdate(isUpdate);
        intent.setExistMe(existMe);
        return intent;
    }

    /**
     * Pairs the exception row, in eventId, with its parent, in startTime, and the formatted
     * exception date.
     */
    @NonNull
    private CalDAVEventData buildExceptionIntent(long parentId, long scheduleId, ScheduleEntity scheduleEvent,
                                                 boolean withMe, String exceptionDate, boolean isUpdate) {
        CalDAVEventData intent = new CalDAVEventData();
        intent.setStartTime(parentId);
        intent.setEventId(scheduleId);
        intent.setExceptionDate(exceptionDate);
        intent.setEvent(scheduleEvent);
        intent.setUpdate(isUpdate);
        intent.setExistMe(withMe);
        return intent;
    }

    /**
     * Carries the raw VEVENT and the converted model, so the detail writer can read both.
     */
    @NonNull
    private CalDAVEventData buildDetailIntent(VEvent vEvent, long eventId, boolean isUpdate, ScheduleEntity event) {
        CalDAVEventData intent = new CalDAVEventData();
        intent.setEventId(eventId);
        intent.setVEvent(vEvent);
        intent.setEvent(event);
        intent.setUpdate(isUpdate);
        return intent;
    }

    /**
     * Only the id and the raw VEVENT are needed. The converted model is not passed.
     */
    @NonNull
    private CalDAVEventData buildAttachmentIntent(VEvent vEvent, long eventId) {
        CalDAVEventData intent = new CalDAVEventData();
        intent.setEventId(eventId);
        intent.setVEvent(vEvent);
        return intent;
    }

    /**
     * Organizer input carries both the raw VEVENT, where the ORGANIZER property lives, and the
     * converted model.
     */
    @NonNull
    private CalDAVEventData buildOrganizerIntent(VEvent vEvent, long eventId, ScheduleEntity event) {
        CalDAVEventData intent = new CalDAVEventData();
        intent.setEventId(eventId);
        intent.setVEvent(vEvent);
        intent.setEvent(event);
        return intent;
    }

    /**
     * Only the schedule type is copied from the model. The repeat writer reads the rule itself
     * from the VEVENT.
     */
    @NonNull
    private CalDAVEventData buildRepeatIntent(VEvent vEvent, long eventId, boolean isUpdate, ScheduleEntity model) {
        CalDAVEventData data = new CalDAVEventData();
        data.setEventId(eventId);
        data.setVEvent(vEvent);
        data.setUpdate(isUpdate);
        data.setScheduleType(model.scheduleType);
        return data;
    }

}
