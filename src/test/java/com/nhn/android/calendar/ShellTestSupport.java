package com.nhn.android.calendar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.welogin.ui.WELoginActivity;
import com.nhn.android.welogin.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app from its launcher intent and walks splash -> login screen -> main screen with the
 * login stand-in's user, as a user would.
 */
public final class ShellTestSupport {

    private ShellTestSupport() {
    }

    private static ShadowActivity.IntentForResult waitForRequest(final Activity from, final Class<?> target)
            throws InterruptedException {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        WELoginTestSupport.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null
                        && target.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull("no " + target.getSimpleName() + " was started", found[0]);
        return found[0];
    }

    public static MainActivity startSignedIn() throws Exception {
        WELoginTestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();

        ShadowActivity.IntentForResult splash = waitForRequest(main, SplashActivity.class);
        shadowOf(main).receiveResult(splash.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult login = waitForRequest(main, WELoginActivity.class);
        final WELoginActivity loginScreen = Robolectric.buildActivity(WELoginActivity.class, login.intent).setup().get();
        ((TextView) loginScreen.findViewById(R.id.welogin_id_edit)).setText(WELoginTestSupport.USER);
        ((TextView) loginScreen.findViewById(R.id.welogin_password_edit)).setText(WELoginTestSupport.PASSWORD);
        loginScreen.findViewById(R.id.welogin_login_btn).performClick();
        WELoginTestSupport.waitFor(loginScreen::isFinishing);
        ShadowActivity shadowLogin = shadowOf(loginScreen);
        shadowOf(main).receiveResult(login.intent, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
