/*
 * Handles the SSO check started by isLoginRequired. A failed result or a changed account restarts
 * login through restartLogin, the latter after a long toast; otherwise the session is saved and a
 * sync is started.
 */
package com.nhn.android.calendar.we.login;

import android.app.Activity;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.WELoginListener;
import com.nhn.android.welogin.model.SSOResult;
import com.nhn.android.welogin.model.SSOResultType;
import com.nhn.android.welogin.service.AuthStatus;

class SsoRestoreListener implements WELoginListener {

    final LoginManager manager;

    final Activity activity;

    SsoRestoreListener(LoginManager loginManager, Activity activity) {
        manager = loginManager;
        this.activity = activity;
    }

    public void handleResult(SSOResult result) {
        // sso 로그인이 실패했다면...

        if (result.getResultType() == SSOResultType.FAILED) {
            // 로그인 액티비티를 다시 띄운다.
            manager.restartLogin(activity);

        } else {
            // 계정이 바뀐 경우 알림 후 로그인을 다시 시작한다.
            if (result.getAuthStatus() == AuthStatus.ACCOUNT_CHANGED) {
                Toast.makeText(activity, WELogin.getAccountChangeNotificationMessage(),
                        Toast.LENGTH_LONG).show();
                // A changed account is not accepted silently: after the toast, login starts over
                // instead of saving the session.
                manager.restartLogin(activity);
            } else {
                // 성공
                manager.saveSession();

                // Assumes the activity's Application is a CalendarApplication; startSync(false)
                // runs only after the session has been saved.
                CalendarApplication app = (CalendarApplication) activity.getApplication();
                app.startSync(false);
            }

        }
    }

    @Override
    public void onFinished(Object result) {
        handleResult((SSOResult) result);
    }

    @Override
    public void onStarted() {
        // do nothing.
    }

    @Override
    public boolean postUIEvent() {
        return true;
    }
}
