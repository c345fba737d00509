/*
 * Scroll container for the all-day strip that sorts each touch sequence into a swipe, an expand
 * drag or a tap, and reports it to a WeekTimeAlldayListener. Down records the start point and
 * time. Each move recomputes dragging and swiping from the raw offset, angle and x velocity, and
 * up reports the result and frees the velocity tracker. Every event except a move that triggers
 * expansion is still passed to ScrollView, so normal scrolling works. The expand request fires
 * once, and setViewExpanded(false) allows it again.
 */
package com.nhn.android.calendar.ui.weektime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ScrollView;

import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public class WeekTimeAlldayView extends ScrollView {
    private final float expandThreshold = DisplayUtils.toPixels(2);
    private final float minVelocity = DisplayUtils.toPixels(0.8f);
    /**
     * Compared against absolute deltas, so drags in any direction can count as dragging.
     */
    private final int touchSlop = 5;
    /**
     * Longest press in ms, from down to up, that still counts as a tap.
     */
    private final long clickTimeout = 120l;

    private VelocityTracker velocityTracker;

    private float downX;
    private float downY;
    private long downTime;
    private boolean isDragging;
    private boolean isSwiping;
    private boolean swipeDirection; // false : left to right, true : right to left
    private boolean viewExpanded;

    private WeekTimeAlldayListener listener;

    public WeekTimeAlldayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        return Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop;
    }

    public int getDayIndexAt(float x, float y) {
        WeekTimeAlldayDrawView drawView = (WeekTimeAlldayDrawView) findViewById(R.id.week_time_allday_frame);
        // Adds the scroll offset so y is in the draw view's content coordinates.
        return drawView.getDayAt(x, getScrollY() + y);
    }

    public WeekTimeAlldayDrawView getInnerView() {
        View view = findViewById(R.id.week_time_allday_frame);
        if (view != null) {
            return (WeekTimeAlldayDrawView) view;
        }

        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = e.getActionMasked() & MotionEvent.ACTION_MASK;
        boolean ret = false;

        // One tracker spans a touch sequence; it is obtained lazily and recycled on up.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the deltas independent of the view scrolling under
                // the finger.
                downTime = System.currentTimeMillis();
                isSwiping = false;
                isDragging = false;
                downX = e.getRawX();
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1 give velocity in pixels per millisecond.
                velocityTracker.computeCurrentVelocity(1);
                float xVelocity = Math.abs(velocityTracker.getXVelocity());
                float dx = e.getRawX() - downX;
                float dy = e.getRawY() - downY;

                isDragging = exceedsTouchSlop(dx, dy);

                if (isDragging) {
                    // atan2(dx, dy) measures from the vertical axis: a pure right drag (dy 0)
                    // gives 90 and a left drag gives -90, so 45..125 and -125..-45 are the
                    // horizontal bands. A band match counts as a swipe only if the x speed reaches
                    // minVelocity.
                    double degree = Math.atan2(dx, dy) * 180 / Math.PI;

                    if (degree >= 45 && degree <= 125) {
                        swipeDirection = false;
                        isSwiping = true;

                        if (xVelocity < minVelocity) {
                            isSwiping = false;
                        }
                    } else if (degree <= -45 && degree >= -125) {
                        swipeDirection = true;
                        isSwiping = true;

                        if (xVelocity < minVelocity) {
                            isSwiping = false;
                        }
                    } else {
                        isSwiping = false;
                    }
                }

                if (!isSwiping) {
                    // Checked only when not swiping. viewExpanded stays true afterwards so later
                    // moves scroll normally, and the early return keeps this move from ScrollView
                    // even when no listener is set.
                    if (!viewExpanded && dy > expandThreshold) {
                        if (listener != null) {
                            viewExpanded = true;
                            listener.onExpandRequested(WeekTimeAlldayView.this);
                        }

                        // a downward drag requests expansion instead of scrolling
                        return ret;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();

                // Sent on every release, whatever the gesture.
                PWENclicksManager.getSharedInstance().sendData("tmv.aday");

                long timeSpent = System.currentTimeMillis() - downTime;

                if (listener != null) {
                    if (isSwiping) {
                        listener.onSwiped(swipeDirection);
                    } else if (!isDragging && timeSpent < clickTimeout) {
                        listener.onDayClicked(WeekTimeAlldayView.this, e.getX(), e.getY());
                    }
                }

                break;
            default:
        }

        ret = super.onTouchEvent(e);

        return ret;
    }

    public void setOnListener(WeekTimeAlldayListener listener) {
        this.listener = listener;
    }

    public void setViewExpanded(boolean viewExpanded) {
        this.viewExpanded = viewExpanded;
    }
}
