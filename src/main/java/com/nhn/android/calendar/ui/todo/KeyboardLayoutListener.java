package com.nhn.android.calendar.ui.todo;

import android.view.ViewTreeObserver;

/**
 * Notifies the main screen once, on the first layout where quick-write is closed. keyboardNotified
 * blocks repeats until onStop resets it.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final TodoFragment fragment;
    KeyboardLayoutListener(TodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (!fragment.keyboardNotified && !fragment.isQuickWriteVisible()) {
            fragment.mainCallback.setContentExpanded(true);
            fragment.keyboardNotified = true;
        }
    }
}
