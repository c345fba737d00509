/*
 * Groups the parts of one event as an EVENT container: schedule, detail master, repeat rule,
 * reference, alarms, attendees, attachments and recurrence exception. Each part is null until set.
 * getEventType and isEditable read the schedule, so it has to be set first.
 */
package com.nhn.android.calendar.model;

import com.nhn.android.calendar.event.ContainerType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.MeetingRole;

import java.util.ArrayList;

/**
 * 일정의 구성요소들을 묶고 있는 컨테이너 입니다.
 * 
 */
public class EventBundle extends CalendarWrapper {

	private ScheduleEntity schedule;
	private EventMaster master;
	private RepeatRule repeat;
	private EventRef eventRef;

	/**
	 * The lists are stored and returned by reference, so changes made through the caller's list
	 * show up in the bundle, and the reverse also holds.
	 */
	private ArrayList<EventAlarm> alarms;
	private ArrayList<Invitee> attendees;
	private ArrayList<Attachment> attachments;

	private RecurrenceException extra;

	public EventBundle() {
		super(ContainerType.EVENT);
	}

	public ScheduleEntity getSchedule() {
		return schedule;
	}

	public void setEventRef(EventRef eventRef) {
		this.eventRef = eventRef;
	}

	public void setSchedule(ScheduleEntity schedule) {
		this.schedule = schedule;
	}

	public void setMaster(EventMaster master) {
		this.master = master;
	}

	public void setExtra(RecurrenceException extra) {
		this.extra = extra;
	}

	public void setRepeat(RepeatRule repeat) {
		this.repeat = repeat;
	}

	public void setAlarms(ArrayList<EventAlarm> alarms) {
		this.alarms = alarms;
	}

	public EventMaster getMaster() {
		return master;
	}

	public void setAttendees(ArrayList<Invitee> attendees) {
		this.attendees = attendees;
	}

	public RepeatRule getRepeat() {
		return repeat;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	public EventRef getEventRef() {
		return eventRef;
	}

	public ArrayList<EventAlarm> getAlarms() {
		return alarms;
	}

	public ArrayList<Invitee> getAttendees() {
		return attendees;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public RecurrenceException getExtra() {
		return extra;
	}

	public EventType getEventType() {
		// Throws if no schedule has been set.
		return getSchedule().scheduleType;
	}

	/**
	 * An invitee cannot change the event.
	 */
	public boolean isEditable() {
		// Every role other than INVITEE, including the GENERAL default, counts as editable.
		return getSchedule().appointmentType != MeetingRole.INVITEE;
	}
}
