/*
 * A vertical scroll view whose scrolling can be switched off and which can limit touches to a
 * horizontal band. With setSendEventToChild(false), touches above or below the band set by
 * setTouchBounds are taken by the view itself and reported to the TouchOutsideListener. All other
 * touches get normal ScrollView handling, or are left to the children while scrolling is disabled.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public interface TouchOutsideListener {
        public void onTouchOutside();
    }

    private boolean scrollingEnabled = true;
    private TouchOutsideListener scrollListener;
    private float touchTop;
    private float touchBottom;
    private boolean sendEventToChild = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Bounds arrive in content coordinates and are stored relative to the current scroll offset so
     * they compare directly with event y values; later scrolling does not update them.
     */
    public void setTouchBounds(float top, float bottom) {
        touchTop = top - this.getScrollY();
        touchBottom = bottom - this.getScrollY();
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        boolean canceling = false;
        float y = ev.getY();
        // The band test applies only while children are cut off from events; a y exactly on
        // touchTop or touchBottom counts as inside.
        if (!sendEventToChild && (y < touchTop || y > touchBottom)) {
            canceling = true;
            if (scrollListener != null) {
                scrollListener.onTouchOutside();
            }
        } else {
            // An IllegalArgumentException from the base handling is logged and treated as not
            // intercepted.
            try {
                if (scrollingEnabled) {
                    return super.onInterceptTouchEvent(ev);
                } else {
                    return false;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Reached only from the outside-band branch, where canceling is true, so it returns true
        // and takes the gesture from the children.
        return scrollingEnabled || canceling;
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean canceling = false;
        float y = ev.getY();
        if (!sendEventToChild && (y < touchTop || y > touchBottom)) {
            canceling = true;
        } else {
            try {
                if (scrollingEnabled) {
                    return super.onTouchEvent(ev);
                } else {
                    return false;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return scrollingEnabled || canceling;
    }

    /**
     * Scrolls smoothly so that the band from top to bottom (content coordinates) comes into view;
     * when the band is taller than the view, its top is kept in view.
     */
    public void scrollToPosition(float top, float bottom) {
        int target = getScrollY();
        // E.g. scrollY 100, height 500, band 550 to 700: 700 exceeds 600 so target becomes 200,
        // and top 550 is not above it, so the view scrolls to 200.
        if (bottom > target + getHeight()) {
            target = (int) bottom - getHeight();
        }
        if (top < target) {
            target = (int) top;
        }
        smoothScrollTo(0, target);
    }

    public void setOnScrollListener(TouchOutsideListener listener) {
        scrollListener = listener;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public void setSendEventToChild(boolean sendEventToChild) {
        this.sendEventToChild = sendEventToChild;
    }
}
