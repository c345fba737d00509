/*
 * Draws the hour grid's horizontal lines and hour labels for the range set by setHourRange, plus
 * one AM and one PM marker. The first line sits half an hour height below the top, and each later
 * hour one hour height lower. Labels are right-aligned against the left offset using the measured
 * widths of a one-digit and a two-digit sample.
 */
package com.nhn.android.calendar.ui.weektime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;

/**
 * 주간 보기에서 수평선을 그려주는 요소.
 */
public class WeekTimeLineLayout extends View {
    private static final int labelTextSizeDp = 10;
    private static final int labelGapDp = 4;
    private static final int ampmGapDp = 7;

    private Paint linePaint;
    private Paint textPaint;

    private float oneDigitWidth;
    private float twoDigitWidth;
    private float amWidth;

    private int startHour = 0;
    private int endHour = 24;

    /**
     * These initializers run after the View superclass constructor, so getResources is already
     * usable.
     */
    private String amLabel = getResources().getString(R.string.week_time_am);
    private String pmLabel = getResources().getString(R.string.week_time_pm);
    private String hourFormat = getResources().getString(R.string.week_time_only_hour_format);

    public WeekTimeLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setColor(0x66B2B2B2);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFA5A8AB);
        textPaint.setTextSize(DisplayUtils.dpToPx(labelTextSizeDp));

        // Sample widths used to right-align the hour text in onDraw.
        oneDigitWidth = textPaint.measureText(getResources().getString(R.string.week_time_1_hour));
        twoDigitWidth = textPaint.measureText(getResources().getString(R.string.week_time_11_hour));
        amWidth = textPaint.measureText(getResources().getString(R.string.week_time_am));
    }

    public void setHourRange(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
        getLayoutParams().height = WeekTimeLayout.getHoursHeight(startHour, endHour);
        getLayoutParams().width = DisplayUtils.getScreenWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float height = WeekTimeLayout.getHourHeight();
        float y = height / 2;
        float x = WeekTimeLayout.getLeftOffset();
        float labelGap = DisplayUtils.dpToPx(labelGapDp);
        float ampmGap = DisplayUtils.dpToPx(ampmGapDp);

        int width = DisplayUtils.getScreenWidth();

        boolean amDrawn = false;
        boolean pmDrawn = false;

        // One line per hour, from startHour up to but not including endHour.
        for(int i = startHour; i < endHour; i++) {
            float y0 = y + height * (i - startHour);

            canvas.drawLine(x, y0, width, y0, linePaint);

            // 12-hour clock: 0 and 12 show as 12, and 13 as 1.
            int hour = i % 12;
            if(hour == 0) {
                hour = 12;
            }

            String text = String.format(hourFormat, hour);
            // Half the ascent; adding it to the line's y puts the middle of the label near the
            // line.
            int textSize = (int) -textPaint.ascent() / 2;
            float nx = x;

            // The label ends labelGap left of x, moved back by oneDigitWidth for hours below 10
            // and by twoDigitWidth otherwise.
            canvas.drawText(
                    text,
                    hour < 10 ? x - oneDigitWidth - labelGap : x - twoDigitWidth - labelGap,
                    y0 + textSize,
                    textPaint);

            // The AM marker goes under the first hour before noon and the PM marker under the
            // first from noon on; both use amWidth for x. With range 9 to 18, AM is under 9 and PM
            // under 12; a range starting at 12 or later draws no AM.
            if(i < 12 && !amDrawn) {
                nx = nx - amWidth - labelGap;
                float y1 = y0 + (3 * textSize) + ampmGap;
                canvas.drawText(amLabel, nx, y1, textPaint);
                amDrawn = true;
            }

            if(i >= 12 && !pmDrawn) {
                nx = nx - amWidth - labelGap;
                float y2 = y0 + (3 * textSize) + ampmGap;
                canvas.drawText(pmLabel, nx, y2, textPaint);
                pmDrawn = true;
            }
        }
    }
}
