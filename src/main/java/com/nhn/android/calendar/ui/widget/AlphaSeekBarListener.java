/*
 * Turns the transparency seek bar's position into an alpha value for the sample icon's background
 * and redraws the icon on every change. Touch start and stop are ignored.
 */
package com.nhn.android.calendar.ui.widget;

import android.widget.SeekBar;

class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final WidgetConfigActivity activity;

    AlphaSeekBarListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is inverted into the 0-255 alpha range: progress 0 gives 255 (opaque), 40 gives
        // 60 × 2.55 = 153, and 100 gives 0.
        int alpha = (int) ((100 - progress) * 2.55f);

        activity.sampleIcon.getBackground().setAlpha(alpha);
        activity.sampleIcon.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
