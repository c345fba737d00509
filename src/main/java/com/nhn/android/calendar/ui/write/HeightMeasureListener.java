/*
 * One-shot layout listener that stores the wheel picker's measured height in the panel's
 * pickerHeight field.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;
import android.view.ViewTreeObserver;

import com.nhn.android.calendar.util.DisplayUtils;

class HeightMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WriteDateTimePanel owner;

	HeightMeasureListener(WriteDateTimePanel panel) {
		owner = panel;
	}

	@Override
	public void onGlobalLayout() {
		// The picker is made visible only to read its measured height and is then hidden again.
		// Removing the listener keeps this to the first layout pass.
		owner.wheelPicker.setVisibility(View.VISIBLE);
		owner.pickerHeight = owner.wheelPicker.getMeasuredHeight();
		owner.wheelPicker.setVisibility(View.GONE);
		DisplayUtils.removeGlobalLayoutListener(owner.wheelPicker, this);
	}
}
