/*
 * Vertical scroller for the timed part of the week view, holding a WeekTimeDrawView and a
 * WeekTimeLineLayout. It wraps its Context in an EdgeColorContext before passing it to ScrollView.
 * setEdgeEffectColor writes the color into that context, and initOverScroll sets it to black at
 * construction. setHourRange forwards one hour span to both children so their heights match, and
 * the class also stores over-scroll distances and a listener for callers to read.
 */
package com.nhn.android.calendar.ui.weektime;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.nhn.android.calendar.ui.control.EdgeColorContext;
import com.nhn.android.calendar.ui.control.OverScrollListener;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.welogin.R;

public class WeekTimeScrollView extends ScrollView {
    private static final int MAX_OVER_SCROLL_DP = 75;
    private static final int MIN_OVER_SCROLL_DP = 15;

    private int maxOverScrollDistance;
    private int minOverScrollDistance;
    private boolean overScrolling = false;
    private OverScrollListener onOverScrollListener;

    public void setHourRange(int start, int end) {
        // Both children must be found by id for this call to work.
        getInnerView().setHourRange(start, end);
        getTimeLineLayout().setHourRange(start, end);
    }

    public WeekTimeDrawView getInnerView() {
        View view = findViewById(com.nhn.android.works.calendar.R.id.week_time_event_frame);
        if(view != null) {
            return (WeekTimeDrawView) view;
        }

        return null;
    }

    public WeekTimeScrollView(Context context, AttributeSet attrs) {
        // The wrapped context becomes getContext(), which setEdgeEffectColor casts back.
        super(new EdgeColorContext(context), attrs);
        initOverScroll();
    }

    private void initOverScroll() {
        // Over-scroll limits converted from the dp constants with DisplayUtils.toPixels.
        maxOverScrollDistance = (int) DisplayUtils.toPixels(MAX_OVER_SCROLL_DP);
        minOverScrollDistance = (int) DisplayUtils.toPixels(MIN_OVER_SCROLL_DP);
        Resources resources = getContext().getResources();
        int blackColor = resources.getColor(R.color.black);
        setEdgeEffectColor(blackColor);
    }

    public int getMaxOverScrollDistance() {
        return maxOverScrollDistance;
    }

    public OverScrollListener getOnOverScrollListener() {
        return onOverScrollListener;
    }

    public WeekTimeLineLayout getTimeLineLayout() {
        return (WeekTimeLineLayout) findViewById(com.nhn.android.works.calendar.R.id.week_time_line_layout);
    }

    @Override
    public void setEdgeEffectColor(int color) {
        ((EdgeColorContext) getContext()).setEdgeColor(color);
    }

    public void setOnOverScrollListener(OverScrollListener onOverScrollListener) {
        this.onOverScrollListener = onOverScrollListener;
    }
}
