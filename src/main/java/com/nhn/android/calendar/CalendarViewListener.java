/*
 * Applies a date picked in the wheel date picker. It stores the date as the shared calendar date,
 * then moves the fragment of the current view type to it, and finally refreshes that view's title.
 */
package com.nhn.android.calendar;

import android.app.Fragment;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.callback.DateChangeListener;
import com.nhn.android.calendar.ui.callback.NavigationListener;
import com.nhn.android.calendar.ui.day.DayListFragment;
import com.nhn.android.calendar.ui.weektime.WeekTimeFragment;

/**
 * Takes the date chosen in the wheel date picker as the shared current date and moves the current
 * view and the title to it.
 */
class CalendarViewListener implements DateChangeListener {

    final MainActivity activity;

    CalendarViewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(CalendarDate date) {
        TimeZoneManager.getInstance().setCalendarDate(date);
        Fragment fragment = activity.findFragment(activity.currentViewType);
        // Week-time and day-list views receive the date itself. Any other view that implements
        // NavigationListener is only stepped forward once with onNext. A view of none of these
        // types is not moved, but the title is still updated.
        if (fragment instanceof WeekTimeFragment) {
            ((WeekTimeFragment) fragment).onDateSelected(date);
        } else if (fragment instanceof DayListFragment) {
            ((DayListFragment) fragment).setSelectedDate(date);
        } else if (fragment instanceof NavigationListener) {
            ((NavigationListener) fragment).onNext();
        }
        activity.updateTitle(activity.currentViewType);
    }
}
