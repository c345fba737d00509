/*
 * Singleton wrapper around the push library's register and unregister calls for this app.
 */
package com.nhn.android.calendar.push;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.npush.NPushMessaging;

public class NPushTokenCommand {

    private static final String TAG = CalendarLog.truncateTag("NPushTokenCommand");

    private NPushTokenCommand() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes this thread-safe without locking.
     */
    private static class SingletonHolder {

        private static final NPushTokenCommand INSTANCE = new NPushTokenCommand();
    }

    public static NPushTokenCommand getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * push token 발급을 요청한다.
     */
    public void register() {
        CalendarLog.debug(TAG, "package = " + CalendarApplication.getInstance().getPackageName());

        // The manifest check runs first but does not block registration; its result is used only
        // for logging. The same version value is passed to register and to unregister.
        int result = NPushMessaging.checkManifest(CalendarApplication.getInstance(), 17);
        boolean success = NPushMessaging.register(
                CalendarApplication.getInstance(),
                CalendarApp.getPolicy().getAppId(),
                17);

        // Logs a failure when the manifest check returns non-zero or registration reports false.
        if (result != 0 || !success) {
            CalendarLog.error(TAG, String.format("register, errorCode = %s, result = %s", result, success));
        }
    }

    /**
     * push token 을 해제한다
     */
    public void unregister() {
        NPushMessaging.unregister(CalendarApplication.getInstance(), 17);
    }

}
