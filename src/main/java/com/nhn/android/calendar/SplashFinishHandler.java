package com.nhn.android.calendar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Closes the splash screen when its guarantee time is over.
 */
class SplashFinishHandler extends Handler {

    private final Activity activity;

    SplashFinishHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
