/*
 * Listens to the scroll that opens the date picker: it locks touch on the host while the scroll
 * runs, then shows the picker layer, sends the selected date again and unlocks touch when the
 * scroll ends.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;
import android.view.View;

class WriteDatePanelAnimListener implements Animator.AnimatorListener {

    final WriteDatePanel panel;

    WriteDatePanelAnimListener(WriteDatePanel p) {
        this.panel = p;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        panel.host.lockTouch();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        panel.pickerLayer.setVisibility(View.VISIBLE);
        panel.notifyDate(panel.selectedDate);
        panel.host.unlockTouch();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
