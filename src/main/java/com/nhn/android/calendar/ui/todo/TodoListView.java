package com.nhn.android.calendar.ui.todo;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nhn.android.works.calendar.R;

public class TodoListView extends ListView {

    public interface OverScrollCallback {
        public void onOverScroll();
    }

    private final int              STATE_IDLE            = 0;
    private final int              STATE_SWIPING_LEFT    = 1;
    private final int              STATE_SWIPING_RIGHT   = 2;
    private final int              STATE_SCROLLING_LEFT  = 3;
    private final int              STATE_SCROLLING_RIGHT = 4;
    private       GestureDetectorCompat gestureDetector;
    private View headerView;

    /**
     * Reset to IDLE on every DOWN and on the UP or CANCEL that ends a non-idle gesture.
     */
    int  swipeState    = STATE_IDLE;
    View pressedChild;

    private OverScrollCallback overScrollCallback;

    public TodoListView(Context context) {
        super(context);

        initGesture(context);
    }

    public TodoListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGesture(context);
    }

    public TodoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initGesture(context);
    }

    /**
     * Scans every child: the last one whose vertical span [top, top + measured height) contains y
     * becomes pressedChild, and every other child is scrolled back to x = 0 so only one row stays
     * open. If no child contains y, the previous pressedChild is returned unchanged.
     */
    private View findChildAtY(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            if (y >= getChildAt(i).getY() && y < (getChildAt(i).getY() + getChildAt(i).getMeasuredHeight())) {
                pressedChild = getChildAt(i);
            } else {
                getChildAt(i).scrollTo(0, 0);
            }
        }

        return pressedChild;
    }

    /**
     * A positive distance marks a right swipe, zero or negative a left one; nothing happens
     * without a pressed row.
     */
    void scrollPressedChild(int distance) {
        if (pressedChild != null) {

            swipeState = distance > 0 ? STATE_SWIPING_RIGHT : STATE_SWIPING_LEFT;
            pressedChild.scrollBy(distance, 0);
        }
    }

    private void initGesture(Context context) {
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    final boolean isSwiping() {
        return swipeState == STATE_SWIPING_RIGHT || swipeState == STATE_SWIPING_LEFT;
    }

    final boolean isScrolling() {
        return swipeState == STATE_SCROLLING_RIGHT || swipeState == STATE_SCROLLING_LEFT;
    }

    /**
     * Uses the child at index getLastVisiblePosition(), which may be null. If its height times
     * getChildCount() is below the list height, it overscrolls vertically with a delta clamped so
     * scrollY never goes below 0 (scrollY 0, y -30 gives delta 0). The maximum overscroll is the
     * header's quick write button height, so addHeaderView must have been called.
     */
    final boolean overScrollChild(int y) {
        boolean overScroll = false;
        View v = getChildAt(getLastVisiblePosition());
        if (v != null) {
            if (v.getHeight() * getChildCount() < getHeight()) {
                overScrollBy(0, getScrollY() + y < 0 ? 0 : y, 0, getScrollY() + y < 0 ? 0 : getScrollY() + y, 0, 0, 0,
                        headerView.findViewById(R.id.todo_list_quick_write_btn).getHeight(),
                        true);
                overScroll = true;
            }
        }

        return overScroll;
    }

    @Override
    public void addHeaderView(View view) {
        // Keeps the header so overScrollChild can read the quick write button height from it.
        headerView = view;
        super.addHeaderView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // The row itself receives the UP or CANCEL so it can snap or fire its callbacks, and is
        // then released; after an idle gesture it is not sent the event here.
        if ((e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) && swipeState != STATE_IDLE) {
            swipeState = STATE_IDLE;
            if (pressedChild != null) {
                pressedChild.onTouchEvent(e);
                pressedChild = null;
            }
        }

        // A new touch resets the state and forwards DOWN only to swipe rows; any other child is
        // not kept as pressedChild.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            swipeState = STATE_IDLE;
            pressedChild = findChildAtY(e.getY());
            if (pressedChild != null && pressedChild instanceof TodoSwipeRowViewGroup) {
                pressedChild.onTouchEvent(e);
            } else {
                pressedChild = null;
            }

        }

        // Events the gesture detector consumes never reach ListView, so its own scrolling and item
        // clicks see only the events the detector leaves.
        if (!gestureDetector.onTouchEvent(e)) {

            return super.onTouchEvent(e);
        }

        return true;
    }

    /**
     * A field initializer runs before the constructor body, so the listener exists by the time
     * initGesture passes it to the detector.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new ListGestureListener(this);

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
            int maxOverScrollY, boolean isTouchEvent) {
        // Only positive vertical deltas, including those from overScrollChild, notify the
        // callback; the scroll itself is always passed on to the superclass.
        if (deltaY > 0 && overScrollCallback != null) {
            overScrollCallback.onOverScroll();
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

    }

    public void setOnOverScrollListener(OverScrollCallback overScrollCallback) {
        this.overScrollCallback = overScrollCallback;
    }
}
