/*
 * Holds per-user app settings as string key/value pairs, each described by a Setting constant that
 * pairs a storage key with a default. Reads check a static in-memory cache shared by all
 * instances, then the WidgetDataProvider store. When the store has no value, a fallback is used
 * and written back. Writes update the cache and the store together. Both paths need a logged-in
 * AuthManager: when logged out, reads return the default and writes are dropped. Typed helpers
 * turn the strings into flags (only "1" is on), ints, clamped hours, a week start, sync error text
 * and timezone checks, and migrateSettings copies the store into SharedPreferences named by user
 * id.
 */
package com.nhn.android.calendar.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.PrefKeys;
import com.nhn.android.calendar.model.KeyValueEntity;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.ui.widget.WidgetDataProvider;
import com.nhn.android.calendar.util.TimeZoneUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CalendarPrefs implements PrefKeys {

    public static final int DEFAULT_ID = -1;
    private static final String TAG = "Common";
    /**
     * Static and keyed by Setting alone, not by user, so cached values stay across instances until
     * clearValueCache runs. Setting has no equals or hashCode, so lookups match the constant
     * objects by identity.
     */
    private static HashMap<Setting, String> valueCache = new HashMap<Setting, String>();

    // 자동 로그인 여부
    public static final Setting AUTO_LOGIN = new Setting("autologin", "1");
    // 알람 받을지 여부
    public static final Setting LOCAL_ALARM = new Setting("localalarm", "1");
    // 문자도 보낼지 여부
    public static final Setting SMS_ALARM = new Setting("smsalarm", "0");
    // 일정시작지정 (1 : Day, 2 : Week, 3 : Month)
    public static final Setting DEFAULT_DISPLAY = new Setting("defaultDisplay", "2");
    // 주시작 요일
    public static final Setting WEEK_START = new Setting("weekStart", "0");
    // 최근 싱크 상태
    public static final Setting SYNC_ERROR_MESSAGE = new Setting("syncErrorMessage", "");
    // 최근 Sync 성공한 시간
    public static final Setting LAST_CALENDAR_SYNC_TIME = new Setting("lastCalendarSyncTime");
    /**
     * These keys use the one-argument constructor, so their default is an empty string, and
     * getIntSetting on them throws NumberFormatException until a number is stored.
     */
    public static final Setting LAST_SCHEDULE_SYNC_TIME = new Setting("lastScheduleSyncTime");
    public static final Setting LAST_TODO_GROUP_SYNC_TIME = new Setting("lastTodoGroupSyncTime");
    public static final Setting LAST_COLOR_GROUP_SYNC_TIME = new Setting("lastColorGroupSyncTime");
    public static final Setting LAST_TODO_SYNC_TIME = new Setting("lastTodoSyncTime");
    // 최근 Sync 성공한 시간
    public static final Setting LAST_SYNC_TIME = new Setting("lastSyncTime");
    // 동기화 초기 상태
    public static final Setting SYNC_RESET = new Setting("syncReset", "0");
    // 이전 달력 동기화 기간
    public static final Setting SYNC_DURATION = new Setting("syncDuration", "6");
    // 싱크 주기
    public static final Setting SYNC_PERIOD = new Setting("syncPeriodNew", "-1");
    // 싱크 가능한 아이템 최대 개수
    public static final Setting SYNC_ITEM_COUNT = new Setting("syncItemCount", "0");
    // 업그레이드 필요 여부
    public static final Setting UPGRADE_REQUIRED = new Setting("upgradeRequired", "0");
    // Password
    public static final Setting PASS = new Setting("pass", "");
    // 완료 할일모두 보기
    public static final Setting TODO_COMPLETE_EXPOSE = new Setting("todoCompleteExpose", "0");
    // (변경된 Key: 완료 할일모두 보기 / 0:OFF 1:ON)
    public static final Setting TODO_COMPLETE_VISIBLE = new Setting("todoCompleteVisible", "0");
    // 알람여부
    public static final Setting NOTI_ALARM = new Setting("notiAlarm", "1");
    // 팝업 알람여부
    public static final Setting NOTI_POPUP_ALARM = new Setting("notiPopupAlarm", "1");
    // 진동옵션
    public static final Setting NOTI_VIBRATION_TYPE = new Setting("notiVibrationType", "0");
    // 소리 옵션
    public static final Setting NOTI_SOUND_URI = new Setting("notiSoundTypeUri", "content://settings/system/notification_sound");
    // 스케쥴화면 가이드영역에 디데이를 표시할지 여부
    public static final Setting SCHEDULE_GUIDE_DDAY = new Setting("scheduleGuideLayer_dday", "1");
    // 월 달력 뷰 (0: 6줄 보기, 1: 4줄 보기)
    public static final Setting MONTH_VIEW_TYPE = new Setting("monthViewType", "0");

    public static final Setting TICKET = new Setting("ticket");

    // Soft Remove 설정 여부
    public static final Setting SOFT_REMOVE = new Setting("softRemove", "0");

    // 알림 버전 설정 (0: 이전버전, 1: notification panel을 활용한 notibar 표시)
    public static final Setting NOTI_SCHEDULE_VIEW = new Setting("notiScheduleView", "0");
    public static final Setting FONT_SIZE = new Setting("fontSize", "1");
    /**
     * getSchedStartTime turns any value outside 0..14 into 0.
     */
    public static final Setting SCHED_START_TIME = new Setting("sched_start_time", "0");
    /**
     * getSchedEndTime clamps this to 0..14, using 14 when it is out of range, and adds 10, so the
     * default 14 comes back as 24.
     */
    public static final Setting SCHED_END_TIME = new Setting("sched_end_time", "14");
    public static final Setting INVL_CNT = new Setting("invl_cnt", "0");
    // 기본 스티커 첫 수신 여부
    public static final Setting FIRST_STICKER_DOWNLOAD = new Setting("firstStickerDownload", "0");

    // Calendar PW Key (default: com.nhn.calendar)
    public static final Setting PASSWORD_KEY = new Setting("passwordKey", "com.nhn.calendar");
    // Calendar PW 확인: 1, 미확인: 0
    public static final Setting PASSWORD = new Setting("password", "0");
    //Calendar HomeKey LeaveTime
    public static final Setting HOME_KEY_LEAVE = new Setting("homeKeyLeave", "0");

    // 기본캘린더 보기 설정
    public static final Setting TIMETABLE_VISIBLE = new Setting("timetableVisible", "-1");

    // 그룹의 ctag 캐쉬
    public static final Setting CATEGORY_GROUP_CTAG = new Setting("categoryGroupCtag", "-1");

    // 모바일에 적용할 타임존
    public static final Setting TIMEZONE = new Setting("timezone", "");

    // Calendar WriteView 설정: Simple(11), Detail(12)
    public static final Setting WRITE_VIEW = new Setting("writeView", "11");

    // 목표관리캘린더 ID
    public static final Setting GOAL_ID = new Setting("goalId", "0");

    //타임존고정 선택한 타임존 우선 또는 os가 변경되어도 os 타임존우선
    public static final Setting FIXED_TIMEZONE = new Setting("fixedTimezone", "0");

    //날씨 보여줄지 여부
    public static final Setting SHOW_WEATHER = new Setting("showWeather", "0");

    // 서버에서 받은 이전 InvitedCount
    public static final Setting PREV_INVITED_COUNT = new Setting("prevInvitedCount", "0");

    // USER_ADDRESS
    public static final Setting CALDAV_USER_ADDRESS = new Setting("caldavUserAddress", "");

    // USER_HOME_SET
    public static final Setting CALDAV_USER_HOMESET = new Setting("caldavUserHomeset", "");

    // USER_PRINCIPAL_URL
    public static final Setting CALDAV_USER_PRINCIPAL_URL = new Setting("caldavUserPricipalURL", "");

    // USER_NAME
    public static final Setting CALDAV_USER_NAME = new Setting("caldavUserName", "");

    // USER_INBOX_URL
    public static final Setting CALDAV_USER_INBOX_URL = new Setting("caldavUserInBoxUrl", "");

    // USER_OUTBOX_URL
    public static final Setting CALDAV_USER_OUTBOX_URL = new Setting("caldavUserOutBoxUrl", "");

    // caldav Migration step
    public static final Setting CALDAV_MIGRATION_STEP = new Setting("caldavMigrationStep", "0");

    // 마이그레이션 데이터 전송 횟수
    public static final Setting COUNT_SEND_MIGRATION_DB = new Setting("countSendMigrationDB", "3");


    // 크래시 데이터 전송 횟수
    public static final Setting COUNT_SEND_CRASH_DB = new Setting("countSenCrashDB", "3");

    /**
     * Values are read and written under the key exactly as spelled here, so changing the string
     * would leave values saved under the old key unread.
     */
    public static final Setting MIGRATION_DEFAULT_CALENDAR_ID = new Setting("migrationDefaultCaendarID", "-1");

    // sever fail time
    public static final Setting SERVER_FAIL_TIME = new Setting("severFailTime", "");

    // previous migration db status
    public static final Setting PREF_MIGRATION_STATUS = new Setting("prefMigrationStatus", "0");

    // 주간 보기 기본값
    public static final Setting WEEK_VIEW_DEFAULT_TYPE = new Setting("weekViewDefaultType", "0");

    public static final Setting SELECTED_GOAL_ID = new Setting("selected_goal_id", "0");

    /**
     * Each StatusMessage pairs the code stored in SYNC_ERROR_MESSAGE through setSettingResource
     * with the string resource that getSyncErrorMessage returns for it.
     */
    public static final StatusMessage SYNC_NO_AUTH = new StatusMessage("0", R.string.sync_no_auth);
    /**
     * getSyncErrorMessage maps a stored "1" to the network-failure message.
     */
    public static final StatusMessage SYNC_FAIL_NETWORK = new StatusMessage("1", R.string.sync_fail_beacuseof_network);
    /**
     * A stored code other than "0", "1" or "2" gives an empty message from getSyncErrorMessage.
     */
    public static final StatusMessage SYNC_FAIL = new StatusMessage("2", R.string.sync_fail);

    public static final Setting MIGRATION_FAIL = new Setting("migrationfail", "0");

    //nPush Token
    public static final Setting N_PUSH_TOKEN = new Setting("nPushToken", "");

    // last GNB Fragment type
    public static final Setting LAST_GNB_FRAGMENT_TYPE = new Setting("lastGNBFragmentType", String.valueOf(ScreenType.MONTH
            .getCode()));

    // Setting Migration
    public static final Setting SETTING_MIGRATION = new Setting("settingMigration", "0");

    // Month sectioned swipe type
    public static final Setting MONTH_SECTIONED_SWIPE_TYPE = new Setting("month_sectioned_swipe_type", "0");

    // Guide - Month View Long Press
    public static final Setting GUIDE_MONTH_VIEW_LONG_PRESS = new Setting("guide_month_view_long_press", "1");

    // To-do 정렬 순서
    public static final Setting TODO_SORT_ORDER = new Setting("todo_sort_order", "important");

    /**
     * The default is a word, not a number, so read it with getSetting: getIntSetting would throw
     * and isEnabled would report false.
     */
    public static final Setting TODO_FILTER_TYPE = new Setting("todo_filter_type", "all");

    /**
     * Numeric defaults such as "-1" parse through getIntSetting, but isEnabled reports them as off
     * because only "1" is on.
     */
    public static final Setting TODO_CALENDAR_ID = new Setting("todo_calendar_id", "-1");

    public static final Setting TODO_GROUP_SERVER_ID = new Setting("todo_group_server_id", "-1");

    public static final Setting TODO_GROUP_ID = new Setting("todo_group_id", "-1");

    public static final Setting TODO_GROUP_DOMAIN_ID = new Setting("todo_group_domain_id", "0");

    public static final Setting TODAY_POSITION = new Setting("today_position", "0");

    public static final Setting WRITE_DATE_IS_ALL_DAY = new Setting("writeDateIsAllDay", "0");

    /**
     * The default is "1", so isEnabled is true until "0" is stored. When logged in and the store
     * has no entry, the first read also writes "1" back.
     */
    public static final Setting SHOW_GUIDE = new Setting("show_guide", "1");

    public static final Setting LAST_SELECTED_STICKER_CATEGORY_ID = new Setting("last_selected_sticker_category_id", "1");

    /**
     * Whether location (and the weather it feeds) is used: "1" on, "0" off; the month shows the
     * weather by it.
     */
    public static final Setting LOCATION_SETTING = SHOW_WEATHER;

    public static final Setting IS_CONFIRMED_LOCATION_AGREEMENT = new Setting("isConfirmedLocationAgreement", "0");

    /**
     * The "-1" default is neither "1" nor "0", and isEnabled reads it as off just like "0", so
     * telling the two apart needs getSetting or getIntSetting.
     */
    public static final Setting SHOW_FIRST_GPS_DIALOG = new Setting("show_first_gps_dialog", "-1");

    public static final Setting SHOW_IMPORT_BANNER = new Setting("show_import_banner", "1");

    public static final Setting MIGRATION_GOAL = new Setting("migrationGoal", "0");

    /**
     * The default is larger than Integer.MAX_VALUE, so getIntSetting on this setting throws
     * NumberFormatException; read it with getSetting.
     */
    public static final Setting MIGRATION_GOAL_CALENDAR = new Setting("migrationGoalCalendar", "12345678900000");

    public static final Setting IS_SHOW_ETC_INFO = new Setting("is_show_etc_info", "1");

    public static final Setting EXTERNAL_ACCOUNT_AUTH_FAIL_ALERT = new Setting("externalAccountAuthFailAlert", "0");

    public static final Setting LAST_ITEM_SYNC_TIME = new Setting("lastItemSyncTime", "0");

    // 모바일 패스코드 설정 값
    public static final Setting PASSCODE = new Setting("passcode", "");

    /**
     * Instances keep no state of their own; every value goes through the static cache and the
     * store, so any instance sees the same values.
     */
    public CalendarPrefs() {
    }

    /**
     * Empties the shared cache, so the next cached read of each key goes back to
     * WidgetDataProvider instead of returning an earlier value.
     */
    public static void clearValueCache() {
        valueCache.clear();
    }

    /**
     * Returns every entry of the SharedPreferences file named by the user id, the file that
     * migrateSettings fills. It reads neither the cache nor WidgetDataProvider.
     */
    public static Map<String, String> getAllPreferences() {
        CalendarApplication ctx = CalendarApplication.getInstance();
        String userTag = AuthManager.getAuth().getUserId();

        // Falls back to the application's own AuthManager when the static auth has no user id.
        if (userTag == null) {
            userTag = ctx.getAuthManager().getUserId();
        }

        // getAll is declared as Map<String, ?>, so this cast is unchecked; migrateSettings writes
        // its entries with putString.
        return (Map<String, String>) ctx.getSharedPreferences(userTag, Context.MODE_MULTI_PROCESS).getAll();
    }

    /**
     * Only the exact string "1" counts as on; "0", "", "-1" and "true" all give false.
     */
    public boolean isEnabled(Setting setting) {
        return this.getSetting(setting).equals("1");
    }

    /**
     * A cached read whose fallback is the Setting's own default.
     */
    public String getSetting(Setting setting) {
        return this.getSettingWithFallback(setting, setting.defaultValue);
    }

    /**
     * Resolves a value in this order: the cache (when includeCache is set), then
     * WidgetDataProvider, then the fallback. The fallback is saved through setSetting, so later
     * reads find it in the store.
     */
    public String getSettingValue(Setting setting, String fallback, boolean includeCache) {
        String result;
        if (AuthManager.getAuth() != null && AuthManager.getAuth().isLoggedIn()) {
            if (includeCache) {
                // A cached empty string is not null, so it is returned as-is without touching the
                // store.
                result = valueCache.get(setting);
                if (result != null) {
                    return result;
                }
            }

            //Widget에서 읽어들여서 valueCache에 쌓아둔다.
            Context context = CalendarApplication.getInstance();
            WidgetDataProvider dataProvider = WidgetDataProvider.getInstance(context);
            result = dataProvider.getValue(setting.key);
            // TODO_COMPLETE_VISIBLE.key로 조회한 데이터가 비어있다면 TODO_COMPLETE_EXPOSE.key로 한 번 더 확인한다.
            // 이 때, Widget의 값은 업데이트 되지 않고 동일한 값을 유지.
            if (setting == CalendarPrefs.TODO_COMPLETE_VISIBLE && TextUtils.isEmpty(result)) {
                result = dataProvider.getValue(CalendarPrefs.TODO_COMPLETE_EXPOSE.key);
            }
            // Null means the store has no entry. An empty stored string is not null, so it is
            // cached and returned unchanged.
            if (result == null) {
                this.setSetting(setting, fallback);
                result = fallback;
            } else {
                valueCache.put(setting, result);
            }
        } else {
            // When logged out, the fallback is ignored and nothing is cached or written.
            result = setting.defaultValue;
        }

        return result;
    }

    /**
     * Skips the cache so the value is re-read from the store, then caches the fresh value.
     * parseWeekStart uses this when includeCache is false.
     */
    public String getSettingDefault(Setting setting) {
        return this.getSettingValue(setting, setting.defaultValue, false);
    }

    /**
     * A cached read in which the fallback applies only when the store has no entry, and is then
     * stored as the value.
     */
    public String getSettingWithFallback(Setting setting, String fallback) {
        return this.getSettingValue(setting, fallback, true);
    }

    /**
     * Stores the status code rather than the message text, so getSyncErrorMessage can later map it
     * back to a localized string.
     */
    public void setSettingResource(Setting setting, StatusMessage status) {
        this.setSetting(setting, status.code);
    }

    /**
     * When logged out, the call does nothing: the value is neither cached nor stored.
     */
    public void setSetting(Setting setting, String value) {

        //auth check
        if (AuthManager.getAuth() != null && AuthManager.getAuth().isLoggedIn()) {
            // The cache is updated along with the store, so a later cached read returns this value
            // without reading the store again.
            valueCache.put(setting, value);
            Context context = CalendarApplication.getInstance();
            WidgetDataProvider dataProvider = WidgetDataProvider.getInstance(context);
            dataProvider.putValue(new KeyValueEntity(setting.key, value));
        }
    }

    /**
     * Writes "1" or "0", matching isEnabled, which is true only for "1".
     */
    public void setBooleanSetting(Setting setting, boolean value) {
        this.setSetting(setting, value ? "1" : "0");
    }

    /**
     * Integer.valueOf throws NumberFormatException for text that is not a whole number in int
     * range, such as "" or "important"; the result is unboxed to int.
     */
    public int getIntSetting(Setting setting) {
        return Integer.valueOf(this.getSetting(setting));
    }

    /**
     * Values outside 0..14 become 0: stored 7 gives 7, while stored 20 or -1 gives 0.
     */
    public int getSchedStartTime() {
        int value = this.getIntSetting(SCHED_START_TIME);
        return value < 0 || value > 14 ? 0 : value;
    }

    /**
     * Clamps to 0..14, using 14 when out of range, then adds 10, so the result is always 10..24.
     * Stored 5 gives 15 and stored 30 gives 24.
     */
    public int getSchedEndTime() {
        int value = this.getIntSetting(SCHED_END_TIME);
        value = value < 0 || value > 14 ? 14 : value;
        value += 10;
        return value;
    }

    /**
     * A cached read of WEEK_START shifted up by one: the default "0" gives 1 and a stored "1"
     * gives 2.
     */
    public int getWeekStart() {
        return this.parseWeekStart(true);
    }

    /**
     * Returns 1 without reading WEEK_START when not logged in; otherwise the same as getWeekStart.
     */
    public int getWeekStartIndex() {
        return getWeekStartSafe(true);
    }

    /**
     * With includeCache false, goes through getSettingDefault to re-read the store; either way the
     * stored number is increased by one.
     */
    public int parseWeekStart(boolean includeCache) {
        return Integer.valueOf(includeCache ? this.getSetting(WEEK_START) : this.getSettingDefault(WEEK_START)) + 1;
    }

    /**
     * Logged out, getSetting would return WEEK_START's default "0", giving 1 as well, so this
     * short-cut returns the same value.
     */
    public int getWeekStartSafe(boolean includeCache) {
        return AuthManager.getAuth().isLoggedIn() ? this.parseWeekStart(includeCache) : 1;

    }

    public boolean isWeekViewDefault() {
        return isEnabled(WEEK_VIEW_DEFAULT_TYPE);
    }

    /**
     * Maps the stored code to a localized string: "0", "1" and "2" match the three StatusMessage
     * constants, and any other value, including the unset default, gives an empty string.
     */
    public String getSyncErrorMessage(Context context) {
        String resultValue = getSetting(SYNC_ERROR_MESSAGE);

        if (TextUtils.equals(resultValue, SYNC_NO_AUTH.code)) {
            return context.getString(SYNC_NO_AUTH.messageId);
        } else if (TextUtils.equals(resultValue, SYNC_FAIL_NETWORK.code)) {
            return context.getString(SYNC_FAIL_NETWORK.messageId);
        } else if (TextUtils.equals(resultValue, SYNC_FAIL.code)) {
            return context.getString(SYNC_FAIL.messageId);
        }
        return "";
    }

    public boolean isTodoCompleteVisible() {
        return TextUtils.equals(getSetting(TODO_COMPLETE_VISIBLE), "1");
    }

    /**
     * With FIXED_TIMEZONE on, the argument is ignored and the stored TIMEZONE is checked.
     * Otherwise an empty argument means the device's default zone id is checked instead.
     */
    public boolean isValidTimezone(String timezone) {
        if (isEnabled(FIXED_TIMEZONE)) {
            return TimeZoneUtils.isValidId(getSetting(CalendarPrefs.TIMEZONE));
        } else {
            if (TextUtils.isEmpty(timezone)) {
                return TimeZoneUtils.isValidId(TimeZone.getDefault().getID());
            } else {
                return TimeZoneUtils.isValidId(timezone);
            }
        }
    }

    /**
     * Picks the same zone as isValidTimezone does with an empty argument, but passes if
     * TimeZoneUtils accepts it as an id, an alias or an offset.
     */
    public boolean isTimezoneValid() {
        String timezoneId;
        if (isEnabled(CalendarPrefs.FIXED_TIMEZONE)) {
            timezoneId = getSetting(CalendarPrefs.TIMEZONE);
        } else {
            timezoneId = TimeZone.getDefault().getID();
        }
        return TimeZoneUtils.isValidId(timezoneId) || TimeZoneUtils.isValidAlias(timezoneId) || TimeZoneUtils.isValidOffset(timezoneId);
    }

    /**
     * Copies every WidgetDataProvider entry into the user's SharedPreferences file and sets
     * SETTING_MIGRATION there. The early-return check reads that flag through isEnabled, which
     * looks at the cache and WidgetDataProvider.
     */
    public void migrateSettings() {
        if(isEnabled(SETTING_MIGRATION)){
            return;
        }

        WidgetDataProvider dataProvider = WidgetDataProvider.getInstance(CalendarApplication.getInstance());
        ArrayList<KeyValueEntity> list = dataProvider.getAllValues();
        CalendarApplication context = CalendarApplication.getInstance();
        // The file is named by the user id from the application's AuthManager, the same file that
        // getAllPreferences reads.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getAuthManager().getUserId(), Context.MODE_MULTI_PROCESS).edit();
        for (KeyValueEntity entity : list) {
            editor.putString(entity.key, entity.value);
        }
        editor.putString(SETTING_MIGRATION.key, "1");
        // commit writes synchronously, unlike apply, so the write has finished when this method
        // returns.
        editor.commit();
    }

    public static final class Setting {
        private final String key;
        private final String defaultValue;

        /**
         * Private, so only CalendarPrefs can set a default; outside code gets the public
         * constructor, which always uses an empty string.
         */
        private Setting(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public Setting(String key) {
            this(key, "");
        }

        public String getKey() {
            return key;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

    }

    /**
     * Its constructor and fields are private and read directly by CalendarPrefs, which declares
     * the three instances.
     */
    public static final class StatusMessage {
        private final String code;
        private final int messageId;

        private StatusMessage(String code, int messageId) {
            this.code = code;
            this.messageId = messageId;
        }
    }

}
