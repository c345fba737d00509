/*
 * Tapping a guide page image finishes the guide only on page index 3, and taps on other pages do
 * nothing. The fragment's host must be a GuideActivity for the cast to succeed.
 */
package com.nhn.android.calendar;

import android.view.View;

class GuidePageClickListener implements View.OnClickListener {

    final GuidePageFragment fragment;

    GuidePageClickListener(GuidePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.pageNumber == 3) {
            ((GuideActivity) fragment.getActivity()).finishGuide();
        }
    }

}
