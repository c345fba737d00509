/*
 * Follows the app's start path. The first case checks that the manifest's application set up the
 * auth, request-queue and passcode singletons. The second case launches the main activity, passes
 * the splash, answers the login request and checks that the month of today is shown. The third
 * case starts the app signed in and looks among the started services for the calendar sync.
 */
package com.nhn.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.passcode.PasscodeMonitor;
import com.nhn.android.calendar.service.CalendarService;
import com.nhn.android.calendar.ui.month.MonthViewFragment;
import com.nhn.android.calendar.we.WECalendarApplication;
import com.nhn.android.calendar.we.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * The app's start: launcher intent, splash, login screen on a first run, and after signing in the
 * month of today.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void manifestApplicationSetsUpTheProcess() {
        // The application Robolectric created from the manifest; each assert checks one piece of
        // process setup done at its creation.
        CalendarApplication app = (CalendarApplication) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WECalendarApplication);
        assertTrue(app.isInitialized());
        assertTrue(AuthManager.getAuth() instanceof LoginManager);
        assertNotNull(CalendarApplication.getRequestQueue());
        assertTrue(PasscodeMonitor.isRegistered());
    }

    @Test
    public void launcherReachesLoginAndSignedInShowsCurrentMonth() throws Exception {
        ActivityController<MainActivity> controller = AppTestSupport.launch();
        MainActivity main = controller.get();
        assertTrue(main.getApplication() instanceof CalendarApplication);

        AppTestSupport.passSplash(main);
        // The login screen is requested for a result with the LOGIN code; that same request is
        // then answered by signIn.
        ShadowActivity.IntentForResult login = AppTestSupport.waitForLoginScreen(main);
        assertEquals(RequestCode.LOGIN.getCode(), login.requestCode);

        AppTestSupport.signIn(main, login);

        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        // The message is the fragment's string form, so a failure shows whether it was null or of
        // another type.
        assertTrue(String.valueOf(month), month instanceof MonthViewFragment && month.isVisible());
        // Today's month as the title text, e.g. "2026.03" for March 2026; the shown texts must
        // contain exactly this string.
        String thisMonth = new SimpleDateFormat("yyyy.MM").format(new Date());
        List<String> texts = AppTestSupport.shownTexts(main);
        assertTrue(texts.toString(), texts.contains(thisMonth));
        // the side menu's profile holds the signed-in user (its id, or its name once a profile has loaded)
        assertTrue(((TextView) main.findViewById(R.id.profile_name)).getText().length() > 0);
    }

    @Test
    public void signedInMainScreenStartsSync() throws Exception {
        AppTestSupport.startSignedIn();
        // The sync is started on the looper, so one second of queued and delayed tasks is run
        // before the services are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may start first; the queue is drained until CalendarService appears or it
        // runs out, giving null.
        while (sync != null && !CalendarService.class.getName().equals(sync.getComponent().getClassName())) {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("no sync started", sync);
    }
}
