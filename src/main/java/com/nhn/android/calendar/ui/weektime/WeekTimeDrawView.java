/*
 * Draws the timed events of the week view as seven WeekTimeEventRenderer columns, using the same
 * wide-selected-column layout and ten-step slide as WeekTimeAlldayDrawView. applySelection tells
 * each renderer whether it is selected and starts the slide. onDraw computes each column's left
 * edge and applies the remaining shift, then hands the renderers the shared paints, cache, date
 * and starting hour. It redraws until the step count reaches zero. setHourRange sizes the view
 * from the hour span, and getDayAt delegates hit testing to the selected day's renderer.
 */
package com.nhn.android.calendar.ui.weektime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.calendar.util.DisplayUtils;

import java.util.ArrayList;

/**
 * 주간보기에서 일정 세부 텍스트를 그리는 요소.
 */
public class WeekTimeDrawView extends View {
    /**
     * Dp scale used to size the stroke widths below.
     */
    private static float density = CalendarApp.getDpScale();
    private static int textSize = 12;

    private WeekTimeFragment.WeekEventCache adapter;
    private CalendarDate date;
    private int selectedDay;
    private int todayIndex;
    /**
     * First hour shown; onDraw passes it to the renderers minus 0.5.
     */
    private int displayHour = 0;
    private int endHour = 24;
    private int animationSteps = 0;

    private Paint fillPaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint smallTextPaint;
    private Paint gridPaint;

    /**
     * Seven renderers, built lazily by getDayOfWeekFrame and then kept.
     */
    ArrayList<WeekTimeEventRenderer> dayFrames = null;

    public WeekTimeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.STROKE);
        // Lines are 1.1 dp wide and the grid 0.5 dp.
        linePaint.setStrokeWidth(density * 1.1f);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.dpToPx(textSize));
        textPaint.setColor(0xFF8763B7);

        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);
        // The second text paint is one dp smaller than the first.
        smallTextPaint.setTextSize(DisplayUtils.dpToPx(textSize - 1));
        smallTextPaint.setColor(0xFF8763B7);

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(density * 0.5f);
        gridPaint.setColor(0x99F3F3F3);
    }

    public int getDayAt(float x, float y) {
        // Works only once the seven renderers exist; the selected day's renderer resolves the
        // position.
        if(dayFrames != null && dayFrames.size() == 7) {
            return dayFrames.get(selectedDay).indexAt(x, y);
        }

        return -1;
    }

    /**
     * Asks each renderer to clear its layout.
     */
    public void clearFrames() {
        if(dayFrames != null) {
            for(WeekTimeEventRenderer f : dayFrames) {
                f.clearLayout();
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
     * Passing the same index twice selects without a slide.
     */
    public void selectDay(int selectIndex) {
        applySelection(selectIndex, selectIndex);
    }

    public void setHourRange(int startHour, int endHour) {
        displayHour = startHour;
        this.endHour = endHour;
        // Needs layout params from a parent. The height follows the hour span from WeekTimeLayout,
        // and the width the screen width.
        getLayoutParams().height = WeekTimeLayout.getHoursHeight(startHour, endHour);
        getLayoutParams().width = DisplayUtils.getScreenWidth();
    }

    public void updateSelection(int selectIndex, int todayIndex) {
        // Ignored when both indices match or a slide is still running.
        if(selectIndex != todayIndex && !isAnimating()) {
            applySelection(selectIndex, todayIndex);
        }
    }

    public boolean isAnimating() {
        return animationSteps > 0 ;
    }

    public void refresh() {
        invalidate();
    }

    public void applySelection(int selectIndex, int todayIndex) {
        selectedDay = selectIndex;
        this.todayIndex = todayIndex;

        ArrayList<WeekTimeEventRenderer> frames = getDayOfWeekFrame();
        int count = frames.size();

        WeekTimeEventRenderer f;
        for(int i = 0; i < count; i++) {
            f = frames.get(i);

            if(i == selectIndex) {
                f.setDirection(true, false);
            } else {
                f.setDirection(false, false);
            }
        }

        // A slide runs only when the two indices differ; 10 matches the perStepOffset divisor in
        // onDraw.
        animationSteps = selectIndex == todayIndex ? 0 : 10;
        invalidate();
    }

    public ArrayList<WeekTimeEventRenderer> getDayOfWeekFrame() {
        if(dayFrames == null) {
            dayFrames = new ArrayList<WeekTimeEventRenderer>();
            WeekTimeEventRenderer f;
            for(int i = 0; i < 7; i++) {
                f = new WeekTimeEventRenderer(i);
                dayFrames.add(f);
            }
        }

        return dayFrames;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ArrayList<WeekTimeEventRenderer> frames = getDayOfWeekFrame();
        int count = frames.size();
        float left;
        // One tenth of the wide column's extra width.
        float perStepOffset = (WeekTimeLayout.getColumnWidth() - WeekTimeLayout.getCellWidth()) / 10.0F;

        for(int i = 0; i < count; i++) {
            left = i * WeekTimeLayout.getCellWidth() + WeekTimeLayout.getLeftOffset();

            if(i > selectedDay) {
                left += WeekTimeLayout.getColumnWidth() - WeekTimeLayout.getCellWidth();
            }

            // With column 200 and cell 40, perStepOffset is 16. At step 10 the columns between the
            // two indices are 160px from their final place, and at step 5 they are 80px away.
            if(todayIndex < selectedDay) {
                if(i > todayIndex && i <= selectedDay) {
                    left += (animationSteps * perStepOffset);
                }
            } else {
                if(i > selectedDay && i <= todayIndex) {
                    left -= (animationSteps * perStepOffset);
                }
            }

            frames.get(i).drawEvents(
                    canvas,
                    left,
                    displayHour - .5f, animationSteps, adapter, fillPaint, linePaint, textPaint, smallTextPaint, gridPaint, date);
        }

        // Each drawn frame uses up one step and schedules the next draw.
        if(animationSteps > 0) {
            animationSteps--;
            invalidate();
        }
    }

    /**
     * Takes effect at the next draw; nothing is invalidated here.
     */
    public void setDisplayHour(int hour) {
        displayHour = hour;
    }
}
