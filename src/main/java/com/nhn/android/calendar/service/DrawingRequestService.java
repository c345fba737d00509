/*
 * Service that, while a user is logged in, drives a timer whose DrawingRequestTimerTask keeps
 * sending refresh broadcasts. Each start replaces the previous timer, and onDestroy cancels it and
 * clears the context the task broadcasts with.
 */
package com.nhn.android.calendar.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;

import java.util.Timer;
import java.util.TimerTask;

public class DrawingRequestService extends Service {

    private Timer timer;

    private final long initialDelay = 5 * 1000;
    private final long period = 0;

    /**
     * Read by DrawingRequestTimerTask for its broadcasts; set in onCreate and cleared in
     * onDestroy.
     */
    Context context;

    private TimerTask timerTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
    }

    @Override
    public void onDestroy() {

        if (timer != null) {
            timer.cancel();
        }

        timerTask = null;
        context = null;
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(AuthManager.getAuth().isLoggedIn()) {
            timerTask = new DrawingRequestTimerTask(this);
            // Cancelling the old timer keeps repeated starts from stacking timers.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The first run is immediate, then it repeats every 5,000 ms until the timer is
            // cancelled.
            timer.schedule(timerTask, 0, initialDelay);
        }

        return Service.START_NOT_STICKY;
    }


    /**
     * Scans the system's list of running services for this class's name.
     */
    public static boolean isRunning(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (TextUtils.equals(DrawingRequestService.class.getName(), service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
