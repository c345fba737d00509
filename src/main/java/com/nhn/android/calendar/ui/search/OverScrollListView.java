/*
 * A ListView that passes upward over-scroll to a single OverScrollListener set through
 * setOnOverScrollListener, and still runs the normal over-scroll handling afterwards.
 */
package com.nhn.android.calendar.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.nhn.android.calendar.ui.control.OverScrollListener;

public class OverScrollListView extends ListView {
	private OverScrollListener overScrollListener;

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverScrollListView(Context context) {
		super(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnOverScrollListener(OverScrollListener overScrollListener) {
		this.overScrollListener = overScrollListener;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
		// A negative deltaY means movement toward the top. The callback fires on every
		// overScrollBy call that meets the threshold, so one drag can report it several times.
		// With no listener set, nothing is reported.
		if (deltaY <= -5) { // pulled past the top by at least 5px
			if (overScrollListener != null)
				overScrollListener.onOverScroll(true);
		}

		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
