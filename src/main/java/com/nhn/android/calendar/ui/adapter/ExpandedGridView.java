/*
 * A GridView that measures itself tall enough to show every row at once and writes that height
 * into its layout params.
 */
package com.nhn.android.calendar.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandedGridView extends GridView {
    public ExpandedGridView(Context context) {
        super(context);
    }

    public ExpandedGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Passing AT_MOST with a very large bound lets the grid report the full height of all rows
        // instead of a height clipped to the parent. That height is then stored as the fixed
        // layout height.
        final int expandSpec = MeasureSpec.makeMeasureSpec(0x00FFFFFF, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        getLayoutParams().height = getMeasuredHeight();
    }
}
