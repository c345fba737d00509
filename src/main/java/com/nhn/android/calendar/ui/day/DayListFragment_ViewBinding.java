/*
 * Binds DayListFragment's view fields to views found in an inflated layout, and clears them again.
 * The constructor looks up each view id in source and stores the result on the target. unbind
 * nulls the same nine fields and drops the target, so it must follow the constructor and can
 * succeed only once.
 */
package com.nhn.android.calendar.ui.day;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhn.android.calendar.ui.control.BounceListView;
import com.nhn.android.calendar.ui.month.control.WeekdayTitleView;
import com.nhn.android.works.calendar.R;

public class DayListFragment_ViewBinding<T extends DayListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DayListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Utils.findRequiredView and findRequiredViewAsType throw if the id is missing from source
        // or the view has the wrong type. A layout lacking any of these ids therefore fails here
        // at binding time instead of leaving a null field.
        target.weekDayTitleView = Utils.findRequiredViewAsType(source, R.id.weekday_title, "field 'weekDayTitleView'", WeekdayTitleView.class);
        target.backgroundView = Utils.findRequiredView(source, R.id.week_time_back, "field 'backgroundView'");
        target.firstDayListView = Utils.findRequiredViewAsType(source, R.id.day_list_view_first, "field 'firstDayListView'", BounceListView.class);
        target.secondDayListView = Utils.findRequiredViewAsType(source, R.id.day_list_view_second, "field 'secondDayListView'", BounceListView.class);
        target.firstDayHeaderView = Utils.findRequiredView(source, R.id.day_header_view_first, "field 'firstDayHeaderView'");
        target.secondDayHeaderView = Utils.findRequiredView(source, R.id.day_header_view_second, "field 'secondDayHeaderView'");
        target.firstWeekSimpleView = Utils.findRequiredViewAsType(source, R.id.week_simple_title_first, "field 'firstWeekSimpleView'", WeekSimpleView.class);
        target.secondWeekSimpleView = Utils.findRequiredViewAsType(source, R.id.week_simple_title_second, "field 'secondWeekSimpleView'", WeekSimpleView.class);
        target.todayButton = Utils.findRequiredView(source, R.id.day_today_button, "field 'todayButton'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.weekDayTitleView = null;
        target.backgroundView = null;
        target.firstDayListView = null;
        target.secondDayListView = null;
        target.firstDayHeaderView = null;
        target.secondDayHeaderView = null;
        target.firstWeekSimpleView = null;
        target.secondWeekSimpleView = null;
        target.todayButton = null;

        // Dropping the target reference is what makes any later unbind call fail the check above.
        this.target = null;
    }
}
