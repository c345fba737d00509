/*
 * Clears MainActivity.backPressedOnce when a message with what 0 arrives, and ignores every other
 * message.
 */
package com.nhn.android.calendar;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        if (message.what == 0) {
            activity.backPressedOnce = false;
        }
    }
}
