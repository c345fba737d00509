package com.nhn.android.calendar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nhn.android.calendar.permission.BasePermissionActivity;

/**
 * Base of the app's screens: click binding and the soft keyboard on top of the permission
 * handling.
 */
public class BaseActivity extends BasePermissionActivity {

    /**
     * Finds the view and sets the listener on it; null when the layout has no such view.
     */
    public View findClickableView(int viewId, View.OnClickListener listener) {
        return findClickableView(getWindow().getDecorView(), viewId, listener);
    }

    public View findClickableView(View parent, int viewId, View.OnClickListener listener) {
        View view = parent.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
