/*
 * Animator callbacks for hiding a day view. While the animation runs, the fragment's renderer is
 * flagged as animating. When it ends, the given view is set to GONE and the main view switches to
 * the week screen.
 */
package com.nhn.android.calendar.ui.day;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.calendar.base.ScreenType;

/* package */
class DayHideAnimatorListener implements Animator.AnimatorListener {
    final DayListFragment fragment;
    final View view;

    /* package */
    DayHideAnimatorListener(DayListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.viewRenderer.setAnimating(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animating flag is cleared only after changeScreen, so the renderer still sees it set
        // while the screen switches.
        view.setVisibility(View.GONE);
        fragment.mainViewListener.changeScreen(ScreenType.WEEK);
        fragment.viewRenderer.setAnimating(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
