/*
 * Asks the input method manager to force the soft keyboard open for an EditText and gets the
 * outcome back through a ResultReceiver. onReceiveResult tells the four result codes apart but
 * takes no action on them.
 */
package com.nhn.android.system;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputResultReceiver extends ResultReceiver {

    public SoftInputResultReceiver(Handler handler) {
        super(handler);
    }

    public static ResultReceiver registerView(EditText editText) {
        // A base ResultReceiver bound to the view's Handler is created and returned to the caller;
        // it is not an instance of this class.
        ResultReceiver ret = new ResultReceiver(editText.getHandler());
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, ret);
        return ret;
    }

    public static void registerView(EditText editText, ResultReceiver handler) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Same request, but the caller supplies the receiver, such as an instance of this class.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // Each case is empty, so every result code ends here with no effect.
        switch (resultCode) {
        case InputMethodManager.RESULT_SHOWN:
            break;

        case InputMethodManager.RESULT_HIDDEN:
            break;

        case InputMethodManager.RESULT_UNCHANGED_SHOWN:
            break;

        case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
            break;
        }
    }

}
