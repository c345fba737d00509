/*
 * Row whose three children, found by id in onMeasure, are laid out side by side, so scrolling the
 * group sideways reveals the left or right panel. The owning list calls scrollBy while dragging.
 * On UP or CANCEL, onTouchEvent either snaps the row after a drag or reports an edit tap. A row
 * left at a full-width offset fires onDone on the left or onDelete on the right, then snaps back
 * to rest. The offsets and snap distance are static and set in every onLayout, so all rows share
 * the values of the latest layout.
 */
package com.nhn.android.calendar.ui.todo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.works.calendar.R;

public class TodoSwipeRowViewGroup extends ViewGroup {

    public abstract static class SwipeCallback {

        public abstract void onDelete();

        public abstract void onDone();

        public abstract void onEdit();
    }

    /**
     * Converted to pixels with the screen density for the open positions; onLayout also uses it as
     * the height of all three children.
     */
    public static final float SWIPE_THRESHOLD_DP = 55f;

    /**
     * Static, so each instance's onLayout overwrites the values seen by all rows.
     */
    private static int maxRightOffset;
    private static int maxLeftOffset;
    private static int restOffset = 0;
    private static int unusedOffset;

    /**
     * Holds 50 only until the first onLayout, which sets it to 40% of the right edge.
     */
    private static int snapDistance = 50;

    private float density;
    private final int swipeThresholdPx;
    private final int swipeThresholdNegPx;

    /**
     * Public, non-final status values that setScrollStatus can take.
     */
    public static int STATUS_SWIPE_OPEN = 1;
    public static int STATUS_SWIPE_CLOSE = 2;

    /**
     * NONE means a drag happened since the last release, since scrollBy sets it. SWIPE_OPEN means
     * no drag, so a release is treated as a tap. Starts as SWIPE_OPEN and returns to it after
     * every release.
     */
    private int STATUS_NONE = 0;
    private int scrollStartX = 0;
    private int scrollStatus = STATUS_SWIPE_OPEN;
    private final int STATUS_LEFT = 0;
    private final int STATUS_RIGHT = 1;
    private int scrollDirection = STATUS_LEFT;
    /**
     * The horizontal scroll offset at ACTION_DOWN, not the finger position.
     */
    private float touchDownX = 0;

    private View rightView;
    private View leftView;
    private View centerView;

    SwipeCallback swipeCallback = null;

    public TodoSwipeRowViewGroup(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        swipeThresholdPx = (int) (SWIPE_THRESHOLD_DP * density);
        swipeThresholdNegPx = (int) (-SWIPE_THRESHOLD_DP * density);
        init();
    }

    public TodoSwipeRowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        swipeThresholdPx = (int) (SWIPE_THRESHOLD_DP * density);
        swipeThresholdNegPx = (int) (-SWIPE_THRESHOLD_DP * density);
        init();
    }

    public TodoSwipeRowViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        swipeThresholdPx = (int) (SWIPE_THRESHOLD_DP * density);
        swipeThresholdNegPx = (int) (-SWIPE_THRESHOLD_DP * density);
        init();
    }

    /**
     * A right drag that ends with positive scroll, from a start at or right of rest, snaps fully
     * open if it is within snapDistance of maxRightOffset, otherwise to the threshold position;
     * left is the mirror, and anything else returns to rest. With r = 1000, l = 0, snapDistance is
     * 400, so scrollX 700 snaps to 1000 and 300 to swipeThresholdPx.
     */
    private void snapOnRelease() {
        // swipe right
        if (scrollDirection == STATUS_RIGHT && getScrollX() > 0 && touchDownX >= 0) {
            if (getScrollX() > maxRightOffset - snapDistance) {
                snapToMaxRight();
            } else {
                snapToRightOpen();
            }
        }
        // swipe left
        else if (scrollDirection == STATUS_LEFT && getScrollX() < 0 && touchDownX <= 0) {
            if (getScrollX() < maxLeftOffset + snapDistance) {
                snapToMaxLeft();
            } else {
                snapToLeftOpen();
            }
        }
        // not swipe
        else {
            snapToRest();
        }
    }

    private void snapToMaxRight() {
        scrollTo(maxRightOffset, 0);
    }

    private void snapToMaxLeft() {
        scrollTo(maxLeftOffset, 0);
    }

    private void snapToRightOpen() {
        scrollTo(swipeThresholdPx, 0);
    }

    private void snapToLeftOpen() {
        scrollTo(swipeThresholdNegPx, 0);
    }

    /**
     * restOffset is the left edge from the last onLayout, 0 before any layout.
     */
    final void snapToRest() {
        scrollTo(restOffset, 0);
    }

    public void init() {
        setClickable(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same value as the field; here it sets the height of each child.
        final int swipeThresholdPx = (int) (SWIPE_THRESHOLD_DP * density);
        // initialize size
        maxRightOffset = r;
        maxLeftOffset = -maxRightOffset;
        restOffset = l;
        // For example r = 1000 gives snapDistance 400, maxLeftOffset -1000 and maxRightOffset
        // 1000.
        snapDistance = (int) (maxRightOffset * 0.4);

        // Children span [-r, l), [l, r) and [r, 2r): left off screen to the left, center in view,
        // right off screen to the right, each swipeThresholdPx tall whatever their measured
        // height.
        leftView.layout(-r, 0, l, swipeThresholdPx);
        centerView.layout(l, 0, r, swipeThresholdPx);
        rightView.layout(r, 0, r + r, swipeThresholdPx);

        // New click listeners replace the old ones on every layout pass.
        leftView.findViewById(R.id.ok_view).setOnClickListener(new DoneClickListener(this));
        rightView.findViewById(R.id.delete_view).setOnClickListener(new DeleteClickListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // All three ids must be present among the children, since onLayout lays out each view
        // without a null check.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == R.id.swipe_left_view) {
                leftView = getChildAt(i);
                leftView.measure(widthMeasureSpec, heightMeasureSpec);
            } else if (getChildAt(i).getId() == R.id.swipe_right_view) {
                rightView = getChildAt(i);
                rightView.measure(widthMeasureSpec, heightMeasureSpec);
            } else if (getChildAt(i).getId() == R.id.swipe_center_view) {
                centerView = getChildAt(i);
                centerView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded for snapOnRelease, which snaps a right drag open only if the row started at
            // or right of rest, and a left drag only if it started at or left of it.
            touchDownX = getScrollX();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // After a drag the row snaps; with no drag, a release whose y lies within the row's
            // vertical span counts as an edit tap.
            if (scrollStatus == STATUS_NONE) {
                snapOnRelease();
            } else if (scrollStatus == STATUS_SWIPE_OPEN && event.getY() >= getY() && event.getY() <= (getY() + getHeight())) {
                if (swipeCallback != null) {
                    swipeCallback.onEdit();
                }
            }

            // Checked after snapping, so a release that ends at a full offset fires onDone or
            // onDelete and returns to rest within the same event.
            if (swipeCallback != null) {
                if (getScrollX() == maxLeftOffset) {
                    swipeCallback.onDone();
                    snapToRest();
                } else if (getScrollX() == maxRightOffset) {
                    swipeCallback.onDelete();
                    snapToRest();
                }
            }

            // Resets to the tap state for the next gesture.
            scrollStatus = STATUS_SWIPE_OPEN;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Any drag marks the gesture as a swipe, so its release snaps instead of reporting an
        // edit.
        scrollStatus = STATUS_NONE;

        // Once within snapDistance of a full offset, the row jumps there and drops this step; zero
        // counts as left. With r = 1000, a right drag at scrollX 650 jumps to 1000, since 650 >
        // 600.
        if (x > 0) {
            scrollDirection = STATUS_RIGHT;
            if (getScrollX() > maxRightOffset - snapDistance) {
                snapToMaxRight();
                return;
            }
        } else {
            scrollDirection = STATUS_LEFT;
            if (getScrollX() < maxLeftOffset + snapDistance) {
                snapToMaxLeft();
                return;
            }
        }
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The vertical scroll is always forced to 0, so rows only move sideways.
        super.scrollTo(x, 0);
    }

    public void setScrollStatus(int scrollStatus) {
        this.scrollStatus = scrollStatus;
    }

    public void setSwipeCallback(SwipeCallback callback) {
        this.swipeCallback = callback;
    }

}
