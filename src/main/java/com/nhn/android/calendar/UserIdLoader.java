package com.nhn.android.calendar;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.AuthService;

/**
 * Hands the logged-in user's id to the screen: once the screen's views are set up if a user is
 * logged in already, and again whenever a login finishes.
 */
public class UserIdLoader implements AuthService.AuthStateListener {

    public interface UserIdCallback {
        void onUserIdReady(String userId);
    }

    private final UserIdCallback callback;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable deliverTask = new Runnable() {
        @Override
        public void run() {
            String userId = AuthManager.getAuth().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                callback.onUserIdReady(userId);
            }
        }
    };

    public UserIdLoader(UserIdCallback callback) {
        this.callback = callback;
        AuthManager.getAuth().addStateListener(this);
        // Posted, so the caller finishes binding its views first.
        handler.post(deliverTask);
    }

    @Override
    public void onLoginSuccess() {
        handler.post(deliverTask);
    }

    @Override
    public void onLoginFailure() {
    }

    @Override
    public void onLogout() {
    }
}
