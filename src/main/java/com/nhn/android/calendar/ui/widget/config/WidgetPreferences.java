/*
 * Persists per-widget settings in a dedicated SharedPreferences file through static getters,
 * setters and removers, and every access goes through getWidgetPrefs. On first use, getWidgetPrefs
 * copies keys starting with "widget_" from the common config file and marks the copy as done, so
 * setContext must have supplied appContext before any other call. Calendar, time-table, D-day and
 * D-day mode keys take the form prefix + user id + "_" + widget id, and several getters return
 * fixed fallbacks while no user is logged in. Skin settings are kept as one semicolon-joined
 * string per provider class, optionally suffixed by widget id.
 */
package com.nhn.android.calendar.ui.widget.config;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.ui.widget.WidgetSettings;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetPreferences {

    /**
     * Stored under the calendar type key when setCalendarInfo gets a null kind; getCalendarType
     * reads it back, like a missing key, as CalendarKind.NORMAL.
     */
    public static final int INVALID_ID = -1;

    protected static final String CONFIG_PREF_NAME = "navercalendar_config_pref";

    protected static final String WIDGET_PREF_NAME = "widget_config_pref";

    protected static final String APP_NAME = "NaverCalendar";

    protected static final String WIDGET_KEY_PREFIX = "widget_";

    /**
     * Every prefix from here down begins with WIDGET_KEY_PREFIX, so the one-time migration copies
     * these keys and removeWidgetsByCalendarId scans them.
     */
    protected static final String SKIN_INFO_KEY_PREFIX = WIDGET_KEY_PREFIX + "skin_info_";

    protected static final String TIME_TABLE_KEY_PREFIX = WIDGET_KEY_PREFIX + "time_table_calendar_";

    protected static final String CALENDAR_ID_KEY_PREFIX = WIDGET_KEY_PREFIX + "calendar_id_";

    protected static final String CALENDAR_TYPE_KEY_PREFIX = WIDGET_KEY_PREFIX + "calendar_type_";

    protected static final String DDAY_SCHEDULE_ID_KEY_PREFIX = WIDGET_KEY_PREFIX + "dday_scheduleId_";

    protected static final String DDAY_MODED_KEY_PREFIX = WIDGET_KEY_PREFIX + "dday_moded_";

    protected static final String FILENAME_KEY_PREFIX = WIDGET_KEY_PREFIX + "filename_widgetId_";

    /**
     * Does not start with "widget_", so the migration never copies it and
     * removeWidgetsByCalendarId never removes it.
     */
    protected static final String MIGRATION_FLAG_KEY = "is_widget_config_migration";

    private static final int NO_VALUE = -1;

    private static final String TAG = CalendarLog.getTag(WidgetPreferences.class);

    /**
     * Set only through setContext; while it is null, any method that opens a preference file
     * throws NullPointerException.
     */
    protected static Context appContext;

    /**
     * Returns 0 both when no user is logged in and when nothing is stored. For user "u1" and
     * widget 7 the key read is "widget_dday_scheduleId_u1_7".
     */
    public static long getDdayScheduleId(int widgetId) {

        if (!isUserLoggedIn()) {
            return 0;
        }

        String key = DDAY_SCHEDULE_ID_KEY_PREFIX + getUserId() + "_" + widgetId;
        return getLongPref(key, 0);
    }

    public static WidgetSettings getSkinInfo(Class<?> clazz, int widgetId) {
        return loadSkinInfo(clazz.getName(), widgetId);
    }

    /**
     * Parses skinType;alpha;showNcs;notice and keeps the default for each missing trailing field,
     * so "2;80" gives 2, 80, false, 0 and no stored value gives 0, 100, false, 0. A non-numeric
     * integer field throws NumberFormatException, while the boolean field is true only for "true"
     * in any letter case.
     */
    public static WidgetSettings loadSkinInfo(String key, Object subKey) {
        int skinType = 0;
        int alphaPercent = 100;
        boolean showNcs = false;
        int notice = 0;

        String value = getSkinValue(key, subKey);
        if (!TextUtils.isEmpty(value)) {
            String[] data = value.split(";");
            if (data.length > 0)
                skinType = Integer.parseInt(data[0]);
            if (data.length > 1)
                alphaPercent = Integer.parseInt(data[1]);

            if (data.length > 2)
                showNcs = Boolean.parseBoolean(data[2]);
            if (data.length > 3)
                notice = Integer.parseInt(data[3]);

        }

        return new WidgetSettings(skinType, alphaPercent, showNcs, notice);
    }

    public static String getWidgetValue(String key) {
        return getStringPref(WIDGET_KEY_PREFIX + key, null);
    }

    /**
     * toString is called on subKey, so it must be non-null; getSkinValue passes an empty string in
     * place of null.
     */
    private static String buildSkinKey(String prefix, String key, Object subKey) {
        return prefix + key + subKey.toString();
    }

    /**
     * The name comes from the "widget_4x4TimeTable" entry and is resolved in the app's private
     * files directory. The result of delete is not checked, and the preference entry is left in
     * place.
     */
    public static void deleteTimeTableFile() {
        String fileName = getWidgetValue("4x4TimeTable");
        if (!TextUtils.isEmpty(fileName)) {
            appContext.getFileStreamPath(fileName).delete();
        }
    }

    /**
     * Writes without a login check. When AuthManager.getAuth() is null the user part is empty,
     * giving keys such as "widget_dday_scheduleId__7".
     */
    public static void setDdayScheduleId(int widgetId, long scheduleId) {
        String key = DDAY_SCHEDULE_ID_KEY_PREFIX + getUserId() + "_" + widgetId;
        putLongPref(key, scheduleId);
    }

    /**
     * Writes id and kind through one editor and one commit, so both change together.
     */
    public static void setCalendarInfo(int widgetId, long calendarId, CalendarKind calendarKind) {
        SharedPreferences.Editor pe = getWidgetPrefs().edit();

        String key = CALENDAR_ID_KEY_PREFIX + getUserId() + "_" + widgetId;
        String typeKey = CALENDAR_TYPE_KEY_PREFIX + getUserId() + "_" + widgetId;
        pe.putLong(key, calendarId);
        pe.putInt(typeKey, calendarKind == null ? INVALID_ID : calendarKind.getCode());

        pe.commit();
    }

    public static void setDdayModed(int widgetId, boolean mode) {
        String key = DDAY_MODED_KEY_PREFIX + getUserId() + "_" + widgetId;
        putBooleanPref(key, mode);
    }


    /**
     * Matches by value text only: any "widget_" entry whose String.valueOf equals the id is
     * removed, whatever its type, so for id 12 both a Long 12 and a String "12" go. Editor
     * removals take effect only at commit, after the loop has finished reading the map.
     */
    public static void removeWidgetsByCalendarId(long calendarId) {
        SharedPreferences preferences = getWidgetPrefs();
        SharedPreferences.Editor editor = preferences.edit();

        String keyCalendarId = String.valueOf(calendarId);
        Map<String, ?> values = preferences.getAll();

        for (Map.Entry<String, ?> entry : values.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(WIDGET_KEY_PREFIX) && String.valueOf(entry.getValue()).equals(keyCalendarId)) {
                editor.remove(key);
            }
        }

        editor.commit();
    }

    /**
     * A null info saves nothing. Widget id 0 writes the provider-wide key with no suffix, which
     * getSkinValue uses as the fallback for that provider's widgets. Otherwise the id is appended
     * directly: class "a.B", widget 42, type 1 and alpha 70 give key "widget_skin_info_a.B42" with
     * value "1;70;false;42".
     */
    public static void saveSkinInfo(AppWidgetProviderInfo appWidgetInfo, int widgetId, int skinType, int alpha,
            boolean showNcs) {

        if (appWidgetInfo != null) {
            String suffix = "";
            if (widgetId != 0) {
                suffix = String.valueOf(widgetId);
            }

            String key = buildSkinKey(SKIN_INFO_KEY_PREFIX, appWidgetInfo.provider.getClassName(), suffix);
            putStringPref(key, skinType + ";" + alpha + ";" + showNcs + ";" + widgetId);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setContext(Context context) {
        appContext = context;
    }

    public static void setWidgetFileName(String fileName, int widgetId) {
        String key = FILENAME_KEY_PREFIX + widgetId;
        putStringPref(key, fileName);
    }

    private static void putLongPref(String key, long value) {
        SharedPreferences.Editor pe = getWidgetPrefs().edit();
        pe.putLong(key, value);
        pe.commit();
    }

    public static void setWidgetValue(String key, String value) {
        putStringPref(WIDGET_KEY_PREFIX + key, value);
    }

    private static void putBooleanPref(String key, boolean value) {
        SharedPreferences.Editor pe = getWidgetPrefs().edit();
        pe.putBoolean(key, value);
        pe.commit();
    }

    private static long getLongPref(String key, long defaultValue) {
        SharedPreferences pref = getWidgetPrefs();
        return pref.getLong(key, defaultValue);
    }

    // Copies widget keys from the common preferences into the widget preferences once.
    private static SharedPreferences getWidgetPrefs() {
        // The flag goes into the same editor as the copied values, so a single commit records
        // both. If that commit is never reached, the copy runs again on the next call.
        SharedPreferences pref = appContext.getSharedPreferences(WIDGET_PREF_NAME, Context.MODE_MULTI_PROCESS);
        if (!pref.getBoolean(MIGRATION_FLAG_KEY, false)) {
            SharedPreferences.Editor ve = pref.edit();
            ve.putBoolean(MIGRATION_FLAG_KEY, true);

            SharedPreferences commonPref = getCommonPrefs();
            Map<String, ?> values = commonPref.getAll();

            if (values == null) {
                ve.commit();
            } else {
                // Only Long, Integer, Boolean, String and Float values are copied, and other types
                // such as string sets are skipped. The common file is only read, so its entries
                // stay there.
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    String key = entry.getKey();
                    if (key.startsWith(WIDGET_KEY_PREFIX)) {
                        Object value = entry.getValue();
                        if (value instanceof Long) {
                            ve.putLong(key, (Long) value);
                        } else if (value instanceof Integer) {
                            ve.putInt(key, (Integer) value);
                        } else if (value instanceof Boolean) {
                            ve.putBoolean(key, (Boolean) value);
                        } else if (value instanceof String) {
                            ve.putString(key, (String) value);
                        } else if (value instanceof Float) {
                            ve.putFloat(key, (Float) value);
                        }
                    }
                }
                ve.commit();
            }
        }

        return pref;
    }

    public static WidgetSettings getSkinInfoByName(String appWidgetName) {
        return loadSkinInfo(appWidgetName, null);
    }

    /**
     * Tries the widget-specific key first, then the provider-wide one. For class "a.B" and widget
     * 42 it reads "widget_skin_info_a.B42", then "widget_skin_info_a.B"; with a null or empty name
     * both lookups hit the same key.
     */
    private static String getSkinValue(String skinKey, Object name) {
        String subName = name == null ? "" : name.toString();
        String key = buildSkinKey(SKIN_INFO_KEY_PREFIX, skinKey, subName);
        String value = getStringPref(key, null);
        if (value == null) {
            key = SKIN_INFO_KEY_PREFIX + skinKey;
            value = getStringPref(key, null);
        }

        return value;
    }

    public static void removeDdayScheduleId(int widgetId) {
        String key = DDAY_SCHEDULE_ID_KEY_PREFIX + getUserId() + "_" + widgetId;
        removePref(key);
    }

    /**
     * Builds the same key as saveSkinInfo, so widget id 0 removes the provider-wide fallback that
     * getSkinValue serves to that provider's widgets.
     */
    public static void removeSkinInfo(Class<?> clazz, int widgetId) {
        String suffix = "";
        if (widgetId != 0) {
            suffix = String.valueOf(widgetId);
        }

        String key = SKIN_INFO_KEY_PREFIX + clazz.getName() + suffix;

        removePref(key);
    }

    public static void setTimeTableCalendar(String calendarId, int widgetId) {
        String key = TIME_TABLE_KEY_PREFIX + getUserId() + "_" + widgetId;
        putStringPref(key, calendarId);
    }

    private static void putStringPref(String key, String value) {
        SharedPreferences.Editor pe = getWidgetPrefs().edit();
        pe.putString(key, value);
        pe.commit();
    }

    private static boolean getBooleanPref(String key, boolean defaultValue) {
        SharedPreferences pref = getWidgetPrefs();
        return pref.getBoolean(key, defaultValue);
    }

    private static int getIntPref(String key, int defaultValue) {
        SharedPreferences pref = getWidgetPrefs();
        return pref.getInt(key, defaultValue);
    }

    private static SharedPreferences getCommonPrefs() {
        return appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    private static String getStringPref(String key, String defaultValue) {
        SharedPreferences pref = getWidgetPrefs();
        return pref.getString(key, defaultValue);
    }

    private static void removePref(String key) {
        SharedPreferences.Editor pe = getWidgetPrefs().edit();
        pe.remove(key);
        pe.commit();
    }

    public static boolean isDdayModed(int widgetId) {
        String key = DDAY_MODED_KEY_PREFIX + getUserId() + "_" + widgetId;
        boolean defaultValue = false;
        return getBooleanPref(key, defaultValue);
    }

    public static void removeDdayModed(int widgetId) {
        String key = DDAY_MODED_KEY_PREFIX + getUserId() + "_" + widgetId;
        removePref(key);
    }

    private static boolean isUserLoggedIn() {
        return AuthManager.getAuth() != null && AuthManager.getAuth().isLoggedIn();
    }

    private static String getUserId() {
        return AuthManager.getAuth() == null ? "" : AuthManager.getAuth().getUserId();
    }

    public static String getWidgetFileName(int widgetId) {
        String key = FILENAME_KEY_PREFIX + widgetId;
        String defaultValue = "";
        return getStringPref(key, defaultValue);
    }

    public static void removeWidgetFileName(int widgetId) {
        String key = FILENAME_KEY_PREFIX + widgetId;
        removePref(key);
    }

    public static String getTimeTableCalendar(int widgetId) {
        if (!isUserLoggedIn()) {
            return String.valueOf(NO_VALUE);
        }

        String key = TIME_TABLE_KEY_PREFIX + getUserId() + "_" + widgetId;
        return getStringPref(key, String.valueOf(NO_VALUE));
    }

    public static void removeTimeTableCalendar(int widgetId) {
        String key = TIME_TABLE_KEY_PREFIX + getUserId() + "_" + widgetId;
        removePref(key);
    }

    /**
     * Returns 0 when logged out and -10 when logged in with nothing stored, so callers can tell
     * the two cases apart.
     */
    public static long getCalendarId(int widgetId) {
        if (!isUserLoggedIn()) {
            return 0;
        }

        String key = CALENDAR_ID_KEY_PREFIX + getUserId() + "_" + widgetId;

        return getLongPref(key, -10L);
    }

    /**
     * A logged-out user, a missing key and a stored INVALID_ID all give NORMAL; any other stored
     * code goes through CalendarKind.fromCode.
     */
    public static CalendarKind getCalendarType(int widgetId) {
        if (!isUserLoggedIn()) {
            return CalendarKind.NORMAL;
        }

        String key = CALENDAR_TYPE_KEY_PREFIX + getUserId() + "_" + widgetId;
        int type = getIntPref(key, INVALID_ID);
        return type == INVALID_ID ? CalendarKind.NORMAL : CalendarKind.fromCode(type);
    }

    /**
     * Returns early when the user id is null or empty, so no key with an empty user part is
     * touched; both keys are removed in one commit.
     */
    public static void removeCalendarInfo(int widgetId) {
        if (TextUtils.isEmpty(getUserId())) {
            return;
        }

        SharedPreferences.Editor pe = getWidgetPrefs().edit();
        String key = CALENDAR_ID_KEY_PREFIX + getUserId() + "_" + widgetId;
        String typeKey = CALENDAR_TYPE_KEY_PREFIX + getUserId() + "_" + widgetId;
        pe.remove(key);
        pe.remove(typeKey);
        pe.commit();
    }

}
