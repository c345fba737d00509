/*
 * Combines three wheels for year, month and day into one date picker inflated from a layout, with
 * spacer views whose width and visibility callers can set. The constructor inflates the layout,
 * looks up views, installs adapters and then attaches listeners. setDate turns a year, month and
 * day into zero-based wheel indexes, and the FromIndex helpers turn indexes back into values.
 * normalizeDate pulls dates outside the CalendarDate 1900 and 2043 bounds back to those bounds,
 * moving the month and day wheels on the way.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.OnWheelChangedListener;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.OnWheelScrollFinishedListener;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter.NumericWheelAdapter;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;

public class WheelDatePicker extends LinearLayout {

    /**
     * Stored by setOnDatePickerChangeListener in a package-private field that same-package classes
     * can read.
     */
    public interface OnDatePickerChangeListener {
        /**
         * @param year The year that was set.
         * @param month The month that was set.
         * @param day The day of the month that was set.
         */
        void onDateChanged(int year, int month, int day);
    }

    private static final String TAG = CalendarLog.getTag(WheelDatePicker.class);
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2043;

    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;

    /**
     * Package-private; false only while setDate runs, true at all other times.
     */
    boolean updating = true;

    OnDatePickerChangeListener onDatePickerChangeListener;
    private View leftMargin;
    private View rightMargin;
    private View yearMargin;
    private View monthMargin;

    private View rootContainer;

    /**
     * Despite its name, this is the scroll-finished listener, registered on all three wheels with
     * addScrollListener; both listener objects are built with a reference to this picker.
     */
    private OnWheelScrollFinishedListener wheelChangedListener = new WheelChangedListener(this);

    /**
     * Registered on all three wheels with addChangingListener.
     */
    private OnWheelChangedListener wheelScrollListener = new WheelScrollListener(this);

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before findViews, and findViews before setupAdapters and addListeners,
     * because those use the wheel fields it fills.
     */
    public WheelDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.wheel_date_picker, this, true);

        findViews();

        setupAdapters();

        addListeners();
    }

    /**
     * Uses month directly as the month wheel's item index, redraws the wheel and returns the value
     * unchanged.
     */
    private int applyMonth(int month) {
        setMonthWheelItem(month);
        monthWheel.invalidateWheel(false);
        return month;
    }

    private void findViews() {
        rootContainer = findViewById(R.id.wheel_date_picker_root_container);
        yearWheel = (WheelView)findViewById(R.id.year);
        monthWheel = (WheelView)findViewById(R.id.month);
        dayWheel = (WheelView)findViewById(R.id.day);
        leftMargin = findViewById(R.id.wheel_date_picker_left_margin);
        rightMargin = findViewById(R.id.wheel_date_picker_right_margin);
        yearMargin = findViewById(R.id.wheel_date_picker_year_margin);
        monthMargin = findViewById(R.id.wheel_date_picker_month_margin);
    }

    private void applyYearMonth(final int year, final int month) {
        ((NumericWheelAdapter)yearWheel.getViewAdapter()).setRange(year, month);
    }


    /**
     * Index 0 gives 1900 and index 143 gives 2043.
     */
    final int yearFromIndex(int index) {
        return index + MIN_YEAR;
    }

    private void setupAdapters() {
        yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), getMinYear(), getMaxYear()));
        monthWheel.setViewAdapter(new MonthWheelAdapter(getContext()));
        // Starts the day wheel on year 2000, month 2; setDate replaces this through updateDays.
        dayWheel.setViewAdapter(new DayOfMonthWheelAdapter(getContext(), 2000, 2));

        // Month and day wheels wrap around; monthFromIndex and dayFromIndex fold any index back
        // into range with modulo.
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
    }

    /**
     * The day goes last because updateDays first resizes the day adapter for the given year and
     * month, then positions the day wheel.
     */
    private void updateDate(int year, int month, int day) {
        monthWheel.setCurrentItem(month - 1);
        yearWheel.setCurrentItem(year - MIN_YEAR);
        updateDays(year, month, day);
    }

    final int monthFromIndex(int index) {
        // Adding 12 before the modulo keeps negative indexes down to -12 valid: 0 gives 1, 11
        // gives 12, 12 gives 1, -1 gives 12.
        return (index + 12) % 12 + 1;
    }

    private void addListeners() {
        yearWheel.addChangingListener(wheelScrollListener);
        monthWheel.addChangingListener(wheelScrollListener);
        dayWheel.addChangingListener(wheelScrollListener);

        yearWheel.addScrollListener(wheelChangedListener);
        monthWheel.addScrollListener(wheelChangedListener);
        dayWheel.addScrollListener(wheelChangedListener);
    }

    /**
     * Resizes the day adapter to the solar month, then moves the day wheel to the zero-based index
     * for day only if it is not already there.
     */
    private void updateDays(int year, int month, int day) {
        ((DayOfMonthWheelAdapter)dayWheel.getViewAdapter()).setDate(year, month, LunarType.SOLAR);
        // day의 인덱스는 0부터 시작
        if (dayWheel.getCurrentItem() != (day - 1)) {
            dayWheel.setCurrentItem(day - 1);
        }
    }

    final int dayFromIndex(int index) {
        DayOfMonthWheelAdapter dayWheelAdapter = ((DayOfMonthWheelAdapter)dayWheel.getViewAdapter());
        // Wraps by the current month's day count; with 30 days, index 30 gives 1 and -1 gives 30.
        return (index + dayWheelAdapter.getDayCount()) % dayWheelAdapter.getDayCount() + 1;
    }

    /**
     * Returns null when the date lies within the CalendarDate bounds. Otherwise it takes the
     * bound's fields, moves the month wheel with applyMonth, caps and applies the day with
     * clampDay, and returns a new date; the year wheel is not moved.
     */
    final CalendarDate normalizeDate(final int year, final int month, final int day) {
        CalendarDate date = new CalendarDate().setYear(year).setMonth(month).setDayOfMonth(day);

        CalendarDate start1900 = CalendarDate.getStart1900();
        CalendarDate end2043 = CalendarDate.getEnd2043();

        if (date.isBefore(start1900, true)) {
            int newYear = start1900.getYear();
            int newMonth = start1900.getMonth();
            int newDay = start1900.getDayOfMonth();

            newMonth = applyMonth(newMonth);
            newDay = clampDay(newYear, newMonth + 1, newDay);

            return new CalendarDate().setYear(newYear).setMonth(newMonth).setDayOfMonth(newDay);
        } else if (date.isAfter(end2043, true)) {
            int newYear = end2043.getYear();
            int newMonth = end2043.getMonth();
            int newDay = end2043.getDayOfMonth();

            newMonth = applyMonth(newMonth);
            newDay = clampDay(newYear, newMonth + 1, newDay);

            return new CalendarDate().setYear(newYear).setMonth(newMonth).setDayOfMonth(newDay);
        }
        return null;
    }

    final int clampDay(int year, int month, int day) {
        // Caps day at the month's length, so day 31 in a 30-day month becomes 30, then pushes the
        // day to the day wheel and redraws it.
        int daysInMonth = CalendarDate.getDaysInMonth(year, month);

        day = day > daysInMonth ? daysInMonth : day;
        updateDays(year, month, day);
        dayWheel.invalidateWheel(false);
        return day;
    }

    private int getMaxYear() {
        return MAX_YEAR;
    }

    private int getMinYear() {
        return MIN_YEAR;
    }

    private void setMonthWheelItem(int month) {
        // Skips setCurrentItem when the wheel is already on this index.
        if (monthWheel.getCurrentItem() != month) {
            monthWheel.setCurrentItem(month);
        }
    }

    private void setYearWheelItem(int year) {
        if (yearWheel.getCurrentItem() != year) {
            yearWheel.setCurrentItem(year - getMinYear());
        }
    }

    /**
     * Sets the wheels to the given date without reporting the change.
     *
     * @param year The initial year.
     * @param month The initial month (1-12).
     * @param day The initial day of the month.
     */
    public void setDate(final int year, final int month, final int day) {
        // Clears updating around updateDate and restores it afterwards; the flag stays false if
        // updateDate throws.
        updating = false;
        updateDate(year, month, day);
        updating = true;
    }

    public WheelView getDayWheel() {
        return dayWheel;
    }

    public WheelView getMonthWheel() {
        return monthWheel;
    }

    public WheelView getYearWheel() {
        return yearWheel;
    }

    @Override
    public void setBackgroundColor(final int color) {
        rootContainer.setBackgroundColor(color);
    }

    public void setDayVisibility(int visibility) {
        dayWheel.setVisibility(visibility);
    }

    public void setLeftMargin(final float marginDip) {
        // Converts dp to pixels and truncates to int before writing the spacer's layout width;
        // setRightMargin and setYearMargin do the same.
        leftMargin.getLayoutParams().width = (int)DisplayUtils.dpToPx(marginDip);
    }

    public void setMonthMarginVisibility(int visibility) {
        monthMargin.setVisibility(visibility);
    }

    public void setOnDatePickerChangeListener(final OnDatePickerChangeListener onDatePickerChangeListener) {
        this.onDatePickerChangeListener = onDatePickerChangeListener;
    }

    public void setRightMargin(final float marginDip) {
        rightMargin.getLayoutParams().width = (int)DisplayUtils.dpToPx(marginDip);
    }

    public void setSelectedLineColor(final int selectedLineColor) {
        // Forwards the same color to all three wheels; setSelectedTextColor and setShadowColor
        // below follow the same pattern, with the text color going through each wheel's adapter.
        yearWheel.setSelectedLineColor(selectedLineColor);
        monthWheel.setSelectedLineColor(selectedLineColor);
        dayWheel.setSelectedLineColor(selectedLineColor);
    }

    public void setSelectedTextColor(int color) {
        yearWheel.getViewAdapter().setSelectedTextColor(color);
        monthWheel.getViewAdapter().setSelectedTextColor(color);
        dayWheel.getViewAdapter().setSelectedTextColor(color);
    }

    public void setShadowColor(int color) {
        yearWheel.setShadowColor(color);
        monthWheel.setShadowColor(color);
        dayWheel.setShadowColor(color);
    }

    public void setYearMargin(final float marginDip) {
        yearMargin.getLayoutParams().width = (int)DisplayUtils.dpToPx(marginDip);
    }

    public void setYearMarginVisibility(int visibility) {
        yearMargin.setVisibility(visibility);
    }


    public void setYearVisibility(int visibility) {
        yearWheel.setVisibility(visibility);
    }

}
