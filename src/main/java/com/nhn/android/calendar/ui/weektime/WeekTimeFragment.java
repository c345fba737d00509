/*
 * Shows a seven-column week timetable with an all-day strip, a day-title row and a footer listing
 * tomorrow's events, and moves between days and weeks through taps, swipes, a picker and the today
 * button. Every page element exists twice, a first and a second copy, and initViews flips which
 * copy is active so that slideFrames can slide the old week out while the new one comes in. Events
 * come from the shared EventContainer, keyed by week-start millis; loadWeekEvents splits them into
 * per-day columns and stores them in a WeekEventCache, which the scroll and all-day inner views
 * read through setWeekTimeAdapter. Navigation stores the target in TimeZoneManager's calendar date
 * and then calls moveToDate, which rebuilds the page when asked to and always rebuilds the footer.
 * Entry and exit animations depend on flags read from the arguments in restoreState and on the
 * AnimatorSet kept in animatorSet.
 */
package com.nhn.android.calendar.ui.weektime;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.cache.EventContainer;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.PlanMode;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.base.BaseFragment;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.sort.EventComparator;
import com.nhn.android.calendar.sync3.Callback;
import com.nhn.android.calendar.ui.DayNavigationListener;
import com.nhn.android.calendar.ui.callback.CalendarViewRenderer;
import com.nhn.android.calendar.ui.callback.MainViewListener;
import com.nhn.android.calendar.ui.callback.NavigationListener;
import com.nhn.android.calendar.ui.control.TodayButtonHelper;
import com.nhn.android.calendar.ui.control.ViewHeightEvaluator;
import com.nhn.android.calendar.ui.day.WeekSimpleView;
import com.nhn.android.calendar.ui.month.control.WeekdayTitleView;
import com.nhn.android.calendar.ui.picker.DayItem;
import com.nhn.android.calendar.ui.picker.MonthItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.PickerItem;
import com.nhn.android.calendar.ui.util.EventWriteLauncher;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.weektime.layout.WeekTimeLayout;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the click, day-navigation, navigation and picker callbacks itself. Touch, swipe,
 * block-click, all-day and timer behaviour goes to helper objects, each built with this fragment
 * in the field initializers below.
 */
public class WeekTimeFragment extends BaseFragment implements View.OnClickListener, DayNavigationListener, NavigationListener, PickerCallback {
    /**
     * Animation lengths in milliseconds as used below: 300 for the all-day block height changes,
     * 400 for week slides and the header entry, and 150 for the exit animation.
     */
    private static final long SHORT_ANIM_DURATION = 120L;
    private static final long MEDIUM_ANIM_DURATION = 300L;
    private static final long SLOW_ANIM_DURATION = 400L;
    private static final long QUICK_ANIM_DURATION = 150L;
    public static final String FRAGMENT_TAG = "weektimefragment";
    /**
     * Holds the same "week" key that newInstance and getWeekDate write out as a literal.
     */
    private static final String ARG_WEEK = "week";
    /**
     * The selected day, set only in moveToDateWithView, which truncates it to midnight;
     * getTodayIndex and getCurrentWeekDate are both derived from it.
     */
    CalendarDate currentDate;
    @BindView(R.id.week_time_back) View backgroundView;
    @BindView(R.id.week_today_button) View todayButton;
    @BindView(R.id.weekday_title) WeekdayTitleView weekdayTitleView;
    /**
     * Each element below comes as a first and a second copy. One copy of each pair is the active
     * page; the other is the off-screen page used while weeks slide.
     */
    @BindView(R.id.week_simple_title_first) WeekSimpleView firstWeekSimpleView;
    @BindView(R.id.week_simple_title_second) WeekSimpleView secondWeekSimpleView;
    @BindView(R.id.week_time_frame_first) View firstWeekTimeFrameView;
    @BindView(R.id.week_time_frame_second) View secondWeekTimeFrameView;
    @BindView(R.id.week_time_scroll_view_first) WeekTimeScrollView firstWeekTimeScrollView;
    @BindView(R.id.week_time_scroll_view_second) WeekTimeScrollView secondWeekTimeScrollView;
    @BindView(R.id.week_time_allday_view_first) WeekTimeAlldayView firstWeekTimeAllDayView;
    @BindView(R.id.week_time_allday_view_second) WeekTimeAlldayView secondWeekTimeAllDayView;
    /**
     * Both fields hold the hosting activity, cast in onCreate, so the activity has to implement
     * CalendarViewRenderer and MainViewListener.
     */
    protected CalendarViewRenderer weekTimeListener;
    protected MainViewListener weekPickerListener;
    /**
     * Despite its name, this is the scroll view of the active page. initViews reassigns it on
     * every rebuild, and most scroll, hit-test and selection calls go through it.
     */
    private WeekTimeScrollView secondaryScrollView;
    /**
     * These are the active copies chosen by initViews; getHiddenViews and getOtherView compare
     * against them to find the off-screen copies.
     */
    WeekSimpleView activeSimpleView;
    WeekTimeAlldayView activeAlldayView;
    View activeFrameView;
    /**
     * Touch and swipe state is package-private, so the helper objects created with this fragment
     * can reach it; releaseTracker gives velocityTracker back.
     */
    boolean dragging;
    boolean touchActive;
    VelocityTracker velocityTracker;
    float touchDownX;
    float touchDownY;
    long touchDownTime;
    /**
     * Created lazily on the first initViews and kept across week changes, so it gathers every week
     * split so far, keyed by that week's start millis.
     */
    private WeekEventCache weekEventCache;
    boolean swiping;
    private AnimatorSet animatorSet;
    /**
     * Direction handed to slideFrames when onDateSelected jumps to another week; true moves the
     * old page to the left.
     */
    boolean swipeDirection;
    /**
     * Both flags are read from the arguments in restoreState. Together they choose between no
     * entry animation, the month entry (views hidden first) and the day entry animation.
     */
    boolean startFromMonth;
    private boolean startAtFirst;
    /**
     * Registered in onActivityCreated and unregistered in both onPrevious and onDestroy.
     */
    private BroadcastReceiver footerReceiver = new WeekTimeReceiver(this);
    /**
     * Listener objects are created once per fragment instance and are reattached to whichever
     * copies become active in initViews.
     */
    Callback eventChangeListener = new PreferenceToggleCallback(this);
    private View.OnTouchListener scrollTouchListener = new WeekTimeTableTouchListener(this);
    private WeekTimeAlldayListener allDayListener = new WeekTimeCallbackAdapter(this);
    private View.OnTouchListener simpleTouchListener = new WeekTimeSwipeListener(this);
    private View.OnClickListener blockClickListener = new WeekTimeClickListener(this);
    /**
     * Reposted by updateTodayLine. The same instance is reused every time so that removeCallbacks
     * can cancel the pending run.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);
    /**
     * Minimum movement on either axis, in the units of the x and y passed to
     * isSwipeDistanceEnough, for a touch to count as a swipe.
     */
    private static final float EDGE_THRESHOLD = 15.0f;
    /**
     * This is 0.8 dp converted to pixels once, when the class is initialised.
     */
    static final float SCALE_FACTOR = DisplayUtils.dpToPx(0.8f);
    private static final long FAST_ANIM_DURATION = 200L;
    private static final long DAY_ANIM_DURATION = 300L;
    private static final long WEEK_ANIM_DURATION = 400L;
    private static final int FOOTER_ROW_COUNT = 2;

    /**
     * Holds the per-day columns produced by loadWeekEvents, keyed by week-start millis. Each list
     * stored there by loadWeekEvents holds exactly seven columns, one per weekday in the current
     * week-start order.
     */
    public class WeekEventCache {
        private LongSparseArray<ArrayList<ArrayList<ScheduleItemView>>> dayEvents = new LongSparseArray<>();
        private LongSparseArray<ArrayList<ArrayList<ScheduleItemView>>> timeEvents = new LongSparseArray<>();

        /**
         * Returns null for a week that has not been split yet.
         */
        public ArrayList<ArrayList<ScheduleItemView>> getTimeEvents(CalendarDate date) {
            return this.timeEvents.get(date.getMillis());
        }

        /**
         * Returns the column for dayIndex, or null when the week is missing. An index outside 0..6
         * throws on a seven-column list built by loadWeekEvents.
         */
        public ArrayList<ScheduleItemView> getTimeEventsAt(CalendarDate date, int dayIndex) {
            if (this.timeEvents != null) {
                ArrayList<ArrayList<ScheduleItemView>> eventsAt = getTimeEvents(date);
                if (eventsAt != null) {
                    return eventsAt.get(dayIndex);
                }
            }
            return null;
        }

        /**
         * Replaces both entries for the week, so a reload overwrites the previous split rather
         * than merging with it.
         */
        public void setEvents(CalendarDate date, ArrayList<ArrayList<ScheduleItemView>> dayEvents, ArrayList<ArrayList<ScheduleItemView>> timeEvents) {
            this.dayEvents.put(date.getMillis(), dayEvents);
            this.timeEvents.put(date.getMillis(), timeEvents);
        }

        /**
         * Same lookup as getTimeEventsAt but on the day map: null for an unknown week, otherwise
         * the column at dayIndex.
         */
        public ArrayList<ScheduleItemView> getDayEventsAt(CalendarDate date, int dayIndex) {
            if (this.dayEvents == null) {
                return null;
            }
            ArrayList<ArrayList<ScheduleItemView>> eventsAt = this.dayEvents.get(date.getMillis());
            return eventsAt == null ? null : eventsAt.get(dayIndex);
        }
    }

    /**
     * Stores the millis of date, truncated to midnight, under the "week" argument; getWeekDate
     * reads it back as the first date shown.
     */
    public static WeekTimeFragment newInstance(CalendarDate date) {
        WeekTimeFragment result = new WeekTimeFragment();
        Bundle args = new Bundle();
        args.putLong("week", date.truncateToDay().getMillis());
        result.setArguments(args);
        return result;
    }

    /**
     * Falls back to today when no arguments were set, as happens when the fragment is built
     * without newInstance.
     */
    final CalendarDate getWeekDate() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return CalendarDate.now().truncateToDay();
        }
        return new CalendarDate(bundle.getLong("week")).truncateToDay();
    }

    /**
     * Gives the 0..6 column of currentDate, the selected day, which is not necessarily today. A
     * week start of 1 uses getDayOfWeek and any other value uses getWeekdayMondayBased; both are
     * 1-based, so one is subtracted.
     */
    private int getTodayIndex() {
        int todayIndex = 0;
        if (new CalendarPrefs().getWeekStart() == 1) {
            todayIndex = this.currentDate.getDayOfWeek() - 1;
        } else {
            todayIndex = this.currentDate.getWeekdayMondayBased() - 1;
        }
        return todayIndex;
    }

    /**
     * Always adds exactly two rows so the footer keeps a fixed height. Rows past the end of items
     * are still inflated and added, but left invisible; with null or empty items both rows are
     * placeholders.
     */
    private void addFooterItems(ArrayList<ScheduleItemView> items, TableLayout footerViewTableLayout) {
        int size = ListUtils.isNullOrEmpty(items) ? 0 : items.size();
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) DisplayUtils.dpToPx(5.5f);
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.week_time_footer_view_item, null);
            ScheduleItemView item;
            String time;
            TableRow row = (TableRow) view.findViewById(R.id.week_time_footer_view_item_row);
            TextView timeText = (TextView) view.findViewById(R.id.week_time_footer_view_item_time);
            View color = view.findViewById(R.id.week_time_footer_view_item_color);
            TextView contentText = (TextView) view.findViewById(R.id.week_time_footer_view_item_content);
            if (i > size - 1) {
                view.setVisibility(View.INVISIBLE);
                footerViewTableLayout.addView(view, lp);
            } else {
                item = items.get(i);
                // The event key stored in the row tag lets onClick find the same event again after
                // collectFooterEvents runs a second time.
                row.setTag(Long.valueOf(item.getKey()));
                // Anniversaries show a fixed label instead of a time and all-day entries show the
                // all-day label; every other entry shows its start time.
                time = item.getStart().toTimeString();
                if (item.getType() == EventType.ANNIVERSARY) {
                    time = ResourceUtils.getString(R.string.anniversary);
                } else if (item.getType() == EventType.ALLDAY || item.isAllDay()) {
                    time = ResourceUtils.getString(R.string.allday_msg);
                }
                timeText.setText(time);
                color.setBackgroundColor(item.getYear());
                contentText.setText(item.getContent());
                footerViewTableLayout.addView(view, lp);
            }
        }
    }

    /**
     * Adds a third row after the item rows. It shows the empty message when there are no items,
     * the count of events beyond the two shown, or nothing visible when everything fits. Example:
     * five items leave 5 - 2 = 3 for the remain_event format; two items leave 0, so the row is
     * hidden.
     */
    private void addRemainItem(ArrayList<ScheduleItemView> items, TableLayout footerViewTableLayout) {
        int size = ListUtils.isNullOrEmpty(items) ? 0 : items.size();
        if (size <= 2) {
            size = 0;
        } else {
            size -= 2;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.week_time_footer_view_remain_item, null);
        TextView remainText = (TextView) view.findViewById(R.id.week_time_footer_remain_text);
        String text = getString(R.string.tomorrow_event_empty);
        if (ListUtils.isNullOrEmpty(items)) {
            view.setVisibility(View.VISIBLE);
        } else if (size > 0) {
            text = String.format(getString(R.string.remain_event), new Object[]{Integer.valueOf(size)});
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        remainText.setText(text);
        // With no items, the message row is inserted first, above the two invisible placeholders
        // added by addFooterItems.
        if (ListUtils.isNullOrEmpty(items)) {
            footerViewTableLayout.addView(view, 0);
        } else {
            footerViewTableLayout.addView(view);
        }
    }

    /**
     * Despite its name, weekStart here is the day whose column is wanted: its weekday picks the
     * index, while date chooses the cached week.
     */
    private ArrayList<ScheduleItemView> getWeekEvents(CalendarDate date, CalendarDate weekStart) {
        int dayIndex;
        if (this.prefs.getWeekStart() == 1) {
            dayIndex = weekStart.getDayOfWeek() - 1;
        } else {
            dayIndex = weekStart.getWeekdayMondayBased() - 1;
        }
        return this.weekEventCache.getTimeEventsAt(date, dayIndex);
    }

    /**
     * Computes the pixel offset of a time of day in the timetable, whose top edge is
     * schedStartTime. Example: 14:30 with a start of 8 and an hour height of 100 gives (14 - 8 +
     * 0.5) * 100 = 650.
     */
    private int computeScrollY(int hourOfDay, int minute, int schedStartTime) {
        return (int) ((hourOfDay - schedStartTime + minute / 60.0f) * WeekTimeLayout.getHourHeight());
    }

    // Splits the week's events into per-day columns, cutting multi-day events at day boundaries
    private void loadWeekEvents(CalendarDate weekDate) {
        int maxColumnSize;
        EventContainer eventContainer = EventContainer.getInstance();
        // This is the container's list for the week. When it is missing, a load is requested and
        // the method returns without touching the cache or the views.
        ArrayList<ScheduleItemView> eventsByDay = (ArrayList) eventContainer.getEventsByDay().get(weekDate.getMillis());
        if (eventsByDay == null) {
            eventContainer.loadWeek(weekDate, false);
            return;
        }
        // Seven empty columns of each kind, so every stored week has columns 0..6 even on days
        // with no events.
        ArrayList<ArrayList<ScheduleItemView>> timeEvents = new ArrayList<>();
        ArrayList<ArrayList<ScheduleItemView>> dayEvents = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            timeEvents.add(new ArrayList<ScheduleItemView>());
            dayEvents.add(new ArrayList<ScheduleItemView>());
        }
        int weekStart = getWeekStartType();
        CalendarDate baseWeek = weekDate.copy().truncateToDay();
        // Eight boundaries, the week start plus the following seven midnights, so
        // weekDays[dayIndex + 1] exists for every dayIndex up to 6.
        CalendarDate[] weekDays = new CalendarDate[]{baseWeek, baseWeek.plusDays(1), baseWeek.plusDays(2), baseWeek.plusDays(3), baseWeek.plusDays(4), baseWeek.plusDays(5), baseWeek.plusDays(6), baseWeek.plusDays(7)};
        Iterator<ScheduleItemView> it = eventsByDay.iterator();
        while (it.hasNext()) {
            int dayIndex;
            boolean isDayEvent;
            ScheduleItemView eachEvnet = it.next();
            if (weekStart == 1) {
                dayIndex = eachEvnet.getStart().getDayOfWeek() - 1;
            } else {
                dayIndex = eachEvnet.getStart().getWeekdayMondayBased() - 1;
            }
            // Only a GENERAL timed event shorter than one day sets isDayEvent; all-day, multi-day
            // and other types go to the other list.
            if (eachEvnet.getType() != EventType.GENERAL || eachEvnet.isAllDay() || eachEvnet.getStart().signedDaysUntil(eachEvnet.getEnd()) >= 1) {
                isDayEvent = false;
            } else {
                isDayEvent = true;
            }
            // Each event is cut at midnight into one piece per day. Example: Tue 22:00 to Thu
            // 01:00 in a Monday-start week gives Tue 22:00-23:59:59 in column 1, Wed
            // 00:00-23:59:59 in column 2 and Thu 00:00-01:00 in column 3. A piece reaching past
            // the week ends at the last second of column 6.
            ScheduleItemView clone = eachEvnet.copyView();
            for (; dayIndex < 7; dayIndex++) {
                if (clone.getEnd().isBefore(weekDays[dayIndex + 1])) {
                    if (isDayEvent) {
                        dayEvents.get(dayIndex).add(clone);
                    } else {
                        timeEvents.get(dayIndex).add(clone);
                    }
                    break;
                }
                // The current piece is clipped to one second before the next midnight, and a fresh
                // copy of the original then starts at that midnight.
                clone.setEnd(weekDays[dayIndex + 1].plusSeconds(-1));
                if (isDayEvent) {
                    dayEvents.get(dayIndex).add(clone);
                } else {
                    timeEvents.get(dayIndex).add(clone);
                }
                clone = eachEvnet.copyView();
                clone.setStart(weekDays[dayIndex + 1].copy());
            }
        }
        // The locals go into swapped parameter positions, so the cache's time map receives the
        // short timed events and its day map receives the all-day and multi-day pieces.
        this.weekEventCache.setEvents(baseWeek, timeEvents, dayEvents);
        this.secondaryScrollView.getInnerView().refresh();
        // The all-day strip is sized by its busiest column, which is the largest piece count among
        // the all-day and multi-day lists.
        maxColumnSize = 0;
        for (ArrayList<ScheduleItemView> column : timeEvents) {
            if (maxColumnSize <= column.size()) {
                maxColumnSize = column.size();
            }
        }
        this.activeAlldayView.getInnerView().setTimeHeight(maxColumnSize);
    }

    /**
     * Recomputes from the container, without using the cache, the largest number of all-day,
     * multi-day or non-general events that fall in one column of the current week. Returns 0 when
     * that week is not loaded.
     */
    final int getMaxAllDayCount() {
        int maxCount = 0;
        ArrayList<ArrayList<ScheduleItemView>> columns = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            columns.add(new ArrayList<ScheduleItemView>());
        }
        int weekStart = getWeekStartType();
        CalendarDate baseWeek = getCurrentWeekDate().copy().truncateToDay();
        CalendarDate[] weekDays = new CalendarDate[]{baseWeek, baseWeek.plusDays(1), baseWeek.plusDays(2), baseWeek.plusDays(3), baseWeek.plusDays(4), baseWeek.plusDays(5), baseWeek.plusDays(6), baseWeek.plusDays(7)};
        ArrayList<ScheduleItemView> eventsByDay = (ArrayList) EventContainer.getInstance().getEventsByDay().get(baseWeek.getMillis());
        if (eventsByDay != null) {
            for (ScheduleItemView eachEvent : eventsByDay) {
                int dayIndex;
                if (weekStart == 1) {
                    dayIndex = eachEvent.getStart().getDayOfWeek();
                } else {
                    dayIndex = eachEvent.getStart().getWeekdayMondayBased();
                }
                dayIndex--;
                boolean isDayEvent;
                if (eachEvent.getType() == EventType.GENERAL && !eachEvent.isAllDay() && eachEvent.getStart().signedDaysUntil(eachEvent.getEnd()) < 1) {
                    isDayEvent = true;
                } else {
                    isDayEvent = false;
                }
                ScheduleItemView clone = eachEvent.copyView();
                // Each such event counts once in every column from its start weekday onward, until
                // its end falls before the next midnight or the last column is reached.
                for (; dayIndex < 7; dayIndex++) {
                    if (clone.getEnd().isBefore(weekDays[dayIndex + 1])) {
                        if (!isDayEvent) {
                            columns.get(dayIndex).add(clone);
                        }
                        break;
                    }
                    if (!isDayEvent) {
                        columns.get(dayIndex).add(clone);
                    }
                    clone = eachEvent.copyView();
                }
            }
            for (ArrayList<ScheduleItemView> column : columns) {
                int size = column.size();
                if (maxCount <= size) {
                    maxCount = size;
                }
            }
        }
        return maxCount;
    }

    /**
     * Shows the week's dates in the active title row with currentDate marked, then redraws both
     * active inner views.
     */
    private void updateSimpleTitle(CalendarDate weekDate) {
        this.activeSimpleView.setDates(weekDate, this.currentDate);
        this.secondaryScrollView.getInnerView().refresh();
        this.activeAlldayView.getInnerView().refresh();
    }

    /**
     * Shrinks the active all-day strip from its current height to 50 scaled dp over 300 ms, with
     * BlockHideAnimatorListener attached.
     */
    final void animateBlockClose() {
        ValueAnimator anim = ValueAnimator.ofObject(new ViewHeightEvaluator(this.activeAlldayView), Integer.valueOf(this.activeAlldayView.getHeight()), Integer.valueOf((int) DisplayUtils.toScaledDp(50.0f)));
        anim.setDuration(MEDIUM_ANIM_DURATION);
        anim.addListener(new BlockHideAnimatorListener(this));
        anim.start();
    }

    /**
     * Redraws the active title row and both active inner views without reloading any data.
     */
    private void refreshViews() {
        this.activeSimpleView.invalidate();
        this.secondaryScrollView.getInnerView().refresh();
        this.activeAlldayView.getInnerView().refresh();
    }

    /**
     * Recycles the tracker and clears the field, so a later touch has to obtain a new one; a
     * second call does nothing.
     */
    final void releaseTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Returns the inactive frame of the pair, or null while the fragment has no view.
     */
    final View getOtherFrameView() {
        return getOtherView(getView());
    }

    final void selectWeekView() {
        this.weekPickerListener.onItemSelected(ScreenType.WEEK);
    }

    /**
     * Makes the off-screen copies visible again, restores the default header color and resets the
     * renderer.
     */
    final void showAllViews() {
        for (View view : getHiddenViews()) {
            view.setVisibility(View.VISIBLE);
        }
        setHeaderColor(-7649060);
        this.weekTimeListener.reset();
    }

    /**
     * Collects the off-screen copy of each pair by comparing with the active fields; the all-day
     * views are not included.
     */
    private List<View> getHiddenViews() {
        List<View> hiddenList = new ArrayList<>();
        if (this.activeFrameView == this.firstWeekTimeFrameView) {
            hiddenList.add(this.secondWeekTimeFrameView);
        } else {
            hiddenList.add(this.firstWeekTimeFrameView);
        }
        if (this.activeSimpleView == this.firstWeekSimpleView) {
            hiddenList.add(this.secondWeekSimpleView);
        } else {
            hiddenList.add(this.firstWeekSimpleView);
        }
        if (this.secondaryScrollView == this.firstWeekTimeScrollView) {
            hiddenList.add(this.secondWeekTimeScrollView);
        } else {
            hiddenList.add(this.firstWeekTimeScrollView);
        }
        return hiddenList;
    }

    /**
     * Collects the active frame, title row and scroll view, the counterparts of getHiddenViews.
     */
    private List<View> getVisibleViews() {
        List<View> visibleList = new ArrayList<>();
        visibleList.add(this.activeFrameView);
        visibleList.add(this.activeSimpleView);
        visibleList.add(this.secondaryScrollView);
        return visibleList;
    }

    /**
     * Shows the active page together with the weekday title and background that hideViews hid.
     */
    final void showViews() {
        for (View view : getVisibleViews()) {
            view.setVisibility(View.VISIBLE);
        }
        this.weekdayTitleView.setVisibility(View.VISIBLE);
        this.backgroundView.setVisibility(View.VISIBLE);
    }

    /**
     * Dates on or before the minimum, or on or after the maximum, are refused: the stored date is
     * pulled one day inside the range and a toast appears. Otherwise the date is stored and
     * moveToDate with false refreshes only the header text and footer, and every view moves its
     * highlight from oldDayIndex to dayIndex.
     */
    private void selectDayAndHour(CalendarDate date, int oldDayIndex, int dayIndex) {
        CalendarDate min = CalendarDate.createMinDate();
        CalendarDate max = CalendarDate.createMaxDate();
        if (date.isNotAfter(min, true)) {
            TimeZoneManager.getInstance().setCalendarDate(date.plusDays(1).truncateToDay());
            ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
        } else if (date.isNotBefore(max, true)) {
            TimeZoneManager.getInstance().setCalendarDate(date.plusDays(-1).truncateToDay());
            ToastUtil.showToast(getActivity(), R.string.impossible_view_next_period, Toast.LENGTH_SHORT);
        } else {
            TimeZoneManager.getInstance().setCalendarDate(date);
            moveToDate(date, false);
            this.weekdayTitleView.setSelectedDay(dayIndex, true);
            this.activeSimpleView.setSelectedIndex(dayIndex);
            this.secondaryScrollView.getInnerView().updateSelection(dayIndex, oldDayIndex);
            this.activeAlldayView.getInnerView().updateSelection(dayIndex, oldDayIndex);
        }
    }

    // Scrolls to the current or next event of the given day, or to the bottom when there is none
    private void scrollToDate(CalendarDate date, boolean smooth) {
        boolean isToday = true;
        // In Korean locale, events are ignored and the view scrolls to the current time.
        if (LocaleUtil.isKorean()) {
            moveToToday(smooth);
            return;
        }
        // This is the cached time column for date's weekday in the current week, which is null
        // until loadWeekEvents has stored that week.
        ArrayList<ScheduleItemView> events = getWeekEvents(getCurrentWeekDate(), date);
        if (!ListUtils.isNullOrEmpty(events)) {
            CalendarDate now = CalendarDate.now();
            // For today, the reference point becomes the current instant, and an event already in
            // progress takes priority; the search runs from the end of the list.
            if (now.isSameDay(date, true)) {
                date = now.copy();
            } else {
                isToday = false;
            }
            if (isToday) {
                for (int pos = events.size() - 1; pos >= 0; pos--) {
                    ScheduleItemView event = events.get(pos);
                    if (event.getStart().isOnOrBefore(now) && event.getEnd().isOnOrAfter(now)) {
                        scrollToHour(event.getStart().getHour(), event.getStart().getMinute(), smooth);
                        return;
                    }
                }
            }
            // Otherwise the first event starting after the reference point is chosen; when date is
            // a midnight, an event starting exactly at midnight is passed over.
            for (ScheduleItemView event : events) {
                if (event.getStart().isAfter(date)) {
                    scrollToHour(event.getStart().getHour(), event.getStart().getMinute(), smooth);
                    return;
                }
            }
            // With no later event, or no events at all, the view ends at the bottom.
            scrollToBottom(smooth);
            return;
        }
        scrollToBottom(smooth);
    }

    /**
     * showToday chooses a smooth scroll over an immediate jump. In Korean locale the target is
     * raised by a third of the viewport so it sits a third of the way down: with a height of 900,
     * an offset of 650 becomes 350.
     */
    private void scrollToHour(int hour, int minute, boolean showToday) {
        int scrollY = computeScrollY(hour, minute, this.prefs.getSchedStartTime());
        int scrollGap = 0;
        if (LocaleUtil.isKorean()) {
            scrollGap = this.secondaryScrollView.getHeight() / 3;
        }
        scrollY -= scrollGap;
        if (showToday) {
            this.secondaryScrollView.smoothScrollTo(0, scrollY);
        } else {
            this.secondaryScrollView.setScrollY(scrollY);
        }
    }

    /**
     * Targets the full content height, the far end of the timetable; showToday again selects
     * smooth scrolling.
     */
    private void scrollToBottom(boolean showToday) {
        int scrollY = this.secondaryScrollView.getChildAt(0).getHeight();
        if (showToday) {
            this.secondaryScrollView.smoothScrollTo(0, scrollY);
        } else {
            this.secondaryScrollView.setScrollY(scrollY);
        }
    }

    /**
     * Scrolls to the current hour and minute, with the Korean-locale offset applied in
     * scrollToHour.
     */
    private void moveToToday(boolean showToday) {
        CalendarDate calendarDate = new CalendarDate();
        scrollToHour(calendarDate.getHour(), calendarDate.getMinute(), showToday);
    }

    /**
     * Does nothing before the view is created or after it has been destroyed.
     */
    void moveToDate(CalendarDate date, boolean scrollToday) {
        View view = getView();
        if (view != null) {
            moveToDateWithView(date, scrollToday, view);
        }
    }

    /**
     * Switches every active field to the other copy of its pair. It then points the new copies at
     * the current week and the shared cache, and attaches the touch, all-day and click listeners.
     */
    private void initViews(View view) {
        View targetScrollView = this.secondWeekTimeScrollView;
        CalendarDate weekDate = getCurrentWeekDate();
        int previousScroll = 0;
        // On the first call there is no old page whose scroll could be kept, so PositionRunnable
        // is posted to the target view instead. Later calls carry the old page's scroll offset
        // over, so the visible hours stay put across week changes.
        if (this.secondaryScrollView == null) {
            targetScrollView.post(new PositionRunnable(this));
        } else {
            previousScroll = this.secondaryScrollView.getScrollY();
        }
        if (this.weekEventCache == null) {
            this.weekEventCache = new WeekEventCache();
        }
        // previousScroll must be read before this line replaces secondaryScrollView.
        this.secondaryScrollView = getScrollView(targetScrollView);
        this.secondaryScrollView.setScrollY(previousScroll);
        this.secondaryScrollView.getInnerView().setDate(weekDate);
        this.secondaryScrollView.getInnerView().setWeekTimeAdapter(this.weekEventCache);
        this.activeSimpleView = getSimpleView(this.secondWeekSimpleView);
        this.activeFrameView = getFrameView(this.secondWeekTimeFrameView);
        this.activeAlldayView = getAllDayView(this.secondWeekTimeAllDayView);
        this.activeAlldayView.getInnerView().setWeekTimeAdapter(this.weekEventCache);
        this.activeAlldayView.getInnerView().setDate(weekDate);
        // Listeners are set on the newly active copies on every rebuild, so both copies end up
        // wired after the first two rebuilds.
        this.secondaryScrollView.setOnTouchListener(this.scrollTouchListener);
        this.activeAlldayView.setOnListener(this.allDayListener);
        this.activeSimpleView.setOnTouchListener(this.simpleTouchListener);
        this.activeFrameView.findViewById(R.id.week_time_block).setOnClickListener(this.blockClickListener);
        this.activeFrameView.findViewById(R.id.week_time_arrow).setOnClickListener(this.blockClickListener);
        this.activeFrameView.findViewById(R.id.week_time_up_arrow).setOnClickListener(this.blockClickListener);
    }

    /**
     * Each of these getters returns the copy that is not currently active. On the first call the
     * active fields are null, so the second copy is returned.
     */
    private WeekSimpleView getSimpleView(View secondWeekSimpleView) {
        return secondWeekSimpleView == this.activeSimpleView ? this.firstWeekSimpleView : this.secondWeekSimpleView;
    }

    private WeekTimeScrollView getScrollView(View secondWeekTimeScrollView) {
        return secondWeekTimeScrollView == this.secondaryScrollView ? this.firstWeekTimeScrollView : this.secondWeekTimeScrollView;
    }

    private WeekTimeAlldayView getAllDayView(View secondWeekTimeScrollView) {
        return secondWeekTimeScrollView == this.activeAlldayView ? this.firstWeekTimeAllDayView : this.secondWeekTimeAllDayView;
    }

    private View getFrameView(View secondWeekTimeFrameView) {
        return secondWeekTimeFrameView == this.activeFrameView ? this.firstWeekTimeFrameView : this.secondWeekTimeFrameView;
    }

    /**
     * frameView is only checked for null; otherwise the result is always the frame that is not
     * active.
     */
    private View getOtherView(View frameView) {
        if (frameView == null) {
            return null;
        }
        return this.activeFrameView == this.secondWeekTimeFrameView ? this.firstWeekTimeFrameView : this.secondWeekTimeFrameView;
    }

    /**
     * The button gets this fragment as click handler, a TodayButtonHelper for touches, and the
     * helper's default x position.
     */
    private void initTodayButton() {
        this.todayButton.setOnClickListener(this);
        this.todayButton.setOnTouchListener(new TodayButtonHelper());
        this.todayButton.setX(TodayButtonHelper.getDefaultX());
    }

    /**
     * currentDate is set first because getCurrentWeekDate and the footer read it. With scrollToday
     * the page is rebuilt in order: month data is requested, the views are flipped, titles are
     * set, the week is split into the cache and the today line is placed. Without it, only the
     * header text and footer change.
     */
    private void moveToDateWithView(CalendarDate date, boolean scrollToday, View view) {
        this.currentDate = date.truncateToDay();
        this.weekTimeListener.updateTitleText(null, null);
        if (scrollToday) {
            CalendarDate weekDate = getCurrentWeekDate();
            loadMonthEvents(weekDate);
            initViews(view);
            updateSimpleTitle(weekDate);
            loadWeekEvents(weekDate);
            updateTodayLine(view);
        }
        updateFooter(date);
    }

    /**
     * Skipped while the fragment is not attached. In Korean locale the footer is hidden; otherwise
     * its rows are cleared and rebuilt from collectFooterEvents every time.
     */
    private void updateFooter(CalendarDate date) {
        if (isAdded()) {
            View weekTimeFooterView = this.secondaryScrollView.findViewById(R.id.week_time_footer_view);
            if (LocaleUtil.isKorean()) {
                weekTimeFooterView.setVisibility(View.GONE);
                return;
            }
            weekTimeFooterView.setOnClickListener(this);
            TableLayout footerViewTableLayout = (TableLayout) this.secondaryScrollView.findViewById(R.id.week_time_footer_view_table_layout);
            // Clearing first matters because addFooterItems and addRemainItem always append rows.
            footerViewTableLayout.removeAllViews();
            ArrayList<ScheduleItemView> items = collectFooterEvents();
            addFooterItems(items, footerViewTableLayout);
            addRemainItem(items, footerViewTableLayout);
        }
    }

    /**
     * Gives the start of the week that contains the selected day, as computed by getWeekStartDate.
     */
    private CalendarDate getCurrentWeekDate() {
        return getWeekStartDate(this.currentDate);
    }

    /**
     * Asks the container to load the month around weekDate before the week is split.
     */
    private void loadMonthEvents(CalendarDate weekDate) {
        EventContainer.getInstance().loadMonth(weekDate, false);
    }

    /**
     * Selects currentDate's column in the title row and both active inner views; blinkAnimation
     * only reaches the title row.
     */
    private void refreshToday(boolean blinkAnimation) {
        int todayIndex = getTodayIndex();
        this.weekdayTitleView.setSelectedDay(todayIndex, blinkAnimation);
        this.secondaryScrollView.getInnerView().selectDay(todayIndex);
        this.activeAlldayView.getInnerView().selectDay(todayIndex);
    }

    /**
     * With no arguments both flags are false, so the day entry animation runs; startAtFirst true
     * skips every entry animation. DelayedUpdateRunnable is always posted 15 ms later with the
     * chosen animate flag.
     */
    private void restoreState(View view, Bundle bundle) {
        boolean animate = false;
        this.startFromMonth = bundle != null ? bundle.getBoolean("startFromMonth") : false;
        this.startAtFirst = bundle != null ? bundle.getBoolean("startAtFirst") : false;
        if (!this.startAtFirst) {
            animate = true;
        }
        if (animate) {
            if (this.startFromMonth) {
                hideViews();
            } else {
                animateFromDay();
            }
        }
        view.postDelayed(new DelayedUpdateRunnable(this, animate), 15);
    }

    /**
     * touchEventItem indexes the selected day's column in the cache map that matches the touched
     * view. Indexes past the end, null entries and ANNUAL events are ignored.
     */
    private void onEventItemClick(View view, int touchEventItem) {
        if (touchEventItem >= 0) {
            ArrayList<ScheduleItemView> selectedEvent = null;
            if (view == this.secondaryScrollView) {
                selectedEvent = this.weekEventCache.getTimeEventsAt(getCurrentWeekDate(), getTodayIndex());
            } else if (view == this.activeAlldayView) {
                selectedEvent = this.weekEventCache.getDayEventsAt(getCurrentWeekDate(), getTodayIndex());
            }
            if (selectedEvent != null && selectedEvent.size() > touchEventItem) {
                ScheduleItemView scheduleDto = selectedEvent.get(touchEventItem);
                if (scheduleDto != null && scheduleDto.getType() != EventType.ANNUAL) {
                    PWENclicksManager.getSharedInstance().sendData("tmv.view");
                    EventWriteLauncher.openEvent(getActivity(), scheduleDto, scheduleDto.getStart().toIsoDate());
                }
            }
        }
    }

    /**
     * Finds the touched column by subtracting column widths from x, left to right: the selected
     * day's column is getColumnWidth wide and the others getCellWidth. Example: left offset 40,
     * cell 60, selected column 2 of width 200, touch at x 230 gives 190, 130, 70, then -130 in
     * column 2.
     */
    void onEventAreaClick(View view, float x, float y) {
        float adjustedWidth = x - WeekTimeLayout.getLeftOffset();
        float evenWeekWidth = WeekTimeLayout.getColumnWidth();
        int todayIndex = getTodayIndex();
        for (int i = 0; i < 7; i++) {
            boolean today = false;
            if (i == todayIndex) {
                today = true;
            }
            if (today) {
                adjustedWidth -= evenWeekWidth;
            } else {
                adjustedWidth -= WeekTimeLayout.getCellWidth();
            }
            if (!(adjustedWidth >= 0.0f)) {
                // Touches whose computed hour reaches 24 lie below the last hour and are ignored;
                // the hour is (scroll + y) / hourHeight - 0.5 + schedStartTime.
                if ((((float) this.secondaryScrollView.getScrollY()) + y) / WeekTimeLayout.getHourHeight() - 0.5f + ((float) this.prefs.getSchedStartTime()) >= 24.0f) {
                    return;
                }
                // Tapping another day's column only selects that day and does not open anything.
                if (!today) {
                    PWENclicksManager.getSharedInstance().sendData("tmv.dm");
                    moveToDayIndex(i);
                    return;
                }
                // Adding evenWeekWidth back undoes the last subtraction, giving x inside the
                // selected column; in the example above that is -130 + 200 = 70.
                int touchEventItem = getEventIndex(view, adjustedWidth + evenWeekWidth, y);
                // -200 marks a touch that could not be resolved
                if (touchEventItem != -200) {
                    if (touchEventItem < 0) {
                        onEmptyAreaClick(view, y);
                        return;
                    }
                    onEventItemClick(view, touchEventItem);
                    return;
                }
                Log.e("WeekTimeFragment", "onClickEventView touch item is invalid");
            }
        }
    }

    /**
     * Dates outside the writable range only show a toast and open no writer.
     */
    private void onEmptyAreaClick(View view, float y) {
        int schedStartTime;
        if (this.currentDate.isBefore(CalendarDate.getMinWriteDate())) {
            ToastUtil.showToast(getActivity(), R.string.impossible_prev_period, Toast.LENGTH_SHORT);
        } else if (this.currentDate.isAfter(CalendarDate.getMaxWriteDate())) {
            ToastUtil.showToast(getActivity(), R.string.impossible_next_period, Toast.LENGTH_SHORT);
        } else if (view == this.secondaryScrollView) {
            // Example: scroll 300, y 150, hour height 100 and a start of 8 give 450 / 100 - 0.5 +
            // 8 = 11.5, which truncates to 11 and is passed as "11:0".
            schedStartTime = (int) ((((float) this.secondaryScrollView.getScrollY()) + y) / WeekTimeLayout.getHourHeight() - 0.5f + ((float) this.prefs.getSchedStartTime()));
            EventWriteLauncher.startWriteActivity(getActivity(), this.currentDate.toIsoDate(), schedStartTime + ":0");
        } else if (view == this.activeAlldayView) {
            // A tap in the all-day strip opens the writer in plan mode, with no date or time
            // passed.
            ActivityLauncher.startWrite(getActivity(), PlanMode.PLAN);
        }
    }

    /**
     * Asks the touched view for an item index at the column-relative x; the scroll view needs the
     * scroll offset added to y, while the all-day strip does not. Any other view gives -1, which
     * onEventAreaClick treats as an empty area.
     */
    private int getEventIndex(View view, float weekViewWidth, float eventY) {
        if (view == this.secondaryScrollView) {
            return this.secondaryScrollView.getInnerView().getDayAt(weekViewWidth, ((float) this.secondaryScrollView.getScrollY()) + eventY);
        }
        if (view == this.activeAlldayView) {
            return this.activeAlldayView.getDayIndexAt(weekViewWidth, eventY);
        }
        return -1;
    }

    /**
     * Returns true when either axis reaches the threshold; a 10 by 14 move stays below it and is
     * not a swipe.
     */
    boolean isSwipeDistanceEnough(float x, float y) {
        if (Math.abs(x) >= EDGE_THRESHOLD || Math.abs(y) >= EDGE_THRESHOLD) {
            return true;
        }
        return false;
    }

    /**
     * Re-splits the current week from the container, rebuilds the footer, and scrolls without
     * animation for the argument date rather than currentDate.
     */
    @Override
    public void notifyChanged() {
        CalendarDate weekDate = getCurrentWeekDate();
        loadWeekEvents(weekDate);
        updateFooter(weekDate);
        scrollToDate(getWeekDate(), false);
    }

    /**
     * A date outside the current week causes a full rebuild with an instant slide in
     * swipeDirection; inside the week only the selected column changes. weekEnd is exclusive, so
     * the first day of the next week counts as outside.
     */
    public void onDateSelected(CalendarDate date) {
        CalendarDate weekBegin = getCurrentWeekDate();
        CalendarDate weekEnd = weekBegin.plusWeeks(1);
        if (!date.isOnOrAfter(weekBegin) || !date.isBefore(weekEnd)) {
            TimeZoneManager.getInstance().setCalendarDate(date);
            moveToDate(date, true);
            slideFrames(this.swipeDirection, false);
            refreshViews();
            refreshToday(false);
        } else if (getWeekStartType() == 1) {
            moveToDayIndex(date.getDayOfWeek() - 1);
        } else {
            moveToDayIndex(date.getWeekdayMondayBased() - 1);
        }
    }

    /**
     * Derives the target by moving currentDate to weekday dayIndex + 1 under the active week-start
     * scheme. It passes the old and new columns so the views can move their highlight.
     */
    private void moveToDayIndex(int dayIndex) {
        int weekStart = this.prefs.getWeekStart();
        CalendarDate selectedDate = this.currentDate.copy();
        int oldDayIndex;
        CalendarDate selectedDate2;
        if (weekStart == 1) {
            oldDayIndex = selectedDate.getDayOfWeek() - 1;
            selectedDate2 = selectedDate.setDayOfWeek(dayIndex + 1);
        } else {
            oldDayIndex = selectedDate.getWeekdayMondayBased() - 1;
            selectedDate2 = selectedDate.moveToWeekday(dayIndex + 1);
        }
        selectDayAndHour(selectedDate2, oldDayIndex, dayIndex);
    }

    /**
     * Stops listening for event and footer updates before the exit animation starts.
     */
    @Override
    public void onPrevious() {
        EventContainer.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.footerReceiver);
        animateFooterOut(true);
    }

    /**
     * Moves the weekday title and active frame to a y halfway down the scroll area, and slides the
     * background up by its own height, all in 150 ms. Example: margins 0 and 100 with a height of
     * 1000 give (0 + 1000 + 100) / 2 = 550 by integer division.
     */
    private void animateFooterOut(boolean animate) {
        Animator footerAnim;
        View[] views = new View[]{this.weekdayTitleView, this.activeFrameView};
        ArrayList<Animator> animList = new ArrayList<>();
        FrameLayout.LayoutParams footerLp = (FrameLayout.LayoutParams) this.secondaryScrollView.getLayoutParams();
        for (View view : views) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            int height = this.secondaryScrollView.getHeight();
            Animator hideAnim = ObjectAnimator.ofFloat(view, "y", new float[]{(float) ((lp.topMargin + height + footerLp.topMargin) / 2)});
            hideAnim.setDuration(QUICK_ANIM_DURATION);
            animList.add(hideAnim);
        }
        FrameLayout.LayoutParams downLp = (FrameLayout.LayoutParams) this.backgroundView.getLayoutParams();
        footerAnim = ObjectAnimator.ofFloat(this.backgroundView, "y", new float[]{0.0f, (float) (downLp.height * -1)});
        footerAnim.setDuration(QUICK_ANIM_DURATION);
        animList.add(footerAnim);
        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(animList);
        Animator.AnimatorListener animatorListener = new ExpandAnimatorListener(this, this.weekdayTitleView);
        this.animatorSet.addListener(animatorListener);
        this.animatorSet.start();
    }

    /**
     * Forward moves the leaving frame from 0 to minus the width and brings the active frame from
     * plus the width to 0. With a width of 1080 that is 0 to -1080 and 1080 to 0; backward mirrors
     * the signs.
     */
    private void slideFrames(boolean forward, boolean animated) {
        int deltaX;
        if (forward) {
            deltaX = getView().getWidth() * -1;
        } else {
            deltaX = getView().getWidth();
        }
        ValueAnimator anim;
        View yearMonthView = this.firstWeekTimeFrameView;
        // The inactive frame is the one leaving, because initViews has already made the new page
        // active.
        if (yearMonthView == this.activeFrameView) {
            yearMonthView = this.secondWeekTimeFrameView;
        }
        if (animated) {
            anim = ObjectAnimator.ofFloat(yearMonthView, "x", new float[]{0.0f, (float) deltaX});
            anim.setDuration(SLOW_ANIM_DURATION);
            anim.start();
            anim = ObjectAnimator.ofFloat(this.activeFrameView, "x", new float[]{(float) (deltaX * -1), 0.0f});
            anim.setDuration(SLOW_ANIM_DURATION);
            anim.start();
            return;
        }
        // Without animation, both frames are placed at their end positions at once.
        yearMonthView.setX((float) deltaX);
        this.activeFrameView.setX(0.0f);
    }

    @Override
    public void onPrevRequested() {
    }

    @Override
    public void onNext() {
    }

    @Override
    public void onNextRequested() {
    }

    /**
     * A month item followed by a day item means a date was picked. The date is built in the stored
     * date's year, with the month value reduced by one, then stored and selected. Any other pair
     * switches the main view to the week screen and resets the renderer.
     */
    @Override
    public void onRangeChanged(PickerItem prev, PickerItem next) {
        PWENclicksManager.getSharedInstance().sendData("tmv.change");
        if ((prev instanceof MonthItem) && (next instanceof DayItem)) {
            MonthItem pickedMonth = (MonthItem) prev;
            DayItem pickedDay = (DayItem) next;
            CalendarDate origDate = TimeZoneManager.getInstance().getCalendarDate();
            CalendarDate calendarPickDate = new CalendarDate(origDate.getYear(), pickedMonth.getCurrent() - 1, pickedDay.getValue());
            TimeZoneManager.getInstance().setCalendarDate(calendarPickDate);
            onDateSelected(calendarPickDate);
            return;
        }
        this.weekPickerListener.onChangeMainView(ScreenType.WEEK);
        this.weekTimeListener.reset();
    }

    /**
     * Moves the stored date by one week in either direction and applies it with range checks and
     * error toasts.
     */
    void moveWeek(boolean forward) {
        PWENclicksManager.getSharedInstance().sendData("tmv.wm");
        moveDateChecked(forward, TimeZoneManager.getInstance().getCalendarDate().plusWeeks(forward ? 1 : -1), true);
    }

    /**
     * Day moves take the path without the week-specific edge handling.
     */
    private void moveDate(boolean forward, CalendarDate candidate) {
        moveDateChecked(forward, candidate, false);
    }

    // Keeps the shown week inside the supported range; notifyError is set for whole-week moves
    private void moveDateChecked(boolean forward, CalendarDate candidate, boolean notifyError) {
        CalendarDate min = CalendarDate.createMinDate();
        CalendarDate max = CalendarDate.createMaxDate();
        int weekStart = getWeekStartType();
        // Whole-week move landing exactly on the minimum day: the target becomes the next day.
        // With week start 2 that day is only stored, with a toast, and the page stays; otherwise
        // the move goes ahead.
        if (notifyError) {
            if (candidate.isSameDay(min, true)) {
                candidate = min.copy().plusDays(1);
                if (weekStart == 2) {
                    TimeZoneManager.getInstance().setCalendarDate(candidate);
                    ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
                    return;
                }
            } else if (candidate.isBeforeDay(min, true)) {
                CalendarDate minDate = min.copy().plusDays(1);
                TimeZoneManager.getInstance().setCalendarDate(minDate);
                ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
                return;
            } else if (candidate.isNotBefore(max, true)) {
                if (weekStart == 1 && candidate.getDayOfMonth() >= 3 || weekStart == 2 && candidate.getDayOfMonth() >= 4) {
                    CalendarDate maxDate = max.copy().plusDays(-1).truncateToDay();
                    TimeZoneManager.getInstance().setCalendarDate(maxDate);
                    ToastUtil.showToast(getActivity(), R.string.impossible_view_next_period, Toast.LENGTH_SHORT);
                    return;
                }
                candidate = max.copy().plusDays(-1).truncateToDay();
            }
        } else if (candidate.isSameDay(min, true)) {
            CalendarDate minDate = min.copy().plusDays(1);
            TimeZoneManager.getInstance().setCalendarDate(minDate);
            ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
            return;
        } else if (candidate.isNotBefore(max, true)) {
            CalendarDate maxDate = max.copy().plusDays(-1).truncateToDay();
            TimeZoneManager.getInstance().setCalendarDate(maxDate);
            ToastUtil.showToast(getActivity(), R.string.impossible_view_next_period, Toast.LENGTH_SHORT);
            return;
        }
        // Accepted moves store the date, rebuild the page, animate the slide and reselect the
        // column.
        TimeZoneManager.getInstance().setCalendarDate(candidate);
        moveToDate(candidate, true);
        slideFrames(forward, true);
        refreshViews();
        refreshToday(false);
    }

    /**
     * Going back from the first column, or forward from the last, crosses into the adjacent week
     * through moveDate; any other move stays in the week and only changes the column.
     */
    private void moveDay(boolean forward) {
        PWENclicksManager.getSharedInstance().sendData("tmv.wm");
        CalendarDate tmp = TimeZoneManager.getInstance().getCalendarDate();
        if (getTodayIndex() == 0 && !forward) {
            moveDate(forward, tmp.plusDays(-1));
        } else if (getTodayIndex() == 6 && forward) {
            moveDate(forward, tmp.plusDays(1));
        } else {
            int index = getTodayIndex();
            if (forward) {
                index++;
            } else {
                index--;
            }
            moveToDayIndex(index);
        }
    }

    /**
     * Reads the week-start preference fresh on every call instead of caching it.
     */
    private int getWeekStartType() {
        return new CalendarPrefs().getWeekStart();
    }

    // Week start for the given date; a fixed date range in Asia/Seoul is handled separately
    private CalendarDate getWeekStartDate(CalendarDate date) {
        int weekStart = getWeekStartType();
        date = date.copy();
        // Sunday-start dates inside the special range all map to the range's start date instead of
        // their own Sunday.
        if (weekStart == 1 && TextUtils.equals(date.getCalendar().getTimeZone().getID(), "Asia/Seoul") && date.isOnOrAfter(CalendarDate.getSpecialWeekStartSunday()) && date.isOnOrBefore(CalendarDate.getSpecialWeekEndSunday())) {
            return CalendarDate.getSpecialWeekStartSunday().truncateToDay();
        }
        if (weekStart == 2 && TextUtils.equals(date.getCalendar().getTimeZone().getID(), "Asia/Seoul") && date.isOnOrAfter(CalendarDate.getSpecialWeekStartMonday()) && date.isOnOrBefore(CalendarDate.getSpecialWeekEndMonday())) {
            return date.moveToWeekday(1).truncateToDay();
        }
        // Otherwise the week starts at day 1 of getDayOfWeek or of moveToWeekday, depending on the
        // preference, and always at midnight.
        if (weekStart == 1) {
            return date.setDayOfWeek(1).truncateToDay();
        }
        return date.moveToWeekday(1).truncateToDay();
    }

    // Events of tomorrow shown in the footer, taken from this and next week's cache
    private ArrayList<ScheduleItemView> collectFooterEvents() {
        LongSparseArray<ArrayList<ScheduleItemView>> eventsByDay = EventContainer.getInstance().getEventsByDay();
        // These are the lists for the week holding today and the week holding a week from today;
        // together they cover tomorrow even when it falls in the next week.
        ArrayList<ScheduleItemView> todayEvents = eventsByDay.get(getWeekStartDate(CalendarDate.now().truncateToDay()).getMillis());
        ArrayList<ScheduleItemView> nextWeekEvents = eventsByDay.get(getWeekStartDate(CalendarDate.now().plusWeeks(1).truncateToDay()).getMillis());
        // When nothing is cached for this week the result is null even if next week has events;
        // every caller treats null like an empty list.
        if (ListUtils.isNullOrEmpty(todayEvents)) {
            return null;
        }
        // The list is cloned so that appending next week's events leaves the container's list
        // untouched.
        ArrayList<ScheduleItemView> events = (ArrayList) todayEvents.clone();
        if (ListUtils.isNotEmpty(nextWeekEvents)) {
            events.addAll(nextWeekEvents);
        }
        CalendarDate nextDay = CalendarDate.now().plusDays(1);
        ArrayList<ScheduleItemView> results = new ArrayList<>();
        Iterator<ScheduleItemView> it = events.iterator();
        while (it.hasNext()) {
            ScheduleItemView eachEvnet = it.next();
            if (eachEvnet.getType() == EventType.GENERAL || eachEvnet.getType() == EventType.ALLDAY || eachEvnet.getType() == EventType.ANNIVERSARY) {
                // All-day events that cover tomorrow are kept whatever day they started; every
                // other entry is kept only when it starts tomorrow.
                if (!eachEvnet.isAllDay() || !eachEvnet.getStart().isNotAfter(nextDay, true) || !eachEvnet.getEnd().isNotBefore(nextDay, true)) {
                    if (eachEvnet.getStart().isSameDay(nextDay, true)) {
                        results.add(eachEvnet);
                    }
                } else {
                    results.add(eachEvnet);
                }
            }
        }
        // The results are sorted so the two footer rows and the footer-area jump use the same
        // first events.
        Collections.sort(results, new EventComparator(EventComparator.SortOrder.ALL_DAY_AFTER_DATE));
        return results;
    }

    /**
     * Handles the today button, a footer row and the footer area, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int pos;
        if (id == this.todayButton.getId()) {
            // Ignored while an entry, exit or header animation in animatorSet is still running.
            if (this.animatorSet == null || !this.animatorSet.isRunning()) {
                CalendarDate today = CalendarDate.now();
                // Only a different day needs a rebuild; the scroll below runs in both cases.
                if (!today.isSameDay(this.currentDate, true)) {
                    PWENclicksManager.getSharedInstance().sendData("tmv.tday");
                    TimeZoneManager.getInstance().setCalendarDate(today);
                    onDateSelected(today.copy().truncateToDay());
                }
                if (LocaleUtil.isKorean()) {
                    moveToToday(true);
                } else {
                    // Same choice as scrollToDate, but measured from the current instant: an event
                    // in progress, otherwise the first one starting now or later, otherwise the
                    // bottom.
                    ArrayList<ScheduleItemView> selectedEvent = getWeekEvents(getCurrentWeekDate(), today);
                    if (ListUtils.isNullOrEmpty(selectedEvent)) {
                        scrollToBottom(true);
                        return;
                    }
                    for (pos = selectedEvent.size() - 1; pos >= 0; pos--) {
                        ScheduleItemView event = selectedEvent.get(pos);
                        if (event.getStart().isOnOrBefore(today) && event.getEnd().isOnOrAfter(today)) {
                            scrollToHour(event.getStart().getHour(), event.getStart().getMinute(), true);
                            return;
                        }
                    }
                    Iterator<ScheduleItemView> it = selectedEvent.iterator();
                    while (it.hasNext()) {
                        ScheduleItemView event = it.next();
                        if (event.getStart().isOnOrAfter(today)) {
                            scrollToHour(event.getStart().getHour(), event.getStart().getMinute(), true);
                            return;
                        }
                    }
                    scrollToBottom(true);
                }
            }
        } else if (id == R.id.week_time_footer_view_item_row) {
            // This is the tag set in addFooterItems. The list is collected again so the click is
            // matched against current data, and a key no longer present does nothing.
            long clickId = ((Long) v.getTag()).longValue();
            CalendarDate tomorrowDay = CalendarDate.now().plusDays(1).truncateToDay();
            ArrayList<ScheduleItemView> items = collectFooterEvents();
            if (!ListUtils.isNullOrEmpty(items)) {
                Iterator<ScheduleItemView> it = items.iterator();
                while (it.hasNext()) {
                    ScheduleItemView item = it.next();
                    if (item.getKey() == clickId) {
                        onDateSelected(tomorrowDay.truncateToDay());
                        scrollToHour(item.getStart().getHour(), item.getStart().getMinute(), true);
                        return;
                    }
                }
            }
        } else if (id == R.id.week_time_footer_view) {
            PWENclicksManager.getSharedInstance().sendData("tmv.tmr");
            CalendarDate tomorrowDay = CalendarDate.now().plusDays(1).truncateToDay();
            ArrayList<ScheduleItemView> items = collectFooterEvents();
            if (!ListUtils.isNullOrEmpty(items)) {
                // The footer area jumps to the first event in sorted order, on tomorrow's date.
                ScheduleItemView item = items.get(0);
                onDateSelected(tomorrowDay.truncateToDay());
                scrollToHour(item.getStart().getHour(), item.getStart().getMinute(), true);
            }
        }
    }

    /**
     * Shows the block, hides the down arrow and grows parent from its current height to 95 scaled
     * dp over 300 ms, with UpArrowAnimatorListener attached.
     */
    void animateBlockOpen(View parent) {
        this.activeFrameView.findViewById(R.id.week_time_block).setVisibility(View.VISIBLE);
        this.activeFrameView.findViewById(R.id.week_time_arrow).setVisibility(View.GONE);
        ValueAnimator anim = ValueAnimator.ofObject(new ViewHeightEvaluator(parent), Integer.valueOf(parent.getHeight()), Integer.valueOf((int) DisplayUtils.toScaledDp(95.0f)));
        anim.setDuration(MEDIUM_ANIM_DURATION);
        anim.addListener(new UpArrowAnimatorListener(this));
        anim.start();
    }

    /**
     * Registers with the event container for the fragment's whole life, paired with removeListener
     * in onDestroy. The casts throw ClassCastException when the activity lacks either interface.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventContainer.getInstance().addListener(this);
        this.weekTimeListener = (CalendarViewRenderer) getActivity();
        this.weekPickerListener = (MainViewListener) getActivity();
    }

    /**
     * Removes the container listener and the footer receiver before the base class is destroyed.
     */
    @Override
    public void onDestroy() {
        EventContainer.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.footerReceiver);
        super.onDestroy();
    }

    /**
     * Order matters here. ButterKnife binds the views before anything touches them, and the hour
     * range is set before the first page is built. moveToDateWithView with true then runs the
     * first initViews, which assigns the active fields that refreshToday and restoreState use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.week_time_view, container, false);
        ButterKnife.bind(this, view);
        initHeaderColors();
        initScrollPosition();
        initTodayButton();
        moveToDateWithView(getWeekDate(), true, view);
        refreshToday(false);
        restoreState(view, getArguments());
        return view;
    }

    /**
     * Uses the same header color that showAllViews restores through setHeaderColor.
     */
    private void initHeaderColors() {
        this.weekdayTitleView.setBackgroundColor(-7649060);
        this.backgroundView.setBackgroundColor(-7649060);
        this.firstWeekSimpleView.setBackgroundColor(-7649060);
        this.secondWeekSimpleView.setBackgroundColor(-7649060);
    }

    /**
     * Both scroll views get the same hour range, so flipping pages never changes the visible
     * hours.
     */
    private void initScrollPosition() {
        CalendarPrefs prefs = new CalendarPrefs();
        int schedStartTime = prefs.getSchedStartTime();
        int schedEndTime = prefs.getSchedEndTime();
        this.firstWeekTimeScrollView.setHourRange(schedStartTime, schedEndTime);
        this.secondWeekTimeScrollView.setHourRange(schedStartTime, schedEndTime);
    }

    /**
     * Hides both copies of every pair along with the title and background, before the month entry
     * animation.
     */
    private void hideViews() {
        for (View view : getHiddenViews()) {
            view.setVisibility(View.INVISIBLE);
        }
        for (View view : getVisibleViews()) {
            view.setVisibility(View.INVISIBLE);
        }
        this.weekdayTitleView.setVisibility(View.INVISIBLE);
        this.backgroundView.setVisibility(View.INVISIBLE);
    }

    /**
     * When a day fragment with a view exists, fades the day list container from opaque to
     * transparent while fading this fragment's container in, both over 200 ms. The array has one
     * or two slots, and this fragment's fade always takes the last one.
     */
    private void animateFromDay() {
        this.animatorSet = new AnimatorSet();
        MainActivity mainActivity = (MainActivity) getActivity();
        Fragment prevFragment = mainActivity.findFragment(ScreenType.DAY);
        View purpleBack = mainActivity.findViewById(R.id.purple_back);
        purpleBack.setBackgroundColor(getResources().getColor(R.color.navi_plan_bg));
        View dayNavigation = mainActivity.findViewById(R.id.daylistfragment);
        View monthNavigation = mainActivity.findViewById(R.id.weektimefragment);
        purpleBack.setVisibility(View.VISIBLE);
        Animator[] animators;
        if (prevFragment != null && prevFragment.getView() != null) {
            animators = new Animator[2];
            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(dayNavigation, "alpha", new float[]{1.0f, 0.0f});
            fadeInAnim.setDuration(FAST_ANIM_DURATION);
            animators[0] = fadeInAnim;
        } else {
            animators = new Animator[1];
        }
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(monthNavigation, "alpha", new float[]{0.0f, 1.0f});
        fadeOutAnim.setDuration(FAST_ANIM_DURATION);
        animators[animators.length - 1] = fadeOutAnim;
        this.animatorSet.playTogether(animators);
        Animator.AnimatorListener animatorListener = new ViewHideAnimatorListener(this, purpleBack);
        this.animatorSet.addListener(animatorListener);
        this.animatorSet.start();
    }

    /**
     * The line appears only when today lies in the displayed week, whatever day is selected.
     */
    final void updateTodayLine(View view) {
        if (this.activeFrameView != null) {
            CalendarDate today = new CalendarDate();
            View todayLineView = this.activeFrameView.findViewById(R.id.week_time_today_line);
            CalendarDate currentWeekDate = getCurrentWeekDate();
            CalendarDate nextWeekDate = currentWeekDate.plusWeeks(1);
            if (today.isOnOrAfter(currentWeekDate) && today.isBefore(nextWeekDate)) {
                int prefsTime = this.prefs.getSchedStartTime();
                float unitWidth = WeekTimeLayout.getHourHeight();
                // Example: at 14:15 with a start of 8, the offset is 6 + (15 + 30) / 60 = 6.75
                // hour heights.
                float offset = ((float) (today.getHour() - prefsTime)) + (((float) (today.getMinute() + 30)) / 60.0f);
                todayLineView.setY(offset * unitWidth);
                todayLineView.setVisibility(View.VISIBLE);
            } else {
                todayLineView.setVisibility(View.GONE);
            }
        }
        if (view == null) {
            view = getView();
        }
        // Any pending run is removed before reposting so repeated calls keep a single scheduled
        // refresh; this also happens when activeFrameView is still null.
        if (view != null) {
            // Reposition the today line every ten minutes
            view.removeCallbacks(this.refreshRunnable);
            view.postDelayed(this.refreshRunnable, 600000);
        }
    }

    /**
     * Slides the title row and active frame up from the screen bottom to their top margins and
     * brings the background down from above, over 400 ms, with FragmentAnimatorListener attached.
     * Without animate, everything is shown at once through showAllViews.
     */
    void animateHeaderIn(boolean animate) {
        if (animate) {
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(SLOW_ANIM_DURATION);
            setHeaderColor(9128156);
            FrameLayout.LayoutParams monthTitlelp = (FrameLayout.LayoutParams) this.weekdayTitleView.getLayoutParams();
            Animator weekTitleAnim = ObjectAnimator.ofFloat(this.weekdayTitleView, "y", new float[]{(float) DisplayUtils.getScreenHeight(), (float) monthTitlelp.topMargin});
            FrameLayout.LayoutParams monthLp = (FrameLayout.LayoutParams) this.activeFrameView.getLayoutParams();
            Animator monthAnim = ObjectAnimator.ofFloat(this.activeFrameView, "y", new float[]{(float) DisplayUtils.getScreenHeight(), (float) monthLp.topMargin});
            FrameLayout.LayoutParams upLp = (FrameLayout.LayoutParams) this.backgroundView.getLayoutParams();
            Animator upAnim = ObjectAnimator.ofFloat(this.backgroundView, "y", new float[]{(float) (upLp.height * -1), 0.0f});
            this.animatorSet.playTogether(new Animator[]{monthAnim, upAnim, weekTitleAnim});
            this.animatorSet.addListener(new FragmentAnimatorListener(this));
            this.animatorSet.start();
            return;
        }
        showAllViews();
    }

    /**
     * Applies headerColor to the title rows only; the all-day strip always becomes white.
     */
    private void setHeaderColor(int headerColor) {
        this.weekdayTitleView.setBackgroundColor(headerColor);
        this.activeSimpleView.setBackgroundColor(headerColor);
        this.activeAlldayView.setBackgroundColor(getResources().getColor(com.nhn.android.welogin.R.color.white));
    }

    /**
     * Registers the footer receiver once the views from onCreateView exist, and updates the
     * all-day inner view 100 ms later through InnerViewUpdateRunnable.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.footerReceiver, registerActions());
        this.activeAlldayView.getInnerView().postDelayed(new InnerViewUpdateRunnable(this), 100);
    }
}
