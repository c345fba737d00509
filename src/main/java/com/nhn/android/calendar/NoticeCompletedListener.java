/*
 * Runs when the notice request completes. If update info was saved, it stores the update version
 * code and name, and it finishes the activity when the required flag equals "Y", ignoring case.
 * Otherwise it only logs that no notice exists.
 */
package com.nhn.android.calendar;

import android.app.Activity;

import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.navernotice.NaverNoticeData;
import com.nhn.android.navernotice.NaverNoticeManager;

final class NoticeCompletedListener implements NaverNoticeManager.CompletedNaverNotice {

    final Activity activity;

    NoticeCompletedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletedNaverNotice() {
        NaverNoticeData updateData = NaverNoticeManager.getInstance().getSavedUpdateInfo();

        if (updateData != null) {
            // The version string must be numeric, since Integer.parseInt throws
            // NumberFormatException otherwise.
            PreferenceStore.setUpgradeVersion(Integer.parseInt(updateData.getUpdateVersion()), updateData.getUpdateVersionName());
            if (updateData.getRequired().equalsIgnoreCase("Y")) {
                activity.finish();
            }
        } else {
            CalendarLog.d(SplashLauncher.TAG, "no notice");
        }
    }
}
