/*
 * Shared helpers for the settings fragments: expand and collapse animations on a view's height,
 * checkbox binding, and keyboard control. show sets a view visible and expands it from 0 to
 * measuredHeight. On first use it measures that height with a one-time pre-draw listener. collapse
 * animates from the current height to 0 and then hides the view. Both work through
 * createHeightAnimator, which adds a click-blocking listener and a per-frame height listener.
 */
package com.nhn.android.calendar.ui.setting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nhn.android.calendar.base.BaseFragment;

/**
 * Setting Activity에 공통적으로 사용될 만한 코드를 정의해 놓은 base fragment.
 */
public class SettingBaseFragment extends BaseFragment {

    /**
     * Set by addRefreshListener. Subclasses call close() on it to leave the screen.
     */
    protected SettingCloseListener closeListener;
    /**
     * -1 means not yet measured. After the first expand it holds one height for the whole
     * fragment, and every later show uses it.
     */
    int measuredHeight = -1;

    /**
     * Builds an animator that steps from start to end. For example, 0 to 300 sets heights 0…300 on
     * view, and the given views stay unclickable while it runs.
     */
    private ValueAnimator createHeightAnimator(int start, int end, final View view, final View... viewsToClickable) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);

        valueAnimator.addListener(new ClickableToggleAnimatorListener(this, viewsToClickable));

        valueAnimator.addUpdateListener(new HeightAnimatorUpdateListener(this, view));

        return valueAnimator;
    }

    void expandView(final View view, int height, final View... viewsToClickable) {

        // Measures the view before the animator starts growing it from 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), height);

        ValueAnimator valueAnimator = createHeightAnimator(0, height, view, viewsToClickable);
        valueAnimator.start();
    }

    /**
     * Returns null when the id is not found; otherwise it attaches the listener and casts the
     * checkbox to the caller's type.
     */
    protected <T extends View> T bindCheckBox(View parent, int id, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = (CheckBox) parent.findViewById(id);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(listener);
        }

        return (T) checkBox;
    }

    /**
     * 특정 View에 포커스를 부여하고 소프트웨어 키보드를 연다.
     */
    public void focusAndShowKeyboard(final View view) {
        // 요청한 View 포커싱 활성
        view.requestFocus();
        // 소프트웨어 키보드 출력
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is focused first, so showSoftInput has the focused view to target.
        imm.showSoftInput(view, 0);
    }

    /**
     * 특정 view를 보여주고 펼침 처리.
     */
    public void show(final View view, final View... viewsToClickable) {

        // The view must be VISIBLE before the pre-draw pass can give it a height.
        view.setVisibility(View.VISIBLE);

        // 뷰의 높이를 알아내야 확장을 시킬수 있음.
        if (measuredHeight != -1) {
            // The height is already known, so the view expands at once.
            expandView(view, measuredHeight);
        } else {
            // The first time, it waits for layout to measure the height; ExpandOnPreDrawListener
            // stores it and starts the expansion.
            view.getViewTreeObserver().addOnPreDrawListener(new ExpandOnPreDrawListener(this, view));
        }

    }

    public void addRefreshListener(SettingCloseListener refreshListener) {
        // Despite the parameter name, this sets the close listener.
        this.closeListener = refreshListener;
    }

    /**
     * 화면에서 특정 view가 사라지는 것처럼 animation.
     */
    public void collapse(final View view, final View... viewsToClickable) {

        // Starts from the view's current height, so a view that has already collapsed animates
        // from 0 to 0.
        ValueAnimator valueAnimator = createHeightAnimator(view.getHeight(), 0, view, viewsToClickable);
        // Added as a second listener, so the view becomes GONE only after its height reaches 0.
        valueAnimator.addListener(new HideOnAnimationEndListener(this, view));
        valueAnimator.start();
    }

    /**
     * 키보드 닫기.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to close the keyboard with, so it does
        // nothing.
        if (getActivity().getCurrentFocus() != null) {

            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

}
