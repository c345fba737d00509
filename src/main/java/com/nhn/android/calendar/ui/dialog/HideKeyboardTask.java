/*
 * Hides the keyboard and then dismisses the dialog; this order keeps the EditText's window token
 * valid for the hide request.
 */
package com.nhn.android.calendar.ui.dialog;

class HideKeyboardTask implements Runnable {

    private final EditOkClickListener clickListener;

    HideKeyboardTask(EditOkClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.fragment.hideKeyboard();
        clickListener.fragment.dismiss();
    }

}
