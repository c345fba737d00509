/*
 * Static getters and setters over the app's shared-preference files, plus version, device id and
 * user agent strings. Most methods read appContext, so setAppContext must run before them or they
 * throw NullPointerException; the sticker methods take a context argument instead. NAVER_PREF_NAME
 * holds invite, upgrade, sticker and notice data. CONFIG_PREF_NAME holds account and configuration
 * values. LCS_PREF_NAME holds timestamps.
 */
package com.nhn.android.calendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import java.util.UUID;

public class PreferenceStore implements PrefKeys {

    /**
     * Set through setAppContext and shared by every method that takes no context of its own.
     */
    protected static Context appContext;

    /**
     * Built by getUserAgent on its first call and not rebuilt here, so later changes to the
     * version or environment are not reflected.
     */
    protected static String userAgent;

    protected static String clientUrl; 

    /**
     * Prefix of every non-empty id from buildDeviceId.
     */
    private static String deviceIdPrefix = "CALAPP:android:";

    protected static String cachedValue;

    public static void setLastInviteCount(int count) {
        SharedPreferences pref = appContext.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(KEY_LAST_INVITE_COUNT, count);
        edit.commit();
    }

    public static int getLastInviteCount() {
        SharedPreferences pref = appContext.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(KEY_LAST_INVITE_COUNT, 0);
    }

    public static void setUpgradeVersion(int versionCode, String versionName) {
        SharedPreferences pref = appContext.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(KEY_UPGRADE_TARGET_VERSION_CODE, versionCode);
        edit.putString(KEY_UPGRADE_TARGET_VERSION_NAME, versionName);
        edit.commit();
    }

    public static int getUpgradeVersionCode() {
        SharedPreferences pref = appContext.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        // -1 means no upgrade target has been recorded.
        return pref.getInt(KEY_UPGRADE_TARGET_VERSION_CODE, -1);
    }

    public static String getUpgradeVersionName() {
        SharedPreferences pref = appContext.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to the installed version name, so an unset target reads as the current
        // version.
        return pref.getString(KEY_UPGRADE_TARGET_VERSION_NAME, getVersionName());
    }

    public static void setOnlyCalendarId(long id) {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putLong(KEY_ONLY_CALENDAR_ID, id);
        edit.commit();
    }

    public static Long getOnlyCalendarId() {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        // An unset id comes back as -1 boxed into a Long, so the result is never null.
        return pref.getLong(KEY_ONLY_CALENDAR_ID, -1);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setNeoStickerVersion(Context context, int newVersion) {
        SharedPreferences preferences = context.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(KEY_NEO_STICKER_VERSION, newVersion);
        editor.commit();
    }

    public static int getNeoStickerVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_NEO_STICKER_VERSION, 0);
    }

    public static boolean hasNewStickerCategory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_HAS_NEW_STICKER_CATEGORY, false);
    }

    public static void setHasNewStickerCategory(Context context, boolean hasNewStickerCategory) {
        SharedPreferences preferences = context.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(KEY_HAS_NEW_STICKER_CATEGORY, hasNewStickerCategory);
        editor.commit();
    }

    public static int getStickerCategoryCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_STICKER_CATEGORY_COUNT, 0);
    }

    public static void setStickerCategoryCount(Context context, int stickerCategoryCount) {
        SharedPreferences preferences = context.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(KEY_STICKER_CATEGORY_COUNT, stickerCategoryCount);
        editor.commit();
    }

    public static String getUuid() {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        // An empty string, not null, when no uuid is stored.
        return pref.getString(KEY_UUID, "");
    }

    public static void setUuid(String uuid) {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(KEY_UUID, uuid);
        // apply updates the in-memory copy at once and writes to disk in the background, unlike
        // the synchronous commit used by the other setters.
        edit.apply();
    }

    public static void setNaverAppInfo(String info) {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(KEY_NAVER_APP_INFO, info);
        edit.commit();
    }

    public static String getNaverAppInfo() {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        // Unlike most string getters here, returns null when unset.
        return pref.getString(KEY_NAVER_APP_INFO, null);
    }

    public static void setHolidayDownloadYn(final String key, final String yn) {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        // Stored as key plus HOLIDAY_DOWNLOAD_SUFFIX. getHolidayDownloadYn must receive the same
        // key, and it returns null when nothing was set.
        edit.putString(key + HOLIDAY_DOWNLOAD_SUFFIX, yn);
        edit.commit();
    }

    public static String getHolidayDownloadYn(final String key) {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(key + HOLIDAY_DOWNLOAD_SUFFIX, null);
    }

    public static void setHasNewNotice(boolean hasNewNotice) {
        SharedPreferences pref = appContext.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putBoolean(KEY_HAS_NEW_NOTICE, hasNewNotice);
        edit.commit();
    }

    public static boolean hasNewNotice() {
        SharedPreferences pref = appContext.getSharedPreferences(NAVER_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_HAS_NEW_NOTICE, false);
    }

    /**
     * Stores the current time in milliseconds under the caller's key in the LCS file, replacing
     * any earlier value.
     */
    @Deprecated
    public static void saveLcsTime(String key) {
        SharedPreferences pref = appContext.getSharedPreferences(LCS_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putLong(key, System.currentTimeMillis());
        edit.commit();
    }

    public static void setNickname(String nickname) {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(KEY_NICKNAME, nickname);
        edit.commit();
    }

    public static String getNickname() {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        // Nickname and email read back as empty strings, not null, when unset.
        return pref.getString(KEY_NICKNAME, "");
    }

    public static void setEmail(String email) {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(KEY_EMAIL, email);
        edit.commit();
    }

    public static String getEmail() {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY_EMAIL, "");
    }

    public static void setFirstRun(boolean firstRun) {
        // MODE_MULTI_PROCESS makes getSharedPreferences check the file for changes made by another
        // process, which the private-mode accessors here do not do.
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_MULTI_PROCESS);
        Editor edit = pref.edit();
        edit.putBoolean(KEY_FIRST_RUN, firstRun);
        edit.commit();
    }

    public static boolean isFirstRun() {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_MULTI_PROCESS);
        // Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
        // stored.
        return pref.getBoolean(KEY_FIRST_RUN, true);
    }

    public static String buildDeviceId(String deviceId) {
        // An empty id yields an empty result, while a null id throws NullPointerException here.
        if (deviceId.length() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(deviceIdPrefix);
        // Each call appends a fresh random UUID, so two calls with the same id differ. For id abc
        // the result is CALAPP:android:abc_<uuid>;<name>;<code>, where name and code come from the
        // two version getters.
        sb.append(deviceId).append("_").append(UUID.randomUUID().toString());
        sb.append(";").append(getVersionName()).append(";").append(getVersionCode());
        return sb.toString();
    }

    public static int getVersionCode() {
        // Returns -1 when the package lookup fails.
        int versionCode = -1;
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException ex) {
        }
        return versionCode;
    }

    public static String getVersionName() {
        // Falls back to the empty string on lookup failure, whereas getAppVersionName falls back
        // to x.x.
        String versionName = "";
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException ex) {
        }
        return versionName;
    }

    public static String getCredential() {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY_CREDENTIAL, "");
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            String appVersion = getAppVersionName();
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            // For Android release 10 on model X, with version name V and environment E, the result
            // is nApps (android 10; X; <APP_NAME>; V; E).
            sb.append("nApps").append(" (android ").append(Build.VERSION.RELEASE).append("; ")
            .append(Build.MODEL).append("; ")
            .append(APP_NAME).append("; ")
            .append(appVersion).append("; ")
            .append(AppEnvironment.getEnvironment())
            .append(")");
            userAgent = sb.toString();
        }
        return userAgent;
    }

    public static String buildInAppUserAgent(String userAgent) {
        StringBuilder sb = new StringBuilder();
        // Puts the given agent, the literal 207 and the app version name, in that order, between
        // the fixed inapp prefix and a closing parenthesis.
        sb.append("NAVER(inapp; ").append(userAgent).append("; 207; ").append(getAppVersionName()).append(")");
        return sb.toString();
    }

    public static String getAppVersionName() {
        // Returns x.x when the package lookup fails.
        String versionName = "x.x";
        try {

            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
        }
        return versionName;
    }

    public static String getClientUrl() {
        if (clientUrl == null) {
            // Built once and cached. APP_NAME is a constant, so the cached value never changes.
            clientUrl = "client://" + APP_NAME;
        }
        return clientUrl;
    }

    public static boolean isServiceNoAuth() {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);
        // False by default, so no-auth mode stays off until setServiceNoAuth(true) is stored.
        // NoAuthResultListener clears the flag before starting login.
        return pref.getBoolean(KEY_SERVICE_NO_AUTH, false);
    }

    public static void setServiceNoAuth(boolean noAuth) {
        SharedPreferences pref = appContext.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE);

        Editor edit = pref.edit();
        edit.putBoolean(KEY_SERVICE_NO_AUTH, noAuth);
        edit.commit();
    }
}
