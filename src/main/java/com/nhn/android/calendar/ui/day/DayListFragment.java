/*
 * Shows one selected day's events under a one-week strip and an optional lunar and weather header,
 * and moves between days and weeks with sliding animations. The list, the header and the week
 * strip each exist twice. applyRange flips the current* fields to the other copy and fills it, and
 * animateSwipe slides the old copy out and the new one in. Date changes store the new date in
 * TimeZoneManager and then go through showDate, which reloads events from the shared
 * EventContainer for the week holding selectedDate. Entry and exit use vertical slide animations,
 * and every event load re-arms a one-minute refresh runnable.
 */
package com.nhn.android.calendar.ui.day;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.cache.EventContainer;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.PlanMode;
import com.nhn.android.calendar.base.BaseFragment;
import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.schedule2.HolidayInfo;
import com.nhn.android.calendar.sync3.Callback;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.DayNavigationListener;
import com.nhn.android.calendar.ui.callback.CalendarViewRenderer;
import com.nhn.android.calendar.ui.callback.MainViewListener;
import com.nhn.android.calendar.ui.callback.NavigationListener;
import com.nhn.android.calendar.ui.control.BounceListView;
import com.nhn.android.calendar.ui.control.TodayButtonHelper;
import com.nhn.android.calendar.ui.month.control.WeekdayTitleView;
import com.nhn.android.calendar.ui.picker.DayItem;
import com.nhn.android.calendar.ui.picker.MonthItem;
import com.nhn.android.calendar.ui.picker.PickerCallback;
import com.nhn.android.calendar.ui.picker.PickerItem;
import com.nhn.android.calendar.ui.util.EventWriteLauncher;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.weather.WeatherInfo;
import com.nhn.android.calendar.weather.WeatherManager;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as an EventContainer listener (added in onCreate, removed in onPrevious) and as a picker
 * and navigation callback. The host activity must be a CalendarViewRenderer and a
 * MainViewListener, and animateToMainView also needs it to be a MainActivity.
 */
public class DayListFragment extends BaseFragment implements View.OnClickListener, DayNavigationListener, NavigationListener, PickerCallback {


    /**
     * Kept at start of day by showDateInView. It is the day shown, and through getDateForViewType
     * it also fixes the week start.
     */
    CalendarDate selectedDate;
    @BindView(R.id.day_list_view_first)
    BounceListView firstDayListView; BounceListView currentDayListView;
    @BindView(R.id.week_simple_title_first)
    WeekSimpleView firstWeekSimpleView; WeekSimpleView currentWeekSimpleView;
    @BindView(R.id.day_header_view_first)
    View firstDayHeaderView; private View currentDayHeaderView;
    @BindView(R.id.week_time_back)
    View backgroundView;
    @BindView(R.id.day_list_view_second)
    BounceListView secondDayListView;
    @BindView(R.id.week_simple_title_second)
    WeekSimpleView secondWeekSimpleView;
    @BindView(R.id.day_header_view_second)
    View secondDayHeaderView;
    /**
     * Set from the host activity in onCreate.
     */
    CalendarViewRenderer viewRenderer;
    @BindView(R.id.day_today_button)
    View todayButton;
    MainViewListener mainViewListener;
    /**
     * Holds the most recent animation. onClick checks it so the today button does nothing while
     * that animation runs.
     */
    AnimatorSet animatorSet;
    boolean startFromMonth;
    private boolean startAtFirst;
    boolean isPendingTransition;
    boolean isTransitioning;
    boolean swipeDirection;
    boolean isDragging = false;
    long touchDownTime;
    /**
     * 0.8 dp converted to pixels once, when the class loads.
     */
    static final float DENSITY_0_8 =  DisplayUtils.dpToPx(0.8f);
    private static final long DURATION_MEDIUM = 300;
    private static final long DURATION_SHORT = 150;
    private static final long DURATION_TINY = 120;
    public static final String FRAGMENT_TAG = "daylistfragment";
    private static final String DAY_ARG_KEY = "day";
    private static final long DURATION_SLOW = 400;
    private static final long DURATION_FAST = 200;
    /**
     * Copied from the IS_SHOW_ETC_INFO pref in onCreateView. It decides whether headers are shown,
     * whether they are animated, and which list top margin is used.
     */
    private boolean showSecondHeader = true;
    @BindView(R.id.weekday_title)
    WeekdayTitleView weekDayTitleView;
    private static final int SWIPE_THRESHOLD = 15;


    VelocityTracker velocityTracker;
    float touchDownX;
    float touchDownY;

    /**
     * Registered in onActivityCreated and unregistered in both onDestroyView and onPrevious.
     */
    private BroadcastReceiver dateChangeReceiver = new DayReceiver(this);

    /**
     * Returns the first day of the week containing selectedDate, at start of day. Type 1 gives a
     * Sunday-start week and any other value a Monday-start week. With type 1 in the Asia/Seoul
     * zone, a selectedDate inside the Sunday exception range maps to that range's start, so the
     * whole range shares one week start. The result is the event lookup key and the first date
     * shown in the week strip.
     */
    private CalendarDate getDateForViewType(int dayViewType) {
        CalendarDate date = selectedDate.copy();

        // Sunday-start weeks inside the exception range in Seoul begin at the range start
        if (dayViewType == 1 && TextUtils.equals(date.getCalendar().getTimeZone().getID(), "Asia/Seoul")
                && date.isNotBefore(CalendarDate.getSundayWeekExceptionStart())
                && date.isNotAfter(CalendarDate.getSundayWeekExceptionEnd()))
            return CalendarDate.getSundayWeekExceptionStart().toStartOfDay();

        if (dayViewType == 2 && TextUtils.equals(date.getCalendar().getTimeZone().getID(), "Asia/Seoul")
                && date.isNotBefore(CalendarDate.getMondayWeekExceptionStart())
                && date.isNotAfter(CalendarDate.getMondayWeekExceptionEnd()))
            return date.withDayOfMondayWeek(1).toStartOfDay();

        return dayViewType == 1 ? date.withDayOfSundayWeek(1).toStartOfDay() : date.withDayOfMondayWeek(1).toStartOfDay();
    }

    Callback dayChangeListener = new DayRefreshListener(this);
    Callback reloadCallback = new DayReloadCallback(this);
    Callback dataChangeListener = new DayTaskListener(this);

    /**
     * Read from preferences on every call, so a week-start change takes effect at the next date
     * change or reload.
     */
    private int getDayViewType() {
        return new CalendarPrefs().getWeekStart();
    }

    /**
     * Attached to each list copy in applyRange.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new DayItemClickListener(this);
    /**
     * Attached to the current week strip in applyRange.
     */
    private View.OnTouchListener weekTouchListener = new DayTouchListener(this);

    private View.OnTouchListener dayTouchListener = new DaySwipeTouchListener(this);

    /**
     * Fills the temperature and icon of currentDayHeaderView, so it must run after applyRange has
     * picked that header. With no weather for selectedDate, both views are hidden. Otherwise the
     * text reads min, slash, max and 'C, for example 3/12'C.
     */
    final void updateWeather() {
        final WeatherInfo weatherDto = WeatherManager.getInstance().getWeather(selectedDate);

        TextView temperatureView = (TextView) currentDayHeaderView.findViewById(R.id.day_temperature_view);
        ImageView weatherView = (ImageView) currentDayHeaderView.findViewById(R.id.day_weather_view);

        int iconRes;
        if (null == weatherDto) {
            temperatureView.setVisibility(View.GONE);
            weatherView.setVisibility(View.GONE);
        } else {
            temperatureView.setVisibility(View.VISIBLE);
            temperatureView.setText(new StringBuilder().append(weatherDto.minTemp).append("/")
					.append(weatherDto.maxTemp).append("'C"));
            CalendarDate now = new CalendarDate();

            // The night icon is used when selectedDate is on or before now and the hour is before
            // 6 or from 18 on. For example, today viewed at 19:00 gets nightIconRes, while
            // tomorrow gets dayIconRes at any hour.
            if (selectedDate.isOnOrBefore(now, true) &&
                    (now.getHourOfDay() < 6 || now.getHourOfDay() >= 18)) {
                iconRes = weatherDto.nightIconRes;
            } else {
                iconRes = weatherDto.dayIconRes;
            }
            // A resource id of 0 means there is no icon, so the image view is hidden instead of
            // set.
            if (0 == iconRes) {
                weatherView.setVisibility(View.GONE);
            } else {
                weatherView.setVisibility(View.VISIBLE);
                weatherView.setImageResource(iconRes);
            }
        }
    }

    


	/**
	 * Recycles the tracker and clears the field so the recycled object is not used again. Calling
	 * it with no tracker does nothing.
	 */
	final void releaseVelocityTracker() {
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
        }
	}

    /**
     * Redraws the week strip so its highlighted day follows selectedDate.
     */
    private void invalidateWeekSimpleView() {
        currentWeekSimpleView.invalidate();
    }

    /**
     * Exit animation started by onPrevious. Each view's y target is (its topMargin + list height +
     * list topMargin) / 2 in int division; for example 0 + 1000 + 133 gives 566. The background
     * slides up by its own height, all over 150 ms, and DayAnimatorListener runs at the end.
     */
    private void animateOutViews() {
        View[] views = new View[] { weekDayTitleView, currentWeekSimpleView, currentDayHeaderView, currentDayListView };
        List<Animator> animList = new ArrayList<>();
        FrameLayout.LayoutParams listLayoutParams = (FrameLayout.LayoutParams) currentDayListView.getLayoutParams();

        for (View v : views) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
            ValueAnimator anim = ObjectAnimator.ofFloat(v, "y", (layoutParams.topMargin + currentDayListView.getHeight() + listLayoutParams.topMargin) / 2);
            anim.setDuration(DURATION_SHORT);
            animList.add(anim);
        }

        FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        ValueAnimator anim = ObjectAnimator.ofFloat(backgroundView, "y", 0, bgLayoutParams.height * -1);
        anim.setDuration(DURATION_SHORT);
        animList.add(anim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.addListener(new DayAnimatorListener(this));
        animatorSet.start();
    }

    /**
     * Hides both non-current copies of every view. The merged list holds the other list and header
     * twice and the other strip once, so some views just get GONE twice.
     */
    final void hideAllDayViews() {
        ArrayList<View> dayViews = getHideableViews(true);
        dayViews.addAll(getHideableViews(false));

        for (View v : dayViews) {
            v.setVisibility(View.GONE);
        }
    }

    final void finishChangeMainView() {
        mainViewListener.finishChangeMainView(ScreenType.DAY);
    }

    @Override
    public void onPrevious() {
        // Event and broadcast callbacks are stopped before the exit slide starts, so no reload
        // redraws views that are leaving.
        EventContainer.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dateChangeReceiver);

        animateOutViews();
    }

    /**
     * Stores the date as start-of-day millis under DAY_ARG_KEY, which onCreateView reads back.
     * startFromMonth and startAtFirst are not put here, so they read as false unless the caller
     * adds them.
     */
    public static DayListFragment newInstance(CalendarDate calDate) {
        DayListFragment f = new DayListFragment();

        Bundle args = new Bundle();

        args.putLong(DAY_ARG_KEY, calDate.toStartOfDay().getMillis());
        f.setArguments(args);

        return f;
    }

    /**
     * Posted one minute ahead by scheduleRefresh.
     */
    private Runnable refreshRunnable = new DayViewRunnable(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered once the activity exists, using the filter from createIntentFilter.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dateChangeReceiver, createIntentFilter());
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no broadcast reaches the fragment while its views are torn
        // down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dateChangeReceiver);
        super.onDestroyView();
    }

    // The day receiver hears log-out and weather changes besides the base actions.
    private IntentFilter createIntentFilter() {
        IntentFilter filter = registerActions();
        filter.addAction(SyncActions.ACTION_LOGOUT);
        filter.addAction(SyncActions.ACTION_CHANGE_WEATHER);
        return filter;
    }

    /**
     * Invalidates the current list's DayListAdapter, which is unwrapped from the
     * HeaderViewListAdapter that the footer forces, then re-posts refreshRunnable one minute
     * later. rootView serves callers for whom getView() is still null; if both are null, nothing
     * is posted. Removing the runnable first keeps at most one refresh pending on the view.
     */
    void scheduleRefresh(View rootView) {
        if (currentDayListView != null) {
            ((DayListAdapter) ((HeaderViewListAdapter) currentDayListView.getAdapter()).getWrappedAdapter()).notifyDataSetInvalidated();
        }

        View mainView = rootView != null ? rootView : getView();
        if (mainView != null) {
            mainView.removeCallbacks(refreshRunnable);
            mainView.postDelayed(refreshRunnable, DateUtils.MINUTE_IN_MILLIS);
        }
    }



    /**
     * Reads startFromMonth and startAtFirst, which are false when args are null or the keys are
     * missing. Views animate in unless startAtFirst is set. They are hidden first only when
     * startFromMonth is also set, so the slide starts from a blank screen. The choice is passed to
     * a DayScrollRunnable posted 15 ms later rather than run at once.
     */
    private void setupInitialState(View rootView, Bundle args) {
        boolean animateIn = false;
        startFromMonth = null == args ? false : args.getBoolean("startFromMonth");
        startAtFirst = null == args ? false : args.getBoolean("startAtFirst");
        if (!startAtFirst) {
            animateIn = true;
        }

        if (startFromMonth && animateIn) {
            hideViewsInitially();
        }

        final int delay = 15;

        rootView.postDelayed(new DayScrollRunnable(this, animateIn), delay);
    }

    void showEventDetail(ScheduleItemView selectedEvent) {

        // Opens the write screen for the tapped event, passing its start as an ISO date string.
        EventWriteLauncher.startWriteActivity(getActivity(), selectedEvent, selectedEvent.getStart().toIsoDate());
    }

    /**
     * Does nothing before the fragment has a view. For that reason onCreateView calls
     * showDateInView directly with its rootView.
     */
    private void showDate(CalendarDate myDate, ViewRange viewRange) {
        View parent = getView();
        if (parent != null) {
            showDateInView(myDate, viewRange, parent);
        }
    }

    /**
     * The order of steps matters. The week start is computed only after selectedDate is set.
     * applyRange must run before loadEvents, because loadEvents writes into currentDayListView's
     * adapter, which applyRange swaps and may create. The month for the same week start is
     * requested first, and the title text is cleared.
     */
    private void showDateInView(CalendarDate myDate, ViewRange viewRange, View rootView) {
        selectedDate = myDate.toStartOfDay();
        viewRenderer.setTitleText(null, null);
        final CalendarDate eventDate = getDateForViewType(getDayViewType());

        loadMonthEvents(eventDate);
        applyRange(viewRange, rootView, eventDate);
        loadEvents(eventDate);
    }

    /**
     * Flips the copies according to the range. ALL and ONLY_DAY move the old list and header to x
     * = width and the new ones to 0. ONLY_WEEK flips them too but leaves their x for animateSwipe.
     * ALL and ONLY_WEEK also flip the week strip and place it. With width 1080 under ALL, the old
     * copies sit at 1080 and the new ones at 0, with no animation.
     */
    private void applyRange(ViewRange viewRange, View rootView, CalendarDate eventDate) {
        final int width = rootView.getWidth();

        if (viewRange == ViewRange.ALL || viewRange == ViewRange.ONLY_DAY || viewRange == ViewRange.ONLY_WEEK) {
            if (null != currentDayListView && viewRange != ViewRange.ONLY_WEEK) {
                currentDayListView.setX(width);
            }
            currentDayListView = currentDayListView == secondDayListView ? firstDayListView : secondDayListView;
            // The new list starts flagged empty until loadEvents finds events for the day.
            currentDayListView.setEmpty(true);
            if (viewRange != ViewRange.ONLY_WEEK) {
                currentDayListView.setX(0);
            }

            if (null != currentDayHeaderView && viewRange != ViewRange.ONLY_WEEK) {
                currentDayHeaderView.setX(width);
            }
            currentDayHeaderView = currentDayHeaderView == secondDayHeaderView ? firstDayHeaderView : secondDayHeaderView;
            if (viewRange != ViewRange.ONLY_WEEK) {
                currentDayHeaderView.setX(0);
            }
            HolidayInfo holidayInfo = DayScheduleCache.getDayStatusFor(selectedDate);

            TextView lunarView = (TextView) currentDayHeaderView.findViewById(R.id.day_lunar_view);
            // Lunar text is written only when the extra-info pref is on, which is also what shows
            // the headers. Any annual event name follows after two spaces.
            if (prefs.isEnabled(CalendarPrefs.IS_SHOW_ETC_INFO)) {
                if (TextUtils.isEmpty(holidayInfo.annualEvent)) {
                    lunarView.setText(selectedDate.getLunarDate().toDisplayString());
                } else {
                    lunarView.setText(selectedDate.getLunarDate().toDisplayString() + "  " + holidayInfo.annualEvent);
                }
            }

            updateWeather();
            // Each list copy gets its footer and adapter once, on first use. The footer is added
            // before setAdapter, as older ListView versions require. That wrapping into a
            // HeaderViewListAdapter is why the later code unwraps the adapter to reach the
            // DayListAdapter. Footer taps reach onClick.
            if (currentDayListView.getAdapter() == null) {
                View global = LayoutInflater.from(getActivity()).inflate(
                        R.layout.day_list_footer, null);
                global = global.findViewById(R.id.day_list_footer_layout);
                global.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                global.setOnClickListener(this);
                currentDayListView.addFooterView(global, null, true);
                currentDayListView.setFooterDividersEnabled(false);

                currentDayListView.setAdapter(new DayListAdapter(getActivity(), new ArrayList<ScheduleItemView>()));
            }

            currentDayListView.setOnTouchListener(dayTouchListener);
            currentDayListView.setOnItemClickListener(onItemClickListener);
        }

        if (viewRange == ViewRange.ALL || viewRange == ViewRange.ONLY_WEEK) {
            if (null != currentWeekSimpleView) {
                currentWeekSimpleView.setX(width);
            }
            currentWeekSimpleView = currentWeekSimpleView == secondWeekSimpleView ? firstWeekSimpleView
                    : secondWeekSimpleView;
            currentWeekSimpleView.setX(0);
            currentWeekSimpleView.setOnTouchListener(weekTouchListener);
        }

        // Runs for every range, including ONLY_DAY where the strip is not flipped, so the
        // highlight moves within the same strip.
        currentWeekSimpleView.setDates(eventDate, selectedDate);
    }

    /**
     * With delayed set, the list, the header (only when shown), the week strip and the weekday
     * title rise from the screen bottom to their margins over 400 ms, while the background drops
     * from -height to 0. DayTransitionListener handles the end. Otherwise restoreViews shows
     * everything at once. The list stops at getHeaderTopMargin, matching updateListMargins.
     */
    void animateIn(boolean delayed) {
        if (delayed) {
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(DURATION_SLOW);
            ValueAnimator listAnim = ObjectAnimator.ofFloat(currentDayListView, "y", DisplayUtils.getScreenHeight(), getHeaderTopMargin());
            listAnim.setDuration(DURATION_SLOW);
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) currentDayHeaderView.getLayoutParams();
            ObjectAnimator headerAnim = ObjectAnimator.ofFloat(currentDayHeaderView, "y", DisplayUtils.getScreenHeight(), frameLayoutParams.topMargin);

            // In Android's ARGB ints this literal has a zero alpha byte, so the strip and title
            // slide in transparent. restoreViews later sets the 0xFF-prefixed value.
            currentWeekSimpleView.setBackgroundColor(0x8B48DC);
            frameLayoutParams = (FrameLayout.LayoutParams) currentWeekSimpleView.getLayoutParams();
            // The week strip comes to rest one scaled dp below its margin.
            ObjectAnimator weekAnim = ObjectAnimator.ofFloat(currentWeekSimpleView, "y", DisplayUtils.getScreenHeight(), frameLayoutParams.topMargin + DisplayUtils.toScaledDp(1.0f));

            weekDayTitleView.setBackgroundColor(0x8B48DC);
            frameLayoutParams = (FrameLayout.LayoutParams) weekDayTitleView.getLayoutParams();
            ObjectAnimator weekdayAnim = ObjectAnimator.ofFloat(weekDayTitleView, "y", DisplayUtils.getScreenHeight(), frameLayoutParams.topMargin);

            frameLayoutParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
            ObjectAnimator bgAnim = ObjectAnimator.ofFloat(backgroundView, "y", frameLayoutParams.height * -1, 0);

            if (showSecondHeader) {
                animatorSet.playTogether(listAnim, headerAnim, weekAnim, bgAnim, weekdayAnim);
            } else {
                animatorSet.playTogether(listAnim, weekAnim, bgAnim, weekdayAnim);
            }

            animatorSet.addListener(new DayTransitionListener(this));
            animatorSet.start();
        } else {
            restoreViews();
        }
    }

    /**
     * Steps one day (isNextMonth true) or seven days (false) from TimeZoneManager's current date;
     * one week back is -7. A day step that leaves weekFirst..weekFirst+6 becomes a week change, so
     * going from Saturday to Sunday in a Sunday-start week also slides the strip. The range chosen
     * here, and animateSwipe's includeWeek, both follow isNextMonth.
     */
    private void changeDate(final boolean isNext, boolean isNextMonth) {
        final CalendarDate today = TimeZoneManager.getInstance().getCalendarDate();
        int inc = isNext ? 1 : -1;

        int incValue = isNextMonth ? inc : inc * 7;
        int type = getDayViewType();
        CalendarDate weekFirst = getDateForViewType(type);
        CalendarDate weekLast = weekFirst.addDays(6);
        CalendarDate newDate = today.addDays(incValue);
        if (newDate.isBeforeDate(weekFirst, true) || newDate.isAfterDate(weekLast, true)) {
            isNextMonth = false;
        }

        ViewRange viewRange = isNextMonth ? ViewRange.ONLY_DAY : ViewRange.ONLY_WEEK;
        final CalendarDate minDate = CalendarDate.createMinDate();
        final CalendarDate maxDate = CalendarDate.createMaxDate();

        // Week steps near the limits are handled here. At or before the min date, the target
        // becomes the next day, and Monday-start weeks stop there with a toast. At or past the max
        // date, weekdays whose getDayOfWeek reaches 3 (Sunday-start) or 4 (Monday-start) stop with
        // a toast; others continue, clamped to the day before max. A stop stores the clamped date
        // but returns before showDate, so the screen stays as it was.
        if (viewRange == ViewRange.ONLY_WEEK) {
            if (newDate.isOnOrBefore(minDate, true)) {
                newDate = minDate.copy().addDays(1);
                if (type == 2) {
                    TimeZoneManager
                            .getInstance()
                            .setCalendarDate(newDate);
                    ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
                    return;
                }
            } else if (newDate.isBeforeDate(minDate, true)) {
                newDate = minDate.copy().addDays(1);
                TimeZoneManager
                        .getInstance()
                        .setCalendarDate(newDate);
                ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
                return;
            } else if (newDate.isOnOrAfterDate(maxDate, true)) {
                if ((type == 1 && newDate.getDayOfWeek() >= 3) ||
                        (type == 2 && newDate.getDayOfWeek() >= 4)) {
                    newDate = maxDate.copy().addDays(-1).toStartOfDay();
                    TimeZoneManager
                            .getInstance()
                            .setCalendarDate(newDate);
                    ToastUtil.showToast(getActivity(), R.string.impossible_view_next_period, Toast.LENGTH_SHORT);
                    return;
                }
                newDate = maxDate.copy().addDays(-1).toStartOfDay();
            }
        }

        // A day step at or past either limit stores the day just inside the range, shows a toast
        // and returns without redrawing.
        if (viewRange == ViewRange.ONLY_DAY) {
            if (newDate.isOnOrBefore(minDate, true)) {
                newDate = minDate.copy().addDays(1);
                TimeZoneManager
                        .getInstance()
                        .setCalendarDate(newDate);
                ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
                return;
            } else if (newDate.isOnOrAfterDate(maxDate, true)) {
                newDate = maxDate.copy().addDays(-1).toStartOfDay();
                TimeZoneManager
                        .getInstance()
                        .setCalendarDate(newDate);
                ToastUtil.showToast(getActivity(), R.string.impossible_view_next_period, Toast.LENGTH_SHORT);
                return;
            }
        }

        // The date is stored before showDate fills the flipped copies, and animateSwipe then
        // slides them in.
        TimeZoneManager
                .getInstance()
                .setCalendarDate(newDate);
        showDate(newDate, viewRange);
        animateSwipe(isNext, isNextMonth);
        invalidateWeekSimpleView();
    }

    /**
     * Either axis reaching 15 either way counts as a swipe.
     */
    boolean isSwipeDistanceEnough(float offsetX, float offsetY) {
        return Math.abs(offsetX) >= SWIPE_THRESHOLD || Math.abs(offsetY) >= SWIPE_THRESHOLD;
    }

    /**
     * Returns the non-current copies: the other list, the other header when headers are shown, and
     * the other week strip only when includeWeek is false. So includeWeek true leaves the strip
     * out, which is what a day step inside the week needs.
     */
    private ArrayList<View> getHideableViews(boolean includeWeek) {
        ArrayList<View> list = new ArrayList<View>();

        if (currentDayListView == firstDayListView) {
            list.add(secondDayListView);
        } else {
            list.add(firstDayListView);
        }

        if (showSecondHeader) {
            if (currentDayHeaderView == firstDayHeaderView) {
                list.add(secondDayHeaderView);
            } else {
                list.add(firstDayHeaderView);
            }
        }

        if (!includeWeek) {
            if (currentWeekSimpleView == firstWeekSimpleView) {
                list.add(secondWeekSimpleView);
            } else {
                list.add(firstWeekSimpleView);
            }

        }

        return list;
    }

    /**
     * offset counts days from the week's first day. Offset 0 uses getDateForViewType, so the Seoul
     * exception start applies; any other offset takes weekday offset + 1 of selectedDate's week.
     * Outside the min/max range, the day just inside is stored with a toast but not shown. Inside
     * the range, only the day views are redrawn, without a slide.
     */
    void moveToDayOffset(int offset) {
        int type = getDayViewType();
        CalendarDate newDate;
        if (offset + 1 == 1) {
            newDate = getDateForViewType(type);
        } else {
            if (type == 1) {
                newDate = selectedDate.copy().withDayOfSundayWeek( offset + 1);
            } else {
                newDate = selectedDate.copy().withDayOfMondayWeek( offset + 1);
            }
        }

        final CalendarDate minDate = CalendarDate.createMinDate();
        final CalendarDate maxDate = CalendarDate.createMaxDate();
        if (newDate.isOnOrBeforeDate(minDate, true)) {
            TimeZoneManager
                    .getInstance()
                    .setCalendarDate(minDate.addDays(1).toStartOfDay());
            ToastUtil.showToast(getActivity(), R.string.impossible_view_prev_period, Toast.LENGTH_SHORT);
        } else if (newDate.isOnOrAfterDate(maxDate, true)) {
            TimeZoneManager
                    .getInstance()
                    .setCalendarDate(maxDate.addDays(-1).toStartOfDay());
            ToastUtil.showToast(getActivity(), R.string.impossible_view_next_period, Toast.LENGTH_SHORT);
        } else {
            TimeZoneManager
                    .getInstance()
                    .setCalendarDate(newDate);
            showDate(newDate, ViewRange.ONLY_DAY);
            invalidateWeekSimpleView();
        }
    }

    /**
     * Slides old copies out and new copies in over 300 ms. Going next with width 1080, old views
     * move x 0 to -1080 and new ones 1080 to 0; going back mirrors this. getView() must be
     * non-null. includeWeek means the same here as in getHideableViews and getVisibleViews, so the
     * outgoing and incoming sets stay paired.
     */
    private void animateSwipe(boolean isNext, boolean includeWeek) {
        ArrayList<View> viewsToHide = getHideableViews(includeWeek);
        int directionFactor = isNext ? -1 : 1;
        int xFactor = directionFactor * getView().getWidth();

        List<Animator> animList = new ArrayList<Animator>();

        for (View v : viewsToHide) {
            ValueAnimator anim = ObjectAnimator.ofFloat(v, "x", 0, xFactor);
            anim.setDuration(DURATION_MEDIUM);
            animList.add(anim);
        }
        ArrayList<View> viewsToShow = getVisibleViews(includeWeek);
        xFactor *= -1;
        for (View v : viewsToShow) {
            ValueAnimator anim = ObjectAnimator.ofFloat(v, "x", xFactor, 0);
            anim.setDuration(DURATION_MEDIUM);
            animList.add(anim);
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

    /**
     * The current copies: the list, the header when shown, and the week strip only when
     * includeWeek is false.
     */
    private ArrayList<View> getVisibleViews(boolean includeWeek) {
        ArrayList<View> list = new ArrayList<View>();

        list.add(currentDayListView);

        if (showSecondHeader) {
            list.add(currentDayHeaderView);
        }

        if (!includeWeek) {
            list.add(currentWeekSimpleView);
        }

        return list;
    }

    private void loadMonthEvents(CalendarDate eventDate) {
        // Requests the month around the week start from the shared EventContainer.
        EventContainer.getInstance().loadMonth(eventDate, false);
    }

    /**
     * Looks up the list cached under the week start's millis. If nothing is cached, it requests
     * selectedDate's week and leaves the list untouched; notifyChanged repeats this lookup when
     * the container calls it. Otherwise it builds the day's list from copies clipped to the day.
     */
    private void loadEvents(CalendarDate eventDate) {
        EventContainer container = EventContainer.getInstance();
        ArrayList<ScheduleItemView> eventList = (ArrayList<ScheduleItemView>) container.getEventsByDay().get(eventDate.getMillis());

        if (null == eventList) {
            container.loadWeek(selectedDate, false);
        } else {
            CalendarDate startDate = selectedDate.copy().toStartOfDay();
            CalendarDate endDate = selectedDate.copy().toEndOfDay();
            ArrayList<ScheduleItemView> filteredList = new ArrayList<ScheduleItemView>();
            boolean isEmpty = true;
            for (ScheduleItemView item : eventList) {
                // Annual items are skipped. An item is kept when it overlaps the day: it starts no
                // later than endOfDay and ends no earlier than startOfDay.
                if (item.getType() != EventType.ANNUAL) {
                    if (!item.getStart().isAfter(endDate)) {
                        // An anniversary whose end precedes its start gets its end set to the end
                        // of its start day. This changes the cached item itself, before the copy
                        // is made.
                        if (item.getType() == EventType.ANNIVERSARY && item.getEnd().isBefore(item.getStart())) {
                            item.setEndDate(item.getStart().toEndOfDay());
                        }
                        if (!item.getEnd().isBefore(startDate)) {
                            isEmpty = false;

                            // Clipping works on a copy, so cached items keep their real times. For
                            // example, 22:00 the day before to 02:00 shows as 00:00 to 02:00.
                            ScheduleItemView clonedEvent = item.copyView();

                            if (clonedEvent.getStart().isBefore(startDate)) {
                                clonedEvent.setStart(startDate.copy());
                            }
                            if (clonedEvent.getEnd().isAfter(endDate)) {
                                clonedEvent.setEnd(endDate.copy());
                            }
                            filteredList.add(clonedEvent);
                        }
                    }
                }
            }

            currentDayListView.setEmpty(isEmpty);

            DayListAdapter adapter = (DayListAdapter) ((HeaderViewListAdapter) currentDayListView.getAdapter())
                    .getWrappedAdapter();
            adapter.setItems(filteredList);

            View mainView = getView();

            // Each load re-arms the one-minute refresh. scheduleRefresh invalidates the adapter
            // first, and the change notice then follows.
            scheduleRefresh(mainView);
            adapter.notifyDataSetChanged();
        }
    }

    private void navigateWeek(boolean isPrevious) {
        // Logs the week-move click, then takes a seven-day step; the flag is passed as
        // changeDate's isNext.
        PWENclicksManager.getSharedInstance().sendData("lsv.wm");
        changeDate(isPrevious, false);
    }

    @Override
    public void notifyChanged() {
        // Recomputes the week start, since the pref may differ, and reloads the current day's
        // list.
        final CalendarDate eventDate = getDateForViewType(getDayViewType());
        loadEvents(eventDate);
    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPrevRequested() {

    }

    @Override
    public void onNextRequested() {
    }

    final void navigateDay(boolean isNext) {
        // Logs the day-move click, then takes a one-day step, which changeDate may turn into a
        // week change.
        PWENclicksManager.getSharedInstance().sendData("lsv.dm");
        changeDate(isNext, true);
    }

    public void setSelectedDate(CalendarDate selected) {
        // Jumps without a slide: stores the date, flips every copy with ALL, and redraws the
        // strip.
        TimeZoneManager.getInstance().setCalendarDate(selected);
        showDate(selected, ViewRange.ALL);
        invalidateWeekSimpleView();
    }

    @Override
    public void onRangeChanged(PickerItem startItem, PickerItem endItem) {
        PWENclicksManager.getSharedInstance().sendData("lsv.change");
        // A month item with a day item gives a date in the current calendar year, with the month
        // value reduced by one. Any other pair switches the main view to the day screen and resets
        // the renderer.
        if (startItem instanceof MonthItem && endItem instanceof DayItem) {
            MonthItem month = (MonthItem) startItem;
            int year = TimeZoneManager.getInstance().getCalendarDate().getYear();
            setSelectedDate(new CalendarDate(year, month.getCurrent() - 1, ((DayItem) endItem).getValue()));
        } else {
            mainViewListener.onChangeMainView(ScreenType.DAY);
            viewRenderer.reset();
        }
    }

    private void updateHeaderVisibility() {
        // Both header copies follow showSecondHeader.
        firstDayHeaderView.setVisibility(showSecondHeader ? View.VISIBLE : View.GONE);
        secondDayHeaderView.setVisibility(showSecondHeader ? View.VISIBLE : View.GONE);
    }

    private void updateListMargins() {
        // Both list copies get the same top margin, so flipping between them keeps them aligned.
        FrameLayout.LayoutParams firstLayoutParams = (FrameLayout.LayoutParams) firstDayListView.getLayoutParams();
        firstLayoutParams.topMargin = (int) getHeaderTopMargin();
        firstDayListView.setLayoutParams(firstLayoutParams);
        FrameLayout.LayoutParams secondLayoutParams = (FrameLayout.LayoutParams) secondDayListView.getLayoutParams();
        secondLayoutParams.topMargin = (int) getHeaderTopMargin();
        secondDayListView.setLayoutParams(secondLayoutParams);
    }

    private void setupTodayButton() {
        // Clicks go to onClick. TodayButtonHelper takes the touches and gives the starting x.
        todayButton.setOnClickListener(this);
        todayButton.setOnTouchListener(new TodayButtonHelper());
        todayButton.setX(TodayButtonHelper.getDefaultX());
    }

    private void setDefaultBackgrounds() {
        // Opaque defaults. animateIn briefly replaces the strip and title colors with the
        // zero-alpha value.
        weekDayTitleView.setBackgroundColor(0xFF8B48DC);
        backgroundView.setBackgroundColor(0xFF8B48DC);

        firstWeekSimpleView.setBackgroundColor(0xFF8B48DC);
        secondWeekSimpleView.setBackgroundColor(0xFF8B48DC);
    }

    private void hideViewsInitially() {
        // Uses INVISIBLE rather than GONE, so every copy keeps its layout size while blank before
        // the entry slide.
        List<View> listToHide = getHideableViews(false);
        List<View> visibleViews = getVisibleViews(false);
        for (View v : listToHide) {
            v.setVisibility(View.INVISIBLE);
        }

        for (View v : visibleViews) {
            v.setVisibility(View.INVISIBLE);
        }

        weekDayTitleView.setVisibility(View.INVISIBLE);
        backgroundView.setVisibility(View.INVISIBLE);
    }

    final void showAllViews() {
        // Shows only the current copies plus the title and background; the other copies keep their
        // visibility.
        List<View> visibleViews = getVisibleViews(false);

        for (View v : visibleViews) {
            v.setVisibility(View.VISIBLE);
        }

        weekDayTitleView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
    }

    final void animateToMainView() {
        // Cross-fades over 200 ms: the day container goes from alpha 0 to 1, and the week
        // container from 1 to 0 only when the week fragment has a view. purple_back is shown
        // behind them and handed to DayHideAnimatorListener.
        final long DURATION = DURATION_FAST;
        final List<Animator> animList = new ArrayList<Animator>();

        animatorSet = new AnimatorSet();
        final MainActivity mainActivity = ((MainActivity) getActivity());

        Fragment weekFragment = mainActivity.findFragment(ScreenType.WEEK);

        final View bgView = mainActivity.findViewById(R.id.purple_back);
        bgView.setBackgroundColor(getResources().getColor(R.color.navi_plan_bg));
        final View dayContainer = mainActivity.findViewById(R.id.daylistfragment);
        final View weekContainer = mainActivity.findViewById(R.id.weektimefragment);

        bgView.setVisibility(View.VISIBLE);

        if (weekFragment != null && weekFragment.getView() != null) {
            ValueAnimator anim = ObjectAnimator.ofFloat(weekContainer, "alpha", 1, 0);
            anim.setDuration(DURATION);
            animList.add(anim);
        }

        ValueAnimator anim = ObjectAnimator.ofFloat(dayContainer, "alpha", 0, 1);
        anim.setDuration(DURATION);
        animList.add(anim);

        animatorSet.playTogether(animList);
        animatorSet.addListener(new DayHideAnimatorListener(this, bgView));
        animatorSet.start();
    }

    private float getHeaderTopMargin() {
        // 88.67 dp with headers and 58.97 dp without, converted to pixels.
        return showSecondHeader ? DisplayUtils.dpToPx(88.67f) : DisplayUtils.dpToPx(58.97f);
    }

    final void restoreViews() {
        // Makes every non-current copy visible, leaving current copies as they are. It then puts
        // the opaque color back on the current strip and the title and resets the renderer.
        ArrayList<View> viewsToHide = getHideableViews(true);
        if (viewsToHide != null) {
            viewsToHide.addAll(getHideableViews(false));

            for (View v : viewsToHide) {
                v.setVisibility(View.VISIBLE);
            }

            currentWeekSimpleView.setBackgroundColor(0xFF8B48DC);
            weekDayTitleView.setBackgroundColor(0xFF8B48DC);
            viewRenderer.reset();

        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == todayButton.getId()) {
            // Taps are ignored while an animation is running. The date changes only when now is
            // on a different day from selectedDate.
            if (null == animatorSet || !animatorSet.isRunning()) {
                CalendarDate now = CalendarDate.now();
                if (!now.isOnOrBefore(selectedDate, true) || now.isBeforeDate(selectedDate, true)) {
                    PWENclicksManager.getSharedInstance().sendData("lsv.tday");
                    setSelectedDate(now);
                }
            }
        } else if (id == R.id.day_list_footer_layout) {
            // A footer tap opens a new plan only while selectedDate lies inside the allowed
            // period.
            if (isWithinAllowedPeriod()) {
                ActivityLauncher.startWrite(getActivity(), PlanMode.PLAN);
            }
        }
    }

    public boolean isWithinAllowedPeriod() {
        // Returns false with a toast when selectedDate is before the 1971 start or after the 2037
        // end. Both comparisons are strict, so dates equal to a bound pass.
        if (selectedDate.isBefore(CalendarDate.getStart1971())) {
            ToastUtil.showToast(getActivity(), R.string.impossible_prev_period, Toast.LENGTH_SHORT);
            return false;
        }

        if (selectedDate.isAfter(CalendarDate.getEnd2037())) {
            ToastUtil.showToast(getActivity(), R.string.impossible_next_period, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * ALL flips and places the list, header and strip. ONLY_DAY flips and places the list and
     * header. ONLY_WEEK flips all three but leaves the list and header x to the swipe.
     */
    private enum ViewRange {
        ALL, ONLY_DAY, ONLY_WEEK
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is removed in onPrevious. The two casts below throw ClassCastException
        // unless the host implements both interfaces.
        EventContainer.getInstance().addListener(this);
        viewRenderer = (CalendarViewRenderer) getActivity();
        mainViewListener = (MainViewListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of steps matters. The views are bound and showSecondHeader is read before the
        // margins and header visibility depend on it. showDateInView then fills the first copies,
        // with today's date when there are no arguments. setupInitialState comes last so it sees
        // the current copies.
        final View rootView = inflater.inflate(R.layout.day_list_view, container, false);
        ButterKnife.bind(this, rootView);
        showSecondHeader = prefs.isEnabled(CalendarPrefs.IS_SHOW_ETC_INFO);

        setDefaultBackgrounds();

        updateListMargins();
        updateHeaderVisibility();

        final Bundle args = getArguments();
        if (args == null) {
            showDateInView(CalendarDate.now(), ViewRange.ALL, rootView);
        } else {
            final long day = args.getLong(DAY_ARG_KEY);
            showDateInView(new CalendarDate(day), ViewRange.ALL, rootView);
        }

        setupTodayButton();
        setupInitialState(rootView, args);

        return rootView;
    }

}
