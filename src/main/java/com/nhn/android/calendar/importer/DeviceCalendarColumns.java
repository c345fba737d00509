/*
 * Content URIs and column names of the Android calendar provider, for calendars, events, reminders
 * and attendees. The strings are the platform provider's own names, so queries can use them
 * without referencing CalendarContract.
 */
package com.nhn.android.calendar.importer;

public class DeviceCalendarColumns {

	public static final String CALENDARS_URI = "content://com.android.calendar/calendars";
	public static final String EVENTS_URI = "content://com.android.calendar/events";
	public static final String REMINDERS_URI = "content://com.android.calendar/reminders";
	public static final String ATTENDEES_URI = "content://com.android.calendar/attendees";

	/**
	 * The calendar id and the event id are both the "_id" column; which one it means depends on
	 * the URI being queried.
	 */
	public static final String CALENDAR_ID = "_id";
	public static final String OWNER_ACCOUNT = "ownerAccount";
	/**
	 * loadDeviceCalendars uses this older name column when SyncUtils.isDisplayNameSupported() is
	 * false, and CALENDAR_DISPLAY_NAME when it is true.
	 */
	public static final String DISPLAY_NAME = "displayName";
	public static final String CALENDAR_DISPLAY_NAME = "calendar_displayName";

	public static final String EVENT_ID = "_id";
	public static final String DTSTART = "dtstart";
	public static final String DTEND = "dtend";
	public static final String DURATION = "duration";
	public static final String ALL_DAY = "allDay";
	public static final String TITLE = "title";
	public static final String RRULE = "rrule";
	public static final String EVENT_LOCATION = "eventLocation";
	public static final String DESCRIPTION = "description";
	public static final String HAS_ALARM = "hasAlarm";
	public static final String DELETED = "deleted";
	/**
	 * Together with ORIGINAL_EVENT and ORIGINAL_SYNC_ID, this ties a changed single occurrence
	 * back to its recurring parent event.
	 */
	public static final String ORIGINAL_INSTANCE_TIME = "originalInstanceTime";
	public static final String SYNC_ID = "_sync_id";
	public static final String ORIGINAL_EVENT = "originalEvent";
	public static final String ORIGINAL_SYNC_ID = "original_sync_id";
	public static final String EVENT_TIMEZONE = "eventTimezone";
}
