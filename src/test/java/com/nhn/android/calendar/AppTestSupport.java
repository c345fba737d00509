package com.nhn.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.welogin.ui.WELoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the host does (the manifest's Application, the launcher intent) and takes it
 * through the splash and the sign-in with the login stand-in's user.
 */
public final class AppTestSupport {

    public static final String USER = WELoginTestSupport.USER;
    public static final String PASSWORD = WELoginTestSupport.PASSWORD;

    private AppTestSupport() {
    }

    /**
     * The launcher's intent for this app, as the home screen sends it.
     */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return intent;
    }

    /**
     * Starts the stand-in servers and the main screen from the launcher intent. The splash it
     * starts is still open.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        WELoginTestSupport.startProcess();
        Intent intent = launcherIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Lets the splash the main screen started run its time and hands its result back.
     */
    public static void passSplash(MainActivity main) {
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no splash started", splash);
        assertEquals(SplashActivity.class.getName(), splash.intent.getComponent().getClassName());
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(main).receiveResult(splash.intent, shadowOf(splashActivity).getResultCode(),
                shadowOf(splashActivity).getResultIntent());
        idle();
    }

    /**
     * Waits for the main screen to open the login screen and returns its start.
     */
    public static ShadowActivity.IntentForResult waitForLoginScreen(MainActivity main) throws Exception {
        final ShadowActivity shadow = shadowOf(main);
        WELoginTestSupport.waitFor(() -> isLoginScreen(shadow.peekNextStartedActivityForResult()));
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertNotNull("no login screen started", login);
        assertEquals(WELoginActivity.class.getName(), login.intent.getComponent().getClassName());
        return login;
    }

    private static boolean isLoginScreen(ShadowActivity.IntentForResult started) {
        return started != null && started.intent.getComponent() != null
                && WELoginActivity.class.getName().equals(started.intent.getComponent().getClassName());
    }

    /**
     * Signs in on the login screen the main screen opened and hands its result back.
     */
    public static void signIn(MainActivity main, ShadowActivity.IntentForResult login) throws Exception {
        final WELoginActivity loginActivity = Robolectric.buildActivity(WELoginActivity.class, login.intent).setup().get();
        ((TextView) loginActivity.findViewById(R.id.welogin_id_edit)).setText(USER);
        ((TextView) loginActivity.findViewById(R.id.welogin_password_edit)).setText(PASSWORD);
        loginActivity.findViewById(R.id.welogin_login_btn).performClick();
        WELoginTestSupport.waitFor(() -> loginActivity.isFinishing());
        shadowOf(main).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(),
                shadowOf(loginActivity).getResultIntent());
        idle();
    }

    /**
     * The app started from the launcher, past the splash and signed in: the main screen.
     */
    public static ActivityController<MainActivity> startSignedIn() throws Exception {
        ActivityController<MainActivity> main = launch();
        passSplash(main.get());
        signIn(main.get(), waitForLoginScreen(main.get()));
        return main;
    }

    /**
     * Runs what the main thread has queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of the text views the screen shows, top to bottom.
     */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
