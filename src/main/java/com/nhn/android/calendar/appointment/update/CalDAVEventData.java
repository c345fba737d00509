/*
 * Holds the per-event state gathered while applying one CalDAV event to local storage: the server
 * response, the parsed VEvent, the local ScheduleEntity, its id, start time, alarm components,
 * flags, schedule type and exception date. RepeatUpdaterOnDB.load reads eventId, vEvent, update
 * and scheduleType from this object, so those four must be set before that task loads. The setters
 * store values as given, with no validation or copying.
 */
package com.nhn.android.calendar.appointment.update;

import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.ScheduleEntity;

import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.component.VEvent;

public class CalDAVEventData {
		
	private CalDavResponse calDAVResponse;
	private long startTime;
	private long eventId;
	
	private VEvent vEvent;
	private ScheduleEntity event;
	/**
	 * Read by RepeatUpdaterOnDB as its update flag; only its DAILY branch consults it before
	 * choosing between update and insert.
	 */
	private boolean update;
	private ComponentList vAlarmList;
	private boolean existMe;
	
	private EventType scheduleType;
	
	private String exceptionDate;

	public CalDavResponse getCalDAVResponse() {
		return calDAVResponse;
	}

	public void setCalDAVResponse(CalDavResponse calDAVResponse) {
		this.calDAVResponse = calDAVResponse;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public VEvent getVEvent() {
		return vEvent;
	}

	public void setVEvent(VEvent vEvent) {
		this.vEvent = vEvent;
	}

	public ScheduleEntity getEvent() {
		return event;
	}

	public void setEvent(ScheduleEntity event) {
		this.event = event;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public ComponentList getVAlarmList() {
		return vAlarmList;
	}

	public void setVAlarmList(ComponentList vAlarmList) {
		this.vAlarmList = vAlarmList;
	}

	public boolean isExistMe() {
		return existMe;
	}

	public void setExistMe(boolean existMe) {
		this.existMe = existMe;
	}

	public EventType getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(EventType scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getExceptionDate() {
		return exceptionDate;
	}

	public void setExceptionDate(String exceptionDate) {
		this.exceptionDate = exceptionDate;
	}

	/**
	 * Builds a multi-line dump with one field per line; null object fields are skipped, while
	 * update, existMe, scheduleType and exceptionDate always print, possibly as "null". startTime
	 * is not included.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (calDAVResponse != null) {
			builder.append("CalDAVResponse : " + calDAVResponse.toString()).append("\n");
		}
		builder.append("eventID : " + eventId).append("\n");
		if (vEvent != null) {
			// Carriage returns are stripped from the iCalendar text so each dumped line ends with
			// a plain newline.
			builder.append("vEvent : " + vEvent.toString().replaceAll("\r", "")).append("\n");
		}
		if (event != null) {
			builder.append("Event : " + event.toString()).append("\n");
		}
		builder.append("update : " + update).append("\n");
		if (vAlarmList != null) {
			builder.append("vAlarmList : " + vAlarmList.toString()).append("\n");
		}
		builder.append("existMe : " + existMe).append("\n");
		builder.append("schedeulType : " + scheduleType).append("\n");
		builder.append("exceptionDate : " + exceptionDate).append("\n");
		return builder.toString();
	}
}
