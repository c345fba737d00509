/*
 * Drives WELoginActivity directly, without the app. setUp redoes the library's start, takes the
 * shared LoginServer and builds the screen, and each test fills the id and password fields and
 * clicks login. A test can set the server's answer for the user to a code and a link, to make the
 * screen show a matching message or the password change page. tearDown resets that answer so that
 * later tests sign in normally. Results are read from WELogin's static state, the server's
 * recorded requests and the activity's views.
 */
package com.nhn.android.welogin.ui;

import static com.nhn.android.welogin.WELoginTestSupport.PASSWORD;
import static com.nhn.android.welogin.WELoginTestSupport.USER;
import static com.nhn.android.welogin.WELoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.WELoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WELoginActivityTest {

	LoginServer server;
	WELoginActivity activity;

	@Before
	public void setUp() throws Exception {
		// The library is set up before the screen is built, as at a real process start.
		WELoginTestSupport.startProcess();
		server = WELoginTestSupport.server();
		activity = Robolectric.buildActivity(WELoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clears the code and link a test may have set, so the next test's sign-in gets the
		// server's usual answer.
		server.setAnswer(USER, null, null);
	}

	private void signIn(String id, String password) {
		((TextView) activity.findViewById(R.id.welogin_id_edit)).setText(id);
		((TextView) activity.findViewById(R.id.welogin_password_edit)).setText(password);
		activity.findViewById(R.id.welogin_login_btn).performClick();
	}

	private String waitForError() throws InterruptedException {
		final View failed = activity.findViewById(R.id.welogin_failedmessage);
		waitFor(() -> failed.getVisibility() == View.VISIBLE);
		return ((TextView) activity.findViewById(R.id.welogin_error_message_textview)).getText().toString();
	}

	@Test
	public void signInSucceedsAndSendsStats() throws Exception {
		// Counts the stats calls beforehand, so the call caused by this sign-in can be found by
		// its index.
		int statsBefore = server.getRequests("/stats/api/mobile").size();
		signIn(USER, PASSWORD);
		waitFor(() -> activity.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(WELogin.isLoggedIn());
		assertEquals(USER, WELogin.getUserId());
		// The library keeps the cookie domain that the server gives.
		assertEquals(LoginServer.COOKIE_DOMAIN, WELogin.getDomainName());
		// The token the library holds must be a live session on the server.
		assertTrue(server.isSessionValid(WELogin.getAuthToken()));
		assertTrue(WELogin.getCookie().contains("NEO_SES=" + WELogin.getAuthToken()));
		// Stats may arrive after the screen has finished, so this is waited for separately.
		waitFor(() -> server.getRequests("/stats/api/mobile").size() > statsBefore);
		LoginServer.Request stats = server.getRequests("/stats/api/mobile").get(statsBefore);
		assertEquals("calendar", stats.param("appType"));
		assertEquals("android", stats.param("os"));
	}

	@Test
	public void wrongPasswordShowsMessage() throws Exception {
		signIn(USER, "wrong");
		assertEquals(activity.getString(R.string.welogin_error_message_confirm_id_and_password), waitForError());
		assertFalse(WELogin.isLoggedIn());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void lockedAccountShowsMessage() throws Exception {
		// With answer code 41 for this user, the screen is expected to show the locked-account
		// message.
		server.setAnswer(USER, "41", null);
		signIn(USER, PASSWORD);
		assertEquals(activity.getString(R.string.welogin_error_message_account_locked), waitForError());
	}

	@Test
	public void firstLoginOpensPasswordChangePage() throws Exception {
		// With code 49 and a link, the screen is expected to load the link in its own web view
		// instead of signing in.
		server.setAnswer(USER, "49", "https://auth.login.example/password/change");
		signIn(USER, PASSWORD);
		final WebView page = (WebView) activity.findViewById(R.id.welogin_password_change_webview);
		// Waits for the view to be shown and for a URL to be set, because either may happen first.
		waitFor(() -> page.getVisibility() == View.VISIBLE && page.getUrl() != null);
		assertEquals("https://auth.login.example/password/change", page.getUrl());
		assertFalse(WELogin.isLoggedIn());
	}

	@Test
	public void emptyPasswordIsNotSent() throws Exception {
		int before = server.getRequests("/login/api/mobilecookie").size();
		// A blank password is expected to be refused by the screen itself: the message shows
		// without any wait, and no login request reaches the server.
		signIn(USER, "  ");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.welogin_failedmessage).getVisibility());
		assertEquals(activity.getString(R.string.welogin_error_message_confirm_id_and_password),
				((TextView) activity.findViewById(R.id.welogin_error_message_textview)).getText().toString());
		assertEquals(before, server.getRequests("/login/api/mobilecookie").size());
	}
}
