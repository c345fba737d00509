/*
 * Listener for the time-zone layer's slide-in, reaching the picker through the task's host. On
 * start it sets the header title, shows the search box and fills it with the selected zone's label
 * if one is set. On end it calls onRefresh, which opens the keyboard.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.works.calendar.R;

class TimeZoneSlideInListener implements Animator.AnimatorListener {

    final TimeZoneSlideInTask host;

    TimeZoneSlideInListener(TimeZoneSlideInTask host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        host.host.host.setHeaderTitle(R.string.write_timezone);

        host.host.searchInput.setVisibility(View.VISIBLE);
        if (host.host.selected != null) {
            host.host.searchInput.setText(host.host.selected.label);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        host.host.onRefresh();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }
}
