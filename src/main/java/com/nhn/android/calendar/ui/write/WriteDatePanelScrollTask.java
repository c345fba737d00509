/*
 * Posted task that starts the date panel's scroll animation toward the host's anchor view, which
 * must be a ViewGroup.
 */
package com.nhn.android.calendar.ui.write;

import android.view.ViewGroup;

class WriteDatePanelScrollTask implements Runnable {

    final WriteDatePanel panel;

    WriteDatePanelScrollTask(WriteDatePanel p) {
        this.panel = p;
    }

    @Override
    public void run() {
        panel.animateScrollTo((ViewGroup) panel.host.getAnchorView());
    }
}
