/*
 * Handles a background SSO attempt from loginAndRun. Only a SUCCESS result refreshes the service
 * hosts, runs the caller's action and then requests function authorization; any other result is
 * dropped with no retry and no login screen.
 */
package com.nhn.android.calendar.we.login;

import com.nhn.android.calendar.ui.write.FunctionAuthChecker;
import com.nhn.android.welogin.WELoginListener;
import com.nhn.android.welogin.model.SSOResult;
import com.nhn.android.welogin.model.SSOResultType;

class SilentLoginListener implements WELoginListener {

    final LoginManager manager;

    final Runnable onSuccess;

    SilentLoginListener(LoginManager loginManager, Runnable onSuccess) {
        this.manager = loginManager;
        this.onSuccess = onSuccess;
    }

    public void handleResult(SSOResult result) {
        if (result.getResultType() == SSOResultType.SUCCESS) {
            // 도메인 쿠키 갱신.
            manager.refreshDomainCookies();

            // onSuccess runs after the hosts are refreshed, so its requests go to the current
            // domain.
            onSuccess.run();

            FunctionAuthChecker.requestFunctionAuth();

        }
    }

    @Override
    public void onFinished(Object result) {
        handleResult((SSOResult) result);

    }

    @Override
    public void onStarted() {
        // ignore
    }

    @Override
    public boolean postUIEvent() {
        return true;
    }
}
