/*
 * ButterKnife binding for GuideActivity. The constructor looks up the four annotated views by id
 * into the activity's fields and wires the three click containers to its handlers through
 * debouncing listeners; unbind reverses each step. Every lookup is required, so a layout missing
 * any of these ids fails at bind time, and the message names the field or method.
 */
package com.nhn.android.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhn.android.works.calendar.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  private View startCalendarContainer;

  private View prevButtonContainer;

  private View nextButtonContainer;

  @UiThread
  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.guide_view_pager, "field 'viewPager'", ViewPager.class);
    target.prevButton = Utils.findRequiredView(source, R.id.guide_prev_button, "field 'prevButton'");
    target.nextButton = Utils.findRequiredView(source, R.id.guide_next_button, "field 'nextButton'");
    target.guideStartText = Utils.findRequiredViewAsType(source, R.id.guide_start_calendar_text, "field 'guideStartText'", TextView.class);
    this.startCalendarContainer = Utils.findRequiredView(source, R.id.start_calendar_container, "method 'onClickStartCalendar'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs the handler once.
    this.startCalendarContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onClickStartCalendar(p0);
      }
    });
    // Both page buttons share one handler, which tells them apart by view id.
    this.prevButtonContainer = Utils.findRequiredView(source, R.id.guide_prev_button_container, "method 'onClickGuideButton'");
    this.prevButtonContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onClickGuideButton(p0);
      }
    });
    this.nextButtonContainer = Utils.findRequiredView(source, R.id.guide_next_button_container, "method 'onClickGuideButton'");
    this.nextButtonContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onClickGuideButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.prevButton = null;
    target.nextButton = null;
    target.guideStartText = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    this.startCalendarContainer.setOnClickListener(null);
    this.startCalendarContainer = null;
    this.prevButtonContainer.setOnClickListener(null);
    this.prevButtonContainer = null;
    this.nextButtonContainer.setOnClickListener(null);
    this.nextButtonContainer = null;

    this.target = null;
  }
}
