/*
 * Receives the ShareUrlTask outcome for TimetableSenderActivity and updates the activity's fields
 * and views directly.
 */
package com.nhn.android.calendar.ui.timetable;

import android.widget.EditText;

import com.nhn.android.calendar.async.ShareUrlTask;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.pweconnect.ConnectViewContainer;

class UrlRequestCallback implements ShareUrlTask.Callback {
    final TimetableSenderActivity activity;

    UrlRequestCallback(TimetableSenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // The first cancel retries the request; the second, at count 2, shows the failure and
        // finishes the activity.
        activity.retryCount++;
        if (activity.retryCount > 1) {
            activity.showSendResult();
        } else {
            activity.requestTimetableUrl();
        }
    }

    @Override
    public void onResult(String shareUrl) {
        // Resets the retry count, stores the URL for copying, and puts the same formatted message
        // into the edit text and the connect container.
        activity.retryCount = 0;
        activity.shareUrl = shareUrl;
        EditText editText = (EditText) activity.findViewById(R.id.share_edit);
        String formatStr = activity.getString(R.string.timetable_send_message,
                activity.calendar.name, shareUrl, "http://short.example/calap");
        editText.setText(formatStr);
        ((ConnectViewContainer) activity.findViewById(R.id.pweConnectViewContainer)).setContent(formatStr);
    }
}
