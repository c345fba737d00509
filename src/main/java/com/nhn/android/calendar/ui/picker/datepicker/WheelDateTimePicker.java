/*
 * Compound view that inflates seven wheels (leap, year, month, day, am/pm, hour, minute) plus
 * all-day, lunar, today and time-zone controls. It converts between wheel indexes and calendar
 * values: months are 1-based, hours run 0 to 23, and years are offsets from a start year. That
 * start year depends on the write type and on solar versus lunar mode. Programmatic entry points
 * (setDateTime, switchCalendarType, the all-day click) clear updating while they move wheels and
 * set it back afterwards. Results reach the caller through OnDateTimeChangeListener, which must be
 * set before the option buttons are used.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.CalendarUtils;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.OnWheelChangedListener;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.OnWheelScrollFinishedListener;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter.NumericWheelAdapter;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity.WriteType;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;

public class WheelDateTimePicker extends LinearLayout implements OnClickListener {

    private static final String logTag = CalendarLog.getTag(WheelDateTimePicker.class);

	/**
	 * Used both as leap-wheel indexes (plain versus leap) and as the +1 that turns a day index
	 * into a day of month.
	 */
	private static final int INDEX_FIRST = 0;
	private static final int INDEX_SECOND = 1;
    /**
     * applyToday reports with a 1-based month and a 0 to 23 hour. onLunarChanged follows
     * switchCalendarType, onAllDayChanged follows all-day clicks, and onTimeZoneClick follows the
     * time-zone button.
     */
    public interface OnDateTimeChangeListener {
        void onDateTimeChanged(boolean isLunarLeap, final int year, final int month, final int day, final int hour,
                               final int minute);

        void onLunarChanged(final boolean isLunar);

        void onAllDayChanged(final boolean isAllDay);

        void onTimeZoneClick();
    }

    private View rootContainer;

    private View optionContainer;

    WheelView leapWheel;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    WheelView ampmWheel;

    WheelView hourWheel;

    WheelView minWheel;

    private MarginView leapMargin;
    private MarginView yearMargin;
    private MarginView monthMargin;
    private MarginView ampmMargin;
    private MarginView hourMargin;
    private MarginView minMargin;

    private MarginView leftMargin;

    private MarginView rightMargin;

    private ToggleButton allDayToggle;
    private ToggleButton lunarToggle;

    private Button todayButton;

    private Button timeZoneButton;

    OnDateTimeChangeListener listener;

    /**
     * Starts true; switchCalendarType, setDateTime and the all-day click set it false while they
     * move wheels and restore it at the end.
     */
    boolean updating = true;

    /**
     * Selects between the anniversary year range and the default one; see setWriteType for when a
     * change takes effect.
     */
    private WriteType writeType = WriteType.EVENT;

    boolean dirty = false;

    public WheelDateTimePicker(Context context) {
        this(context, null);
    }

    public WheelDateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bindViews must run before the other two steps because both dereference the view fields it
     * fills. The layout must supply every id bindViews looks up.
     */
    public WheelDateTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wheel_date_time_picker, this, true);
        bindViews();
        setupAdapters();
        setupListeners();
    }

    /**
     * Takes a 0-based month index, moves and redraws the month wheel, and returns the index
     * unchanged so callers can assign it in one step.
     */
    private int applyMonth(final int month) {
        setMonthWheelItem(month);
        monthWheel.invalidateWheel(false);
        return month;
    }

    /**
     * Four cases: anniversary or not, each split into solar and lunar. Every year-to-index
     * conversion uses this value, so a mode change alters which year a given index means.
     */
    private int getStartYear(LunarType type) {
        if (writeType == WriteType.ANNIVERSARY) {
            return type == LunarType.SOLAR ? CalendarDate.getStart1900().getYear() : CalendarDate.getStart18991201().getYear();
        }
        return type == LunarType.SOLAR ? CalendarDate.getStart1971().getYear() : CalendarDate.getStart19701205().getYear();
    }

    // Returns the nearest bound when the date lies outside the supported range, otherwise null.
    final CalendarDate findNearestDate(final int year, final int month, final int day) {
        CalendarDate date = new CalendarDate().setYear(year).setMonth(month).setDayOfMonth(day);
        CalendarDate minDate = getLunarType() == LunarType.SOLAR ? CalendarDate.getStart1971() : CalendarDate.getStart19701205();
        if (writeType == WriteType.ANNIVERSARY) {
            minDate = getLunarType() == LunarType.SOLAR ? CalendarDate.getStart1900() : CalendarDate.getStart18991201();
        }
        CalendarDate maxDate = getLunarType() == LunarType.SOLAR ? CalendarDate.getEnd2037() : CalendarDate.getEnd20371125();
        if (writeType == WriteType.ANNIVERSARY) {
            maxDate = getLunarType() == LunarType.SOLAR ? CalendarDate.getEnd2043() : CalendarDate.getEnd20431201();
        }
        if (date.isBefore(minDate, true)) {
            final int y = minDate.getYear();
            int m = minDate.getMonth();
            int d = minDate.getDayOfMonth();
            m = applyMonth(m);
            // getMonth is 0-based here, while clampDayOfMonth and getDaysInMonth take 1-based
            // months, hence m + 1.
            d = clampDayOfMonth(y, m + 1, d);
            return new CalendarDate().setYear(y).setMonth(m).setDayOfMonth(d);
        }
        else if (date.isAfter(maxDate, true)) {
            final int y = maxDate.getYear();
            int m = maxDate.getMonth();
            int d = maxDate.getDayOfMonth();
            m = applyMonth(m);
            d = clampDayOfMonth(y, m + 1, d);
            return new CalendarDate().setYear(y).setMonth(m).setDayOfMonth(d);
        }
        return null;
    }

    /**
     * Minute 0 stays unchanged, minutes 1 to 30 become :30, and 31 to 59 roll to the next hour.
     * For example, 9:40 becomes 10:00 and 9:10 becomes 9:30.
     */
    private CalendarDate roundToHalfHour(CalendarDate now) {
        final int min = now.getMinute();
        if (min == 0) {
            return now.setMinute(0);
        }
        if (min > 30) {
            return now.setMinute(0).addHours(1);
        }
        return now.setMinute(30);
    }

    /**
     * Mirrors getStartYear: the end year depends on write type and mode.
     */
    private int getEndYear(LunarType type) {
        if (writeType == WriteType.ANNIVERSARY) {
            return type == LunarType.SOLAR ? CalendarDate.getEnd2043().getYear() : CalendarDate.getEnd20431201().getYear();
        }
        return type == LunarType.SOLAR ? CalendarDate.getEnd2037().getYear() : CalendarDate.getEnd20371125().getYear();
    }

    /**
     * Assumes the year wheel still holds the NumericWheelAdapter from setupAdapters. This only
     * changes the range; applyLunarType redraws the wheel.
     */
    private void updateYearRange(final int startYear, final int endYear) {
        NumericWheelAdapter adapter = (NumericWheelAdapter) yearWheel.getViewAdapter();
        adapter.setRange(startYear, endYear);
    }

    boolean isNonZero(int num) {
        return num != 0;
    }

    /**
     * Redraws the leap wheel after updating it and returns whether the leap item ended up
     * selected.
     */
    final boolean applyLunarDate(final int year, final int month, final int day) {
        boolean isLeap = updateLeapWheel(year, month, day, getLunarType());
        leapWheel.invalidateWheel(true);
        return isLeap;
    }

    /**
     * The leap wheel gets two items only when isValidLunarDate with the leap flag accepts the
     * date; otherwise it has one, so "leap" cannot be chosen. Index 1 is selected only for
     * LUNAR_LEAP on such a date. For example, LUNAR_LEAP on a date without a leap month shrinks
     * the wheel to one item, selects index 0 and returns false.
     */
    private boolean updateLeapWheel(final int year, final int month, final int day, LunarType type) {
        boolean isLeapDate = CalendarUtils.isValidLunarDate(year, month, day, true);
        LunarLeapWheelAdapter adapter = (LunarLeapWheelAdapter) leapWheel.getViewAdapter();

        int count = isLeapDate ? 2 : 1;
        if (count != adapter.getItemsCount()) {
            adapter.setItemCount(count);
            leapWheel.invalidateWheel(true);
        }
        boolean isLeap = type == LunarType.LUNAR_LEAP && isLeapDate;
        int item = !isLeap ? INDEX_FIRST : INDEX_SECOND;
        if (leapWheel.getCurrentItem() != item) {
            leapWheel.setCurrentItem(item);
        }
        return isLeap;
    }

    /**
     * For example, index 3 with start year S gives S + 3, where S follows the current mode and
     * write type.
     */
    int toYear(final int currentIndex) {
        return getStartYear(getLunarType()) + currentIndex;
    }

    // The hour wheel shows 1..12, so its last index ("12") stands for hour 0 of the half day.
    final int toHourOfDay(final int currentIndexOfAmpm, final int currentIndexOfHour) {
        int ampmOffset = 0;
        if (currentIndexOfAmpm != 0) {
            ampmOffset = 12;
        }
        int hour = currentIndexOfHour % 12;
        if (hour != 11) {
            hour += 1;
        }
        else {
            hour = 0;
        }
        return ampmOffset + hour;
    }

    /**
     * month is 1-based. A day beyond the month's length is capped, so day 31 with month 4 becomes
     * 30. The day adapter is then rebuilt for that month and the wheel moved, so the clamped day
     * is also what the wheel shows.
     */
    final int clampDayOfMonth(final int year, final int month, int day) {
        final int max = CalendarDate.getDaysInMonth(year, month);
        if (max <= day) {
            day = max;
        }
        updateDayWheel(year, month, day, getLunarType());
        dayWheel.invalidateWheel(false);
        return day;
    }

    /**
     * setDate rebuilds the day list for the given year, month and type. The wheel index is day - 1
     * and is set only when it differs, to avoid redundant change events.
     */
    private void updateDayWheel(final int year, final int month, final int day, LunarType type) {
        DayOfMonthWheelAdapter adapter = (DayOfMonthWheelAdapter) dayWheel.getViewAdapter();
        adapter.setDate(year, month, type);
        if (dayWheel.getCurrentItem() != day - 1) {
            dayWheel.setCurrentItem(day - 1);
        }
    }

    /**
     * Replaces the year range but leaves the year wheel's index alone, so the same index can now
     * mean a different year. switchCalendarType compensates for this shift.
     */
    private void applyLunarType(LunarType type) {
        final int startYear = getStartYear(type);
        final int endYear = getEndYear(type);
        updateYearRange(startYear, endYear);
        yearWheel.invalidateWheel(true);
    }

    /**
     * Adding 12 before the modulo handles negative cyclic indexes: -1 becomes 12, 0 becomes 1 and
     * 13 becomes 2.
     */
    final int toMonth(int currentIndex) {
        return (currentIndex + 12) % 12 + 1;
    }

    /**
     * Takes a 1-based month and moves the wheels one day forward, carrying into month and year.
     * For example, 31 December moves the year wheel to the next year, the month wheel to index 0
     * and the day to 1.
     */
    final void advanceDay(int year, int month, int day) {
        final int max = CalendarDate.getDaysInMonth(year, month);
        day += 1;
        if (day > max) {
            month += 1;
            if (month > 12) {
                year += 1;
                setYearWheelItem(year);
                yearWheel.invalidateWheel(false);
                month = 1;
            }
            day = 1;
            setMonthWheelItem(month - 1);
            monthWheel.invalidateWheel(false);
        }
        updateDayWheel(year, month, day, getLunarType());
        dayWheel.invalidateWheel(false);
    }

    /**
     * An empty day adapter yields day 1. Otherwise the index wraps into the list, so -1 with 30
     * items gives day 30.
     */
    final int toDay(int currentIndex) {
        DayOfMonthWheelAdapter adapter = (DayOfMonthWheelAdapter) dayWheel.getViewAdapter();
        final int count = adapter.getItemsCount();
        return count == 0 ? INDEX_SECOND : (currentIndex + count) % count + INDEX_SECOND;
    }

    /**
     * Steps back one day with borrowing. Day 1 of month 1 becomes month 12 of the previous year,
     * and the day is that month's length from getDaysInMonth.
     */
    final void retreatDay(int year, int month, int day) {
        day -= 1;
        if (day <= 0) {
            month -= 1;
            if (month < 1) {
                month = 12;
                year -= 1;
                setYearWheelItem(year);
                yearWheel.invalidateWheel(false);
            }
            day = CalendarDate.getDaysInMonth(year, month);
            setMonthWheelItem(month - 1);
            monthWheel.invalidateWheel(false);
        }
        updateDayWheel(year, month, day, getLunarType());
        dayWheel.invalidateWheel(false);
    }

    // The minute wheel steps by five minutes.
    final int toMinute(int currentIndex) {
        return currentIndex % 12 * 5;
    }

    /**
     * In lunar mode today is converted to a lunar date and applied as LUNAR, never LUNAR_LEAP. In
     * solar mode the 0-based month is shifted to 1-based. Requires a non-null listener; onClick
     * checks this before calling.
     */
    private void applyToday() {
        CalendarDate now = new CalendarDate();
        if (isLunar()) {
            LunarDate lunar = now.toLunar();
            setDateAndLunar(lunar.getYear(), lunar.getMonth(), lunar.getDay(), LunarType.LUNAR);
        }
        else {
            setDateAndLunar(now.getYear(), now.getMonth() + 1, now.getDayOfMonth(), getLunarType());
        }
        // Values are read back from the wheels rather than from now, so the listener receives
        // exactly what the wheels settled on, including the leap choice made by updateLeapWheel.
        boolean isLunarLeap = isNonZero(leapWheel.getCurrentItem());
        int year = toYear(yearWheel.getCurrentItem());
        int month = toMonth(monthWheel.getCurrentItem());
        int day = toDay(dayWheel.getCurrentItem());
        int hour = getCurrentHour();
        int minute = toMinute(minWheel.getCurrentItem());

        listener.onDateTimeChanged(isLunarLeap, year, month, day, hour, minute);
    }

    /**
     * Uses the non-anniversary starts only; switchCalendarType adds or subtracts this to keep the
     * displayed year across a mode change.
     */
    private int getDiffMinYearFromLunarToSolar() {
        return CalendarDate.getStart19701205().getYear() - CalendarDate.getStart1971().getYear();
    }

    /**
     * Follows the lunar toggle's current checked state, then the leap wheel index. Code that flips
     * the toggle first gets the new mode from here.
     */
    private LunarType getLunarType() {
        if (!isLunar()) {
            return LunarType.SOLAR;
        }
        return leapWheel.getCurrentItem() == 0 ? LunarType.LUNAR : LunarType.LUNAR_LEAP;
    }

    private void bindViews() {
        rootContainer = findViewById(R.id.wheel_date_time_picker_root_container);

        leapWheel = (WheelView) findViewById(R.id.leap);
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        ampmWheel = (WheelView) findViewById(R.id.ampm);
        hourWheel = (WheelView) findViewById(R.id.hour);
        minWheel = (WheelView) findViewById(R.id.min);

        leapMargin = (MarginView) findViewById(R.id.leap_margin);
        yearMargin = (MarginView) findViewById(R.id.year_margin);
        monthMargin = (MarginView) findViewById(R.id.month_margin);
        ampmMargin = (MarginView) findViewById(R.id.ampm_margin);
        hourMargin = (MarginView) findViewById(R.id.hour_margin);
        minMargin = (MarginView) findViewById(R.id.min_margin);

        leftMargin = (MarginView) findViewById(R.id.left_margin);
        rightMargin = (MarginView) findViewById(R.id.right_margin);

        optionContainer = findViewById(R.id.wheel_date_time_picker_option_container);
        allDayToggle = (ToggleButton) findViewById(R.id.allday);
        lunarToggle = (ToggleButton) findViewById(R.id.lunar);
        todayButton = (Button) findViewById(R.id.today);
        timeZoneButton = (Button) findViewById(R.id.timezone);
    }

    /**
     * The year range is built for solar mode with the write type current at construction. The day
     * adapter starts with placeholder arguments until the first updateDayWheel. The leap adapter
     * class is reused for the am/pm labels. Minutes run 0 to 55 in steps of 5 (12 items), matching
     * toMinute and the minute / 5 in setTime.
     */
    private void setupAdapters() {
        LunarLeapWheelAdapter leapAdapter = new LunarLeapWheelAdapter(getContext(), new int[] { R.string.lunar,
                R.string.leap_short });
        leapWheel.setViewAdapter(leapAdapter);
        int startYear = getStartYear(LunarType.SOLAR);
        int endYear = getEndYear(LunarType.SOLAR);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(getContext(), startYear, endYear);
        yearWheel.setViewAdapter(yearAdapter);
        MonthWheelAdapter monthAdapter = new MonthWheelAdapter(getContext());
        monthWheel.setViewAdapter(monthAdapter);
        DayOfMonthWheelAdapter dayAdapter = new DayOfMonthWheelAdapter(getContext(), 2000, 2);
        dayWheel.setViewAdapter(dayAdapter);
        LunarLeapWheelAdapter ampmAdapter = new LunarLeapWheelAdapter(getContext(), new int[] { R.string.week_time_am, R.string.week_time_pm });
        ampmWheel.setViewAdapter(ampmAdapter);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(getContext(), 1, 12);
        hourWheel.setViewAdapter(hourAdapter);
        int minStep = 5;
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(getContext(), 0, 60 - minStep, "%02d", minStep);
        minWheel.setViewAdapter(minAdapter);

        // Only these four wheels wrap, which is why toMonth, toDay, toMinute and toHourOfDay
        // reduce indexes with a modulo. Leap, year and am/pm do not wrap.
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        hourWheel.setCyclic(true);
        minWheel.setCyclic(true);
    }

    /**
     * Each wheel shares these single listener instances, which receive this picker. Field
     * initializers run before the constructor body, so both exist when setupListeners runs.
     */
    private OnWheelScrollFinishedListener scrollListener = new ScrollListener(this);

    private OnWheelChangedListener changeListener = new ChangeListener(this);

    /**
     * The picker itself handles all four option controls, and onClick tells them apart by view id.
     */
    private void setupListeners() {
        leapWheel.addChangingListener(changeListener);
        yearWheel.addChangingListener(changeListener);
        monthWheel.addChangingListener(changeListener);
        dayWheel.addChangingListener(changeListener);
        ampmWheel.addChangingListener(changeListener);
        hourWheel.addChangingListener(changeListener);
        minWheel.addChangingListener(changeListener);
        leapWheel.addScrollListener(scrollListener);
        yearWheel.addScrollListener(scrollListener);
        monthWheel.addScrollListener(scrollListener);
        dayWheel.addScrollListener(scrollListener);
        ampmWheel.addScrollListener(scrollListener);
        hourWheel.addScrollListener(scrollListener);
        minWheel.addScrollListener(scrollListener);
        allDayToggle.setOnClickListener(this);
        lunarToggle.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        timeZoneButton.setOnClickListener(this);
    }

    /**
     * month is a 0-based wheel index.
     */
    private void setMonthWheelItem(int month) {
        if (monthWheel.getCurrentItem() != month) {
            monthWheel.setCurrentItem(month);
        }
    }

    /**
     * Takes a year value and converts it to an index relative to the current mode's start year.
     */
    private void setYearWheelItem(int year) {
        if (yearWheel.getCurrentItem() != year) {
            yearWheel.setCurrentItem(year - getStartYear(getLunarType()));
        }
    }

    /**
     * Runs after the lunar toggle has flipped, so isLunar() already reports the new mode while the
     * wheels still show the old date. All-day is forced on in both directions, and the converted
     * date goes through setDateAndLunar.
     */
    public void switchCalendarType() {
        updating = false;
        applyLunarType(getLunarType());
        // With diff = lunarStart - solarStart, entering lunar gives toYear(i - diff) = lunarStart
        // + i - diff = solarStart + i, which is the solar year that was shown. Leaving lunar adds
        // diff back in the same way.
        int currentIndex = yearWheel.getCurrentItem() + (isLunar() ? -1 : 1) * getDiffMinYearFromLunarToSolar();
        int year = toYear(currentIndex);
        int month = toMonth(monthWheel.getCurrentItem());
        int day = toDay(dayWheel.getCurrentItem());

        // Switching mode in either direction always turns all-day on.
        setAllDay(true);

        if (isLunar()) {
            setLeapVisibility(View.VISIBLE);

            // CalendarDate takes a 0-based month here, while toMonth produced a 1-based one.
            CalendarDate date = new CalendarDate(year, month - 1, day);
            LunarDate lunar = date.toLunar();

            setDateAndLunar(lunar.getYear(), lunar.getMonth(), lunar.getDay(), lunar.isLeap() ? LunarType.LUNAR_LEAP : LunarType.LUNAR);
        }
        else {
            setLeapVisibility(View.GONE);
            // Leaving lunar mode: leap wheel index 1 marks the shown date as being in a leap month
            // before it is converted to solar.
            LunarDate lunar = new LunarDate(year, month, day, leapWheel.getCurrentItem() == 1);
            CalendarDate date = lunar.toSolarDate();
            setDateAndLunar(date.getYear(), date.getMonth() + 1, date.getDayOfMonth(), getLunarType());
        }
        // No null check on listener here, unlike onClick, so a public caller must set one first.
        listener.onLunarChanged(isLunar());
        updating = true;
    }

    /**
     * Inverse of toHourOfDay and toMinute. For example, 15:37 gives pm, hour index 2 (label "3")
     * and minute index 7 (35, truncated). Hours 0 and 12 select index 11, the "12".
     */
    public void setTime(final int hour, final int minute) {
        ampmWheel.setCurrentItem(hour < 12 ? 0 : 1);
        int min = minute / 5;
        minWheel.setCurrentItem(min);
        if (hour % 12 == 0) {
            hourWheel.setCurrentItem(11);
        }
        else {
            int h = hour % 12 - 1;
            hourWheel.setCurrentItem(h);
        }
    }

    /**
     * setLunar must come before setDateAndLunar because the year index is computed from the start
     * year of the selected mode. month is 1-based.
     */
    public void setDateTime(final int year, final int month, final int day, final int hour, final int minute,
            final boolean isAllDay, final LunarType type) {
        updating = false;
        setAllDay(isAllDay);
        setLunar(type);
        setDateAndLunar(year, month, day, type);
        setTime(hour, minute);
        updating = true;
    }

    /**
     * month is 1-based. The year becomes an index against the given type's start year, so it must
     * lie in that range. The leap wheel is settled before the day wheel, and both use the passed
     * type rather than getLunarType. No listener is notified.
     */
    public void setDateAndLunar(int year, int month, int day, LunarType type) {
        monthWheel.setCurrentItem(month - 1);
        yearWheel.setCurrentItem(year - getStartYear(type));
        updateLeapWheel(year, month, day, type);
        updateDayWheel(year, month, day, type);
    }

    public boolean isScrolling() {
        return leapWheel.isScrolling() || yearWheel.isScrolling() || monthWheel.isScrolling() || dayWheel.isScrolling() || ampmWheel.isScrolling()
                || hourWheel.isScrolling() || minWheel.isScrolling();
    }

    /**
     * Stops only the wheels that are currently scrolling.
     */
    public void stopScrolling() {
        if (leapWheel.isScrolling()) {
            leapWheel.stopScrolling();
        }

        if (yearWheel.isScrolling()) {
            yearWheel.stopScrolling();
        }

        if (monthWheel.isScrolling()) {
            monthWheel.stopScrolling();
        }

        if (dayWheel.isScrolling()) {
            dayWheel.stopScrolling();
        }

        if (ampmWheel.isScrolling()) {
            ampmWheel.stopScrolling();
        }

        if (hourWheel.isScrolling()) {
            hourWheel.stopScrolling();
        }

        if (minWheel.isScrolling()) {
            minWheel.stopScrolling();
        }
    }

    public boolean isLunar() {
        return lunarToggle.isChecked();
    }

    /**
     * True when the second leap-wheel item is selected.
     */
    public boolean isLeapMonth() {
        return isNonZero(leapWheel.getCurrentItem());
    }

    public boolean isDirty() {
        return dirty;
    }

    public WheelView getAmpmWheel() {
        return ampmWheel;
    }

    public int getCurrentDay() {
        return toDay(dayWheel.getCurrentItem());
    }

    public int getCurrentHour() {
        return toHourOfDay(ampmWheel.getCurrentItem(), hourWheel.getCurrentItem());
    }

    public int getCurrentMinute() {
        return toMinute(minWheel.getCurrentItem());
    }

    public int getCurrentMonth() {
        return toMonth(monthWheel.getCurrentItem());
    }

    public int getCurrentYear() {
        return toYear(yearWheel.getCurrentItem());
    }

    public WheelView getDayWheel() {
        return dayWheel;
    }

    public WheelView getHourWheel() {
        return hourWheel;
    }

    public View getLeftMargin() {
        return leftMargin;
    }

    public WheelView getMinWheel() {
        return minWheel;
    }

    public WheelView getMonthWheel() {
        return monthWheel;
    }

    public View getRightMargin() {
        return rightMargin;
    }

    public WheelView getYearWheel() {
        return yearWheel;
    }

    /**
     * ToggleButton has already flipped its checked state when this runs, so the all-day and lunar
     * branches read the new state. Without a listener, every click is only logged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (listener == null) {
            CalendarLog.error(logTag, "listener is null");
        } else if (id == R.id.allday) {
            updating = false;
            boolean isChecked = ((ToggleButton) v).isChecked();
            setAllDay(isChecked);
            // Turning all-day off also leaves lunar mode. The shown lunar date is converted to
            // solar, and then the time is set to now rounded by roundToHalfHour, so 9:40 becomes
            // 10:00.
            if (!isChecked) {
                if (isLunar()) {
                    lunarToggle.setChecked(false);

                    setLeapVisibility(View.GONE);

                    int year = toYear(yearWheel.getCurrentItem());
                    int month = toMonth(monthWheel.getCurrentItem());
                    int day = toDay(dayWheel.getCurrentItem());

                    LunarDate lunar = new LunarDate(year, month, day, leapWheel.getCurrentItem() == 1);
                    CalendarDate date = lunar.toSolarDate();

                    setDateAndLunar(date.getYear(), date.getMonth() + 1,
                            date.getDayOfMonth(), getLunarType());
                }
                CalendarDate adjust = roundToHalfHour(CalendarDate.now());
                setTime(adjust.getHour(), adjust.getMinute());
            }
            listener.onAllDayChanged(isChecked);
            updating = true;
        } else if (id == R.id.lunar) {
            switchCalendarType();
        } else if (id == R.id.today) {
            applyToday();
        } else if (id == R.id.timezone) {
            listener.onTimeZoneClick();
        }
    }

    public boolean isAllDay() {
        return allDayToggle.isChecked();
    }

    /**
     * Both branches set the same four controls. All-day hides the am/pm, hour and minute wheels
     * and the time-zone button, and widens the side margins to 50 dp. Otherwise they are shown
     * with 15 dp margins.
     */
    public void setAllDay(final boolean isAllDay) {
        if (isAllDay != allDayToggle.isChecked()) {
            allDayToggle.setChecked(isAllDay);
        }
        if (isAllDay) {
            setAmPmVisibility(View.GONE);

            setHourVisibility(View.GONE);

            setMinVisibility(View.GONE);

            setTimeZoneVisibility(View.GONE);

            setLeftMargin(50);
            setRightMargin(50);
        }
        else {
            setAmPmVisibility(View.VISIBLE);

            setHourVisibility(View.VISIBLE);

            setMinVisibility(View.VISIBLE);

            setTimeZoneVisibility(View.VISIBLE);

            setLeftMargin(15);

            setRightMargin(15);
        }
    }

    /**
     * Only GONE adjusts the lunar toggle's left margin.
     */
    public void setAllDayVisibility(final int visibility) {
        allDayToggle.setVisibility(visibility);
        if (visibility == View.GONE) {
            LayoutParams params = (LayoutParams) lunarToggle.getLayoutParams();
            params.leftMargin = (int) getResources().getDimension(R.dimen.write_activity_row_margin);
            lunarToggle.setLayoutParams(params);
        }
    }

    public void setAmPmMarginVisibility(final int visibility) {
        ampmMargin.setVisibility(visibility);
    }

    public void setAmPmVisibility(final int visibility) {
        ampmWheel.setVisibility(visibility);
        setAmPmMarginVisibility(visibility);
    }

    @Override
    public void setBackgroundColor(final int color) {
        rootContainer.setBackgroundColor(color);
    }

    public void setCheckLunar(final boolean checked) {
        lunarToggle.setChecked(checked);
    }

    public void setDayVisibility(final int visibility) {
        dayWheel.setVisibility(visibility);
    }

    public void setHourMarginVisibility(final int visibility) {
        hourMargin.setVisibility(visibility);
    }

    public void setHourVisibility(final int visibility) {
        hourWheel.setVisibility(visibility);
        setHourMarginVisibility(visibility);
    }

    public void setLeapMarginVisibility(final int visibility) {
        leapMargin.setVisibility(visibility);
    }

    public void setLeapVisibility(final int visibility) {
        leapWheel.setVisibility(visibility);
        setLeapMarginVisibility(visibility);
    }

    /**
     * width is in dp and converted to pixels.
     */
    public void setLeftMargin(float width) {
        leftMargin.getLayoutParams().width = (int) DisplayUtils.dpToPx(width);
    }

    /**
     * Any non-solar type checks the toggle. The year range is reset for the new mode, but the
     * wheels are not moved and no listener is notified.
     */
    public void setLunar(final LunarType type) {
        lunarToggle.setChecked(type == LunarType.SOLAR ? false : true);
        applyLunarType(getLunarType());
        if (type == LunarType.SOLAR) {
            setLeapVisibility(View.GONE);
        } else {
            setLeapVisibility(View.VISIBLE);
        }
    }

    public void setLunarVisibility(final int visibility) {
        lunarToggle.setVisibility(visibility);
    }

    public void setMinMarginVisibility(final int visibility) {
        minMargin.setVisibility(visibility);
    }

    public void setMinVisibility(final int visibility) {
        minWheel.setVisibility(visibility);
        setMinMarginVisibility(visibility);
    }

    public void setMonthMarginVisibility(final int visibility) {
        monthMargin.setVisibility(visibility);
    }

    public void setMonthVisibility(final int visibility) {
        monthWheel.setVisibility(visibility);
        setMonthMarginVisibility(visibility);
    }

    public void setOnDateTimeChangeListener(final OnDateTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setOptionBackgroundResource(final int resId) {
        allDayToggle.setBackgroundResource(resId);
        lunarToggle.setBackgroundResource(resId);
        todayButton.setBackgroundResource(resId);
        timeZoneButton.setBackgroundResource(resId);
    }

    public void setOptionVisibility(final int visibility) {
        optionContainer.setVisibility(visibility);
    }

    /**
     * width is in dp. The cast requires the root container's layout params to be LinearLayout
     * params.
     */
    public void setPickerWidth(int width) {
        LayoutParams lp = (LayoutParams) rootContainer.getLayoutParams();
        lp.width = (int) DisplayUtils.dpToPx(width);
        rootContainer.setLayoutParams(lp);
    }

    public void setRightMargin(float width) {
        rightMargin.getLayoutParams().width = (int) DisplayUtils.dpToPx(width);
    }

    /**
     * Applies to all seven wheels and all eight margin views.
     */
    public void setSelectedLineColor(final int color) {
        leapWheel.setSelectedLineColor(color);
        yearWheel.setSelectedLineColor(color);
        monthWheel.setSelectedLineColor(color);
        dayWheel.setSelectedLineColor(color);
        ampmWheel.setSelectedLineColor(color);
        hourWheel.setSelectedLineColor(color);
        minWheel.setSelectedLineColor(color);
        leapMargin.setSelectedLineColor(color);
        yearMargin.setSelectedLineColor(color);
        monthMargin.setSelectedLineColor(color);
        ampmMargin.setSelectedLineColor(color);
        hourMargin.setSelectedLineColor(color);
        minMargin.setSelectedLineColor(color);
        leftMargin.setSelectedLineColor(color);
        rightMargin.setSelectedLineColor(color);
    }

    /**
     * Color is applied through each wheel's adapter.
     */
    public void setSelectedTextColor(final int color) {
        leapWheel.getViewAdapter().setSelectedTextColor(color);
        yearWheel.getViewAdapter().setSelectedTextColor(color);
        monthWheel.getViewAdapter().setSelectedTextColor(color);
        dayWheel.getViewAdapter().setSelectedTextColor(color);
        ampmWheel.getViewAdapter().setSelectedTextColor(color);
        hourWheel.getViewAdapter().setSelectedTextColor(color);
        minWheel.getViewAdapter().setSelectedTextColor(color);
    }

    public void setShadowColor(final int color) {
        leapWheel.setShadowColor(color);
        yearWheel.setShadowColor(color);
        monthWheel.setShadowColor(color);
        dayWheel.setShadowColor(color);
        ampmWheel.setShadowColor(color);
        hourWheel.setShadowColor(color);
        minWheel.setShadowColor(color);
    }

    public void setTimeZoneVisibility(int visibility) {
        timeZoneButton.setVisibility(visibility);
    }

    /**
     * getStartYear and getEndYear see the new value immediately. The year adapter's range changes
     * only at the next applyLunarType (via setLunar or switchCalendarType), so call this before
     * setDateTime.
     */
    public void setWriteType(WriteType writeType) {
        this.writeType = writeType;
    }

    public void setYearMarginVisibility(final int visibility) {
        yearMargin.setVisibility(visibility);
    }

    public void setYearVisibility(final int visibility) {
        yearWheel.setVisibility(visibility);
        setYearMarginVisibility(visibility);
    }

}
