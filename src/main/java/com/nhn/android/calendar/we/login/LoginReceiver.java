/*
 * Turns the login library's broadcasts into app state changes. A finished login saves the session
 * and notifies the manager's listeners of success or failure. A finished logout is announced
 * app-wide, updates prefs and notifies listeners, and a blocked-user event deletes that user's
 * database file before logging out. Start events are ignored.
 */
package com.nhn.android.calendar.we.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthService;
import com.nhn.android.calendar.db.CalendarDatabaseHelper;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.broadcast.LoginAction;

import java.io.File;

class LoginReceiver extends BroadcastReceiver {

    final LoginManager manager;

    LoginReceiver(LoginManager loginManager) {
        this.manager = loginManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // We Login Library의 로그인 상태 변화를 리스너에 전달한다.
        String action = intent.getAction();
        if (action.equals(LoginAction.LOGIN_START.getIntentAction())) {
            // 아무것도 안함.
        } else if (action.equals(LoginAction.LOGIN_FINISHED.getIntentAction())) {

            if (WELogin.isLoggedIn()) {
                // The session is saved before listeners run, because LoginStateCallback compares
                // the user id stored here with the previous one.
                manager.saveSession();
                for (AuthService.AuthStateListener listener : manager.listeners) {
                    listener.onLoginSuccess();
                }
            } else {
                for (AuthService.AuthStateListener listener : manager.listeners) {
                    listener.onLoginFailure();
                }
            }
        } else if (action.equals(LoginAction.LOGOUT_START.getIntentAction())) {
            // 아무것도 안함.
        } else if (action.equals(LoginAction.LOGOUT_FINISHED.getIntentAction())) {
            // 로그아웃시, Broadcast 전송
            Intent logoutIntent = new Intent(SyncActions.ACTION_LOGOUT);
            // The logout intent goes both to in-process local receivers and out as a regular
            // system broadcast.
            CalendarApplication.getLocalBroadcastManager().sendBroadcast(logoutIntent);
            context.sendBroadcast(logoutIntent);

            manager.prefs.setLogin(false);
            // Recording the outgoing user as previous lets the next login detect whether a
            // different account signed in.
            manager.prefs.setPreviousUserId(manager.prefs.getUserId());
            CalendarApplication.getInstance().onLogout(WELogin.getLastLoginUserId());

            for (AuthService.AuthStateListener listener : manager.listeners) {
                listener.onLogout();
            }
        } else if (action.equals(LoginAction.MOBILE_APP_BLOCKED_USER.getIntentAction())) {
            // 데이터베이스를 삭제한다.
            String dbFileName = CalendarDatabaseHelper.getDbFileName(intent
                    .getStringExtra("com.nhn.android.welogin.BLOCKED_USER_ID"));
            if (isPlainFileName(dbFileName)) {
                File f = context.getDatabasePath(dbFileName);
                if (f != null && f.exists()) {
                    f.delete();
                }
            }

            // 로그아웃 처리한다.
            manager.logout();
        }

    }

    /**
     * A name passes only if it is non-empty and equals its own last path element, so "a.db" passes
     * while "dir/a.db", "." and ".." are rejected, keeping deletion inside the app's database
     * directory.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.equals(new File(name).getName());
    }
}
