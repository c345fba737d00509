/*
 * Draws seven weekday labels itself, rotated to begin at the configured first day of the week. In
 * month mode the cells are equal slices of the width. In time-view mode the positions come from
 * WeekTimeLayout, and the selected column is given the wider column width. A transitioned
 * selection change runs a ten-frame slide: each onDraw offsets the labels and invalidates until
 * the frames run out, and then displayIndex catches up to selectedIndex.
 */
package com.nhn.android.calendar.ui.month.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.works.calendar.R;

public class WeekdayTitleView extends TextView {
    private static final int DAYS_IN_WEEK = 7;
    private final Rect cellRect = new Rect();
    private Paint paint = new Paint();
    /**
     * selectedIndex is the target column; displayIndex is the column the labels were last laid out
     * for, and it is where a slide starts from.
     */
    private int selectedIndex;
    private int displayIndex;
    private int cellWidth;
    /**
     * Leftover pixels are added to the last cell so that seven cells fill the width; for example,
     * a width of 1000 gives cellWidth 142 and remainder 6.
     */
    private int cellRemainder;
    private int firstDayOfWeek;
    private final String[] weekdayTitles;
    private boolean isTimeView;
    private int animFrames = 0;

    public WeekdayTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setColor(getTextColors().getDefaultColor());
        paint.setTypeface(Typeface.DEFAULT);

        firstDayOfWeek = new CalendarPrefs().getWeekStart();

        weekdayTitles = context.getResources().getStringArray(R.array.week_day_title_month);

        // Styleable index 0 gives the initial selected column (default 0) and index 1 gives the
        // time-view flag (default false).
        TypedArray ta = context.getResources().obtainAttributes(attrs, R.styleable.WeekTimeView);
        selectedIndex = ta.getInteger(0, 0);
        displayIndex = selectedIndex;
        isTimeView = ta.getBoolean(1, false);
        ta.recycle();
    }

    /**
     * With a transition, displayIndex keeps its old value so that onDraw can slide the labels from
     * the old layout to the new one.
     */
    public void setSelectedDay(int weekIndex, boolean isTransition) {
        if (isTransition) {
            selectedIndex = weekIndex;
            animFrames = 10;
            invalidate();
        } else {
            selectedIndex = weekIndex;
            displayIndex = selectedIndex;
            invalidate();
        }
    }

    public int getCellWidth() {
        return cellWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float columnWidth = WeekTimeLayout.getColumnWidth();

        int x;
        int y;

        int dayWidth;

        if (isTimeView) {
            cellRect.top = 0;
            cellRect.bottom = getHeight();
            cellRect.left = (int)WeekTimeLayout.getLeftOffset();
            // In time view the first cell is widened to the column width only when selectedIndex
            // is 0; later cells are widened by the branch at the end of the loop.
            cellRect.right = (int) (cellRect.left + (selectedIndex == 0 ? columnWidth : WeekTimeLayout.getCellWidth()));
            dayWidth = (int)WeekTimeLayout.getCellWidth();
        } else {
            cellRect.top = 0;
            cellRect.bottom = getHeight();
            cellRect.left = 0;
            cellRect.right = cellWidth;
            dayWidth = cellWidth;
        }
        for (int i = 0; i < DAYS_IN_WEEK; ++i) {
            // With firstDayOfWeek 2, i from 0 to 6 selects title entries 1, 2, 3, 4, 5, 6, 0.
            final int index = (firstDayOfWeek + i - 1) % 7;

            if (i == DAYS_IN_WEEK-1) {
                cellRect.right += cellRemainder;
            }

            // Half the text width and half the ascent center the label on the cell's center point.
            int textWidth = (int)paint.measureText(weekdayTitles[index]) / 2;
            int textHeight = (int)-paint.ascent() / 2;

            x = cellRect.centerX() - textWidth;
            // One tenth of the distance back to the label's position under displayIndex. At
            // animFrames 10, x minus ten intervals lands exactly on the old position, and each
            // later frame moves one interval closer.
            float interval = (x - (WeekTimeLayout.getCellCenterX(i, displayIndex) - textWidth)) / 10.0F;

            y = cellRect.centerY() + textHeight;

            canvas.drawText(weekdayTitles[index], x - (interval * animFrames), y, paint);

            // Counting cells from 0, the cell numbered selectedIndex gets the column width and
            // every other cell gets dayWidth.
            if (selectedIndex == i + 1) {
                cellRect.left = cellRect.right;
                cellRect.right += columnWidth;
            } else {
                cellRect.left = cellRect.right;
                cellRect.right += dayWidth;
            }
        }

        // Each draw uses up one frame and requests another; once the frames reach zero,
        // displayIndex syncs so that the next slide starts from here.
        if (animFrames > 0) {
            animFrames--;
            invalidate();
        } else {
            displayIndex = selectedIndex;
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        cellWidth = width / DAYS_IN_WEEK;
        cellRemainder = width % DAYS_IN_WEEK;
    }

    public void setFirstDayOfWeek(int dayOfWeek) {
        firstDayOfWeek = dayOfWeek;
        invalidate();
    }
    
    /**
     * Takes effect on the next draw.
     */
    public void setIsTimeView(boolean isTimeView) {
        this.isTimeView = isTimeView;
    }
}
