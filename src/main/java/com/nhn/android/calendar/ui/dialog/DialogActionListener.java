/*
 * Callback pair for the positive and negative buttons of a dialog.
 */
package com.nhn.android.calendar.ui.dialog;

public interface DialogActionListener {

    void onPositive();
    void onNegative();

}
