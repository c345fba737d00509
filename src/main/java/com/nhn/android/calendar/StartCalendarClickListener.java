/*
 * Debounced click handler that passes the clicked view to GuideActivity.onClickStartCalendar. The
 * binding is held alongside the activity.
 */
package com.nhn.android.calendar;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class StartCalendarClickListener extends DebouncingOnClickListener {

    final GuideActivity_ViewBinding binding;
    final GuideActivity guideActivity;

    StartCalendarClickListener(GuideActivity_ViewBinding guideActivity_ViewBinding, GuideActivity guideActivity) {
        binding = guideActivity_ViewBinding;
        this.guideActivity = guideActivity;
    }

    @Override
    public void doClick(View view) {
        guideActivity.onClickStartCalendar(view);
    }
}
