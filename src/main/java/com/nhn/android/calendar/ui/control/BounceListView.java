/*
 * ListView that caps how far it may be dragged past either end, and records each touch so callers
 * can tell whether it landed below the last row. dispatchTouchEvent saves the Y of every event
 * before the list handles it, and isEmptyAreaTouched compares that Y with the last visible child's
 * bottom. setEmpty lets the caller mark the list as empty even while it still has children.
 */
package com.nhn.android.calendar.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List that may be pulled a little past its ends and springs back.
 */
public class BounceListView extends ListView {

    /**
     * Converted once in init: at density 2.0 this gives 120 px of over-scroll.
     */
    private static final int MAX_OVER_SCROLL_DP = 60;

    private int maxOverScroll;
    private boolean empty;
    /**
     * Stays -1 until the first touch, so with rows shown and no touch yet no point counts as below
     * them.
     */
    private float lastTouchY = -1;

    public BounceListView(Context context) {
        super(context);
        init();
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maxOverScroll = (int) (MAX_OVER_SCROLL_DP * getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /**
     * Marks the list as showing no rows, so any touch on it is on empty space.
     */
    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * Whether the last touch fell below the rows (or the list is empty).
     */
    public boolean isEmptyAreaTouched() {
        if (empty || getChildCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        // True only when the final adapter row is visible and the touch fell below its bottom; if
        // the last visible row is not the final one, the space below it is not empty.
        return getLastVisiblePosition() == getCount() - 1 && lastTouchY > last.getBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced with maxOverScroll; the horizontal limit and the
        // other arguments pass through as the list gave them.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScroll, isTouchEvent);
    }
}
