/*
 * Detail-button handler for push-notification dialogs. A logged-out user gets the app's launch
 * screen. A logged-in user has the notification cancelled and is sent to MainActivity with extras
 * that describe the push. After that the dialog and activity close.
 */
package com.nhn.android.calendar.ui.notification;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.notification.NotificationHelper;
import com.nhn.android.calendar.push.NotificationType;

class DetailClickListener implements View.OnClickListener {

    final NotificationDialogActivity activity;

    final int type;

    final NotificationType pushType;

    final String scheduleKey;

    final String exceptionDate;

    DetailClickListener(NotificationDialogActivity activity, int type, NotificationType pushType, String scheduleKey, String exceptionDate) {
        this.activity = activity;
        this.type = type;
        this.pushType = pushType;
        this.scheduleKey = scheduleKey;
        this.exceptionDate = exceptionDate;
    }

    @Override
    public void onClick(View v) {
        // When not logged in, the app's launcher intent starts and nothing is cancelled or marked
        // read.
        if (!AuthManager.getAuth().isLoggedIn()) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            activity.startActivity(intent);
            activity.finish();
        } else {
            String notificationTag = NotificationHelper.getNotificationTag(type);
            // The notification id is the raw type code (the NPUSH code for push dialogs), paired
            // with the tag derived from that same type.
            activity.notificationManager.cancel(notificationTag, type);

            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            intent.putExtra("fromDelegate", true);
            intent.putExtra(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY, false);
            intent.putExtra("npushNotiType", pushType.getKey());
            // An appointment-cancel push always sends an empty schedule id; every other kind
            // passes the push key.
            intent.putExtra("scheduleId", pushType == NotificationType.APPOINTMENT_CANCEL ? "" : scheduleKey);
            // A null or empty exception date becomes "", so this extra is never null.
            intent.putExtra("selectedDate", TextUtils.isEmpty(exceptionDate) ? "" : exceptionDate);

            // NEW_TASK with CLEAR_TOP reuses a running MainActivity and removes activities stacked
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);

            activity.dismissDialog();
            activity.finish();
        }
    }

}
