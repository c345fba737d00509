/*
 * Background task that turns one string argument into a shareable URL chosen by UrlType, with a
 * translucent loading dialog shown meanwhile. onPreExecute shows the dialog on the UI thread.
 * doInBackground converts the raw arguments, and resolveUrl dispatches to the matching
 * CalendarSettings call. onPostExecute dismisses the dialog and reports through Callback. Each
 * builder first makes sure CalendarSettings is initialized and turns exceptions into an empty or
 * false result, so failures there reach the caller as onCancel.
 */
package com.nhn.android.calendar.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

public class ShareUrlTask extends ParallelAsyncTask {

	private static final String TAG = CalendarLog.getTag(ShareUrlTask.class);

	public static enum UrlType {
		GET_TIMETABLE_URL,
		GET_OPEN_CALENDAR_URL,
		GET_SHARED_CALENDAR_URL,
		GET_SCHEDULE_URL,
	}

	public interface Callback {
		void onCancel();
		void onResult(String url);
	}

	private UrlType urlType;
	private Context context;
	private Dialog dialog;
	private Callback callback;
	private LayoutInflater inflater;

	public ShareUrlTask(Context context, UrlType type, Callback callback) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.urlType = type;
		this.callback = callback;
	}

	/**
	 * Looks up the event and its calendar locally, then passes the calendar path, event path,
	 * exception date key and time zone id to CalendarSettings. It returns "" when either row is
	 * missing or any step throws.
	 */
	private String buildEventShortUrl(long eventId) {
        ensureInitialized();

        EventDao eventDao = new EventDao();
        CalendarDao calendarDao = new CalendarDao();
        ScheduleService scheduleService = new ScheduleService();
        RepeatExceptionDao repeatExceptionDao = new RepeatExceptionDao();

		try {
            ScheduleEntity event = eventDao.findById(eventId);
			if (event == null) {
				CalendarLog.info(TAG, "getEventShortUrl's event is NULL");
				return "";
			}

            CalendarEntity calendar = calendarDao.getCalendarById(event.calendarId);
			if (calendar == null) {
				CalendarLog.info(TAG, "getEventShortUrl's calendar is NULL");
				return "";
			}

			// get date format string
            String time = scheduleService.getExceptionDateKey(eventId);

			// get timezone id
			long oid = eventId;
			String tzId = "";

            // For a recurrence exception, the time zone comes from the parent event, or from the
            // event itself when parentEventId is 0 or less. It is used only when that event is
            // GENERAL; otherwise tzId stays empty. Events without an exception row always pass "".
            RecurrenceException recurrenceException = repeatExceptionDao.findByEventId(eventId);
			if (recurrenceException != null) {
				if (recurrenceException.parentEventId <= 0L) {
					oid = eventId;
				} else {
					oid = recurrenceException.parentEventId;
				}

                ScheduleEntity originalEvent = eventDao.findById(oid);
                if (originalEvent != null && originalEvent.scheduleType == EventType.GENERAL)
                    tzId = originalEvent.startTimezone;
			}

			return CalendarSettings.getInstance().createEventShortUrl(calendar.path, event.schedulePath, time, tzId);


		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
			return "";
		}
	}

	/**
	 * Lazily initializes the shared CalendarSettings singleton. It is called at the start of each
	 * URL path and does nothing once isInitialized reports true.
	 */
	private void ensureInitialized() {
		CalendarSettings settings = CalendarSettings.getInstance();
		if (!settings.isInitialized()) {
			settings.initialize();
		}
	}

	/**
	 * Returns false when CalendarSettings reports failure or throws; the exception is logged, not
	 * rethrown.
	 */
	private boolean openCalendar(String encodePath, boolean open) {
		boolean isOpen = false;
        ensureInitialized();

        try {
            isOpen = CalendarSettings.getInstance().openCalendarUrl(encodePath, open);
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        }
		return isOpen;
	}

	private String getOpenCalendarUrl(String encodePath) {
		String shareURL = "";
        ensureInitialized();
        try {
            shareURL = CalendarSettings.getInstance().resolveOpenUrl(encodePath);
		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		}

		return shareURL;
	}

	/**
	 * 캘린더 조회URL
	 */
	private String getSharedCalendarUrl(String encodePath, boolean isPrivate) {
		String shareURL = "";
        ensureInitialized();
		
		try {
            shareURL = CalendarSettings.getInstance().buildSharedUrl(encodePath, isPrivate);
		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		}

		return shareURL;
	}

	/**
	 * 마이 시간표 URL
	 */
	private String getTimetableUrl(String encodePath) {
		String shareURL = "";
        ensureInitialized();

		try {
            shareURL = CalendarSettings.getInstance().buildTimetableUrl(encodePath);
		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		}
		return shareURL;
	}

	/**
	 * Only values[0] is read. For GET_SCHEDULE_URL it must parse as a long event id; the other
	 * types treat it as an encoded calendar path.
	 */
	protected String resolveUrl(String... values) {
        String url = null;

        ensureInitialized();

        switch (urlType) {
            case GET_TIMETABLE_URL:
                url = getTimetableUrl(values[0]);
                break;
            case GET_OPEN_CALENDAR_URL:
                // The open URL is fetched only after the calendar was opened; otherwise url stays
                // null, which notifyResult treats as a cancel.
                if (openCalendar(values[0], true)) {
                    url = getOpenCalendarUrl(values[0]);
                }
                break;
            case GET_SHARED_CALENDAR_URL:
                url = getSharedCalendarUrl(values[0], true);
                break;
            case GET_SCHEDULE_URL:
                url = buildEventShortUrl(Long.valueOf(values[0]));
                break;
        }

		return url;
	}

	/**
	 * Runs on the UI thread. A null or empty url calls onCancel and any other value calls
	 * onResult, after any loading dialog has been dismissed.
	 */
	protected void notifyResult(String url) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (callback != null) {
			if (TextUtils.isEmpty(url)) {
				callback.onCancel();
			} else {
				callback.onResult(url);
			}
		}
	}

	/**
	 * Arrays.copyOf into String[] throws ArrayStoreException if any argument is not a String, so
	 * callers must pass only strings.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// callers hand strings through the raw execute(...), whose array is an Object[]
		return resolveUrl(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((String)result);
	}

	/**
	 * The dialog is shown only for an Activity that is not finishing, since a Dialog needs a live
	 * window; for any other context dialog stays null and notifyResult skips the dismiss.
	 */
	@Override
	protected void onPreExecute() {
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(inflater.inflate(R.layout.now_loading, null));
			dialog.show();
		}
	}
}
