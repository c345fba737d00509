/*
 * Runnable posted by positionLayer. It animates the layer's y from its current position to the
 * scroll view's y over 200 ms, and TimeZoneSlideInListener handles the start and end.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.view.View;

import com.nhn.android.works.calendar.R;

class TimeZoneSlideInTask implements Runnable {

    final TimeZonePicker host;

    TimeZoneSlideInTask(TimeZonePicker host) {
        this.host = host;
    }

    @Override
    public void run() {
        View scrollView = host.activity.findViewById(R.id.write_scroll_view);

        final ObjectAnimator animator = ObjectAnimator.ofFloat(host.layer, "y", scrollView.getY());
        animator.setDuration(200);
        animator.addListener(new TimeZoneSlideInListener(this));
        animator.start();
    }
}
