/*
 * Keeps one lazily created shared instance that owns a single object of each DB updater type.
 * Callers fetch updaters through the getters, so every caller gets the same objects, along with
 * any state an updater loaded for its last input.
 */
package com.nhn.android.calendar.appointment.update;

import com.nhn.android.calendar.util.CalendarLog;

public class RepeatManager {
	private static final String TAG = CalendarLog.getTag(RepeatManager.class);
		
	private static RepeatManager instance = null;
	
	private AppointmentUpdateOnDb appointmentUpdater = new AppointmentUpdateOnDb();
	private EventDetailUpdateOnDb eventUpdater = new EventDetailUpdateOnDb();
	private FileUpdateOnDb fileUpdater = new FileUpdateOnDb();
	private ScheduleNotificationUpdater notificationUpdater = new ScheduleNotificationUpdater();
	private RepeatUpdaterOnDB repeatUpdaterOnDB = new RepeatUpdaterOnDB();
	private RepeatExceptionUpdater exceptionUpdater = new RepeatExceptionUpdater();
	
	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static RepeatManager getInstance() {
		if (instance == null) {
			instance = new RepeatManager();
		}
		
		return instance;
	}

	public AppointmentUpdateOnDb getAppointmentUpdater() {
		return appointmentUpdater;
	}

	public EventDetailUpdateOnDb getEventUpdater() {
		return eventUpdater;
	}

	public FileUpdateOnDb getFileUpdater() {
		return fileUpdater;
	}
	
	public ScheduleNotificationUpdater getNotificationUpdater() {
		return notificationUpdater;
	}

	public RepeatUpdaterOnDB getRepeatUpdaterOnDB() {
		return repeatUpdaterOnDB;
	}
	
	public RepeatExceptionUpdater getExceptionUpdater() {
		return exceptionUpdater;
	}

	/**
	 * Returns the same object as getExceptionUpdater.
	 */
	public RepeatExceptionUpdater getRepeatExceptionUpdater() {
		return exceptionUpdater;
	}
}
