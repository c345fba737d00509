/*
 * Waits for the first draw pass after a view becomes visible, stores the view's height as the
 * fragment's shared measuredHeight, and then starts the expand animation to that height.
 */
package com.nhn.android.calendar.ui.setting;

import android.view.View;
import android.view.ViewTreeObserver;

class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SettingBaseFragment owner;
    final View view;

    ExpandOnPreDrawListener(SettingBaseFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public boolean onPreDraw() {
        try {
            owner.measuredHeight = view.getHeight();
        } finally {
            // Removes itself so it runs only once, and checks first that the observer is still
            // alive.
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // This runs in finally, so the expansion starts even if reading the height throws.
            owner.expandView(view, owner.measuredHeight);
        }
        // Returning false cancels this draw, so the view is not drawn at full height before the
        // animation begins.
        return false;
    }
}
