/*
 * Posted task that tells the date panel's host the panel is hidden, skipping the call when the
 * host is null.
 */
package com.nhn.android.calendar.ui.write;

class WriteDatePanelHideTask implements Runnable {

    final WriteDatePanelHideListener listener;

    WriteDatePanelHideTask(WriteDatePanelHideListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.panel.host != null) {
            listener.panel.host.onPanelHidden();
        }
    }
}
