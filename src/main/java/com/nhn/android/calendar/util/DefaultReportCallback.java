/*
 * Adds no behaviour of its own. It only makes the base ErrorReportCallback constructible with a
 * context.
 */
package com.nhn.android.calendar.util;

import android.content.Context;

/**
 * The callback used when the caller gives none: shows the default success and failure toasts.
 */
public class DefaultReportCallback extends ErrorReporter.ErrorReportCallback {

    public DefaultReportCallback(Context context) {
        super(context);
    }
}
