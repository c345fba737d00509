/*
 * Debounced click handler that passes the clicked view to GuideActivity.onClickGuideButton, the
 * same method GuideButtonClickListener calls.
 */
package com.nhn.android.calendar;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GuideSkipClickListener extends DebouncingOnClickListener {
    final GuideActivity_ViewBinding binding;
    final GuideActivity guideActivity;

    GuideSkipClickListener(GuideActivity_ViewBinding viewBinding, GuideActivity guideActivity) {
        binding = viewBinding;
        this.guideActivity = guideActivity;
    }

    @Override
    public void doClick(View view) {
        guideActivity.onClickGuideButton(view);
    }
}
