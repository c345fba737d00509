/*
 * Records the days that a recurring event's EXDATE properties exclude as recurrence exceptions in
 * the local store. execute splits every EXDATE into single dates and turns each one into a
 * yyyy-MM-dd day. It skips any day that matches a RECURRENCE-ID of a VEVENT in the CalDAV
 * response. For each remaining day, it deletes any stored event already tied to the parent and
 * that day, then calls saveRepeatException to write the exception with no child event and to queue
 * a REMOVE sync record for the parent. init must create the DAOs and load must fill the fields
 * before execute runs, because execute reads both.
 */
package com.nhn.android.calendar.appointment.update;

import android.text.TextUtils;

import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.LocalAlarmDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.data.EventCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.sync.error.SyncUpdateException;
import com.nhn.android.calendar.util.CalendarLog;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.ExDate;
import net.fortuna.ical4j.model.property.RecurrenceId;

public class RepeatExceptionUpdater extends DbUpdateTask {
	
	private static final String TAG = CalendarLog.getTag(RepeatExceptionUpdater.class);

	/**
	 * The full CalDAV response; its VEVENTs supply the RECURRENCE-ID days that execute compares
	 * each EXDATE day against.
	 */
	private CalDavResponse caldavResource;
	/**
	 * The local id of the recurring parent, which load reads from the input's start-time value;
	 * execute uses it both to find existing child events and as the parent of each new exception.
	 */
	private long scheduleId;
	private VEvent event;
	private ScheduleEntity schedule;
	/**
	 * Read from the input's existMe flag and passed on as the invited flag of each REMOVE record.
	 */
	private boolean isRemote;
	
	private EventDao scheduleDao ;
    private RepeatExceptionDao repeatDao;
    private LocalAlarmDao localAlarmDao;

	/**
	 * Creates the DAOs that execute, saveRepeatException and findScheduleId use; the fields stay
	 * null until this runs.
	 */
	@Override
	void init() {
		scheduleDao = new EventDao();
	    repeatDao = new RepeatExceptionDao();
	    localAlarmDao = new LocalAlarmDao();     
	}

	@Override
	void load() {
		CalDAVEventData calDAVEventData = getInput();
		
		caldavResource = calDAVEventData.getCalDAVResponse();
		scheduleId = calDAVEventData.getStartTime();
		event = calDAVEventData.getVEvent();
		schedule = calDAVEventData.getEvent();
		isRemote =calDAVEventData.isExistMe();
	}
	
	/**
	 * Collects the day, as yyyy-MM-dd in GMT, of each RECURRENCE-ID found in the response's
	 * VEVENTs; a VEVENT without one adds nothing. A null calendar, an ApiException or a
	 * ParseException gives an empty list, and then no EXDATE day is skipped as overridden.
	 */
	private ArrayList<String> loadRecurrenceIds(CalDavResponse caldavResponse) {
        List<String> recurrenceIDs = new ArrayList<String>();
        try {
            Calendar iCal = null;

            iCal = caldavResponse.getICalendar();
            if (iCal == null) {
                CalendarLog.error(TAG, "caldavResource.getCalendar() is null");
            } else {
                List<Component> events = iCal.getComponents().getComponents(
                        Component.VEVENT);

                int index = -1;
                for (Component comp : events) {
                    index++;
                    VEvent vevent = (VEvent) comp;

                    if (vevent == null) {

                        CalendarLog.error(TAG, "vEvent is null");

                    } else {

                        RecurrenceId recurrenceIdObj = vevent.getRecurrenceId();
                        if (null != recurrenceIdObj) {
                            String recurrenceIdValue = recurrenceIdObj.getValue();

                            DateTime recurrenceId = null;
                            // A value with a time part, such as 20240305T090000Z, is read as a
                            // DATE-TIME; a plain 20240305 is read as a DATE and wrapped.
                            if (recurrenceIdValue.contains("T")) {
                                recurrenceId = new DateTime(recurrenceIdValue);
                            } else {
                                recurrenceId = new DateTime(new Date(
                                        recurrenceIdValue));
                            }

                            // Formatting in GMT turns both 20240305T090000Z and 20240305 into
                            // 2024-03-05, so the day can match a DATE EXDATE, which execute also
                            // reads in GMT.
                            CalendarDate exDateForDate = new CalendarDate(
                                    recurrenceId.getTime(), TimeZoneManager.GMT_ZONE);
                            String exDateForString = exDateForDate
                                    .formatPattern("yyyy-MM-dd");

                            recurrenceIDs.add(exDateForString);

                        }

                    }

                }
            } 

        } catch (ApiException e) {
            recurrenceIDs.clear();
        } catch (ParseException e) {

            recurrenceIDs.clear();
        }

        return (ArrayList<String>) recurrenceIDs;
    }
	
	private void postNotification(long eventId, ScheduleEntity schedule, ActionType action, Boolean isInvited) {
        
		NotificationType notiType = NotificationType.SCHEDULE;

        if (EventType.TODO.getCode() == schedule.scheduleType.getCode()) {
            notiType = NotificationType.TODO;
        } else if (MeetingRole.INVITEE == schedule.appointmentType && (isNotPastSchedule(schedule) && isInvited)) {
            notiType = NotificationType.APPOINTMENT;
        } else {
            notiType = NotificationType.SCHEDULE;
        }

        SyncRecord syncRecord = new SyncRecord(eventId, notiType.getCode(), action.getCode());
        localAlarmDao.replace(syncRecord);
	}
	
	/**
	 * A repeating schedule counts as current while its end date is not before the start of today;
	 * a single schedule is judged by its start date instead.
	 */
	private boolean isNotPastSchedule(ScheduleEntity schedule) {
        boolean rtnVal = false;
        if (schedule.isRepeat()) {
            if (schedule.getEndDate()
            			.isNotBefore(TimeZoneManager.getInstance().getTodayStartDate(), true)) {
                rtnVal = true;
            }
        } else {
            if (schedule.getStartDate()
            			.isNotBefore(TimeZoneManager.getInstance().getTodayStartDate(), true)) {
                rtnVal = true;
            }
        }

        return rtnVal;
	}
	
    /**
     * Stores one exception row for the parent and date in the input. A child id of 0 marks a
     * removed occurrence: a REMOVE record is queued for the parent and the row's eventId is left
     * unset. With isUpdate the row is updated directly; otherwise it is updated when a row for the
     * same parent and date exists and added when none does.
     */
    public void saveRepeatException(CalDAVEventData calDAVEventData) {

        RecurrenceException recurrence = new RecurrenceException();
        long parentEventId = calDAVEventData.getStartTime();
        long childEventId = calDAVEventData.getEventId();
        String exceptionDate = calDAVEventData.getExceptionDate();
        ScheduleEntity schedule = calDAVEventData.getEvent();
        boolean isUpdate = calDAVEventData.isUpdate();
        boolean isRemote = calDAVEventData.isExistMe();

        recurrence.parentEventId = parentEventId;
        if ( 0 == childEventId ) {
            this.postNotification(parentEventId, schedule, ActionType.REMOVE, isRemote);
        } else {
            recurrence.eventId = childEventId;
        }

        recurrence.exceptionDate = exceptionDate;

        EventCache cache = new EventCache();
        if (isUpdate) {
            // update
            cache.updateException(recurrence);
        } else {
            // delete or insert
            RecurrenceException findRec = repeatDao.findByParentAndDate(parentEventId, exceptionDate);
            // If the same parent and date are already stored, that exception row is updated in
            // place, so handling the same EXDATE twice keeps the occurrence left out.
            if (null != findRec) {
                // update
                cache.updateExceptionByParentAndDate(recurrence);

            } else {
                // insert
                cache.addException(recurrence);
            }
        }

       
    }
	
	/**
	 * Returns the local id of the event stored for the exception at this parent and date. It
	 * returns 0 when no exception row exists or no event has that row's eventId, and execute
	 * treats 0 as nothing to delete.
	 */
	public long findScheduleId(long parentEventId, String exceptionDate) {
        long scheduleId = 0;

        RecurrenceException exShcedule = repeatDao.findByParentAndDate(parentEventId, exceptionDate);
        if (exShcedule != null) {
            ScheduleEntity schedule = scheduleDao.findById(exShcedule.eventId);
            if (schedule != null) {
                scheduleId = schedule.localId;
            }
        }

        return scheduleId;
    }
	
	/**
	 * Each date of an EXDATE that lists several, such as VALUE=DATE:20240305,20240312, as an
	 * EXDATE of its own with the same parameters.
	 */
	private List<ExDate> splitExDates(PropertyList exDateList) throws ParseException {
		List<ExDate> exDates = new ArrayList<ExDate>();
		for (ExDate exDate : (Iterable<ExDate>) exDateList) {
			// Splitting on commas gives one entry per date, and a single-value EXDATE yields
			// itself once.
			for (String value : exDate.getValue().split(",")) {
				exDates.add(new ExDate(exDate.getParameters(), value));
			}
		}
		return exDates;
	}

	@Override
	public void execute() throws SyncUpdateException {
		PropertyList exDateList = event.getProperties(Property.EXDATE);
		    
		CalendarDate exDateForDate = null;
		
		if ( null != exDateList ) {
		    
			// Loaded once for all EXDATEs; an empty list means no EXDATE day is skipped.
			ArrayList<String> rsidList = loadRecurrenceIds(caldavResource);
			
			try {
			    for (ExDate exDate : splitExDates(exDateList)) {
	
			        Parameter valueParam = exDate.getParameter(Parameter.VALUE);
			
			        if (null != valueParam) {
			            // A DATE value is parsed as midnight GMT and so is read in GMT, as the
			            // RECURRENCE-IDs are; a DATE-TIME value is converted through Timestamp in the
			            // default time zone, and a value with no VALUE parameter uses its TZID or GMT.
			            if (true == Value.DATE.equals(valueParam)) {
			                Date exDateForJson = new Date(exDate.getValue());
			                if (exDateForJson != null) exDateForDate = new CalendarDate(exDateForJson.getTime(), TimeZoneManager.GMT_ZONE);
			            } else if (true == Value.DATE_TIME.equals(valueParam)) {
			                DateTime exDateForJson = new DateTime(exDate.getValue());
			                if (exDateForJson != null) exDateForDate = new CalendarDate(new Timestamp(exDateForJson.getTime()));
			            } else {
			                // An EXDATE whose VALUE parameter is neither DATE nor DATE-TIME is
			                // skipped and writes nothing.
			                continue;
			            }
			        } else {
			        	DateTime exDateForJson = new DateTime(exDate.getValue());
			            if ( null != exDateForJson ) {
			                
			                Parameter zoneParam = exDate.getParameter(Parameter.TZID);
			                
			                if (zoneParam != null) {
			                	String exTimeZone = zoneParam.getValue();
			                	exDateForDate = new CalendarDate(exDateForJson.getTime(),
			                				TimeZone.getTimeZone(exTimeZone));
			                } else {
			                	exDateForDate = new CalendarDate(exDateForJson.getTime(),
			                				TimeZoneManager.GMT_ZONE);
			                }
			            }
			        }
			
			        if ( null != exDateForDate ) {
			        
			            String exDateForString = exDateForDate
			                .formatPattern("yyyy-MM-dd");
			
			            // exist stays true only when no RECURRENCE-ID day equals this EXDATE day.
			            // A matching day is left alone, because a VEVENT in the response carries
			            // that occurrence.
			            boolean exist = true;
			            for (String rsid : rsidList) {
			        
			                if (TextUtils.equals(rsid, exDateForString)) {
			                    exist = false;
			                    break;
			                    
			                }
			                
			            }
			            
			            if ( exist ) {
							// A stored event for this parent and day is deleted before the
							// exception is written, so the excluded day keeps no separate event.
							long existedId = findScheduleId(scheduleId, exDateForString);
							
							if ( 0 != existedId ) {
							    scheduleDao.deleteEvent(existedId);
							}
		
							// An event id of 0 makes saveRepeatException post a REMOVE record and
							// leave the row's eventId unset. With update false, it chooses between
							// updating and adding by parent and date.
							CalDAVEventData calDAVEventData = new CalDAVEventData();
							
						    calDAVEventData.setStartTime(scheduleId);
						    calDAVEventData.setEventId(0);
						    calDAVEventData.setExceptionDate(String.valueOf(exDateForString));
						    calDAVEventData.setEvent(schedule);
						    calDAVEventData.setUpdate(false);
						    calDAVEventData.setExistMe(isRemote);
						    
						    this.saveRepeatException(calDAVEventData);
						}
			            
			        }
	           }
			} catch (Exception e) {
				
				// Any failure, such as a ParseException from an EXDATE value, stops the remaining
				// dates and is rethrown as a SyncUpdateException.
				throw new SyncUpdateException("RepeatExceptionUpdateOnDB update failed", e);
				
			}
		}

	}

}
