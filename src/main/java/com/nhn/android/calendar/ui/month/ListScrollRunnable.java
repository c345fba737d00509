/*
 * Scrolls a month list so the next or previous month's section lines up with the top, easing over
 * 500 ms. setListView and setScrollUp must be called before run, which reads the section at the
 * first visible position from the MonthAdapter.
 */
package com.nhn.android.calendar.ui.month;

import android.view.View;
import android.widget.ListView;

import com.nhn.android.calendar.date.CalendarDate;

public class ListScrollRunnable implements Runnable {
	private ListView listView;
	private boolean scrollUp;

	public ListScrollRunnable() {

	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setScrollUp(boolean scrollUp) {
		this.scrollUp = scrollUp;
	}

	@Override
	public void run() {
		listView.smoothScrollBy(0, 1);

		View view = listView.getChildAt(0);

		// 현재 보여지는 position
		int currentPosition = listView.getFirstVisiblePosition();

		MonthViewFragment.MonthAdapter adapter = (MonthViewFragment.MonthAdapter) listView.getAdapter();
		CalendarDate date = adapter.getDateOfPosition(adapter.getSectionForPosition(currentPosition));

		int rowHeight = adapter.getDefaultRowHeight(date);

		int offset;
		// Going down targets the next month's first position one row earlier (offset -1); going up
		// targets the current month's first position.
		if (!scrollUp) {
			date.addMonths(1);
			offset = -1;
		} else {
			offset = 0;
		}

		// 이동할 position
		if (view != null) {
			int toPosition = adapter.getPositionOf(date);
			// Adding the first child's top, zero or negative, accounts for a partly scrolled row:
			// going down from position 10 to 14 with a top of -20 scrolls 3 rows minus 20 pixels.
			listView.smoothScrollBy((toPosition - currentPosition + offset) * rowHeight + view.getTop()  + 0, 500);
		}
	}
}
