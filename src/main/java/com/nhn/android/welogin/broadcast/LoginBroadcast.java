/*
 * Sends the broadcast for a LoginAction under its intent action. Only the blocked-user action is
 * limited to this app's own package and carries the last logged-in user id as an extra; other
 * actions go out with no target package.
 */
package com.nhn.android.welogin.broadcast;

import android.content.Context;
import android.content.Intent;

import com.nhn.android.welogin.WELogin;

public class LoginBroadcast {

    private final Context context;

    public LoginBroadcast(Context context) {
        this.context = context;
    }

    public void sendBroadcast(LoginAction loginAction) {
        Intent intent = new Intent();
        intent.setAction(loginAction.getIntentAction());
        if (loginAction == LoginAction.MOBILE_APP_BLOCKED_USER) {
            intent.setPackage(context.getPackageName());
            intent.putExtra("com.nhn.android.welogin.BLOCKED_USER_ID", WELogin.getLastLoginUserId());
        }
        context.sendBroadcast(intent);
    }
}
