package com.nhn.android.welogin.ui;

import static com.nhn.android.welogin.WELoginTestSupport.PASSWORD;
import static com.nhn.android.welogin.WELoginTestSupport.USER;
import static com.nhn.android.welogin.WELoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.widget.TextView;

import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELogin;
import com.nhn.android.welogin.WELoginListener;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.welogin.model.LoginResult;
import com.nhn.android.welogin.model.SSOResult;
import com.nhn.android.welogin.model.SSOResultType;
import com.nhn.android.welogin.service.AuthStatus;
import com.nhn.android.welogin.service.Credential;
import com.nhn.android.welogin.service.LoginStatus;
import com.nhn.android.welogin.account.AccountStore;
import com.nhn.android.welogin.util.WECookieUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.LoginServer;

/**
 * Session after a sign-in: restored silently on the next start (SSO), shown and ended on the
 * account info screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WELoginInfoActivityTest {

	LoginServer server;

	@Before
	public void signIn() throws Exception {
		// The same call begins a fresh start later in the tests, and
		// nextStartRestoresSessionWithoutPassword expects the signed-in state to survive it.
		WELoginTestSupport.startProcess();
		server = WELoginTestSupport.server();
		final AtomicReference<LoginResult> result = new AtomicReference<LoginResult>();
		WELogin.login(new Credential(USER, PASSWORD), listener(result));
		// A failed login also sets the reference, so the wait ends either way and the assertion
		// below reports the outcome.
		waitFor(() -> result.get() != null);
		assertTrue(result.get().isSuccess());
	}

	/**
	 * Adapts a WELogin callback to an AtomicReference: only onFinished has an effect, storing
	 * whatever result arrives, while onStarted is ignored and postUIEvent answers true.
	 */
	static <T> WELoginListener<T> listener(final AtomicReference<T> result) {
		return new WELoginListener<T>() {
			@Override
			public void onFinished(T r) {
				result.set(r);
			}

			@Override
			public void onStarted() {
			}

			@Override
			public boolean postUIEvent() {
				return true;
			}
		};
	}

	@Test
	public void nextStartRestoresSessionWithoutPassword() throws Exception {
		String token = WELogin.getAuthToken();
		// Counts the password logins made so far; the last assertion requires the same count after
		// the restart, so one request after sign-in must still be one after SSO.
		int logins = server.getRequests("/login/api/mobilecookie").size();

		// A second start, and isLoggedIn must already hold before ssoLogin is called.
		WELoginTestSupport.startProcess();
		assertTrue(WELogin.isLoggedIn());
		final AtomicReference<SSOResult> sso = new AtomicReference<SSOResult>();
		WELogin.ssoLogin(listener(sso));
		waitFor(() -> sso.get() != null);

		assertEquals(SSOResultType.SUCCESS, sso.get().getResultType());
		assertEquals(AuthStatus.NORMAL, sso.get().getAuthStatus());
		assertEquals(USER, WELogin.getUserId());
		// The token must be the one from sign-in, so the stored session was reused rather than
		// renewed.
		assertEquals(token, WELogin.getAuthToken());
		assertEquals(logins, server.getRequests("/login/api/mobilecookie").size());
	}

	@Test
	public void accountChangedInAnotherSuiteApp() throws Exception {
		// another app of the suite signs in as lee: the shared account now holds lee's session
		List<String> cookies = new ArrayList<String>();
		cookies.add("NEO_SES=leetoken; Domain=" + LoginServer.COOKIE_DOMAIN + "; Path=/; Max-Age=86400");
		new AccountStore(RuntimeEnvironment.getApplication()).addAccount(
				new LoginStatus(WECookieUtils.getAuthTokenCookie(cookies), cookies, "lee@login.example", 2000L));

		// No new start happens here, so ssoLogin runs in the same start that signed in as USER and
		// must move to lee's stored session.
		final AtomicReference<SSOResult> sso = new AtomicReference<SSOResult>();
		WELogin.ssoLogin(listener(sso));
		waitFor(() -> sso.get() != null);

		assertEquals(SSOResultType.SUCCESS, sso.get().getResultType());
		assertEquals(AuthStatus.ACCOUNT_CHANGED, sso.get().getAuthStatus());
		assertEquals("lee@login.example", WELogin.getUserId());
		assertEquals("leetoken", WELogin.getAuthToken());
		// The change notice has to name the new user.
		assertTrue(WELogin.getAccountChangeNotificationMessage().contains("lee@login.example"));
	}

	@Test
	public void signOutFromAccountInfo() throws Exception {
		String token = WELogin.getAuthToken();
		// setup() takes the activity through create, start and resume, so the id view is filled
		// before it is read.
		final WELoginInfoActivity activity = Robolectric.buildActivity(WELoginInfoActivity.class).setup().get();
		assertEquals(USER, ((TextView) activity.findViewById(R.id.welogin_info_id)).getText().toString());

		activity.findViewById(R.id.welogin_info_logout).performClick();
		// Logout finishes asynchronously; the activity finishing marks its end.
		waitFor(() -> activity.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertFalse(WELogin.isLoggedIn());
		// The server itself must have ended the session, not only the app's local state.
		assertFalse(server.isSessionValid(token));
		// The last logout request must have carried the old token as its NEO_SES cookie.
		assertTrue(server.getRequests("/logout/api/mobile").get(server.getRequests("/logout/api/mobile").size() - 1)
				.cookie.contains("NEO_SES=" + token));
		// No account of the app's account type may remain in AccountManager.
		assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication())
				.getAccountsByType(activity.getString(R.string.welogin_works_account_type)).length);

		// the next start finds no session
		WELoginTestSupport.startProcess();
		final AtomicReference<SSOResult> sso = new AtomicReference<SSOResult>();
		WELogin.ssoLogin(listener(sso));
		waitFor(() -> sso.get() != null);
		// After the restart SSO fails, leaves no user id and gives a cause.
		assertEquals(SSOResultType.FAILED, sso.get().getResultType());
		assertNull(WELogin.getUserId());
		assertNotNull(sso.get().getCause());
	}
}
