/*
 * Defines the intent action strings used for broadcasts within the app. Nearly every value is the
 * app's package name followed by ".intent.action." and a suffix, so only the exact string matters
 * to a receiver's filter. The values are built at class load rather than being compile-time
 * constants, so they can't serve as switch case labels; compare them with equals instead.
 */
package com.nhn.android.calendar.sync3;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;

public class SyncActions {
	/**
	 * Read once during class initialization, so CalendarApplication.getInstance() must already
	 * return the application before any constant here is first read. If it returns null, the
	 * NullPointerException makes the class fail to initialize.
	 */
	private static final String packageName =
			CalendarApplication.getInstance().getPackageName();

	/**
	 * Unlike the others, this value has no ".intent.action." segment: with package "p" and a
	 * policy service name "s" it is "p.s". It also depends on CalendarApp.getPolicy() being usable
	 * at load time.
	 */
	public static final String ACTION_CALENDAR_SUFFIX = packageName + "." + CalendarApp.getPolicy().getServiceName();

	/**
	 * With package "p" this is "p.intent.action.REFRESH". The constants below follow the same
	 * pattern unless noted.
	 */
	public static final String ACTION_REFRESH = packageName + ".intent.action.REFRESH";
	public static final String ACTION_SYNC_END = packageName + ".intent.action.SYNC_END";
	public static final String ACTION_SYNC_SUCCESS
			= packageName + ".intent.action.SYNC_SUCCESS";
	public static final String ACTION_SYNC_FAIL = packageName + ".intent.action.SYNC_FAIL";
	public static final String ACTION_SYNC_FAIL_PARTIAL = packageName + ".intent.action.SYNC_FAIL_PARTIAL";
	/**
	 * The suffix is "SYNC_FAIL_BECAUSEOF_NETWORK", not the constant name without its prefix, so
	 * use this constant rather than retyping the string.
	 */
	public static final String ACTION_SYNC_FAIL_NETWORK
			= packageName + ".intent.action.SYNC_FAIL_BECAUSEOF_NETWORK";
	public static final String ACTION_SYNC_NO_AUTH
			= packageName + ".intent.action.SYNC_NO_AUTH";
	public static final String ACTION_CANCEL_LOGIN
			= packageName + ".intent.action.CANCEL_LOGIN";
	public static final String ACTION_SYNC_UPGRADE_REQUIRED
			= packageName + ".intent.action.SYNC_UPGRADE_REQUIRED";
	public static final String ACTION_SYNC_ALREADY_RUNNING
			= packageName + ".intent.action.SYNC_ALREADY_RUNNING";

	public static final String ACTION_CHANGE_TIME_ZONE
			= packageName + ".intent.action.CHANGE_TIME_ZONE";
	public static final String ACTION_UPDATE_SCHEDULE_CACHE
			= packageName + ".intent.action.UPDATE_SCHEDULE_CACHE";
	public static final String ACTION_UPDATE_LIST_WIDGET
			= packageName + ".intent.action.UPDATE_LIST_WIDGET";
	public static final String ACTION_UPDATE_WIDGET
			= packageName + ".intent.action.UPDATE_WIDGET";
	public static final String ACTION_INIT_WIDGET
			= packageName + ".intent.action.INIT_WIDGET";
	public static final String ACTION_CHANGE_SCHEDULE
			= packageName + ".intent.action.CHANGE_SCHEDULE";
	public static final String ACTION_CHANGE_TODO
			= packageName + ".intent.action.CHANGE_TODO";
	public static final String ACTION_CHANGE_TODO_GROUP
			= packageName + ".intent.action.CHANGE_TODO_GROUP";
	public static final String ACTION_CHANGE_CONFIG
			= packageName + ".intent.action.CHANGE_CONFIG";
	public static final String ACTION_CHANGE_CALENDAR_COLOR =
			packageName + ".intent.action.CHANGE_CALENDAR_COLOR";
	public static final String ACTION_CHANGE_GROUP_COLOR =
			packageName + ".intent.action.CHANGE_GROUP_COLOR";
	public static final String ACTION_CHANGE_CALENDAR_VISIBILITY =
			packageName + ".intent.action.CHANGE_CALENDAR_VISIBILITY";
	public static final String ACTION_CHANGE_ORIENTATION_LANDSCAPE =
			packageName + ".intent.action.CHANGE_ORIENTATION_LANDSCAPE";
	public static final String ACTION_CHANGE_ORIENTATION_PORTRAIT =
			packageName + ".intent.action.CHANGE_ORIENTATION_PORTRAIT";
	public static final String ACTION_FONT_SIZE_CHANGE =
			packageName + ".intent.action.FONT_SIZE_CHANGE";
	public static final String ACTION_NOTI_ADD =
			packageName + ".intent.action.NOTI_ADD";
	public static final String ACTION_NOTI_CLEAR =
			packageName + ".intent.action.NOTI_CLEAR";
	public static final String ACTION_DATE_CHANGED =
			packageName  + ".intent.action.DATE_CHANGED";
	public static final String ACTION_MONTH_VIEW_TYPE_CHANGE =
			packageName + ".intent.action.MONTH_VIEW_TYPE_CHANGE";
	public static final String ACTION_FILE_DOWN_SUCCESS =
			packageName + ".intent.action.FILE_DOWN_SUCCESS";
	public static final String ACTION_FILE_DOWN_FAIL =
			packageName + ".intent.action.FILE_DOWN_FAIL";
	public static final String ACTION_CHANGE_TIME_TABLE_COLOR =
			packageName +".intent.action.CHANGE_TIME_TABLE_COLOR";
	public static final String ACTION_CHANGE_TIME_TABLE_VISIBILITY =
			packageName +".intent.action.CHANGE_TIME_TABLE_VISIBILITY";
	public static final String ACTION_GET_URL_SYNC_SUCCESS
			= packageName +".intent.action.GET_URL_SYNC_SUCCESS";
	public static final String ACTION_GET_URL_SYNC_FAIL
			= packageName +".intent.action.GET_URL_SYNC_FAIL";
	public static final String ACTION_CHANGE_TIME_TABLE_NAME =
			packageName +".intent.action.CHANGE_TIME_TABLE_NAME";
	public static final String ACTION_TIME_TABLE_FIRST_CREATE =
			packageName +".intent.action.TIME_TABLE_FIRST_CREATE";
	/**
	 * The suffix is spelled "TIME_TABLE_MODIFED". Receivers must match that exact text, so
	 * reference the constant rather than writing the string by hand.
	 */
	public static final String ACTION_TIME_TABLE_MODIFIED
			= packageName +".intent.action.TIME_TABLE_MODIFED";
	public static final String ACTION_TIME_TABLE_CREATED =
			packageName + ".intent.action.TIME_TABLE_CREATED";
	public static final String ACTION_DDAY_REMOVED =
			packageName + ".intent.action.DDAY_REMOVED";
	public static final String ACTION_CALENDAR_REMOVED = packageName + ".intent.action.CALENDAR_REMOVED";
	public static final String ACTION_FACEBOOK_ACCESS_TOKEN_SAVED
			= packageName + ".intent.action.FACEBOOK_ACCESS_TOKEN_SAVED";
	public static final String ACTION_ADD_GOAL
            = packageName + ".intent.action.ADD_GOAL";

	public static final String ACTION_MODIFY_GOAL
            = packageName + ".intent.action.MODIFY_GOAL";

	public static final String ACTION_DELETE_GOAL
            = packageName + ".intent.action.DELETE_GOAL";

	public static final String ACTION_CHANGE_FIRST_DAY_OF_WEEK
			= packageName + ".intent.action.CHANGE_FIRST_DAY_OF_WEEK";

	public static final String ACTION_CHANGE_COMPLETE_VISIBLE
			= packageName + ".intent.action.CHANGE_COMPLETE_VISIBLE";

	public static final String ACTION_NEW_NOTICE
			= packageName + ".intent.action.NEW_NOTICE";

	public static final String ACTION_VIEW_PROGRAM_INFO
			= packageName + ".intent.action.VIEW_PROGRAM_INFO";

	public static final String ACTION_LOGOUT
			= packageName + ".intent.action.LOGOUT";
	public static final String ACTION_USER_INFO_UPDATE
			= packageName + ".intent.action.USER_INFO_UPDATE";

	public static final String ACTION_MIGRATION_SUCCESS
			= packageName + ".intent.action.MIGRATION_SUCCESS";

	public static final String ACTION_MIGRATION_FAIL
			= packageName + ".intent.action.MIGRATION_FAIL";
	public static final String ACTION_MANUAL_SYNC
	    	= packageName + ".intent.action.MANUAL_SYNC";
	public static final String ACTION_CHANGE_USER_ID
            = packageName + ".intent.action.CHANGE_USER_ID";
    public static final String ACTION_MONTH_SECTIONED_SWIPE_CHANGE
            = packageName + ".intent.action.MONTH_SECTIONED_SWIPE_CHANGE";
    public static final String ACTION_CHANGE_TODAY_DATE
            = packageName + ".intent.action.CHANGE_TODAY_DATE";
    public static final String ACTION_NO_AUTH_TO_USE_SERVICE
             = packageName + ".intent.action.NO_AUTH_TO_USE_SERVICE";
    public static final String ACTION_SHARE_CHANGED
             = packageName + ".intent.action.SHARE_CHANGED";

	/**
	 * REQUEST_WIDGET_UPDATE, UPDATE_WIDGET and UPDATE_LIST_WIDGET are three distinct strings, so a
	 * filter on one matches neither of the others.
	 */
	public static final String ACTION_REQUEST_WIDGET_UPDATE
			= packageName + ".intent.action.REQUEST_WIDGET_UPDATE";

	/**
	 * From here through the 5X4 constants, each value puts the size before WIDGET, for example
	 * "4X2_WIDGET_EVENT_SCROLL_UP" for ACTION_WIDGET_4X2_EVENT_SCROLL_UP. A string written from
	 * the constant name would therefore not match.
	 */
	public static final String ACTION_WIDGET_4X2_EVENT_SCROLL_UP
			= packageName + ".intent.action.4X2_WIDGET_EVENT_SCROLL_UP";
	public static final String ACTION_WIDGET_4X2_EVENT_SCROLL_DOWN
			= packageName + ".intent.action.4X2_WIDGET_EVENT_SCROLL_DOWN";

	public static final String ACTION_WIDGET_4X4_EVENT_SCROLL_UP
			= packageName + ".intent.action.4X4_WIDGET_EVENT_SCROLL_UP";
	public static final String ACTION_WIDGET_4X4_EVENT_SCROLL_DOWN
			= packageName + ".intent.action.4X4_WIDGET_EVENT_SCROLL_DOWN";

	public static final String ACTION_WIDGET_4X2_TODO_SCROLL_UP
			= packageName + ".intent.action.4X2_WIDGET_TODO_SCROLL_UP";
	public static final String ACTION_WIDGET_4X2_TODO_SCROLL_DOWN
			= packageName + ".intent.action.4X2_WIDGET_TODO_SCROLL_DOWN";

	public static final String ACTION_WIDGET_4X4_TODO_SCROLL_UP
			= packageName + ".intent.action.4X4_WIDGET_TODO_SCROLL_UP";
	public static final String ACTION_WIDGET_4X4_TODO_SCROLL_DOWN
			= packageName + ".intent.action.4X4_WIDGET_TODO_SCROLL_DOWN";

	public static final String ACTION_WIDGET_5X4_TODO_SCROLL_UP
			= packageName + ".intent.action.5X4_WIDGET_TODO_SCROLL_UP";
	public static final String ACTION_WIDGET_5X4_TODO_SCROLL_DOWN
			= packageName + ".intent.action.5X4_WIDGET_TODO_SCROLL_DOWN";

	public static final String ACTION_CHANGE_INVITATION
			= packageName + ".intent.action.CHANGE_INVITATION";
	public static final String ACTION_CHANGE_WEATHER
			= packageName + ".intent.action.CHANGE_WEATHER";

	public static final String ACTION_EXTERNAL_SYNC_STATUS_UPDATE
			= packageName + ".intent.action.EXTERNAL_SYNC_STATUS_UPDATE";

    public static final String ACTION_EACH_STICKER_DOWNLOAD_COMPLETE
            = packageName + ".intent.action.EACH_STICKER_DOWNLOAD_COMPLETE";

    public static final String ACTION_ALL_STICKER_DOWNLOAD_COMPLETE
            = packageName + ".intent.action.ALL_STICKER_DOWNLOAD_COMPLETE";
    public static final String ACTION_LOCAL_ALARM_RESET
    		= packageName + ".intent.action.LOCAL_ALARM_RESET";
}
