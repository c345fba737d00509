/*
 * Text view that draws one week as seven day-of-month numbers. It tints the selected day, weekends
 * and holidays, rings today and fills a circle behind the selected day. setDates fixes the first
 * day shown and the selection. setSelectedIndex moves the selection and starts a slide: each
 * onDraw shifts the numbers by a shrinking offset and invalidates again until the step reaches
 * zero. Cell widths come either from WeekTimeLayout, in week-time mode, or from splitting the
 * screen width by seven.
 */
package com.nhn.android.calendar.ui.day;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule2.HolidayInfo;
import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;

public class WeekSimpleView extends TextView {
    private static final float DEFAULT_SIZE_DP = 25;

    private CalendarDate drawnDate;
    private CalendarDate baseDate;
    private CalendarDate selectedDate;
    private Paint textPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    private float cellSize = 0;
    private float cellWidth = 0;
    private float trailingWidth = 0;
    private int textHeight = 0;
    private int circleSizeDp = 0;
    private int fillColor = 0;
    private int selectedTextColor = 0;
    private int offsetIndex = 0;
    private int animationStep = 0;
    private boolean useWeekTime;
    private CalendarDate tempDate = new CalendarDate();

    public WeekSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        // Attributes are read by index from the WeekTimeView styleable. The second argument of
        // each getter is the value used when that attribute is absent.
        TypedArray t = resources.obtainAttributes(attrs, R.styleable.WeekTimeView);

        useWeekTime = t.getBoolean(1, false);
        circleSizeDp = t.getInteger(2, 12);
        fillColor = t.getInteger(3, 0xFFFFFFFF);
        selectedTextColor = t.getInteger(4, 0xFF8B48DC);
        offsetIndex = t.getInteger(5, 0);
        t.recycle();

        initPaints();
        updateSizes();
    }

    private void updateSizes() {
        // Each size is filled in only while it is still zero, so later calls keep values already
        // computed.
        cellSize = (cellSize == 0) ? DisplayUtils.dpToPx(DEFAULT_SIZE_DP): cellSize;

        if (useWeekTime) {
            cellWidth = WeekTimeLayout.getCellWidth();
            trailingWidth = 0;
        } else {
            // Without week-time mode, each cell is a seventh of the screen width and the trailing
            // width adds the remainder of the width modulo 7 to one cell.
            cellWidth = (cellWidth == 0) ? DisplayUtils.getScreenWidth() / 7 : cellWidth;
            trailingWidth = (trailingWidth == 0) ? cellWidth + DisplayUtils.getScreenWidth() % 7 : trailingWidth;
        }

        Rect bounds = new Rect();
        // The height of the digit "1" is used to place numbers vertically against the circle
        // radius when drawing.
        textPaint.getTextBounds("1", 0, 1, bounds);
        textHeight = bounds.height();
    }

    private void initPaints() {
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.toScaledDp(1));

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setDates(CalendarDate baseDate, CalendarDate selectedDate) {
        this.baseDate = baseDate;
        this.selectedDate = selectedDate;
        this.drawnDate = selectedDate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing beyond the base text is drawn until setDates has supplied a base date.
        if (baseDate == null) {
            return;
        }

        int selectedIndex;
        // selectedIndex is the selected day's offset from baseDate. Across a month boundary it
        // adds the days left in the base month. For example, base day 29 of a 31-day month and
        // selected day 2 of the next month give 31 - 29 + 2 = 4.
        if (baseDate.getMonth() != selectedDate.getMonth()) {
            selectedIndex = baseDate.getMaxDayOfMonth() - baseDate.getDayOfMonth() + selectedDate.getDayOfMonth();
        } else {
            selectedIndex = selectedDate.getDayOfMonth() - baseDate.getDayOfMonth();
        }

        float left = 0;
        int lastWeek = 0;

        if (useWeekTime) {
            left = WeekTimeLayout.getLeftOffset();
            // In week-time mode, lastWeek is the day distance from the previously drawn date to
            // baseDate. It is passed to WeekTimeLayout.getCellCenterX to find each column's
            // starting position for the slide.
            lastWeek = drawnDate.absDaysBetween(baseDate);
        }

        for (int i = 0; i < 7; i++) {
            CalendarDate assignedDate = baseDate.plusDays(i);
            // Today is compared against tempDate, which this view creates once and never
            // reassigns.
            boolean isCurrentDate = assignedDate.isSameDay(tempDate, true);
            HolidayInfo holidayInfo = DayScheduleCache.getDayStatusFor(assignedDate);
            int textLevel = getTextColors().getDefaultColor();

            // Colors are chosen in priority order. The selected day takes selectedTextColor unless
            // it is today, then holidays and Sundays take one fixed color, then Saturdays another;
            // all other days use the view's default text color.
            if (selectedIndex == i && !isCurrentDate) {
                textLevel = selectedTextColor;
            } else if (holidayInfo.isHoliday || assignedDate.isSunday()) {
                textLevel = 0xFFED5E5E;
            } else if (assignedDate.isSaturday()) {
                textLevel = 0xFF7CA4FF;
            }

            textPaint.setColor(textLevel);

            float cellOffset = left + cellWidth * i;
            float cellCenter = 0;

            if (useWeekTime) {
                // In week-time mode the selected column is centred on WeekTimeLayout's column
                // width. Later columns sit at column width minus half a cell past their offset,
                // and earlier columns stay at the middle of their own cell.
                if (selectedIndex == i) {
                    cellCenter = cellOffset + WeekTimeLayout.getColumnWidth() / 2.0F;
                }
                else if (selectedIndex < i) {
                    cellCenter = cellOffset + (WeekTimeLayout.getColumnWidth() - cellWidth / 2);
                }
                else {
                    cellCenter = cellOffset + cellWidth / 2;
                }
            }
            else {
                cellCenter = cellOffset + cellWidth / 2;
            }

            // calculating displacement using animationStep unit
            // animationStep's max value should be 10 to use (current selectedDate's x - last drawn x) as animationStep unit
            float selectedDelta = cellCenter - WeekTimeLayout.getCellCenterX(i, lastWeek);
            float dx = selectedDelta / 10;

            float circleRadius = DisplayUtils.toScaledDp(circleSizeDp);

            if (isCurrentDate) {
                // cellCenter minus the full delta equals getCellCenterX(i, lastWeek). So at step
                // 10 each number and circle is drawn at that position, and at step 0 it reaches
                // its own cell centre.
                canvas.drawCircle(cellCenter - (dx * animationStep), circleRadius + 1f, circleRadius, strokePaint);
            } else if (selectedIndex == i) {
                canvas.drawCircle(cellCenter - (dx * animationStep), circleRadius + 1f, circleRadius, fillPaint);
            }

            java.lang.String dayString = String.valueOf(assignedDate.getDayOfMonth());
            int textWidth = (int) textPaint.measureText(dayString);
            // The number is centred horizontally by subtracting half its measured width, and it
            // follows the same slide offset as its circle.
            canvas.drawText(dayString, cellCenter - textWidth / 2 - (dx * animationStep), textHeight / 2 + circleRadius, textPaint);
        }

        // Each frame lowers the step and requests another draw. Once the step reaches zero, the
        // current selection becomes the drawn date, which is the starting point for the next
        // slide.
        if (animationStep > 0) {
            animationStep--;
            invalidate();
        }
        else {
            drawnDate = selectedDate;
        }
    }

    public void setSelectedIndex(int index) {
        // setDates must have run first, since the new selection is derived from baseDate.
        this.selectedDate = baseDate.plusDays(index);
        this.animationStep = 10;

        invalidate();
    }
}
