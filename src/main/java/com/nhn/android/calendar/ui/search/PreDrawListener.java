/*
 * One-shot pre-draw hook: before the next frame it selects the given row and unregisters itself.
 * It returns false, so that frame is skipped and the list draws at the new position.
 */
package com.nhn.android.calendar.ui.search;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final OverScrollHandler handler;
    final int position;

    PreDrawListener(OverScrollHandler overScrollHandler, int pos) {
        handler = overScrollHandler;
        position = pos;
    }

    @Override
    public boolean onPreDraw() {
        handler.activity.listView.setSelection(position);
        handler.activity.listView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
