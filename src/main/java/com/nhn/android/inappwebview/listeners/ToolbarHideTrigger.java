/*
 * Implemented by the scrolling view. Tool bar code reads the offset through the first method and
 * attaches its touch handling through the second.
 */
package com.nhn.android.inappwebview.listeners;

import android.view.View;

/**
 * A scrolling view that a tool bar follows: it reports its scroll offset and takes the touch
 * listener that hides or shows the tool bar.
 */
public interface ToolbarHideTrigger {
	int computeVerticalScrollOffsetFromTrigger();

	void setToolbarOnTouchListener(View.OnTouchListener listener);
}
