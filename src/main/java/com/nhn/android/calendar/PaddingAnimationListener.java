package com.nhn.android.calendar;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.works.calendar.R;

class PaddingAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;
    final View paddingView;

    PaddingAnimationListener(MainActivity activity, View paddingView) {
        this.activity = activity;
        this.paddingView = paddingView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.hideKeyboard();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The padding view is looked up inside paddingView each time the animation ends, so
        // paddingView must contain that id.
        paddingView.findViewById(R.id.todo_list_padding_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
