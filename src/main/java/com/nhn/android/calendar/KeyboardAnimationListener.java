package com.nhn.android.calendar;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.works.calendar.R;

class KeyboardAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;
    final View focusView;
    final View paddingView;

    KeyboardAnimationListener(MainActivity activity, View focusView, View paddingView) {
        this.activity = activity;
        this.focusView = focusView;
        this.paddingView = paddingView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // With no view to focus, the keyboard is not shown, but the padding is still hidden at the
        // end.
        if (focusView != null) {
            activity.showKeyboard(focusView);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        paddingView.findViewById(R.id.todo_list_padding_view).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
