package com.nhn.android.calendar.ui.picker.datepicker.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter.WheelViewAdapter;
import com.nhn.android.works.calendar.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel view.
 *
 */
public class WheelView extends View {
    /**
     * Default constants
     */
    private static final int DEFAULT_ITEMS_CONSTANT = 10;
    /**
     * Text paddings
     */
    private static final int TEXT_OFFSET = 5;
    /**
     * Line offset(paddingLeft)
     */
    private static final int LINE_OFFSET = 10;
    /**
     * Scroller
     */
    WheelScroller scroller;
    /**
     * whether isScrolling
     */
    boolean isScrolling;
    /**
     * Scrolling offset
     */
    int scrollOffset;
    /**
     * Cyclic
     */
    boolean isCyclic = false;
    /**
     * Items layout
     */
    private LinearLayout itemsLayout;
    /**
     * The first wheel item number
     */
    private int firstItem;
    /**
     * View adapter
     */
    private WheelViewAdapter viewAdapter;
    /**
     * Current item
     */
    private int currentItem = 0;
    /**
     * Visible items number
     */
    private int visibleItems = 5;
    /**
     * Item height
     */
    private int itemHeight = 0;
    /**
     * Recycle
     */
    private WheelRecycler recycler = new WheelRecycler(this);
    // Shadow and line paints
    private Paint shadowPaint;
    /**
     * Both paints are created once in createPaints during measuring. Colors set after that are not
     * applied to them.
     */
    private Paint linePaint;
    private int shadowColor;
    private int selectedLineColor;
    /**
     * Listeners
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    /**
     * scrollStateListeners hear scroll start and finish. scrollListeners get a target item on tap.
     * changingListeners hear every current-item change.
     */
    private List<OnWheelScrollStateListener> scrollStateListeners = new LinkedList<>();
    private List<OnWheelScrollFinishedListener> scrollListeners = new LinkedList<>();

    /**
     * Wheel scrolling listener
     */
    WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
        public void onStarted() {
            isScrolling = true;
            notifyScrollStarted();
        }

        // Keeps the offset in [height, 2*height) once it exceeds the view height. Example: height
        // 300, offset 700 gives 700 % 300 + 300 = 400.
        public void onScroll(int distance) {
            doScroll(distance);
            int height = getHeight();
            if (scrollOffset > height) {
                scrollOffset = scrollOffset % height + height;
            }
        }

        // Scroll-finished is only reported if onStarted ran. The offset is reset so the current
        // item is drawn centered.
        public void onFinished() {
            if (isScrolling) {
                notifyScrollFinished();
            }
            isScrolling = false;
            scrollOffset = 0;
            invalidate();
        }

        // Scrolls the leftover offset away so the current item re-centers. Offsets within
        // MIN_DELTA_FOR_SCROLLING are left as they are.
        public void onJustify() {
            if (Math.abs(scrollOffset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
                scroller.scroll(scrollOffset, 0);
            }
        }
    };

    /**
     * onChanged keeps the current views for reuse. onInvalidated drops all cached views and resets
     * the offset.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }

    };

    /**
     * Constructor
     */
    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    /**
     * Calculates desired height for layout
     *
     * @param layout the source layout
     * @return the desired layout height
     */
    private int computeHeight(final LinearLayout layout) {
        // Caches the first child's measured height as itemHeight. Example: item 40, 5 visible:
        // 40*5 - 40*10/50 = 192.
        if (layout != null && layout.getChildAt(0) != null) {
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }

        int heightSize = itemHeight * visibleItems - (itemHeight * DEFAULT_ITEMS_CONSTANT) / 50;
        return Math.max(heightSize, getSuggestedMinimumHeight());
    }

    /**
     * Initializes class data
     *
     * @param context the context
     */
    private void initData(Context context) {
        scroller = new WheelScroller(getContext(), scrollingListener);
        shadowColor = getResources().getColor(R.color.wheel_date_time_picker_shadow);
        selectedLineColor = getResources().getColor(R.color.wheel_date_time_picker_selected_line);
    }

    /**
     * Draws shadows on top and bottom of control
     *
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {
        // Each shadow spans two item heights, the same offsets at which drawCenterLines draws.
        int halfItemHeight = getItemHeight() * 2;
        canvas.drawRect(0, 0, getWidth(), halfItemHeight, shadowPaint);
        canvas.drawRect(0, getHeight() - halfItemHeight, getWidth(), getHeight(), shadowPaint);
    }

    /**
     * Scroll the shown data
     *
     * @param delta the scrolling value
     */
    private void doScroll(int delta) {
        // Moves currentItem by whole items as the offset passes them and keeps the remainder in
        // scrollOffset. Example with item height 40 and offset 70: count 1, fixPos 30 > 20, so the
        // step becomes 2 items and -10 remains.
        scrollOffset += delta;
        int itemHeight = getItemHeight();

        // number of items to move
        int count = scrollOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();

        // snap to the next item only when scrolled past half an item
        int fixPos = scrollOffset % itemHeight;
        // A remainder of up to half an item does not move the selection.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }

        // Cyclic wheels wrap pos into 0..itemCount-1. Example: pos -3 with 10 items gives 7.
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // Non-cyclic wheels clamp at either end. count is set so the excess past the end stays
            // in scrollOffset.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }

        if (pos != currentItem) {
            // scrollToItem resets scrollOffset and notifies changing listeners, so the offset is
            // saved first and only its remainder is restored.
            int offset = scrollOffset;
            scrollToItem(pos, false);
            scrollOffset = offset - count * itemHeight;

            if (scrollOffset > getHeight()) {
                scrollOffset = scrollOffset % getHeight() + getHeight();
            }
        } else {
            int offset = scrollOffset;
            invalidate();
            scrollOffset = offset - count * itemHeight;

            if (scrollOffset > getHeight()) {
                scrollOffset = scrollOffset % getHeight() + getHeight();
            }
        }
    }

    /**
     * Draws items
     *
     * @param canvas the canvas for drawing
     */
    private void drawItems(Canvas canvas) {
        canvas.save();

        // Places the current item's row at the vertical center. Example: item 40, height 200,
        // currentItem 5, firstItem 3 gives 2*40 + (40-200)/2 = 0.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        // The LINE_OFFSET shift matches the 2*LINE_OFFSET taken off the width in layoutItems and
        // measureWidth.
        canvas.translate(LINE_OFFSET, -top + scrollOffset);

        itemsLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * Draws center lines
     *
     * @param canvas the canvas for drawing
     */
    private void drawCenterLines(Canvas canvas) {
        // top line
        int offset = getItemHeight() * 2;
        canvas.drawLine(0, offset, getWidth(), offset, linePaint);

        // bottom line
        offset = getHeight() - getItemHeight() * 2;
        canvas.drawLine(0, offset, getWidth(), offset, linePaint);
    }

    /**
     * Adds view for item to items layout
     *
     * @param index the item index
     * @param first the flag indicates if view should be first
     * @return true if corresponding item exists and is added
     */
    private boolean addItemView(int index, boolean first) {
        // Adds nothing and returns false when no view can be made, meaning there is no adapter or
        // it is empty.
        boolean ret = false;
        View view = getItemView(index);

        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Calculates control width and measures the items layout
     *
     * @param widthSize the input layout width
     * @param mode      the layout mode
     * @return the calculated control width
     */
    private int measureWidth(int widthSize, int mode) {
        int width;

        // Paints are created here so they exist before the first onDraw.
        createPaints();

        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (viewAdapter != null) {
            width = viewAdapter.getItemWidth();
        } else {
            width = 0;
        }

        // A positive adapter width wins. Otherwise the items layout's measured width is used.
        if (width <= 0) {
            width = itemsLayout.getMeasuredWidth();
        }

        // check against our minimum width
        if (mode != MeasureSpec.EXACTLY) {
            width += 2 * LINE_OFFSET;
            width = Math.max(width, getSuggestedMinimumWidth());
            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        } else {
            width = widthSize;
        }
        // Children are remeasured at the final width minus padding on both sides, matching
        // layoutItems.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 2 * LINE_OFFSET,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return width;
    }

    /**
     * Checks if specified item index is valid
     *
     * @param index the item index
     * @return true if item index is valid
     */
    private boolean isItemIndexValid(int index) {
        // Any index counts as valid on a non-empty cyclic wheel.
        return viewAdapter != null && viewAdapter.getItemsCount() > 0 &&
                (isCyclic || index >= 0 && index < viewAdapter.getItemsCount());
    }

    /**
     * Returns view for specified item
     *
     * @param index the item index
     * @return item view or null
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        View view;
        if (!isItemIndexValid(index)) {
            // Out-of-range rows on a non-cyclic wheel get an empty placeholder, so the ends still
            // take up space.
            view = viewAdapter.getEmptyItem(recycler.getEmptyItem(), itemsLayout);
        } else {
            // Wraps cyclic indices. Example: -1 with 31 items gives 30.
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            view = viewAdapter.getItem(index, recycler.getItem(), itemsLayout);
        }
        return view;
    }

    /**
     * Lays out wheel items within its bounds
     *
     * @param w the view width
     * @param h the view height
     */
    private void layoutItems(int w, int h) {
        itemsLayout.layout(0, 0, w - 2 * LINE_OFFSET, h);
    }

    /**
     * Creates paints for shadows and center lines
     */
    private void createPaints() {
        if (shadowPaint == null) {
            shadowPaint = new Paint();
            shadowPaint.setColor(shadowColor);
        }
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(selectedLineColor);
            // A stroke width of display density draws the lines one dp thick.
            linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Rebuilds wheel items if necessary. Caches all unused items.
     *
     * @return true if items are rebuilt
     */
    private boolean rebuildItems() {
        // Recycles views outside the range, then prepends and appends views to cover it. Returns
        // true when firstItem or the child count changed, so the caller re-measures and lays out.
        boolean updated = false;
        ItemsRange range = getItemsRange();
        if (itemsLayout != null) {
            int first = recycler.recycleItems(itemsLayout, firstItem, range);
            if (firstItem != first) {
                updated = true;
            }
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }


        if (!updated) {
            if (firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount()) {
                updated = true;
            } else {
                updated = false;
            }
        }

        // Prepends while the range starts above the first kept item. Otherwise the range start is
        // used.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (addItemView(i, true)) {
                    firstItem = i;
                } else {
                    break;
                }
            }
        } else {
            firstItem = range.getFirst();
        }

        int first = firstItem;
        // Appends rows to reach range.getCount(). first moves past rows that give no view while
        // the layout is still empty.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addItemView(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;

        return updated;
    }

    /**
     * Returns height of wheel item
     *
     * @return the item height
     */
    private int getItemHeight() {
        // Once non-zero, the height is cached. Before any child exists it falls back to
        // getHeight() / visibleItems, for example 200 / 5 = 40.
        if (itemHeight != 0) {
            return itemHeight;
        } else if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        return getHeight() / visibleItems;
    }

    /**
     * Calculates range for wheel items
     *
     * @return the range
     */
    private ItemsRange getItemsRange() {
        // Grows symmetrically around currentItem until the rows cover the height. Example: item
        // 40, height 200 gives count 1, 3, 5, so first = currentItem - 2.
        if (getItemHeight() == 0) {
            return null;
        }
        int first = currentItem;
        int count = 1;
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2;     // top + bottom items
        }
        // During a drag one extra row is added. A positive offset reveals it above.
        if (scrollOffset != 0) {
            if (scrollOffset > 0) {
                first--;
            }
            count++;

            // process empty items above the first or below the second
            int emptyItems = scrollOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemsRange(first, count);
    }

    /**
     * Updates view. Rebuilds items and label if necessary, recalculate items
     * sizes.
     */
    private void updateItems() {
        // Re-measures and lays out only when rebuildItems reports a change.
        if (rebuildItems()) {
            measureWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    /**
     * Creates item layouts if necessary
     */
    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Builds wheel items if necessary
     */
    private void buildItemsLayout() {
        // An empty range recycles every current view before the rows are rebuilt.
        if (itemsLayout != null) {
            recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }

        // Adds visibleItems rows centered on currentItem, top-first in reverse. Example: 9 visible
        // gives currentItem-4..currentItem+4, with firstItem ending at the lowest added index.
        int first = (visibleItems / 2);
        for (int i = currentItem + first; i >= currentItem - first; i--) {
            if (addItemView(i, true)) {
                firstItem = i;
            }
        }
    }

    // Listeners

    /**
     * Notifies listeners about scroll finished event.
     *
     * @param newItem the value of item where scrolling is ended
     */
    protected void notifyChangingListeners(int newItem) {
        // Calls OnWheelScrollFinishedListener.onScrollFinished. It is used on a tap with the tapped
        // item.
        for (OnWheelScrollFinishedListener listener : scrollListeners) {
            listener.onScrollFinished(this, newItem);
        }
    }

    /**
     * Notifies listeners about item changing event
     *
     * @param oldItem the value of old item
     * @param newItem the value of new item
     */
    protected void notifyChangedListeners(int oldItem, int newItem) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    /**
     * Notifies listeners about scrolling started event
     */
    protected void notifyScrollStarted() {
        for (OnWheelScrollStateListener listener : scrollStateListeners) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * Notifies listeners about scrolling finished event
     */
    protected void notifyScrollFinished() {
        for (OnWheelScrollStateListener listener : scrollStateListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Invalidates wheel
     *
     * @param clearCaches if true then cached views will be cleared
     */
    public void invalidateWheel(boolean clearCaches) {
        // Clearing also resets the offset. Otherwise the current views are only moved to the
        // recycler.
        if (clearCaches) {
            recycler.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollOffset = 0;
        } else if (itemsLayout != null) {
            // cache all items
            recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }
        invalidate();
    }

    /**
     * Gets current value
     *
     * @return the current value
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item w/o animation. Does nothing when index is wrong.
     *
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        scrollToItem(index, false);
    }

    /**
     * Scroll wheel to item
     *
     * @param index    Item index
     * @param animated Whether scroll with animation
     */
    public void scrollToItem(int index, boolean animated) {
        // An empty adapter ignores the call. Out-of-range indices are ignored on a non-cyclic
        // wheel and wrapped on a cyclic one.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int itemIndex = index;
        if (itemIndex < 0 || itemIndex >= count) {
            if (isCyclic) {
                while (itemIndex < 0) {
                    itemIndex += count;
                }
                itemIndex %= count;
            } else {
                return;
            }
        }
        if (itemIndex != currentItem) {
            if (animated) {
                int itemsToScroll = itemIndex - currentItem;
                if (isCyclic) {
                    // Cyclic wheels take the shorter way round. Example: 12 items, from 11 to 0:
                    // direct is -11, wrapping is 12 + 0 - 11 = 1, so it scrolls 1 forward.
                    int scroll = count + Math.min(itemIndex, currentItem) - Math.max(itemIndex, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }
                // Animated moves only start the scroller. currentItem changes later in doScroll as
                // the scroll runs.
                scroll(itemsToScroll, 0);
            } else {
                // The non-animated path sets the item at once and notifies changing listeners
                // synchronously.
                scrollOffset = 0;

                int old = currentItem;
                currentItem = itemIndex;

                notifyChangedListeners(old, currentItem);

                invalidate();
            }
        }
    }

    /**
     * Scroll the wheel
     *
     * @param itemOffset items to scroll
     * @param time       scrolling duration
     */
    public void scroll(int itemOffset, int time) {
        // Subtracts the current offset so the motion lands on the target row. Example: 2 items of
        // 40 with offset 15 gives 65.
        int distance = itemOffset * getItemHeight() - scrollOffset;
        scroller.scroll(distance, time);
    }

    /**
     * Gets view adapter
     *
     * @return the view adapter
     */
    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Sets view adapter
     *
     * @param viewAdapter the view adapter
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer moves to the new adapter. Caches are cleared because old views came from
        // the old adapter.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataSetObserver);
        }

        invalidateWheel(true);
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    /**
     * Gets count of visible items
     *
     * @return the count of visible items
     */
    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets count of visible items
     *
     * @param count the new count
     */
    public void setVisibleItems(int count) {
        // Nothing is re-laid out here. The count is used at the next measure and draw.
        visibleItems = count;
    }

    public void setWeight(float weight) {
        // Only applies when the layout params are LinearLayout ones. Otherwise the call has no
        // effect.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.weight = weight;
            setLayoutParams(params);
        }
    }

    public void setSelectedLineColor(int selectedLineColor) {
        this.selectedLineColor = selectedLineColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * Adds wheel changing listener
     *
     * @param listener the listener
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Removes wheel changing listener
     *
     * @param listener the listener
     */
    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /**
     * Adds wheel scrolling listener
     *
     * @param listener the listener
     */
    public void addScrollListener(OnWheelScrollFinishedListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Removes wheel scrolling listener
     *
     * @param listener the listener
     */
    public void removeScrollListener(OnWheelScrollFinishedListener listener) {
        scrollListeners.remove(listener);
    }

    /**
     * Adds wheel scrolling listener
     *
     * @param listener the listener
     */
    public void addScrollStateListener(OnWheelScrollStateListener listener) {
        scrollStateListeners.add(listener);
    }

    /**
     * Removes wheel scrolling listener
     *
     * @param listener the listener
     */
    public void removeScrollStateListener(OnWheelScrollStateListener listener) {
        scrollStateListeners.remove(listener);
    }

    /**
     * Flag Cyclic
     *
     * @param isCyclic whether the wheel is cyclic
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Kept views are recycled because the valid-index rule changes with this flag.
        invalidateWheel(false);
    }

    /**
     * Return Whether scrolling
     *
     * @return isScrolling
     */
    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * Stop scrolling
     */
    public void stopScrolling() {
        scroller.stopScrolling();
    }

    // Rest Methods

    /**
     * isCyclic
     *
     * @return isCyclic
     */
    public boolean isCyclic() {
        return isCyclic;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Items are drawn only for a non-empty adapter. Shadows and lines are always drawn.
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            updateItems();
            drawItems(canvas);
        }

        drawShadows(canvas);

        drawCenterLines(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Builds rows first, because measureWidth and computeHeight read itemsLayout and its first
        // child.
        buildItemsLayout();

        // width
        int width = measureWidth(widthSize, widthMode);

        // height
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = computeHeight(itemsLayout);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view or one with no adapter still consumes the event.
        if (!isEnabled() || getViewAdapter() == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Stops scrolling parents from taking over a drag on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isScrolling) {
                    // Scroll to center the clicked item
                    int delta = (int) event.getY() - getHeight() / 2;
                    if (delta > 0) {
                        // Rounds half an item away from the center. Example: height 200, item 40,
                        // tap at y 170: (70 + 20) / 40 = 2 rows below. A tap at y 110 gives 0, so
                        // nothing happens.
                        delta += getItemHeight() / 2;
                    } else {
                        delta -= getItemHeight() / 2;
                    }
                    int scrollingOffset = delta / getItemHeight();
                    // Only reports the target item. The wheel itself moves when a listener calls
                    // scrollToItem.
                    if (scrollingOffset != 0 && isItemIndexValid(currentItem + scrollingOffset)) {
                        notifyChangingListeners(scrollingOffset + currentItem);
                    }
                }
                break;
            default:
                break;
        }

        // Every event also goes to the scroller, which drives dragging and flinging.
        return scroller.onTouchEvent(event);
    }
}
