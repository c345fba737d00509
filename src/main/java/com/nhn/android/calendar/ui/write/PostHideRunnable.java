/*
 * Runs after the slide-out hid its view and tells the controller's host through onPanelHidden.
 */
package com.nhn.android.calendar.ui.write;

class PostHideRunnable implements Runnable {
    final HideAnimatorListener listener;

    PostHideRunnable(HideAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.owner.host.onPanelHidden();
    }
}
