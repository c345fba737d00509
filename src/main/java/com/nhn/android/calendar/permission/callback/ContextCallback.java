/*
 * One-method action run with a context, deferred until the needed permissions are held.
 */
package com.nhn.android.calendar.permission.callback;

import android.content.Context;

public interface ContextCallback {
    void execute(Context context);
}
