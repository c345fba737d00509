/*
 * ListView used inside the month container whose touch handling depends on the swipe type. In
 * horizontal mode it consumes moves without scrolling, so the container can translate it, and it
 * locks adapter touches while displaced. In vertical mode it measures the release velocity and
 * posts a ListScrollRunnable to scroll up or down. getScrollState works only after
 * setOnScrollListener has installed a MonthScrollListener.
 */
package com.nhn.android.calendar.ui.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nhn.android.calendar.ui.month.MonthSectionedContainerRelativeLayout.SwipeState;
import com.nhn.android.calendar.util.DisplayUtils;

public class MonthSectionedListView extends ListView {

    /**
     * Set only through setOnScrollListener, and getScrollState needs it set first.
     */
    private MonthViewFragment.MonthScrollListener scrollListener;
    /**
     * While null, interception always falls back to ListView's default.
     */
    private SwipeState scrollDirection;
    private final float touchSlop = DisplayUtils.dpToPx(1);
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Pixels per millisecond at the last release; positive means the finger moved down.
     */
    private float yVelocity = 0.0f;
    private SwipeType swipeType = SwipeType.VERTICAL;


    public MonthSectionedListView(Context context) {
        super(context);
    }

    public MonthSectionedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthSectionedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call posts a new runnable, which runs on the UI thread after the current event
     * finishes.
     */
    private void postScroll(boolean up) {
        ListScrollRunnable scrollRunnable = new ListScrollRunnable();
        scrollRunnable.setListView(this);
        scrollRunnable.setScrollUp(up);
        post(scrollRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        boolean handled = false;
        if (swipeType == SwipeType.HORIZONTAL) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // A non-zero x means the container has dragged the list aside. Locking adapter
                    // touches then keeps the drag from acting as a tap.
                    if (getX() != 0) {
                        ((BaseMonthAdapter) getAdapter()).setTouchLocked(true);
                    } else {
                        ((BaseMonthAdapter) getAdapter()).setTouchLocked(false);
                    }
                    // Setting handled skips super, so ListView never scrolls on moves in
                    // horizontal mode.
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // The lock is released on up only if the list is back at 0. Otherwise it stays
                    // until the next down.
                    if (getX() == 0) {
                        ((BaseMonthAdapter) getAdapter()).setTouchLocked(false);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    ((BaseMonthAdapter) getAdapter()).setTouchLocked(false);
                    break;
            }

        } else {
            ((BaseMonthAdapter) getAdapter()).setTouchLocked(false);
        }


        if (!handled) {
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    public int getScrollState() {
        return scrollListener.getScrollState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;

        if (scrollDirection == null) {
            handled = super.onInterceptTouchEvent(ev);
        } else if (swipeType == SwipeType.VERTICAL) {
            handled = super.onInterceptTouchEvent(ev);
        } else {
            final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;

            switch (action) {

                case MotionEvent.ACTION_MOVE:

                    if (scrollDirection == MonthSectionedContainerRelativeLayout.SwipeState.LEFT_TO_RIGHT_HORIZONTAL || scrollDirection == MonthSectionedContainerRelativeLayout.SwipeState.RIGHT_TO_LEFT_HORIZONTAL) {
                        // During a horizontal swipe the list never intercepts moves, so they stay
                        // with the children.
                        return false;
                    }
                    break;
            }

            if (!handled) {
                handled = super.onInterceptTouchEvent(ev);
            }
        }

        return handled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;

        final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;

        if (swipeType == SwipeType.HORIZONTAL) {
            if (action == MotionEvent.ACTION_MOVE) {
                handled = true;
            } else {
                handled = super.onTouchEvent(ev);
            }
        } else {
            velocityTracker.addMovement(ev);

            switch (action) {
                case MotionEvent.ACTION_UP:
                    // Pixels per millisecond, the same scale as touchSlop.
                    velocityTracker.computeCurrentVelocity(1);

                    yVelocity = velocityTracker.getYVelocity();

                    BaseMonthAdapter adapter = (BaseMonthAdapter) getAdapter();
                    // 멈춘 상태
                    if (yVelocity == 0) {
                        if (adapter.isScrollingDown()) {
                            postScroll(true);
                        } else if (adapter.isScrollingUp()) {
                            postScroll(false);
                        }
                    } else {
                        // 스와이프 속도가 터치 슬롭을 넘으면 움직이도록 한다. 방향은 velocity에 따라 설정
                        if (Math.abs(yVelocity) > touchSlop) {
                            postScroll(yVelocity > 0);
                        }
                    }
                    // The release is not passed to super, so ListView's own fling and item click
                    // for this gesture do not run. The posted runnable does the scrolling.
                    break;
                default:
                    handled = super.onTouchEvent(ev);
                    break;
            }
        }


        return handled;
    }


    public void setOnScrollDirection(MonthSectionedContainerRelativeLayout.SwipeState direction) {
        this.scrollDirection = direction;
    }


    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        super.setOnScrollListener(l);
        // The listener is installed before the cast, so a non-MonthScrollListener is still
        // registered when the cast throws.
        this.scrollListener = (MonthViewFragment.MonthScrollListener) l;
    }

    public void setSwipeType(SwipeType swipeType) {
        this.swipeType = swipeType;
    }

    public enum SwipeType {
        VERTICAL,
        HORIZONTAL;

        /**
         * Only VERTICAL's ordinal maps to VERTICAL; any other value, such as -1 or 5, gives
         * HORIZONTAL.
         */
        public static SwipeType fromOrdinal(int n) {
            if (n == VERTICAL.ordinal()) {
                return VERTICAL;
            } else {
                return HORIZONTAL;
            }
        }
    }

}
