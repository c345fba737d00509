/*
 * Shows messages through one shared Toast. The first call creates it with the application context;
 * later calls change its text and duration and show it again. Repeated calls therefore reuse a
 * single toast instead of creating new ones.
 */
package com.nhn.android.calendar.ui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, int messageResId, int duration) {
        showToast(context, context.getString(messageResId), duration);
    }

    public static void showToast(Context context, String message, int duration) {

        if (toast == null) {
            // The application context is kept rather than the caller's context, since the toast
            // outlives this call.
            toast = Toast.makeText(context.getApplicationContext(), message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }

        toast.show();
    }
}
