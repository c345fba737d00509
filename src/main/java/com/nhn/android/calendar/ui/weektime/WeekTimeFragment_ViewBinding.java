/*
 * Binds the views of WeekTimeFragment's layout into its fields by resource id, following
 * ButterKnife's Unbinder contract. The constructor looks up every view by id. A missing id, or for
 * typed fields a view of another class, fails at once with a message naming the field. unbind
 * clears those fields and the target, so a second unbind throws IllegalStateException. The
 * constructor is marked for the UI thread, and overrides of unbind must call it.
 */
package com.nhn.android.calendar.ui.weektime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhn.android.calendar.ui.day.WeekSimpleView;
import com.nhn.android.calendar.ui.month.control.WeekdayTitleView;
import com.nhn.android.works.calendar.R;

public class WeekTimeFragment_ViewBinding<T extends WeekTimeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public WeekTimeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Untyped fields take the found View as is; the AsType lookups check and cast to the given
    // class.
    target.backgroundView = Utils.findRequiredView(source, R.id.week_time_back, "field 'backgroundView'");
    target.weekdayTitleView = Utils.findRequiredViewAsType(source, R.id.weekday_title, "field 'weekdayTitleView'", WeekdayTitleView.class);
    target.todayButton = Utils.findRequiredView(source, R.id.week_today_button, "field 'todayButton'");
    target.firstWeekSimpleView = Utils.findRequiredViewAsType(source, R.id.week_simple_title_first, "field 'firstWeekSimpleView'", WeekSimpleView.class);
    target.secondWeekSimpleView = Utils.findRequiredViewAsType(source, R.id.week_simple_title_second, "field 'secondWeekSimpleView'", WeekSimpleView.class);
    target.firstWeekTimeScrollView = Utils.findRequiredViewAsType(source, R.id.week_time_scroll_view_first, "field 'firstWeekTimeScrollView'", WeekTimeScrollView.class);
    target.secondWeekTimeScrollView = Utils.findRequiredViewAsType(source, R.id.week_time_scroll_view_second, "field 'secondWeekTimeScrollView'", WeekTimeScrollView.class);
    target.firstWeekTimeFrameView = Utils.findRequiredView(source, R.id.week_time_frame_first, "field 'firstWeekTimeFrameView'");
    target.secondWeekTimeFrameView = Utils.findRequiredView(source, R.id.week_time_frame_second, "field 'secondWeekTimeFrameView'");
    target.firstWeekTimeAllDayView = Utils.findRequiredViewAsType(source, R.id.week_time_allday_view_first, "field 'firstWeekTimeAllDayView'", WeekTimeAlldayView.class);
    target.secondWeekTimeAllDayView = Utils.findRequiredViewAsType(source, R.id.week_time_allday_view_second, "field 'secondWeekTimeAllDayView'", WeekTimeAlldayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backgroundView = null;
    target.weekdayTitleView = null;
    target.todayButton = null;
    target.firstWeekSimpleView = null;
    target.secondWeekSimpleView = null;
    target.firstWeekTimeScrollView = null;
    target.secondWeekTimeScrollView = null;
    target.firstWeekTimeFrameView = null;
    target.secondWeekTimeFrameView = null;
    target.firstWeekTimeAllDayView = null;
    target.secondWeekTimeAllDayView = null;

    this.target = null;
  }
}
