/*
 * Draws the all-day strip of the week view as seven AlldayFrame columns: one wide selected column
 * and six narrow ones. Callers supply the event cache and date. applySelection, called directly or
 * through selectDay or updateSelection, marks the wide column and starts a ten-step slide. onDraw
 * lays out the column lefts, shifts the columns between the old and new selection by the remaining
 * steps, and redraws until the count reaches zero. setTimeHeight sets the height, and getDayAt
 * maps a y position to a row of the selected day.
 */
package com.nhn.android.calendar.ui.weektime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.calendar.util.DisplayUtils;

import java.util.ArrayList;

/**
 * 주간보기에서 하루 종일에 대해 텍스트를 그리는 요소.
 */
public class WeekTimeAlldayDrawView extends View {
    private static float strokeWidth = CalendarApp.getDpScale();
    private static int textSize = 12;

    private WeekTimeFragment.WeekEventCache adapter;
    private CalendarDate date;
    private int selectedDay;
    private int todayIndex;
    private int frameHeight;
    /**
     * Remaining slide frames, counted down by one per onDraw; 0 means at rest.
     */
    private int animationSteps = 0;

    private Paint textPaint;
    private Paint linePaint;
    private Paint borderPaint;

    /**
     * Seven frames, built lazily by getDayOfWeekFrame and then kept.
     */
    ArrayList<AlldayFrame> dayFrames = null;

    public WeekTimeAlldayDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF444444);
        textPaint.setTextSize(DisplayUtils.dpToPx(textSize));

        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        // AlldayFrame sets this paint's color per event.
        linePaint.setStrokeWidth(strokeWidth);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // Passed to the frames as the dot paint.
        borderPaint.setColor(0xFFB8AADA);
    }

    public int getDayAt(float x, float y) {
        int index = -1;

        if(dayFrames != null && dayFrames.size() == 7) {
            // Works only after the frames exist. With topMargin 14, itemHeight 28 and y 75, the
            // row is (75 - 14) / 28 = 2; it is returned only if the selected day has at least
            // three events.
            index = (int) ((y - AlldayFrame.getTopMargin()) / AlldayFrame.getItemHeight());
            ArrayList<ScheduleItemView> items = adapter.getDayEventsAt(date, selectedDay);

            if(items != null && index < items.size()) {
                return index;
            }
        }

        return -1;
    }

    public void clearFrames() {
        if(dayFrames != null) {
            for(AlldayFrame f : dayFrames) {
                f.clear();
            }
        }
    }

    public void setWeekTimeAdapter(WeekTimeFragment.WeekEventCache adapter) {
        this.adapter = adapter;
    }

    public void setDate(CalendarDate date) {
        this.date = date;
    }

    /**
     * Passing the same index twice sets the selection without a slide.
     */
    public void selectDay(int selectIndex) {
        applySelection(selectIndex, selectIndex);
    }

    public void updateSelection(int selectIndex, int todayIndex) {
        // Ignored when both indices match or a slide is still running.
        if(selectIndex != todayIndex && !isAnimating()) {
            applySelection(selectIndex, todayIndex);
        }
    }

    public void setTimeHeight(int lineCount) {
        // Adds half a row below the rows: 3 lines at itemHeight 28 give 98px. The item height
        // stays 0 until a frame has been constructed, so frames must exist before this call.
        frameHeight = (int) ((.5f + lineCount) * AlldayFrame.getItemHeight());
        requestLayout();
    }

    public void applySelection(int selectIndex, int todayIndex) {
        selectedDay = selectIndex;
        this.todayIndex = todayIndex;

        ArrayList<AlldayFrame> frames = getDayOfWeekFrame();
        int count = frames.size();

        AlldayFrame f;
        for(int i = 0; i < count; i++) {
            f = frames.get(i);

            if(i == selectIndex) {
                f.setSelected(true, false);
            } else {
                f.setSelected(false, false);
            }
        }

        // A slide runs only when the two indices differ; 10 matches the divisor onDraw uses for
        // perStepOffset.
        animationSteps = selectIndex == todayIndex ? 0 : 10;
        invalidate();
    }

    public boolean isAnimating() {
        return animationSteps > 0;
    }

    public void refresh() {
        invalidate();
    }

    public ArrayList<AlldayFrame> getDayOfWeekFrame() {
        if(dayFrames == null) {
            dayFrames = new ArrayList<AlldayFrame>();
            AlldayFrame f;
            for(int i = 0; i < 7; i++) {
                f = new AlldayFrame(i);
                dayFrames.add(f);
            }
        }

        return dayFrames;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ArrayList<AlldayFrame> frames = getDayOfWeekFrame();
        int count = frames.size();
        float left;
        // One tenth of the wide column's extra width, so ten steps cover the whole difference.
        float perStepOffset = (WeekTimeLayout.getColumnWidth() - WeekTimeLayout.getCellWidth()) / 10.0F;

        for(int i = 0; i < count; i++) {
            left = i * WeekTimeLayout.getCellWidth() + WeekTimeLayout.getLeftOffset();

            // Columns after the selected one are pushed right by the extra width.
            if(i > selectedDay) {
                left += WeekTimeLayout.getColumnWidth() - WeekTimeLayout.getCellWidth();
            }

            // Columns between the two indices get back the remaining steps of extra width. At step
            // 10 they stand where they were with the wide column at todayIndex, and they slide
            // toward their new place as the count drops.
            if(todayIndex < selectedDay) {
                if(i > todayIndex && i <= selectedDay) {
                    left += (animationSteps * perStepOffset);
                }
            } else {
                if(i > selectedDay && i <= todayIndex) {
                    left -= (animationSteps * perStepOffset);
                }
            }

            frames.get(i).drawEvents(canvas, left, animationSteps, adapter, textPaint, linePaint, borderPaint, date);
        }

        // Each drawn frame uses up one step and schedules the next draw.
        if(animationSteps > 0) {
            animationSteps--;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is always frameHeight; the height spec is not consulted.
        int height = frameHeight;
        setMeasuredDimension(width, height);
    }
}
