/*
 * Broadcast receiver with two paths. A connectivity change is re-sent on the in-process local bus.
 * Any other broadcast starts CalendarService for a logged-in user, unless the system already lists
 * that service as running.
 */
package com.nhn.android.calendar.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.auth.AuthManager;

import java.util.List;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if ((intent) != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Local receivers cannot hear system broadcasts directly, so the action is relayed as
            // a fresh intent that carries none of the original extras.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            if ((AuthManager.getAuth() != null) && AuthManager.getAuth().isLoggedIn()) {
                boolean			isRunning	= false;
                // Matching on both package and class name means only this app's CalendarService
                // counts.
                final ComponentName		cn = new ComponentName(context.getPackageName(), CalendarService.class.getName());
                final ActivityManager	am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);

                if (am != null) {
                    final List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);

                    if (rs != null) {
                        for (final ActivityManager.RunningServiceInfo r : rs) {
                            if (cn.equals(r.service)) {
                                isRunning = true;
                            }
                        }

                        // Starts the service only when the scan found no match. A null manager or
                        // null list skips the start entirely.
                        if (!isRunning) {
                            context.startService(new Intent().setComponent(cn));
                        }
                    }
                }
            }
        }
    }
}
