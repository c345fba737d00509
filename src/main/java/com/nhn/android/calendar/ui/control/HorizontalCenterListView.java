/*
 * Adds start and finish notifications to HorizontalListView's scroll hooks, each reported once per
 * gesture through a scrolling flag. When scrolling stops, the listener receives the index of the
 * child that covers the view's horizontal middle and can then centre that item.
 */
package com.nhn.android.calendar.ui.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal list that tells a listener when a scroll starts and when it comes to rest (with the
 * item nearest the middle), so the caller can centre it.
 */
public class HorizontalCenterListView extends HorizontalListView {

    public interface ScrollListener {
        void onScrollFinished(Object listView, int position, boolean flag);

        void onScrollStarted(Object listView);
    }

    /**
     * Set when a tap has been handled, so the caller can skip it once.
     */
    public boolean clickHandled;

    private ScrollListener scrollListener;
    /**
     * Set by the first start hook of a gesture and cleared at its finish, so the repeated drag
     * steps report only one start, and a finish is reported only after a start.
     */
    private boolean scrolling;

    public HorizontalCenterListView(Context context) {
        super(context);
    }

    public HorizontalCenterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The child index is also the adapter position, because HorizontalListView creates one child
     * per item. With width 300 the middle is 150, so a child spanning 120 to 240 matches; if none
     * matches, the last index is returned, which is -1 when there are no children.
     */
    public int getCenterPosition() {
        int center = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getLeft() <= center && getChildAt(i).getRight() > center) {
                return i;
            }
        }
        return getChildCount() - 1;
    }

    @Override
    protected void onScrollStarted() {
        if (!scrolling) {
            scrolling = true;
            if (scrollListener != null) {
                scrollListener.onScrollStarted(this);
            }
        }
    }

    @Override
    protected void onScrollFinished() {
        if (scrolling) {
            scrolling = false;
            if (scrollListener != null) {
                // The third argument is always true here.
                scrollListener.onScrollFinished(this, getCenterPosition(), true);
            }
        }
    }
}
