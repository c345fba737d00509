/*
 * A horizontal scroll view that tells an optional listener, each time the scroll position is
 * recomputed, whether it now sits at the left end, the right end, or neither.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public static enum Edge {
        LEFT, RIGHT, NONE
    }

    protected OnEdgeTouchListener edgeTouchListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (edgeTouchListener != null) {
            if (this.getScrollX() == 0) {
                edgeTouchListener.onEdgeReached(Edge.LEFT);
            } else if (this.getScrollX() + getWidth() == computeHorizontalScrollRange()) {
                edgeTouchListener.onEdgeReached(Edge.RIGHT);
            } else {
                edgeTouchListener.onEdgeReached(Edge.NONE);
            }
        }
    }

    public void setOnEdgeTouchListener(OnEdgeTouchListener edgeTouchListener) {
        this.edgeTouchListener = edgeTouchListener;
    }

    public interface OnEdgeTouchListener {
        void onEdgeReached(Edge edge);
    }
}
