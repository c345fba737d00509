/*
 * Handles a lost device by deleting the local database files, broadcasting a sync-end intent,
 * saving a loss flag in private preferences and logging out. handleLostPhone runs these steps in
 * that order. isLossPhone reads the flag back from the same preferences file.
 */
package com.nhn.android.calendar.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.db.UserRepository;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.File;

/**
 * 분실 단말 관련을 처리 하는 로직
 * 
 */

public class LossPhoneManager {

    private static final String TAG = CalendarLog.truncateTag("LossPhoneBO");

    private static final String PREF_NAME = "calendar_lossphone_config_pref";

    private static final String KEY_LOSS_PHONE = "loss_phone";

    private final Context appContext = CalendarApplication.getInstance();

    private final SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME,
            Context.MODE_PRIVATE);

    /**
     * Reuses the sync-end action, tagged with the calendar category, as the signal sent when the
     * device is marked lost.
     */
    private void sendLossBroadcast(Context context) {
        Intent intent = new Intent(SyncActions.ACTION_SYNC_END);
        intent.addCategory(SyncActions.ACTION_CALENDAR_SUFFIX);
        context.sendBroadcast(intent);

    }

    /**
     * Any exception from the deletion is logged and swallowed, so handleLostPhone still
     * broadcasts, sets the flag and logs out when cleanup fails.
     */
    private void clearAppDataSafely(final Context context) {
        try {
            deleteDatabaseFiles(context);
        } catch (final Exception e) {
            CalendarLog.error(TAG, "clear Application exception: " + e.toString());
        }
    }

    /**
     * Closes the user database before deleting anything, then removes every file in the directory
     * that holds it, then the database file itself.
     */
    private void deleteDatabaseFiles(final Context context) {
        SQLiteDatabase database = UserRepository.getInstance(context).getDatabase();
        database.close();
        File databaseFile = new File(database.getPath());
        File databaseDir = new File(databaseFile.getParent());
        if (databaseDir.exists() ){
            // If listFiles returns null, the resulting exception is caught by clearAppDataSafely.
            for (File file :databaseDir.listFiles()) {
                file.delete();
            }
        }
        databaseFile.delete();
    }


    /**
     * 클린업 + 브로드캐스트 + 분실 처리 로그아웃
     */
    public void handleLostPhone() {
        clearAppDataSafely(appContext);
        sendLossBroadcast(appContext);
        setLossState();
        AuthManager.getAuth().logout();

    }
    /**
     * Clears every entry in this preferences file, then writes the loss flag, so the flag is left
     * as the only entry; each commit writes synchronously.
     */
    public void setLossState() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear().commit();

        editor.putBoolean(KEY_LOSS_PHONE, true).commit();
    }


    /**
     * Returns false until setLossState has run, because false is the default for a missing key.
     */
    public boolean isLossPhone() {
        return prefs.getBoolean(KEY_LOSS_PHONE, false);
    }

}
