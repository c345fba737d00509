/*
 * Shows a short toast greeting the current user by formatting the login-succeeded string with the
 * manager's user id; LoginResultListener posts it to the UI thread.
 */
package com.nhn.android.calendar.we.login;

import android.widget.Toast;

import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

class LoginSucceedRunnable implements Runnable {

    final LoginResultListener listener;

    LoginSucceedRunnable(LoginResultListener loginResultListener) {
        this.listener = loginResultListener;
    }

    @Override
    public void run() {
        ToastUtil.showToast(listener.activity,
                String.format(ResourceUtils.getString(R.string.login_succceed_message),
                        listener.manager.getUserId()), Toast.LENGTH_SHORT);
    }
}
