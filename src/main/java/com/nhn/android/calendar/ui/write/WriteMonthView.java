/*
 * Month grid for picking a date on the write screen, built on BaseMonthAdapter. It draws no
 * events, labels days with lunar dates, marks today with a circle, and splits a given height
 * evenly among the month's week rows. Tapping a day selects it, repaints the row recorded by
 * getItemView, and passes the date to the DateSelectListener.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.month.BaseMonthAdapter;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;
import java.util.Calendar;

public class WriteMonthView extends BaseMonthAdapter {
    /**
     * Must be set through setDayClickListener before a day is tapped, because onCalendarChanged
     * calls it without a null check.
     */
    private DateSelectListener dayClickListener;
    /**
     * Total height shared by the week rows. 0 means it is taken from the parent ListView on the
     * first getRowHeight call.
     */
    private int rowHeight = 0;
    /**
     * When true, every day gets a lunar label, not only lunar days 1 and 15.
     */
    private boolean showAllDays;
    private int titleTextColorRes = R.color.navi_plan_title_text;
    private float dividerGap;
    private float innerGap;

    public WriteMonthView(Context context, int height) {
        this(context, height, R.color.navi_plan_title_text, false);
    }

    public WriteMonthView(Context context, int height, int title, boolean lunarRange) {
        // The range runs from one day after to one day before the chosen calendar's limits, lunar
        // when lunarRange is set and solar otherwise.
        super(context, (lunarRange ? CalendarDate.getLunarMinDate() : CalendarDate.getMinDate()).plusDays(1), (lunarRange ? CalendarDate.getLunarMaxDate() : CalendarDate.getMaxDate()).plusDays(-1), true);
        int padding = (int) DisplayUtils.dpToPx(5.0f);
        // Width is split into 7 columns after padding. For example, 1080 px minus 15 px (5 dp at
        // density 3) gives 1065, so each day is 152 px with 1 px left in dayWidthRemainder.
        this.dayWidth = (this.displayMetrics.widthPixels - padding) / 7;
        this.dayWidthRemainder = (this.displayMetrics.widthPixels - padding) % 7;
        this.dayTextSize = (int) DisplayUtils.toScaledDp(14.0f);
        this.headerTextSize = (int) DisplayUtils.toScaledDp(8.0f);
        this.dividerGap = DisplayUtils.toScaledDp(3.0f);
        this.innerGap = DisplayUtils.toScaledDp(1.0f);
        this.holidayTextColor = -855818433;
        this.weekendTextColor = -869566996;
        this.dayTextColor = -869059789;
        this.showRowDivider = true;
        // This colour, from the title resource, also fills the today circle.
        this.grayTextColor = context.getResources().getColor(title);
        this.titleTextColorRes = title;
        this.rowHeight = height;
    }

    @Override
    protected void refreshLayout() {
    }

    @Override
    protected int getRowHeight(CalendarDate beginDate, ViewParent parent) {
        int rows = CalendarDate.getWeekRowCount(beginDate, this.firstDayOfWeek);
        int minHeight = (int) (this.dayTextSize + DisplayUtils.dpToPx(5.0f) + this.headerTextSize + this.dividerGap + this.innerGap);
        // Filled lazily from the parent, which must then be a ListView or the cast throws. Once
        // stored, it stays until setRowHeight changes it.
        if (this.rowHeight == 0) {
            this.rowHeight = ((ListView) parent).getHeight();
        }
        // For example, 600 px over 5 week rows gives 120. If minHeight (day text, 5 dp, header
        // text and both gaps) is larger, minHeight is used so rows never squeeze the text.
        int i = this.rowHeight / rows;
        if (i < minHeight) {
            i = minHeight;
        }
        return i;
    }

    @Override
    public View getItemView(int position, int height, View convertView, ViewGroup parent) {
        MonthWeekRow row = (MonthWeekRow) super.getItemView(position, height, convertView, parent);
        // Records the row holding the selected date so onCalendarChanged can repaint it.
        if (this.selectedDate != null && row.containsDate(this.selectedDate)) {
            this.currentRow = row;
        }
        return row;
    }

    @Override
    protected String getDayText(CalendarDate currentDate, boolean isClickable) {
        LunarDate lDate = currentDate.toLunar();
        int day = lDate.getDay();
        // The label is the lunar short month-day only on lunar days 1 and 15, unless showAllDays
        // is set; other days get an empty string.
        return this.showAllDays || day == 1 || day == 15 ? lDate.getShortMonthDay() : "";
    }

    @Override
    protected ArrayList<ScheduleItemView> getEvents(CalendarDate currentDate, int x, boolean isClickable) {
        // No event list is built; together with hasEvents returning false, the grid shows dates
        // only.
        return null;
    }

    @Override
    protected boolean hasEvents() {
        return false;
    }

    @Override
    protected void drawDayLabel(Canvas canvas, int i, Rect cellRect, String label, int height, int textBottomPadding) {
        float textWidth = this.defaultPaint.measureText(label);
        // Centres the label in column i: innerGap/2 + (i + 0.5) * dayWidth - textWidth/2. For
        // example, i 2, dayWidth 152 and text 40 px wide give 0.5 + 380 - 20 with a 1 px gap.
        canvas.drawText(label, this.innerGap / 2.0f + (i + 0.5f) * this.dayWidth - textWidth / 2.0f, this.innerGap + (this.dayTextSize + textBottomPadding + this.headerTextSize + this.dividerGap) / 2.0f, this.defaultPaint);
    }

    @Override
    protected void drawTodayMark(Canvas canvas, int i, String label, int textBottomPadding) {
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(this.grayTextColor);
        // The circle is centred on the column middle, not offset by innerGap/2, with a 13 dp
        // radius.
        canvas.drawCircle((i + 0.5f) * this.dayWidth, this.innerGap + (textBottomPadding - this.headerTextSize - this.dividerGap - this.textPaint.ascent() / 3.0f) / 2.0f, DisplayUtils.dpToPx(13.0f), circlePaint);
    }

    @Override
    protected void drawDayNumber(Canvas canvas, int i, String label, int textBottomPadding, int lineOffset, boolean isClickable) {
        float textWidth = this.textPaint.measureText(label);
        // Uses the same horizontal centring as drawDayLabel; only the vertical position differs,
        // through lineOffset.
        canvas.drawText(label, this.innerGap / 2.0f + (i + 0.5f) * this.dayWidth - textWidth / 2.0f, this.innerGap + (this.dayTextSize + lineOffset - this.headerTextSize - this.dividerGap) / 2.0f, this.textPaint);
    }

    @Override
    protected boolean drawDayIcon(Canvas canvas, CalendarDate currentDate, boolean isClickable, int i, Rect cellRect) {
        return false;
    }

    @Override
    protected void onCalendarChanged(Calendar calendar, float headerHeight) {
        PWENclicksManager.getSharedInstance().sendData("sco.daym");
        CalendarDate returnDate = new CalendarDate(calendar);
        // The new date is selected before the row is repainted, so the redraw shows it.
        setSelectedDate(returnDate);
        // currentRow is the row getItemView last found holding the selected date; if no such row
        // has been built, this is null.
        this.currentRow.invalidate();
        this.dayClickListener.onDateSelected(returnDate);
    }

    public void setShowAllDays(boolean showAllDays) {
        this.showAllDays = showAllDays;
    }

    public void release() {
    }

    /**
     * Replaces any height taken from the parent ListView; 0 makes getRowHeight fetch it again.
     */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setDayClickListener(DateSelectListener listener) {
        this.dayClickListener = listener;
    }
}
