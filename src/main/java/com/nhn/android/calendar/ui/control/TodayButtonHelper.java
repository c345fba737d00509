/*
 * Touch listener for a floating button that follows a horizontal drag and, on release, animates
 * the button to a margin at the left or right edge of its parent. The chosen side goes into the
 * static positionLeft, which getButtonX reads to place the button again. A touch that never moves
 * past the system touch slop is left unconsumed, so the view's click still happens.
 */
package com.nhn.android.calendar.ui.control;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the floating "today" button be dragged sideways; on release it settles at the left or the
 * right edge, and the side is kept in positionLeft. A touch that does not drag stays a click.
 */
public class TodayButtonHelper implements View.OnTouchListener {

    private static final int MARGIN_DP = 12;
    private static final int BUTTON_DP = 48;

    /**
     * True when the button sits at the left edge.
     */
    public static boolean positionLeft = false;

    private float downRawX;
    private float downViewX;
    private boolean dragging;

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * X of the button at the right edge.
     */
    public static float getDefaultX() {
        // Based on the screen width rather than the parent: at density 3.0 on a 1080 px screen
        // this is 1080 - 60 * 3 = 900.
        return Resources.getSystem().getDisplayMetrics().widthPixels - (BUTTON_DP + MARGIN_DP) * density();
    }

    /**
     * X of the button on the side it was left at.
     */
    public static float getButtonX() {
        return positionLeft ? MARGIN_DP * density() : getDefaultX();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downViewX = view.getX();
                dragging = false;
                // Not consuming the down event lets the view show its pressed state and still
                // receive the click.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                // Dragging starts only after the finger has moved more than the touch slop from
                // the down point, and then continues until the finger lifts.
                if (!dragging && Math.abs(dx) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    view.setX(downViewX + dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    View parent = (View) view.getParent();
                    int width = parent != null ? parent.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
                    // The side is decided by comparing the button's centre with the parent's
                    // centre: in a parent 1080 wide, a button 144 wide at x 400 has its centre at
                    // 472, which is below 540, so it goes left.
                    positionLeft = view.getX() + view.getWidth() / 2f < width / 2f;
                    // The right-edge target uses the parent width and the actual view width, while
                    // the left target is just the margin.
                    view.animate().x(positionLeft ? MARGIN_DP * density() : width - view.getWidth() - MARGIN_DP * density()).start();
                    view.setPressed(false);
                    // Consuming the up event and clearing the pressed state stop a finished drag
                    // from also counting as a click.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
