/*
 * Starts the splash screen for a result, at most once per interval, and requests the notice at
 * most once per process. showNotice registers NoticeCompletedListener before sending the request,
 * so completion can finish the activity. checkSplash decides from a time stored in private shared
 * preferences whether to start the splash.
 */
package com.nhn.android.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.navernotice.NaverNoticeManager;
import com.nhn.android.welogin.R;

public class SplashLauncher {

    final static String TAG = CalendarLog.truncateTag("CalendarInitializer");

    /**
     * The flag starts true and is cleared on the first showNotice call, so later calls do nothing
     * until the process restarts.
     */
    private static boolean noticeChecked = true;

    public static void showNotice(Activity activity) {

        if (SplashLauncher.noticeChecked) {
            SplashLauncher.noticeChecked = false;
            NaverNoticeManager noticeManager = NaverNoticeManager.getInstance();
            noticeManager.setCompletedNaverNoticeHandler(new NoticeCompletedListener(activity));
            // A failure is only logged, so the caller carries on. Because the flag is already
            // cleared, the request is not retried.
            try {
                noticeManager.requestNaverNotice(activity);
            } catch (Exception e) {
                CalendarLog.errorWithException(TAG, "request navernotice error", e);
            }
        }
    }

    // shows the splash unless it was already shown within the last intervalMin minutes
    public static boolean checkSplash(Activity activity, long intervalMin) {
        boolean splashChecked = true;
        // An interval of 0 always shows the splash and neither reads nor updates the stored time.
        if (intervalMin == 0) {
            startSplash(activity);
        } else {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("preferences.splash", Context.MODE_PRIVATE);
            long lasttSplashTime = sharedPreferences.getLong("preferences.splash_time", 0);
            long nowTime = System.currentTimeMillis();

            // A stored time of 0 means the splash was never recorded. The interval is converted
            // from minutes to milliseconds, so 60 minutes requires a gap of 3,600,000 ms.
            if (lasttSplashTime == 0 || (nowTime - lasttSplashTime >= (intervalMin * 60) * 1000)) {
                startSplash(activity);

                // The time is recorded only when the splash is actually started. commit writes
                // synchronously before the method returns.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("preferences.splash_time", System.currentTimeMillis());
                editor.commit();
            } else {
                // false tells the caller the splash was skipped because the last one is still
                // within the interval.
                splashChecked = false;
            }
        }
        return splashChecked;
    }

    private static void startSplash(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SplashActivity.class), RequestCode.SPLASH.getCode());
        // Replaces the default activity transition with a fade-in over a held screen.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_hold);
    }
}
