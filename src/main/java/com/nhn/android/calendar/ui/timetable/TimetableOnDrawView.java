/*
 * Draws the timetable grid through TimetableRenderer and maps touch points back to days, periods
 * and entries. updateData rebuilds the columns and lays them out across the width. It then gives
 * the data to the renderer and reads back the periods, slot height, content height and per-column
 * entries, and sets its own layout height to fit. Every touch goes to a GestureDetector, and
 * single taps are forwarded to the registered OnTimetableTapListener. All hit tests use the state
 * from the last updateData or refresh.
 */
package com.nhn.android.calendar.ui.timetable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.model.PlaceItem;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;
import java.util.SortedMap;

public class TimetableOnDrawView extends ImageView {

    public static final int INVALID_DAY = -1;
    public static final int INVALID_ID = -1;

    private TimetableRenderer renderer;
    private GestureDetector gestureDetector;
    private OnTimetableTapListener gestureListener;
    /**
     * After layoutColumns, each hit point's x holds the column width and its y holds the column's
     * left edge.
     */
    private ArrayList<TimetableHitPoint> columns;
    private ArrayList<TimeSlot> timeSlots;
    private float contentHeight;
    private float slotHeight;
    private TimetableSettings calendarData;
    /**
     * Fixed at construction to the screen width; both layout and measuring use it instead of the
     * measured width.
     */
    private final float viewWidth = DisplayUtils.getScreenWidth();
    /**
     * Used by layoutColumns as the horizontal offset where the first column starts.
     */
    private final float gridTop = DisplayUtils.dpToPx(42.67f);
    private SortedMap<Integer, ArrayList<ScheduleItemView>> entries = null;
    private SortedMap<Integer, ArrayList<PlaceItem>> entriesByColumn;


    public TimetableOnDrawView(Context context) {
        super(context);
        init(context);
    }

    public TimetableOnDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        renderer = new TimetableRenderer(context);
        gestureDetector = new GestureDetector(context, new GestureHandler());
    }

    /**
     * getRightMargin acts as the entry's width and getBottomMargin as its height; all four edges
     * are inclusive.
     */
    private boolean isPointInEntry(PlaceItem entry, float x, float y) {
        return x >= entry.getLeftMargin() && x <= (entry.getLeftMargin() + entry.getRightMargin()) && y >= entry.getTopMargin() && y <= entry.getTopMargin() + entry.getBottomMargin();
    }

    /**
     * Returns the index of the first column whose span contains x. Edges are inclusive, so x on a
     * shared border goes to the column earlier in the list.
     */
    public int getDayIndexAt(float x) {
        if (columns != null && !columns.isEmpty()) {
            for (TimetableHitPoint column : columns) {
                if (x >= column.y && x <= column.y + column.x) {
                    return column.index;
                }
            }
        }
        return INVALID_DAY;
    }

    public long getEntryIdAt(float x, float y) {
        if (entriesByColumn == null || entriesByColumn.size() == 0) {
            return INVALID_ID;
        }

        int day = getDayIndexAt(x);
        if (day == INVALID_DAY) {
            return INVALID_ID;
        }

        ArrayList<PlaceItem> dayEntries;
        // Day index to entry key: an index above 1 maps to index minus 1, and index 1 maps to key
        // 7; e.g. 2 gives key 1.
        if (day > 1 && day != 1) {
            dayEntries = entriesByColumn.get(day - 1);
        } else if (day == 1) {
            dayEntries = entriesByColumn.get(day + 6);
        } else {
            dayEntries = null;
        }

        if (ListUtils.isNullOrEmpty(dayEntries)) {
            return INVALID_ID;
        }

        for (PlaceItem e : dayEntries) {
            if (isPointInEntry(e, x, y)) {
                return e.getKey();
            }
        }
        return INVALID_ID;
    }

    public void layoutColumns() {
        // Example: width 1080, offset 128 and five columns give (1080 - 128) / 5 = 190.4 px per
        // column.
        float columnWidth = (viewWidth - gridTop) / columns.size();
        for (TimetableHitPoint column : columns) {
            // Same index-to-position rule as the title row: index 3 lands at 128 + 1 × 190.4 =
            // 318.4 px, and with seven columns index 1 lands at position 6, the right end.
            int day = column.index - 2;
            if (day < 0) {
                day = 6;
            }
            column.x = columnWidth;
            column.y = gridTop + day * columnWidth;
        }
    }

    public void drawContent(Canvas c, float top, float bottom) {
        if (renderer != null) {
            renderer.draw(c, columns, top, bottom, viewWidth, contentHeight, gridTop, slotHeight);
        }
    }

    public void updateData(SortedMap<Integer, ArrayList<ScheduleItemView>> entries, float gridTop, TimetableSettings calendarData, boolean includeEmptyTime) {
        // Columns are rebuilt and laid out before the renderer sees them, since its drawing reads
        // their positions.
        columns = ColumnFactory.createColumns(calendarData.endDayType.getDayCount());
        layoutColumns();
        this.entries = entries;
        this.calendarData = calendarData;
        // The gridTop parameter hides the field: the renderer gets the caller's value, while
        // layoutColumns above used the field.
        renderer.setData(entries, viewWidth, gridTop, calendarData, columns, includeEmptyTime, contentHeight);
        timeSlots = renderer.getPeriods();
        // Empty time is counted only for university timetables, whatever the preference says.
        slotHeight = renderer.computeColumnWidth(calendarData, includeEmptyTime && calendarData.timetableType == CalendarCategory.UNIVERSITY);
        contentHeight = renderer.computeHeight(calendarData, slotHeight, timeSlots);
        entriesByColumn = renderer.getEvents();

        // The computed height is truncated to an int and set as the view's layout height.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) contentHeight;
        setLayoutParams(params);
    }

    public void refresh(boolean includeEmptyTime) {
        // Same steps as updateData but reuses the existing columns, so updateData must have run
        // first.
        renderer.setData(entries, viewWidth, gridTop, calendarData, columns, includeEmptyTime, contentHeight);
        timeSlots = renderer.getPeriods();
        slotHeight = renderer.computeColumnWidth(calendarData, includeEmptyTime && calendarData.timetableType == CalendarCategory.UNIVERSITY);
        contentHeight = renderer.computeHeight(calendarData, slotHeight, timeSlots);
        entriesByColumn = renderer.getEvents();

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) contentHeight;

        setLayoutParams(params);
    }

    /**
     * Returns the slot whose band [top, top + slotHeight) contains y; the open lower edge keeps
     * neighbouring slots from both matching.
     */
    public TimeSlot getTimeSlotAt(float y) {
        if (timeSlots != null && !timeSlots.isEmpty()) {
            for (TimeSlot slot : timeSlots) {
                if (slot.getDay() == TimeSlot.NO_ID) continue;
                if (y >= slot.getTop() && y < slot.getTop() + slotHeight) {
                    // The returned slot is changed in place, so its end stays clamped to the
                    // display end for all later reads.
                    if (slot.getRange().getEnd().isAfterTime(calendarData.getDisplayEnd().getHour(), calendarData.getDisplayEnd().getMinute())) {
                        slot.getRange().setEnd(calendarData.getDisplayEnd());
                    }
                    return slot;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true keeps the rest of the gesture coming to this view, whatever the detector
        // does with it.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the screen width as limited by the parent's spec; height is whatever size
        // the spec gives.
        int width = resolveSizeAndState((int) viewWidth, widthMeasureSpec, 1);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The left padding goes in as the first offset and 0 as the second.
        drawContent(canvas, getPaddingLeft(), 0);
        super.onDraw(canvas);
    }

    public void setOnCustomGestureListener(OnTimetableTapListener listener) {
        gestureListener = listener;
    }

    /**
     * Forwards only single taps; other gestures fall through to the default listener.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onTimetableTap(e);
            }
            return super.onSingleTapUp(e);
        }
    }

}
