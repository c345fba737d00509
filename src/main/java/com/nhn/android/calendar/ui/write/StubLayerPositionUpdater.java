/*
 * Records the scroll view's y and height and the stub layer's y into the activity's scrollDelta,
 * scrollPosition and scrollRatio fields.
 */
package com.nhn.android.calendar.ui.write;

import android.view.ViewGroup;

import com.nhn.android.works.calendar.R;

class StubLayerPositionUpdater implements Runnable {
    final AbstractWriteActivity owner;

    StubLayerPositionUpdater(AbstractWriteActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        owner.scrollDelta = owner.scrollView.getY();
        owner.scrollPosition = owner.scrollView.getHeight();
        ViewGroup stubLayer = (ViewGroup) owner.findViewById(R.id.write_stub_layer);
        // When the stub layer is not in the view tree, findViewById returns null and 0 is stored.
        owner.scrollRatio = stubLayer == null ? 0.0f : stubLayer.getY();
    }
}
