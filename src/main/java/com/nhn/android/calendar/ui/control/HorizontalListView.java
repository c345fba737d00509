/*
 * AdapterView that creates one child for every adapter item, places the children left to right,
 * and shifts them by offsetX, which is always kept between 0 and maxOffsetX. Children are rebuilt
 * only during measure or layout, after a new adapter or a data change has set dataChanged.
 * layoutChildren then positions them and recomputes maxOffsetX. Touches go through a
 * GestureDetector: a drag moves offsetX directly, a fling runs a Scroller that computeScroll
 * advances frame by frame, and a tap is reported as an item click. The protected hooks tell
 * subclasses when a scroll starts and when it ends.
 */
package com.nhn.android.calendar.ui.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right that scrolls sideways; tapping an item reports it to the item click
 * listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    protected ListAdapter adapter;
    protected int offsetX;
    private int maxOffsetX;
    /**
     * Starts true so that the first measure builds the children.
     */
    private boolean dataChanged = true;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Any change to the data only flags a rebuild; the children are replaced in the next measure
     * or layout pass.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so that a new touch holds the list still. Returning true
                // is what makes onTouchEvent consume the down event, so the gesture's later events
                // keep arriving.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onScrollStarted();
                // distanceX is the previous x minus the current x, so moving the finger left by 30
                // px raises offsetX by 30 and reveals later items.
                scrollToOffset(offsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because offsetX grows in the opposite direction to the
                // finger. The fling is confined to the range 0..maxOffsetX, and the invalidate
                // starts the computeScroll loop.
                scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxOffsetX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Left edge inclusive and right edge exclusive, so a tap on a shared edge
                    // belongs to the right-hand child; index i serves as the adapter position.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Removing the old children before the rebuild leaves nothing that the new adapter could
        // receive as a convertView.
        offsetX = 0;
        dataChanged = true;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position is in the middle, as far as the ends allow.
     */
    @Override
    public void setSelection(int position) {
        // The bound is the child count, which equals the adapter count after a rebuild; before the
        // first layout there are no children, so the call does nothing.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        int left = child.getLeft() + offsetX;
        // The child's left edge is turned back into content coordinates before centring. At offset
        // 100, a child at left 400 sits at content x 500; with a view 300 wide and a child 100
        // wide the target is 500 - 100 = 400, which is then clamped.
        scrollToOffset(left - (getWidth() - child.getWidth()) / 2);
    }

    protected void scrollToOffset(int x) {
        // Uses the maxOffsetX from the most recent layout, so before any layout every offset
        // collapses to 0.
        offsetX = Math.max(0, Math.min(x, maxOffsetX));
        layoutChildren();
        invalidate();
    }

    /**
     * Called on every drag step, not just the first one.
     */
    protected void onScrollStarted() {
    }

    /**
     * Called when a fling ends in computeScroll, or on finger up when no fling is running.
     */
    protected void onScrollFinished() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rebuildIfChanged();
        // Children are measured at their natural width. Their height is capped at this view's
        // height unless the height is unspecified, and a non-exact height becomes the height of
        // the tallest child.
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : childHeight);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    private void rebuildIfChanged() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        // The old children are kept so that getView can reuse the one at the same index as its
        // convertView, whatever its view type.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Without its own layout params, a child gets its natural width and fills the
                // height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout does not request another layout, which matters because this runs
            // inside measure or layout.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        rebuildIfChanged();
        layoutChildren();
    }

    private void layoutChildren() {
        int x = -offsetX;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child that is new, or that has asked for layout, is measured again here at exactly
            // this view's height.
            if (child.isLayoutRequested() || child.getMeasuredWidth() == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            }
            int width = child.getMeasuredWidth();
            child.layout(x, 0, x + width, getHeight());
            x += width;
            total += width;
        }
        // Three children 120 wide in a view 300 wide give 360 - 300 = 60; when the content is
        // narrower than the view, the limit is 0 and the list cannot scroll.
        maxOffsetX = Math.max(0, total - getWidth());
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset still returns true on the step that finishes the fling, which is how
        // onScrollFinished fires exactly once when a fling ends; a fling stopped by onDown does
        // not report it here.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            if (scroller.isFinished()) {
                onScrollFinished();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a move that the detector treated as a scroll is taken from the children, so taps
        // still reach them.
        return gestureDetector.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // When the finger lifts with no fling running, the scroll has already ended; when a fling
        // is running, computeScroll reports the end instead.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            onScrollFinished();
        }
        return handled || super.onTouchEvent(event);
    }
}
