/*
 * ListView that paints, over its rows, the section row that the first visible row belongs to, so
 * the header stays at the top while the section's items scroll beneath it. dispatchDraw first
 * draws the rows, then finds the section by walking back through the adapter's pinned view types.
 * It caches the view for that section in pinnedView and pinnedPosition, pushes it up as the next
 * section row arrives, and draws an optional shadow below it. setAdapter and handleDataChanged
 * clear the cache so the header is built again from current data.
 */
package com.nhn.android.calendar.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose section rows stay pinned at the top while their items scroll under them, with an
 * optional shadow below the pinned row; pulling past the top is reported to an
 * {@link OverScrollListener}.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter that tells which view types are section rows to pin.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private static final int SHADOW_DP = 4;

    /**
     * Although this defaults to true, the drawable exists only after setShadowVisible(true), so no
     * shadow is drawn until that call.
     */
    private boolean shadowVisible = true;
    private GradientDrawable shadowDrawable;
    private OverScrollListener overScrollListener;

    private View pinnedView;
    /**
     * -1 means no valid cached view: the next draw builds the header again, without passing the
     * old view as convertView.
     */
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;
        if (visible && shadowDrawable == null) {
            // Fades from top to bottom: the same grey goes from fully opaque, through partly
            // transparent, to fully transparent.
            shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {Color.parseColor("#ffa0a0a0"), Color.parseColor("#50a0a0a0"), Color.parseColor("#00a0a0a0")});
        }
        invalidate();
    }

    public void setOnOverScrollListener(OverScrollListener listener) {
        this.overScrollListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A step of 5 px or more toward the top triggers the report, and it fires again on each
        // such step. The list's own over-scroll is still carried out unchanged.
        if (deltaY <= -5 && overScrollListener != null) {
            overScrollListener.onOverScroll(true);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * Walks back one position at a time, so the cost grows with the distance to the section row;
     * -1 when no row at or above the position is pinned.
     */
    private int findSectionPosition(ListAdapter adapter, int position) {
        for (int i = position; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        // The first visible position can pass the count right after the data has shrunk, before
        // the list lays itself out again.
        if (adapter == null || getChildCount() == 0 || first >= adapter.getCount()) {
            return;
        }
        // The first row's section stays pinned while the first row is not itself at the top.
        int section = findSectionPosition(adapter, first);
        // Nothing is drawn when no section exists, or when the section row itself sits fully at
        // the top and the list is already showing it.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        if (pinnedView == null || pinnedPosition != section) {
            // The header is measured to the list's inner width at its natural height and laid out
            // at the origin; the translate below positions it.
            pinnedView = adapter.getView(section, pinnedPosition >= 0 ? pinnedView : null, this);
            pinnedPosition = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        // The next section's row pushes the pinned one up.
        int translateY = 0;
        // Only the first pinned row below the top child counts. With a header 40 tall and the next
        // section row's top at 25, translateY becomes -15, so the old header slides up out of
        // view.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < pinnedView.getHeight()) {
                    translateY = nextTop - pinnedView.getHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + translateY);
        pinnedView.draw(canvas);
        if (shadowVisible && shadowDrawable != null) {
            // At density 3.0 the shadow is 12 px tall; it sits just below the header inside the
            // same translation, so it moves with it.
            int shadowHeight = (int) (SHADOW_DP * getResources().getDisplayMetrics().density);
            shadowDrawable.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
            shadowDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached header came from the old adapter and cannot be reused.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // The cached view is kept but no longer offered as a convertView, so the next draw builds
        // the header afresh from the changed data.
        pinnedPosition = -1;
    }
}
