package com.nhn.android.calendar.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.calendar.common.PrefKeys;

/**
 * The logged-in session's fields, kept in the config preferences where PreferenceStore reads the
 * uuid, email and credential back.
 */
public class AuthPreferences implements PrefKeys {

    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PREVIOUS_USER_ID = "previousUserId";

    protected Context context;

    public AuthPreferences(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    private void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    private void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public void setLogin(boolean login) {
        putBoolean(KEY_LOGIN, login);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getUserId() {
        return getPreferences().getString(KEY_USER_ID, "");
    }

    public void setPreviousUserId(String userId) {
        putString(KEY_PREVIOUS_USER_ID, userId);
    }

    public String getPreviousUserId() {
        return getPreferences().getString(KEY_PREVIOUS_USER_ID, "");
    }

    public void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public void setUuid(String uuid) {
        putString(KEY_UUID, uuid);
    }

    public String getUuid() {
        return getPreferences().getString(KEY_UUID, "");
    }

    public void setCredential(String credential) {
        putString(KEY_CREDENTIAL, credential);
    }

    public void setUserChanged(boolean changed) {
        putBoolean(KEY_USER_CHANGED, changed);
    }

    public boolean isUserChangedFlag() {
        return getPreferences().getBoolean(KEY_USER_CHANGED, false);
    }
}
