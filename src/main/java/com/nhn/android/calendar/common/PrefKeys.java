/*
 * Names the shared-preference files and keys that settings are stored under. PreferenceStore
 * implements this interface so it can use them unqualified. Each stored entry is found only by its
 * exact key string, so changing a value here leaves data written under the old string unread.
 */
package com.nhn.android.calendar.common;

public interface PrefKeys {

    /**
     * Interface fields are implicitly public, static and final, so the entries written without
     * final are constants too.
     */
    static String KEY_MAIN_ACTIVITY_START_TIME = "mainActivityStartTime";
    static String KEY_MAIN_ACTIVITY_END_TIME = "mainActivityEndTime";

    static final String NAVER_PREF_NAME = "Naver";
    static final String CONFIG_PREF_NAME = "navercalendar_config_pref";

    static final String APP_NAME = "NaverCalendar";

    static final String KEY_NICKNAME = "myNickname";
    static final String KEY_EMAIL = "email";

    static final String KEY_ONLY_CALENDAR_ID = "onlyCalendarId";

    /**
     * Appended to a caller-supplied key, so KR becomes KR_holiday_download_yn, giving one entry
     * per key.
     */
    static String HOLIDAY_DOWNLOAD_SUFFIX = "_holiday_download_yn";

    static final String LCS_PREF_NAME = "preferences.lcs";

    static final String KEY_LCS_START_TIME = "preferences.lcs_start_time";
    static final String KEY_LCS_END_TIME = "preferences.lcs_end_time";

    static final String KEY_FIRST_RUN = "firstrun";
    static final String KEY_GOGOGO = "gogogo";

    static final String KEY_UPGRADE_CURRENT_VERSION_CODE = "keyUpgradeCurrentVersionCode";
    static final String KEY_UPGRADE_CURRENT_VERSION_NAME = "keyUpgradeCurrentVersionName";
    /**
     * The stored string differs from the constant's name. Data already saved under it is found
     * only while the string stays exactly as it is.
     */
    static final String KEY_UPGRADE_TARGET_VERSION_CODE = "keyUpgradeUpgradeVersionCode";
    static final String KEY_UPGRADE_TARGET_VERSION_NAME = "keyUpgradeUpgradeVersionName";

    static final String KEY_SLIDING_FIRST_FOLD = "keySlidingFirstFold";
    static final String KEY_SLIDING_SECOND_FOLD = "keySlidingSecondFold";

    static final String KEY_STICKER_VERSION = "stickerVersion";
    static final String KEY_NEO_STICKER_VERSION = "neoStickerVersion";
    static final String KEY_STICKER_CATEGORY_COUNT = "stickerCategoryCount";

    static final String KEY_STICKER_UPDATE_DATE = "stickerUpdateDate_1.8.8";
    static final String KEY_HAS_NEW_STICKER_CATEGORY = "hasNewStickerCategory";

    static final String KEY_HAS_NEW_NOTICE = "hasNewNotice";
    static final String KEY_LAST_INVITE_COUNT = "lastInviteCount";

    static final String KEY_CREDENTIAL = "credential";

    static final String KEY_UUID = "uuid";
    static final String KEY_CALENDAR_HOME_SET = "calendarHomeSet";

    static final String KEY_NAVER_APP_INFO = "NaverAppInfo";

    static final String KEY_STICKER_NEW_BADGE = "keyStickerNewBadge";

    static final String KEY_USER_CHANGED = "isUserChanged";

    static final String KEY_SERVICE_NO_AUTH = "isServiceNoAuth";
}
