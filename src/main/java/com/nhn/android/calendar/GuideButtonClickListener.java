/*
 * Butter Knife click handler that ignores repeated clicks arriving in quick succession and passes
 * the clicked view to GuideActivity.onClickGuideButton. The binding is held alongside the
 * activity.
 */
package com.nhn.android.calendar;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GuideButtonClickListener extends DebouncingOnClickListener {
    final GuideActivity_ViewBinding binding;
    final GuideActivity guideActivity;

    GuideButtonClickListener(GuideActivity_ViewBinding guideActivity_ViewBinding, GuideActivity guideActivity) {
        binding = guideActivity_ViewBinding;
        this.guideActivity = guideActivity;
    }

    @Override
    public void doClick(View view) {
        guideActivity.onClickGuideButton(view);
    }
}
