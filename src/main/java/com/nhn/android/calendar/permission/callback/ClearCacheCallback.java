/*
 * Permission callback that, when run, enables location through the LocationSettings singleton and
 * ignores the context it is passed.
 */
package com.nhn.android.calendar.permission.callback;

import android.content.Context;

import com.nhn.android.calendar.location.LocationSettings;

public class ClearCacheCallback implements ContextCallback {
    @Override
    public void execute(final Context context) {
        LocationSettings.getInstance().enableLocation();
    }
}
