/*
 * Handles taps on the skin buttons. It marks only the tapped button as selected, records its skin
 * index on the activity, resets the transparency and applies the skin.
 */
package com.nhn.android.calendar.ui.widget;

import android.view.View;
import android.widget.ImageButton;

import com.nhn.android.works.calendar.R;

import java.util.Iterator;

class SkinSelectListener implements View.OnClickListener {

    final WidgetConfigActivity activity;

    SkinSelectListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            ImageButton button;

            // Every skin button is cleared first, so only the tapped one ends up selected.
            for (Iterator<ImageButton> buttors = activity.skinButtons.iterator(); buttors.hasNext(); ) {
                button = buttors.next();
                button.setSelected(false);
            }

            v.setSelected(true);

            // Skin indexes 0-5 follow this button order; an unrecognised id leaves the previous
            // index in place.
            if (v.getId() == R.id.skin_transparent_black) {
                activity.selectedSkin = 0;
            } else if (v.getId() == R.id.skin_white) {
                activity.selectedSkin = 1;
            } else if (v.getId() == R.id.skin_purple_bold) {
                activity.selectedSkin = 2;
            } else if (v.getId() == R.id.skin_glass) {
                activity.selectedSkin = 3;
            } else if (v.getId() == R.id.skin_white_line) {
                activity.selectedSkin = 4;
            } else if (v.getId() == R.id.skin_black_line) {
                activity.selectedSkin = 5;
            }

            // In AlphaSeekBarListener, progress 0 means fully opaque, so a newly chosen skin
            // starts with no transparency.
            activity.alphaSeekBar.setProgress(0);
            activity.applySkin(activity.selectedSkin);
        }

    }
}
