/*
 * Coordinates calendar import. It lists candidate calendars either from EventManager or from the
 * device calendar provider, and it keeps at most one CalendarImportTask in a static singleton.
 * setAppContext must be called before startImport, which uses that context for the task, its
 * content resolver and its toasts. setCloseListener stores the listener that the task's
 * CloseListenerAdapter forwards to. isImporting, isImportingEvent, cancelImport and
 * clearFinishedImport all read or reset that same task reference.
 */
package com.nhn.android.calendar.importer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.SearchView;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.SyncUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class HolidayImporter {
	/**
	 * loadDeviceCalendars compares against this name and the two owner ids below, so that holiday
	 * calendars are never offered for import.
	 */
	private static final String HOLIDAY_CALENDAR_NAME_KO = "한국 공휴일";
	private static final String HOLIDAY_CALENDAR_ID_KO = "ko.south_korea#holiday@group.v.calendar.google.com";
	private static final String HOLIDAY_CALENDAR_ID_EN = "south_korea__ko@holiday.calendar.google.com";
	/**
	 * Holds the current or most recent task; it is null before the first import and after a
	 * successful clearFinishedImport.
	 */
	private CalendarImportTask importTask;
	private static HolidayImporter instance = new HolidayImporter();

	private static Context appContext;
	static SearchView.OnCloseListener closeListener;

	/**
	 * Calendars from EventManager marked EXTERNAL; the calendar id holds the row id narrowed to int.
	 */
	public static ArrayList<CalendarInfo> listCalendars(int calendarId) {
		EventManager eventManager = new EventManager();
		List<CalendarEntity> calendarEntities = eventManager.getEventsByAccount(false, calendarId);

		ArrayList<CalendarInfo> list = new ArrayList<CalendarInfo>();
		for (CalendarEntity calendarEntity : calendarEntities) {
			CalendarInfo calendarInfo = new CalendarInfo();
			calendarInfo.setCalendarId((int) calendarEntity.rowId);
			calendarInfo.setAccountName(calendarEntity.ownerMail);
			calendarInfo.setDisplayName(calendarEntity.name);
			calendarInfo.setSource(CalendarInfo.SourceType.EXTERNAL);
			list.add(calendarInfo);
		}
		return list;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void setCloseListener(SearchView.OnCloseListener closeListener) {
		HolidayImporter.closeListener = closeListener;
	}

	public static void startImport(List<CalendarInfo> list, long defaultEventCalendarRowId) {
		// A new task starts only when there is none or the previous one is FINISHED. While a task
		// is PENDING or RUNNING, the given list is ignored and only the "running" toast is shown.
		if (instance.importTask == null
				|| AsyncTask.Status.FINISHED.equals(instance.importTask.getStatus())) {
			instance.importTask = new CalendarImportTask(
					appContext, appContext.getContentResolver(), list, defaultEventCalendarRowId);
			instance.importTask.setCloseListener(new CloseListenerAdapter());
			instance.importTask.executeParallel(new Void[0]);

			ToastUtil.showToast(appContext, R.string.import_start_msg, Toast.LENGTH_LONG);
		} else {
			ToastUtil.showToast(appContext, R.string.import_running_msg, Toast.LENGTH_LONG);
		}
	}

	public static boolean isImporting() {
		// True from the moment the task is created until AsyncTask marks it FINISHED, which
		// includes the time after it has been cancelled.
		return instance.importTask != null
				&& !AsyncTask.Status.FINISHED.equals(instance.importTask.getStatus());
	}

	public static boolean isImportingEvent(CalendarEntity calendarData) {
		if (calendarData != null) {
			// With a calendar given, this also requires the running task to target that calendar's
			// row id. A null calendar gives plain isImporting.
			return isImporting() && instance.importTask.isTargetCalendar(calendarData.rowId);
		} else {
			return isImporting();
		}
	}

	public static void cancelImport() {
		// Requires a task to have been started. cancel(false) does not interrupt a running
		// background step; AsyncTask then delivers onCancelled instead of onPostExecute.
		instance.importTask.cancel(false);
	}

	public static boolean clearFinishedImport() {
		// Clears the task only when AsyncTask reports it cancelled and the task's own cancelled
		// flag is also set. Otherwise the reference is kept, and the method returns false.
		boolean cleared = instance.importTask.isCancelled()
				&& instance.importTask.isImportCancelled();
		if (cleared) {
			instance.importTask = null;
		}

		return cleared;
	}

	public static ArrayList<CalendarInfo> loadDeviceCalendars() {
		Cursor cursor = null;
		Uri calendarUri = Uri.parse(DeviceCalendarColumns.CALENDARS_URI);
		ContentResolver contentResolver = CalendarApplication.getInstance().getContentResolver();
		// Chooses between the two display-name columns according to what the platform supports.
		String displayName = SyncUtils.isDisplayNameSupported() ? DeviceCalendarColumns.CALENDAR_DISPLAY_NAME : DeviceCalendarColumns.DISPLAY_NAME;

		String[] EVENTS_PROJECTION = new String[] {
				DeviceCalendarColumns.CALENDAR_ID,
				DeviceCalendarColumns.OWNER_ACCOUNT,
				displayName
		};
		// Passes no selection, so every device calendar is returned and the filtering happens in
		// the loop below.
		cursor = contentResolver.query(calendarUri, EVENTS_PROJECTION,
				null, null, null);

		ArrayList<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						int iCalendarId = cursor
								.getColumnIndex(DeviceCalendarColumns.CALENDAR_ID);
						int iOwnerEmail = cursor
								.getColumnIndex(DeviceCalendarColumns.OWNER_ACCOUNT);
						int iDisplayName = cursor.getColumnIndex(displayName);

						String ownerEmail = cursor.getString(iOwnerEmail);
						int calendarId = cursor.getInt(iCalendarId);
						String eventCalName = cursor.getString(iDisplayName);

						// In a do-while loop, continue jumps to the moveToNext test, so a skipped
						// row still advances the cursor. The null check must come first, because
						// the next condition lowercases ownerEmail.
						if (HOLIDAY_CALENDAR_NAME_KO.equals(eventCalName) || ownerEmail == null) {
							continue;
						}
						// The user's own account is matched regardless of case, while the holiday
						// owner ids are matched exactly.
						if (TextUtils.equals(ownerEmail.toLowerCase(), PreferenceStore.getEmail().toLowerCase())
								|| HOLIDAY_CALENDAR_ID_KO.equals(ownerEmail)
								|| HOLIDAY_CALENDAR_ID_EN.equals(ownerEmail)) {
							continue;
						}

						CalendarInfo calendarInfo = new CalendarInfo();
						calendarInfo.setCalendarId(calendarId);
						calendarInfo.setAccountName(ownerEmail);
						calendarInfo.setDisplayName(eventCalName);
						calendarInfos.add(calendarInfo);
					} while (cursor.moveToNext());
				}

			} finally {
				// The finally block closes the cursor even when reading a row throws.
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return calendarInfos;
	}
}
