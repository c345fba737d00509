/*
 * Shows a range of months as a sectioned list: each month is a section whose items are
 * `MonthWeekRow` views, and each row paints its seven day cells straight onto the canvas. The
 * static paints are shared by every adapter and row. They are set up only once, by whichever
 * instance is created first. Each row routes its touches to `onTouch`, which records the swipe
 * direction and the vertical movement, then feeds the `GestureDetector`. The gesture callbacks map
 * the touch x to a date and call `refreshCalendar` or `moveToCalendar`. Subclasses supply the row
 * heights, day labels and events, and they react through `onCalendarChanged`.
 */
package com.nhn.android.calendar.ui.month;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.ui.adapter.SectionedAdapter;
import com.nhn.android.calendar.ui.month.MonthSectionedContainerRelativeLayout.SwipeState;
import com.nhn.android.calendar.ui.month.support.WeekCalculator;
import com.nhn.android.calendar.util.BoundedStack;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.weather.DayTheme;
import com.nhn.android.calendar.weather.WeatherUpdater;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

abstract public class BaseMonthAdapter extends SectionedAdapter implements View.OnTouchListener {
    private static final String TAG = "BaseMonthAdapter";

    /**
     * These paints are static, so every adapter and every row draws with the same objects. A row
     * constructor that sets a text size changes it for all rows.
     */
    private static Paint separatorPaint = new Paint();
    private static Paint selectedPaint = new Paint();
    private static Paint borderPaint = new Paint();
    protected static Paint textPaint = new Paint();
    protected static Paint dividerPaint = new Paint();
    private static Paint gridPaint = new Paint();
    private static Paint highlightPaint = new Paint();
    /**
     * Guards `initPaints`, so only the first adapter created in the process configures the static
     * paints. Later adapters keep those settings.
     */
    private static boolean initialized = false;
    private static final int DEFAULT_ROW_COUNT = 4;
    private static final int MIN_ROW_COUNT = 3;

    protected final Context context;
    protected int dayTextSize;
    protected int headerTextSize;
    /**
     * Per-adapter paint for the small day label. Each `MonthWeekRow` constructor sets its text
     * size to `headerTextSize`.
     */
    protected Paint defaultPaint = new Paint();
    protected int firstDayOfWeek;
    protected int holidayTextColor = 0xffdb0107;
    protected int weekendTextColor = 0xff458bb9;
    protected int dayTextColor = 0xff333333;
    protected int grayTextColor = 0xff8763b7;
    /**
     * Starts as a clone of `monthCalendar` taken at construction, which is the current instant in
     * the app time zone with minutes and seconds zeroed. `setCalendar` later overwrites it, and
     * `initPositions` and `getTodayDate` read it.
     */
    private final Calendar todayCalendar;
    /**
     * Grows by one only when `getItemView` creates a fresh row, so recycled rows appear once.
     * `setSelectedDate` and `clearSelectedDate` scan it to find the rows to repaint.
     */
    protected ArrayList<MonthWeekRow> rowViews = new ArrayList<MonthWeekRow>();
    protected CalendarDate selectedDate;
    private boolean touchLocked = false;
    private boolean singleTapLocked = false;
    protected boolean showRowDivider;
    private SwipeState swipeDirection;

    protected boolean scrollDown = false;
    protected boolean scrollUp = false;
    protected float lastTouchY = 0f;

    /**
     * `onTouch` pushes the current `swipeDirection` on every event, and `onSingleTapUp` pops
     * entries to reject taps that end a horizontal swipe. The stack is built with bound 2.
     */
    BoundedStack<SwipeState> swipeHistory = new BoundedStack<SwipeState>(2);

    protected Calendar monthCalendar;
    protected float density;
    protected float scale;
    protected boolean lunarEnabled = true;
    protected boolean weekMode;
    protected boolean longPressed = false;
    /**
     * -1 means no highlight. `dispatchDraw` compares this value against each row's month index.
     */
    private int highlightedRow = -1;
    private int todayPosition;
    private int todayRow;
    private GestureDetector gestureDetector;
    protected DisplayMetrics displayMetrics;
    protected MonthWeekRow currentRow;
    public MonthWeekRow selectedRow = null;
    /**
     * Computed from the full display width rather than the list width. The leftover pixels go to
     * the last column: 1080 px gives 154 per column, a remainder of 2, and a last column of 156.
     */
    protected int dayWidth;
    protected int dayWidthRemainder;
    private CalendarDate startDate;
    private CalendarDate endDate;

    private final LayoutInflater inflater;

    /**
     * Pins the weather icon inside the cell's top-right corner in `drawDayIcon`. The two text
     * offsets place the day label in `drawDayLabel`.
     */
    private int iconSize = (int) DisplayUtils.toScaledDp(16);
    private int iconMargin = (int) DisplayUtils.toScaledDp(2);
    private float textOffsetX = (float) DisplayUtils.toScaledDp(0);
    private float textOffsetY = (float) DisplayUtils.toScaledDp(7);

    /**
     * The steps run in a fixed order: `monthCalendar` must exist before `todayCalendar` clones it,
     * and `initPaints` calls the abstract `refreshLayout`. That means a subclass override runs
     * inside this constructor, before the subclass's own field initializers.
     */
    public BaseMonthAdapter(Context context, CalendarDate startDate, CalendarDate endDate, boolean weekMode) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.startDate = startDate;
        this.endDate = endDate;
        this.weekMode = weekMode;

        gestureDetector = new GestureDetector(context, new GestureListener());
        displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        dayWidth = displayMetrics.widthPixels / 7;
        dayWidthRemainder = displayMetrics.widthPixels % 7;
        // For example, density 3 and scale factor 1 give 42 px for day numbers and 24 px for
        // header labels.
        dayTextSize = (int) (14 * density * DisplayUtils.scaleFactor);
        headerTextSize = (int) (8 * density * DisplayUtils.scaleFactor);

        CalendarPrefs settings = new CalendarPrefs();
        firstDayOfWeek = settings.getWeekStart();

        initMonthCalendar();

        todayCalendar = (Calendar) monthCalendar.clone();
        lunarEnabled = LocaleUtil.isKorean();
        initPaints();
        initPositions();
    }

    /**
     * Creates a fresh `Calendar` at the current instant in the app time zone and zeroes minutes
     * and seconds. Hour and milliseconds are kept. `setDateRange` calls this again, which replaces
     * the shared calendar that `bindWeek` reuses.
     */
    private void initMonthCalendar() {
        monthCalendar = Calendar.getInstance(TimeZoneManager.getInstance().getTimeZone());
        monthCalendar.set(Calendar.MINUTE, 0);
        monthCalendar.set(Calendar.SECOND, 0);
    }

    private void initPaints() {
        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(Color.GRAY);

        if (!initialized) {
            // Divider width is capped at 2 px on dense screens. A stroke width of 0 on
            // `separatorPaint` draws Android's one-pixel hairline.
            dividerPaint.setStrokeWidth(Math.min(density, 2));
            dividerPaint.setColor(0xffe5e5e5);
            separatorPaint.setStrokeWidth(0);
            separatorPaint.setStyle(Paint.Style.STROKE);
            separatorPaint.setColor(context.getResources().getColor(R.color.setting_separation_line));
            selectedPaint.setStyle(Paint.Style.STROKE);
            selectedPaint.setColor(0xff744dc8);
            // The `int` cast truncates the product: density 3 gives 6.03, which becomes 6 px.
            selectedPaint.setStrokeWidth((int) (density * 2.01));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(0xffbbbbbb);
            borderPaint.setStrokeWidth((int) (density * 2.01));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setAntiAlias(true);
            gridPaint.setColor(0xffbb8bec);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setStrokeWidth((int) ((1) * density));
            highlightPaint.setColor(0xfffdfaff);
            initialized = true;
        }
        refreshLayout();
    }

    /**
     * `todayPosition` is the month offset of today from `startDate`, and `todayRow` is today's
     * week index within its month for the current first day of the week. `setCalendar` recomputes
     * both.
     */
    private void initPositions() {
        todayPosition = startDate.monthsBetween(new CalendarDate(todayCalendar));
        todayRow = WeekCalculator.weekIndexOfDay(todayCalendar, firstDayOfWeek);
    }

    /**
     * Hook called by `bindWeek`. The base version falls through to `getDefaultRowHeight`, which is
     * 0 here, so subclasses override one of the two.
     */
    protected int getRowHeight(CalendarDate date, ViewParent parent) {
        return getDefaultRowHeight(date);
    }

    @NonNull
    private MonthWeekRow toRowView(View convertView) {
        // The cast assumes any recycled view is a row this adapter created.
        return convertView == null ? new MonthWeekRow(context) : (MonthWeekRow) convertView;
    }

    /**
     * `position` is the month section and `index` is the week within it. Layout params must be set
     * on a new row before `bindWeek`, because `bindWeek` casts them to `AbsListView.LayoutParams`
     * to set the height.
     */
    @Override
    public View getItemView(int position, int index, View convertView, ViewGroup parent) {
        MonthWeekRow row = toRowView(convertView);
        if (convertView == null) {
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            row.setClickable(true);
            row.setOnTouchListener(this);
            rowViews.add(row);
        }

        CalendarDate monthDate = getDateOfPosition(position);
        row.bindWeek(monthDate, index);
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return inflater.inflate(R.layout.month_view_header, parent, false);
        }
        return convertView;
    }

    @Override
    public Object getItem(int position, int index) {
        return null;
    }

    @Override
    public long getItemId(int position, int index) {
        return index;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every position reports disabled. Taps reach the adapter through each row's own touch
     * listener instead.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * `getEvents` receives the row's first cell, the row's month, and whether the row holds days
     * of an adjacent month.
     */
    protected abstract ArrayList<ScheduleItemView> getEvents(CalendarDate date, int month, boolean hasPadding);
    protected abstract String getDayText(CalendarDate day, boolean selected);
    protected abstract void refreshLayout();
    protected abstract void onCalendarChanged(Calendar calendarCopy, float y);
    protected abstract boolean hasEvents();

    protected boolean isSwipeEnabled() {
        return false;
    }

    public void setBottomLineVisible(boolean visible) {
        this.showRowDivider = visible;
    }

    /**
     * The label starts at the cell's right edge plus `textOffsetX`, with its baseline
     * `headerTextSize` plus `textOffsetY` below the cell top. Only the first `numChars` characters
     * are drawn, so 0 draws nothing.
     */
    protected void drawDayLabel(Canvas canvas, int column, Rect dayRect, String dayText, int numChars, int rowHeight) {
        float textX = dayRect.right + textOffsetX;
        float textY = dayRect.top + headerTextSize + textOffsetY;
        canvas.drawText(dayText, 0, numChars, textX, textY, defaultPaint);
    }

    /**
     * Decodes the badge on every call, then centres it horizontally on the day number at the row
     * top. For density 3, a number 30 px wide and a badge 90 px wide, the shift is 45-(18+15)=12.
     * In column 2 with a 154 px `dayWidth`, x is 296 and the number's centre is 341 = 296+45.
     */
    protected void drawTodayMark(Canvas canvas, int column, String monthDayText, int rowHeight) {
        Bitmap todayBadge = BitmapFactory.decodeResource(context.getResources(), R.drawable.monthly_icon_today_pressed);
        float badgeWidth = (todayBadge.getWidth() / 2) - (6 * density + textPaint.measureText(monthDayText) / 2);
        canvas.drawBitmap(todayBadge, dayWidth * column - badgeWidth, 0, null);
    }

    /**
     * The baseline is `(dayTextSize - ascent)/2 + 3·density`, and ascent is negative. With size
     * 42, ascent -39 and density 3, that gives 40.5+9 = 49.5 px.
     */
    protected void drawDayNumber(Canvas canvas, int column, String dayText, int month, int rowHeight, boolean firstDayOfMonth) {
        canvas.drawText(firstDayOfMonth ? String.valueOf(month + 1.1f) : dayText, dayWidth
                * column + 6 * density, (((dayTextSize - textPaint.ascent()) / 2) + 3 * density), textPaint);
    }

    /**
     * When `selected` is true the text is drawn as given. Otherwise `drawDayNumber` decides what
     * to draw, including the month's first-day case.
     */
    protected void drawDayCell(Canvas canvas, int column, String dayText, int month, int rowHeight, boolean firstDayOfMonth, boolean selected) {
        if (selected)
            canvas.drawText(dayText, dayWidth * column + 6 * density, (((dayTextSize - textPaint.ascent()) / 2) + 3 * density), textPaint);
        else
            drawDayNumber(canvas, column, dayText, month, rowHeight, firstDayOfMonth);
    }

    /**
     * Returns whether an icon was drawn, so the caller draws the text label only when it wasn't.
     * The night icon is used only for today before 06:00 or from 18:00 on. An icon resource of 0
     * counts as no icon.
     */
    protected boolean drawDayIcon(Canvas canvas, CalendarDate day, boolean today, int currentHour, Rect dayRect) {
        boolean hasIcon = false;
        DayTheme weather = WeatherUpdater.getInstance().getWeather(day);

        if (weather != null) {
            int iconRes;
            if (today && (currentHour < 6 || currentHour >= 18)) {
                iconRes = weather.nightIconRes;
            } else {
                iconRes = weather.dayIconRes;
            }

            if (iconRes != 0) {
                BitmapDrawable weatherIcon = (BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), iconRes, null);
                hasIcon = true;
                // Places a square of `iconSize` inset by `iconMargin` from the top-right. With
                // right edge 308, margin 6 and size 48, the bounds are left 254, top 6, right 302,
                // bottom 54.
                weatherIcon.setBounds((dayRect.right - iconMargin - iconSize),
                        (dayRect.top + iconMargin),
                        (dayRect.right - iconMargin),
                        (dayRect.top + iconMargin + iconSize));
                weatherIcon.draw(canvas);
            }
        }
        return hasIcon;
    }

    protected void drawEvents(Canvas canvas, ArrayList<ScheduleItemView> events, CalendarDate monthDate, Rect weekRect, MonthPadding padding) {
    }

    protected int getDefaultRowHeight(CalendarDate date) {
        return 0;
    }

    /**
     * A `null` argument is ignored. A copy set to hour 1 is stored, and only rows that held the
     * previous selection are invalidated here. `refreshCalendar` repaints the touched row
     * afterwards. `postInvalidate` may be called off the UI thread.
     */
    public void setSelectedDate(CalendarDate date) {
        if (date != null) {
            date = date.copy().setHour(1);
            if (selectedDate != date) {
                CalendarDate prevDate = selectedDate;
                selectedDate = date;
                for (MonthWeekRow row : rowViews) {
                    if (prevDate != null && row.containsDate(prevDate))
                        row.postInvalidate();
                }
            }
        }
    }

    public void clearSelectedDate() {
        for (MonthWeekRow row : rowViews) {
            if (selectedDate != null && row.containsDate(selectedDate)) {
                selectedDate = null;
                row.postInvalidate();
            }
        }
        // Clears the selection even when no bound row contains the date.
        selectedDate = null;
    }

    /**
     * Long-press hook that does nothing in the base class. `x` is the left edge of the pressed
     * column and `y` is the row top, clamped to 0.
     */
    void onDateLongPress(CalendarDate date, float x, float y) {
    }

    /**
     * Only resets `monthCalendar` and the range. It does not refresh sections or recompute today's
     * position.
     */
    void setDateRange(CalendarDate startDate, CalendarDate endDate) {
        initMonthCalendar();
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public int getSectionCount() {
        // One section per month from `startDate` through `endDate`, hence the +1: if
        // `monthsBetween` is 2, there are three sections.
        return startDate.monthsBetween(endDate) + 1;
    }

    @Override
    public int getCountForSection(int position) {
        // The week count depends on `firstDayOfWeek`, which is why `setFirstDayOfWeek` resets the
        // sections.
        return WeekCalculator.weeksInMonth(getDateOfPosition(position).getCalendar(), firstDayOfWeek);
    }

    protected void setSwipeDirection(SwipeState direction) {
        this.swipeDirection = direction;
    }

    protected boolean isDateLocked() {
        return false;
    }

    /**
     * The time zone is copied before the instant so the calendar fields are computed in the new
     * zone. Positions are then recomputed and the sections refreshed.
     */
    public void setCalendar(Calendar calendar) {
        todayCalendar.setTimeZone(calendar.getTimeZone());
        todayCalendar.setTimeInMillis(calendar.getTimeInMillis());
        initPositions();
        refreshSections();
    }

    /**
     * Moves today's calendar first, then lets the subclass react with the row-bottom y.
     */
    protected void moveToCalendar(Calendar calendar, float y) {
        setCalendar(calendar);
        onCalendarChanged(calendar, y);
    }

    /**
     * Depends on `currentRow`, which `onTouch` sets before any gesture callback runs.
     */
    protected void refreshCalendar(Calendar calendarCopy, float y) {
        setSelectedDate(new CalendarDate(calendarCopy));
        currentRow.postInvalidate();
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setTouchLocked(boolean locked) {
        this.touchLocked = locked;
    }

    public void setSingleTapLocked(boolean locked) {
        this.singleTapLocked = locked;
    }

    public int getWeekOfToday() {
        return startDate.absDaysBetween(new CalendarDate(todayCalendar));
    }

    /**
     * Does nothing if the value is unchanged. Otherwise the week layout changes, so the sections
     * are rebuilt and today is reset to the current date.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        if (this.firstDayOfWeek != firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
            super.resetSections();
            setCalendar(TimeZoneManager.getInstance().getTodayDate().getCalendar());
        }
    }

    public void setHighlightedRow(int row) {
        this.highlightedRow = row;
    }

    public ArrayList<MonthWeekRow> getRowViews() {
        return rowViews;
    }

    public int getPositionOf(CalendarDate date) {
        // Adds one to the flat position that `SectionedAdapter` returns for this month's section.
        return getPositionForSection(startDate.monthsBetween(date)) + 1;
    }

    public CalendarDate getDateAtIndex(int index) {
        // Converts a flat list index to its section, then to that month's date.
        return getDateOfPosition(getSectionForPosition(index));
    }

    public CalendarDate getDateOfPosition(int pos) {
        // Adds `pos` months to `startDate` plus one hour. `bindWeek` moves this date to day 1
        // itself, so the day of month here doesn't matter.
        return startDate.plusMonths(pos).addHours(1);
    }

    public CalendarDate getWeekStartDate(int weekIndex) {
        return startDate.plusDays(weekIndex).truncateToDay();
    }

    /**
     * Each touch event compares this row's y with the previous one. A row moving down the screen
     * sets `scrollDown` and a row moving up sets `scrollUp`. A y of 0 on either side leaves both
     * flags unchanged. When `touchLocked` is set, the detector never sees the event and the call
     * returns `false`.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = false;
        swipeHistory.push(swipeDirection);

        float currentY = view.getY();

        if (lastTouchY != 0 && currentY != 0) {
            if (lastTouchY == currentY) {
                scrollDown = false;
                scrollUp = false;
            } else if (lastTouchY < currentY) {
                scrollDown = true;
                scrollUp = false;
            } else {
                scrollUp = true;
                scrollDown = false;
            }
        }

        currentRow = (MonthWeekRow) view;
        lastTouchY = currentY;

        return touchLocked ? result : gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Each callback works on `currentRow`, which `onTouch` sets just before passing the event to
     * the detector.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Selects only dates in this row's month that fall inside the 1971–2037 bounds, because
         * `getDateAtX` returns `null` for adjacent-month cells. The y passed on is the row's
         * bottom edge in its parent.
         */
        private void selectDateAt(MotionEvent event) {
            CalendarDate date = currentRow.getDateAtX(event.getX());
            if (date != null && !date.isBefore(CalendarDate.getStart1971()) && !date.isAfter(CalendarDate.getEnd2037())) {
                refreshCalendar(date.getCalendar(), currentRow.getY() + currentRow.getHeight());
            }
        }

        /**
         * Returns `true` even when the touch falls on an adjacent-month cell, so the tap is
         * consumed either way.
         */
        private boolean selectDateAtEvent(MotionEvent event) {
            CalendarDate date = currentRow.getDateAtX(event.getX());
            if (date != null) {
                moveToCalendar(date.getCalendar(), currentRow.getY() + currentRow.getHeight());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // A double tap is ignored while a horizontal swipe is recorded. Otherwise it selects
            // the date and moves today's calendar to it.
            if (!isHorizontalSwipe(swipeDirection)) {
                selectDateAt(event);
                selectDateAtEvent(event);
                setSelectedDate(null);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // Needs no horizontal swipe, an unlocked date and touch, and month mode. `longPressed`
            // is set here and not reset by this listener. For column 3 on a 1080 px screen, x is
            // 3·1080/7 = 462.
            if (!isHorizontalSwipe(swipeDirection) && !isDateLocked() && !touchLocked && !weekMode) {
                longPressed = true;
                selectDateAt(event);
                CalendarDate monthDate = currentRow.getDateAtX(event.getX());
                int dayIndex = currentRow.getDayIndexAt(event.getX());
                float firstDayY = currentRow.getY() < 0 ? 0 : currentRow.getY();
                onDateLongPress(monthDate, (dayIndex * displayMetrics.widthPixels) / 7, firstDayY);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            boolean isHorizontalSwipe = false;

            // Ignore the tap if any recent touch was part of a horizontal swipe
            int swipeHistorySize = swipeHistory.size();
            // Pops up to the stack's size and stops at the first horizontal entry. Entries below
            // that entry stay for the next tap.
            for (int i = 0; i < swipeHistorySize; i++) {
                SwipeState direction = swipeHistory.pop();
                isHorizontalSwipe = isHorizontalSwipe(direction);
                if (isHorizontalSwipe) {
                    break;
                }
            }

            if (isHorizontalSwipe) {
                return false;
            }

            // Returns `false` to leave the tap unconsumed when single taps are locked.
            return singleTapLocked ? false : selectDateAtEvent(event);
        }
    }

    public CalendarDate getTodayDate() {
        return new CalendarDate(todayCalendar);
    }

    private boolean isHorizontalSwipe(SwipeState swipeDirection) {
        // A `null` direction counts as not horizontal.
        return swipeDirection == SwipeState.LEFT_TO_RIGHT_HORIZONTAL
                || swipeDirection == SwipeState.RIGHT_TO_LEFT_HORIZONTAL;
    }

    /**
     * These flags come from `onTouch`. `FlingTouchListener` reads them when the finger lifts with
     * zero velocity.
     */
    public boolean isScrollingDown() {
        return scrollDown;
    }

    public boolean isScrollingUp() {
        return scrollUp;
    }

    /**
     * Inner class, so each row reads its adapter's widths, paints, `selectedDate` and shared
     * `monthCalendar`. It paints its day cells itself in `dispatchDraw`. Its only child is the
     * optional overlay for today.
     */
    public class MonthWeekRow extends FrameLayout {
        private CalendarPrefs settings;
        private static final int DAYS_PER_WEEK = 7;
        private int month;
        /**
         * Empty until `bindWeek` fills it. `containsDate`, `getDayOffset`, `getDateAtX`,
         * `dispatchDraw` and the first/last-day getters all index into it.
         */
        private CalendarDate[] days = new CalendarDate[DAYS_PER_WEEK];
        private int currentHour;
        private boolean hasToday;
        boolean highlighted;
        private boolean showDayText;
        private boolean showIcons;
        private int rowHeight;
        /**
         * Set whenever today's date falls in the row, even if `hasToday` is then cleared because
         * today belongs to an adjacent month.
         */
        private int todayColumn;
        private final Rect dayRect = new Rect();
        View todayView;

        public MonthWeekRow(Context context) {
            super(context);
            textPaint.setTextSize(dayTextSize);
            defaultPaint.setTextSize(headerTextSize);
            settings = new CalendarPrefs();
        }

        /**
         * Returns `null` when the row lacks today. The overlay is tagged with the date string it
         * was built for. If the day has changed since then, the old view is removed and rebuilt at
         * the current `todayColumn`. Its height is `rowHeight - density`, which leaves the bottom
         * divider uncovered.
         */
        private View getTodayView() {
            if (!hasToday) return null;

            CalendarDate today = CalendarDate.now();
            if (todayView != null) {
                CalendarDate original = new CalendarDate((String) todayView.getTag());
                boolean isSameDay = today.isSameDay(original, true);
                if (!isSameDay) {
                    removeView(todayView);
                    todayView = null;
                }
            }

            if (todayView == null) {
                todayView = new View(context);
                FrameLayout.LayoutParams todayParams = new FrameLayout.LayoutParams(dayWidth, (int) (rowHeight - density));
                todayParams.leftMargin = (todayColumn * dayWidth);
                todayView.setBackgroundColor(0xffbb8bec);
                todayView.setLayoutParams(todayParams);
                todayView.setTag(today.toString());
                addView(todayView);
            }
            return todayView;
        }

        public boolean isHighlighted() {
            return this.highlighted;
        }

        /**
         * On a 1080 px screen, x = 500 maps to column 3 (7·500/1080 = 3.24). Negative x or x
         * beyond the width returns -1.
         */
        public int getDayIndexAt(float x) {
            int viewWidth = displayMetrics.widthPixels;
            if (x < 0 || x > viewWidth)
                return -1;

            // Maps x evenly onto seven columns; x equal to the full width falls in the last
            // column.
            return Math.min((int) (DAYS_PER_WEEK * (x - 0) / (viewWidth - 0)), DAYS_PER_WEEK - 1);
        }

        /**
         * The month check comes first, so a cell from an adjacent month that matches the date is
         * not counted.
         */
        public boolean containsDate(CalendarDate monthDate) {
            if (month == monthDate.getMonth()) {
                for (CalendarDate day : days) {
                    if (day.isSameDay(monthDate, true))
                        return true;
                }
            }
            return false;
        }

        // -1 for a day of the previous month, 1 for the next month, 0 for this row's month
        protected int getDayOffset(int index) {
            // The year boundary is handled separately: a January cell in a December row gives 1,
            // and a December cell in a January row gives -1. Otherwise it is the plain difference,
            // so a February cell in a March row gives 1-2 = -1.
            int monthOfDay = days[index].getMonth();
            return monthOfDay == 0 && month == 11 ? 1 : (monthOfDay == 11 && month == 0 ? -1 : monthOfDay - month);
        }

        public CalendarDate getDateAtX(float x) {
            final int dayIndex = getDayIndexAt(x);
            // The index is checked before `days` is read, so x outside the screen or an
            // adjacent-month cell gives `null`.
            return dayIndex >= 0 && getDayOffset(dayIndex) == 0 ? days[dayIndex] : null;
        }

        /**
         * Fills the column, then outlines it with the stroke paint. The box runs from `density/2`
         * to `rowHeight - 1.5·density`, which keeps it clear of the divider drawn at `rowHeight -
         * density`.
         */
        protected void drawTodayBackground(Canvas canvas, int column) {
            canvas.drawRect(dayWidth * column, density / 2, (column + 1) * dayWidth, rowHeight - density * 1.5f,
                    highlightPaint);
            canvas.drawRect(dayWidth * column, density / 2, (column + 1) * dayWidth,
                    rowHeight - density * 1.5f, gridPaint);
        }

        public void fadeTodayView() {
            // Fetches or rebuilds the overlay first. A row without today logs an error and
            // returns, and a highlighted row skips the fade from alpha 0.5 to 0 over 300 ms.
            todayView = getTodayView();
            if (todayView == null) {
                CalendarLog.error(TAG, "alphaAni todoView is Null");
                return;
            }
            if (!highlighted) {
                ValueAnimator alphaAni = ObjectAnimator.ofFloat(todayView, "alpha", 0.5f, 0f);
                alphaAni.setDuration(300);
                alphaAni.addListener(new PopupVisibilityListener(this));
                alphaAni.start();
            }
        }

        /**
         * Reuses the shared `monthCalendar`, set to day 1 of the month in the current zone.
         * `dayOfWeek` counts the cells before day 1. With a Sunday start and a month beginning on
         * Wednesday it is 4-1 = 3, so week 0 starts 3 days before the 1st and week 1 starts 4 days
         * after it. With a Monday start and a Sunday 1st, -1 wraps to 6.
         */
        public void bindWeek(CalendarDate firstDayOfMonth, int weekIndex) {
            this.showDayText = settings.isEnabled(CalendarPrefs.IS_SHOW_ETC_INFO);
            this.showIcons = settings.isEnabled(CalendarPrefs.SHOW_WEATHER);

            CalendarDate today = new CalendarDate();
            currentHour = today.getHour();
            hasToday = false;

            month = firstDayOfMonth.getMonth();

            monthCalendar.setTimeZone(TimeZoneManager.getInstance().getTimeZone());
            monthCalendar.setTimeInMillis(firstDayOfMonth.getTimeInMillis());
            monthCalendar.setFirstDayOfWeek(firstDayOfWeek);
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);

            int dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;

            if (dayOfWeek < 0) {
                dayOfWeek += DAYS_PER_WEEK;
            }

            CalendarDate firstDayOfWeek = new CalendarDate(monthCalendar).plusDays(DAYS_PER_WEEK * weekIndex - dayOfWeek).truncateToDay();
            for (int i = 0; i < DAYS_PER_WEEK; i++) {
                CalendarDate day = firstDayOfWeek.plusDays(i);
                days[i] = day;
                // Looks for today only in month mode and stops at the first match. If today lands
                // on an adjacent-month cell, `hasToday` is cleared and `selectedRow` is left
                // unchanged.
                if (!weekMode && !hasToday) {
                    hasToday = day.isSameDay(today, true);
                    if (hasToday) {
                        if (month == today.getMonth()) {
                            selectedRow = this;
                        } else {
                            hasToday = false;
                        }
                        todayColumn = i;
                    }
                }
            }

            // Picks a day in the row's own month to size the row. In a first week where the month
            // starts mid-week, `days[0]` is in the previous month, so `days[6]` is used.
            CalendarDate firstDay = month == days[0].getMonth() ? days[0] : days[DAYS_PER_WEEK - 1];
            rowHeight = getRowHeight(firstDay, getParent());
            ((AbsListView.LayoutParams) getLayoutParams()).height = rowHeight;
            new Time().setToNow();

            // Hides any existing overlay after rebinding. `getTodayView` returns or rebuilds it on
            // demand.
            if (todayView != null)
                todayView.setVisibility(View.INVISIBLE);
        }

        /**
         * `dayRect` walks across the row starting at `[0, dayWidth]`, shifting by `dayWidth` per
         * column, and the last column is widened by the remainder. Adjacent-month cells draw
         * nothing, but they still advance the rect and are counted in `padding` for the events.
         */
        @SuppressLint("DrawAllocation")
        @Override
        protected void dispatchDraw(Canvas canvas) {
            this.dayRect.top = 0;
            this.dayRect.bottom = rowHeight;
            this.dayRect.left = 0;
            this.dayRect.right = dayWidth;

            // The divider line at `rowHeight - density` is drawn only when `showRowDivider` is
            // `false`.
            if (!showRowDivider) {
                canvas.drawLine(0, rowHeight - density, getWidth(), rowHeight - density, dividerPaint);
            }

            final MonthPadding padding = new MonthPadding();

            for (int i = 0; i < DAYS_PER_WEEK; i++) {
                CalendarDate day = days[i];

                if (i == DAYS_PER_WEEK - 1) {
                    dayRect.right += dayWidthRemainder;
                }

                final int dayOffset = getDayOffset(i);
                if (dayOffset != 0) {
                    dayRect.offset(dayWidth, 0);

                    if (dayOffset < 0) {
                        padding.before++;
                    } else {
                        padding.after++;
                    }
                } else {
                    boolean selected = day.isSameDay(selectedDate, true);
                    boolean hasEvent = DayScheduleCache.hasSchedule(day);
                    String dayText = showDayText ? getDayText(day, selected) : "";
                    int numChars = 0;
                    // Fits the label into the cell width minus the day number's width and 4 px.
                    // For a 154 px cell with a 30 px number, 120 px remain. The local `dayWidth`
                    // shadows the field, hence the qualified access.
                    if (!StringUtils.isEmpty(dayText)) {
                        float dayWidth = textPaint.measureText(String.valueOf(day.getDayOfMonth()));
                        numChars = defaultPaint.breakText(dayText, true, BaseMonthAdapter.this.dayWidth - (dayWidth + 4), null);
                    }

                    int textColor = dayTextColor;
                    String dayNumberText = String.valueOf(day.getDayOfMonth());
                    boolean isToday = hasToday && todayColumn == i;
                    // Days with schedules and Sundays share the holiday colour, and Saturdays use
                    // the weekend colour. Selection later overrides both with white.
                    if (hasEvent || day.isSunday()) {
                        textColor = holidayTextColor;
                    } else if (day.isSaturday()) {
                        textColor = weekendTextColor;
                    }

                    // The today background is drawn before the text so the number stays visible on
                    // top.
                    if (isToday && !weekMode) {
                        drawTodayBackground(canvas, i);
                    }

                    if (selected) {
                        drawTodayMark(canvas, i, dayNumberText, rowHeight);
                        textColor = Color.WHITE;
                    }

                    textPaint.setColor(textColor);

                    // `selected` suppresses the first-of-month case. The `selected` argument to
                    // `drawDayCell` is true only when `highlightedRow` equals this row's month
                    // index.
                    boolean firstDayOfMonth = day.getDayOfMonth() == 1 && !selected;
                    drawDayCell(canvas, i, dayNumberText, day.getMonth(), rowHeight, firstDayOfMonth, month == highlightedRow);

                    boolean iconDrawn = false;

                    if (showIcons) {
                        iconDrawn = drawDayIcon(canvas, day, isToday, currentHour, dayRect);
                    }

                    // A drawn weather icon takes the place of the text label in that cell.
                    if (!iconDrawn) {
                        drawDayLabel(canvas, i, dayRect, dayText, numChars, rowHeight);
                    }

                    dayRect.offset(dayWidth, 0);
                }
            }

            // The events area keeps the row's top and bottom but spans the full screen width.
            // Events are requested only when the subclass reports that it has any.
            if (hasEvents()) {
                final ArrayList<ScheduleItemView> events = getEvents(days[0], month, padding.hasPadding());
                if (events != null && events.size() > 0) {
                    dayRect.left = 0;
                    dayRect.right = displayMetrics.widthPixels;
                    drawEvents(canvas, events, days[0], dayRect, padding);
                }
            }
            // Called last, so child views such as the today overlay draw over the canvas content.
            super.dispatchDraw(canvas);
        }

        public Calendar getFirstDay() {
            return days[0].getCalendar();
        }

        public CalendarDate getLastDay() {
            return days[DAYS_PER_WEEK - 1];
        }

        @Override
        public boolean isLayoutRequested() {
            return true;
        }
    }
}
