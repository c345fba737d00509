/*
 * When the custom scroll view reports a touch outside, closes the activity's date-time panel by
 * calling closeDateTimePanel(true).
 */
package com.nhn.android.calendar.ui.write;

class ScrollEndListener implements CustomScrollView.TouchOutsideListener {
    final AbstractWriteActivity owner;

    ScrollEndListener(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onTouchOutside() {
        owner.closeDateTimePanel(true);
    }
}
