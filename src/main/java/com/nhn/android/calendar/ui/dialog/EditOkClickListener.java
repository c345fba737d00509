/*
 * Handles both the OK and cancel buttons of an EditDialogFragment. OK validates and submits the
 * trimmed text. Either button then notifies the dismiss listener, and 100 ms later the keyboard is
 * hidden and the dialog closed.
 */
package com.nhn.android.calendar.ui.dialog;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

class EditOkClickListener implements View.OnClickListener {

    final EditDialogFragment fragment;

    EditOkClickListener(EditDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            String content = fragment.editText.getText().toString().trim();

            // Example: "  " trims to "", so with NEW_CALENDAR a toast appears and the dialog stays
            // open; with FAST_WRITE (-1) the empty string is submitted.
            if (TextUtils.isEmpty(content) && fragment.type.emptyMessageResId > -1) {
                ToastUtil.showToast(fragment.getActivity(), fragment.type.emptyMessageResId, Toast.LENGTH_LONG);
                return;
            }

            // Requires a submit listener whenever OK can pass validation.
            fragment.submitListener.onSubmit(content);
        }

        if (fragment.dismissListener != null) {
            fragment.dismissListener.onFinished();
        }

        new Handler().postDelayed(new HideKeyboardTask(this), 100);
    }

}
