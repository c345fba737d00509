/*
 * Opens the soft keyboard for an EditDialogFragment's text field when run from the fragment's
 * delayed post.
 */
package com.nhn.android.calendar.ui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {

    private final EditDialogFragment fragment;

    ShowKeyboardTask(EditDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment may have been detached during the 100 ms delay, leaving no activity to get
        // the input service from.
        if (fragment.getActivity() == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(fragment.editText, 0);
    }

}
