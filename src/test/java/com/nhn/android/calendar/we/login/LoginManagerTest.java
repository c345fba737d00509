/*
 * Drives the app's sign-in end to end under Robolectric against the shared LoginServer. signIn()
 * asks AuthManager's AuthService to start the login screen, builds that WELoginActivity from the
 * captured intent, types USER and PASSWORD, clicks login and waits for it to finish with
 * RESULT_OK. The tests then check that the AuthService reports the user and a credential that
 * carries the library's token, and that a new process restores the session without the screen.
 * They also check that a wrong password keeps the screen open with a message and that signing out
 * through WELoginInfoActivity ends the session. Login work finishes off the main thread, so every
 * wait goes through waitFor, which pumps the main looper.
 */
package com.nhn.android.calendar.we.login;

import static com.nhn.android.welogin.WELoginTestSupport.PASSWORD;
import static com.nhn.android.welogin.WELoginTestSupport.USER;
import static com.nhn.android.welogin.WELoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.auth.AuthService;
import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.welogin.ui.WELoginActivity;
import com.nhn.android.welogin.ui.WELoginInfoActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.LoginServer;

/**
 * The app's sign-in (its Application sets up LoginManager): login screen, session kept by the app,
 * sign-out from the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	/**
	 * Shared login server. server() also makes it the one that answers for the login hosts, so
	 * setUp must call it before any sign-in.
	 */
	LoginServer server;
	Activity activity;

	@Before
	public void setUp() {
		server = WELoginTestSupport.server();
		// A bare host activity, used only to start the login and account screens for a result and
		// to capture their intents through its shadow.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void signIn() throws Exception {
		// The started intent is only captured, not run, so the login screen has to be built by
		// hand below.
		AuthManager.getAuth().startLoginForResult(activity, RequestCode.LOGIN.getCode());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WELoginActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the captured intent gives the login screen the same extras the app put on
		// it.
		final WELoginActivity login = Robolectric.buildActivity(WELoginActivity.class, intent).setup().get();
		((TextView) login.findViewById(R.id.welogin_id_edit)).setText(USER);
		((TextView) login.findViewById(R.id.welogin_password_edit)).setText(PASSWORD);
		login.findViewById(R.id.welogin_login_btn).performClick();
		// The click hands the login to other work; the screen finishing shows that its result
		// reached the main looper, which waitFor keeps pumping.
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void signInIsKeptByTheApp() throws Exception {
		AuthService auth = AuthManager.getAuth();
		assertFalse(auth.isLoggedIn());
		signIn();
		assertTrue(auth.isLoggedIn());
		assertEquals(USER, auth.getUserId());
		// The app's credential must carry the library's session token as the NEO_SES cookie, so
		// the app and the library agree on the session.
		assertTrue(auth.getCredential().contains("NEO_SES=" + WELogin.getAuthToken()));
	}

	@Test
	public void nextStartRestoresSessionSilently() throws Exception {
		signIn();
		// the next start of the app sets the library up again; the session comes from the account
		WELoginTestSupport.startProcess();
		final AtomicBoolean ran = new AtomicBoolean();
		// loginAndRun is expected to run the action at once from the restored session, without
		// starting the login screen; the flag records that it ran.
		AuthManager.getAuth().loginAndRun(activity, () -> ran.set(true));
		waitFor(() -> ran.get());
		assertTrue(ran.get());
		assertTrue(AuthManager.getAuth().isLoggedIn());
		assertEquals(USER, AuthManager.getAuth().getUserId());
	}

	@Test
	public void wrongPasswordFromTheStartShowsMessage() throws Exception {
		MainActivity main = AppTestSupport.launch().get();
		AppTestSupport.passSplash(main);
		// From the launcher the app shows the splash and then starts the login screen for a
		// result; the test takes that intent from the main activity.
		ShadowActivity.IntentForResult loginStart = AppTestSupport.waitForLoginScreen(main);
		final WELoginActivity login = Robolectric.buildActivity(WELoginActivity.class, loginStart.intent).setup().get();
		((TextView) login.findViewById(R.id.welogin_id_edit)).setText(USER);
		((TextView) login.findViewById(R.id.welogin_password_edit)).setText("wrong");
		login.findViewById(R.id.welogin_login_btn).performClick();
		final android.view.View failed = login.findViewById(R.id.welogin_failedmessage);
		waitFor(() -> failed.getVisibility() == android.view.View.VISIBLE);
		assertEquals(login.getString(R.string.welogin_error_message_confirm_id_and_password),
				((TextView) login.findViewById(R.id.welogin_error_message_textview)).getText().toString());
		// A failed sign-in must leave the screen open for another try and must leave the app
		// signed out.
		assertFalse(login.isFinishing());
		assertFalse(AuthManager.getAuth().isLoggedIn());
	}

	@Test
	public void nextStartFromTheLauncherNeedsNoSignIn() throws Exception {
		AppTestSupport.startSignedIn();
		// the splash was shown on the first start, the next one goes straight to the session check
		MainActivity main = AppTestSupport.launch().get();
		// Being signed in isn't enough on its own: the extra idle lets any login screen the app
		// still posts get started, so the check below would see it.
		waitFor(() -> AuthManager.getAuth().isLoggedIn());
		AppTestSupport.idle();
		ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		// Passes when no activity was started for a result, or when the one started isn't the
		// login screen.
		assertTrue(started == null || !WELoginActivity.class.getName().equals(started.intent.getComponent().getClassName()));
		assertEquals(USER, AuthManager.getAuth().getUserId());
	}

	@Test
	public void signOutFromAccountInfo() throws Exception {
		signIn();
		// Sign-out goes through the account info screen, whose intent is captured the same way as
		// the login one.
		AuthManager.getAuth().logoutForResult(activity, RequestCode.LOGIN_INFO.getCode());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		final WELoginInfoActivity info = Robolectric.buildActivity(WELoginInfoActivity.class, intent).setup().get();
		info.findViewById(R.id.welogin_info_logout).performClick();
		// The logout click also completes later, so the test waits for the screen to finish before
		// it reads the session.
		waitFor(() -> info.isFinishing());
		assertFalse(AuthManager.getAuth().isLoggedIn());
	}
}
