/*
 * Handles the result of an interactive SSO login started by LoginManager.startLogin. A failure or
 * a still-logged-out state sends the user back to the login screen. Success saves the session,
 * warns if the account changed, refreshes hosts, requests function authorization and refreshes the
 * activity, then greets the user when the user-changed flag is set.
 */
package com.nhn.android.calendar.we.login;

import android.app.Activity;
import android.widget.Toast;

import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.ui.write.FunctionAuthChecker;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.WELoginListener;
import com.nhn.android.welogin.model.SSOResult;
import com.nhn.android.welogin.model.SSOResultType;
import com.nhn.android.welogin.service.AuthStatus;

class LoginResultListener implements WELoginListener {

    final LoginManager manager;

    final Activity activity;

    LoginResultListener(LoginManager loginManager, Activity activity) {
        this.manager = loginManager;
        this.activity = activity;
    }
    public void handleResult(SSOResult result) {
        // sso 로그인이 실패했다면...

        if (result.getResultType() == SSOResultType.FAILED) {
            // sso 로그인 실패. 다시 로그인하라고 해야.
            manager.startLoginForResult(activity, RequestCode.LOGIN.getCode());
            return;
        }

        // sso 로그인 성공

        manager.saveSession();

        // 계정이 바뀐 경우 알림을 표시한다.
        if (result.getAuthStatus() == AuthStatus.ACCOUNT_CHANGED) {
            Toast.makeText(activity, WELogin.getAccountChangeNotificationMessage(),
                    Toast.LENGTH_LONG).show();
        }

        // refresh domain cookies.
        manager.refreshDomainCookies();

        // Checked through AuthManager's current auth rather than this manager; the session is
        // saved again when that auth reports it is not enabled.
        if (AuthManager.getAuth().isLoggedIn()) {

            if (!AuthManager.getAuth().isEnabled()) {
                manager.saveSession();
            }


            // On a first login, as defined by isFirstLogin, the user-changed flag is stored as
            // false.
            if (manager.isFirstLogin()) {
                manager.setUserChanged(false);
            }

            FunctionAuthChecker.requestFunctionAuth();

            manager.refreshActivity(activity);

            if (AuthManager.getAuth().isUserChangedFlag()) {
                // runOnUiThread posts the greeting toast to the activity's UI thread.
                activity.runOnUiThread(new LoginSucceedRunnable(this));
            }

        } else {

            // 다시 로그인창을 띄워줌.
            manager.startLoginForResult(activity, RequestCode.LOGIN.getCode());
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
