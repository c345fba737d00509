/*
 * AlertDialog builder that only makes its dialogs cancelable; title, message and buttons come from
 * the caller through the inherited builder methods.
 */
package com.nhn.android.calendar.ui.control;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Alert with a title, a message and install/later buttons, offering another app.
 */
public class BannerDialog extends AlertDialog.Builder {

    public BannerDialog(Context context) {
        super(context);
        setCancelable(true);
    }
}
