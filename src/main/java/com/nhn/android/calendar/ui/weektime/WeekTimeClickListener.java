package com.nhn.android.calendar.ui.weektime;

import android.view.View;

import com.nhn.android.works.calendar.R;

/**
 * Routes taps on the block, arrow and up arrow views of the week-time screen.
 */
class WeekTimeClickListener implements View.OnClickListener {

	final WeekTimeFragment fragment;

	WeekTimeClickListener(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		if (viewId == R.id.week_time_block) {
			fragment.animateBlockClose();
		} else if (viewId == R.id.week_time_arrow) {
			// The arrow expands the current all-day view; the block and up arrow both collapse it
			// again.
			fragment.animateBlockOpen(fragment.activeAlldayView);
		} else if (viewId == R.id.week_time_up_arrow) {
			fragment.animateBlockClose();
		}
	}
}
