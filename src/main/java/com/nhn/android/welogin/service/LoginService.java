/*
 * Keeps one app's login state consistent with a login account shared through AccountStore. An
 * in-memory LoginStatus is mirrored against the account, cookies are held in CookieStore, and the
 * current user id and token are held in LoginPreference. The public login, logout and ssoLogin
 * methods wrap the package-private login(Credential), logout() and checkAuthStatus() in LoginTask
 * objects run on the executor, with broadcast listeners for start and finish. checkAuthStatus
 * adopts the shared account's status when the user or token differs from what this app recorded.
 * For the WE service type, mobile info is sent at most once per interval, timed by a timestamp in
 * LoginPreference.
 */
package com.nhn.android.welogin.service;

import static com.nhn.android.welogin.WELoginConstant.WELoginResultType.OK;
import static com.nhn.android.welogin.WELoginConstant.WELoginServerType.REAL_TEST;
import static com.nhn.android.welogin.WELoginConstant.WELoginServiceType.WE;

import android.accounts.Account;
import android.util.Log;

import com.nhn.android.welogin.AuthenticationException;
import com.nhn.android.welogin.Configuration;
import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELoginConstant;
import com.nhn.android.welogin.WELoginConstant.WELoginServerType;
import com.nhn.android.welogin.WELoginConstant.WELoginServiceType;
import com.nhn.android.welogin.WELoginListener;
import com.nhn.android.welogin.account.AccountStore;
import com.nhn.android.welogin.api.LoginApi;
import com.nhn.android.welogin.broadcast.LoginAction;
import com.nhn.android.welogin.broadcast.LoginBroadcast;
import com.nhn.android.welogin.model.LoginResponse;
import com.nhn.android.welogin.model.LoginResult;
import com.nhn.android.welogin.model.SSOResult;
import com.nhn.android.welogin.model.SSOResultType;
import com.nhn.android.welogin.store.CookieStore;
import com.nhn.android.welogin.store.LoginPreference;
import com.nhn.android.welogin.util.Cookie;
import com.nhn.android.welogin.util.WECookieUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;

public class LoginService {

	static final String TAG = LoginService.class.getSimpleName();
	
	private AccountStore accountStore;

	private CookieStore cookieStore;

	private LoginPreference loginPreference;

	/**
	 * Local login state: null when logged out, loaded from the account store at construction,
	 * replaced by login and cleared by logout.
	 */
	private LoginStatus loginStatus;
	
	/**
	 * Added next to the caller's listener in login and logout tasks; they turn task start and
	 * finish into LoginBroadcast actions.
	 */
	private LoginActionBroadcastLoginListener loginActionTypeBoradcastLoginListener; 
	private LoginActionBroadcastLoginListener logoutActionTypeBoradcastLoginListener; 

	private ExecutorService executorService;

	private LoginApi loginApi;

	private LoginBroadcast loginBroadcast;

	public LoginService(LoginApi loginApi, AccountStore accountStore, CookieStore cookieStore,
			LoginPreference loginPreference, LoginBroadcast loginBroadcast, ExecutorService executorService) {
		this.loginApi = loginApi;
		this.accountStore = accountStore;
		this.cookieStore = cookieStore;
		this.loginPreference = loginPreference;
		this.loginBroadcast = loginBroadcast;
		
		loginActionTypeBoradcastLoginListener = new LoginActionBroadcastLoginListener(ActionType.LOGIN);
		logoutActionTypeBoradcastLoginListener = new LoginActionBroadcastLoginListener(ActionType.LOGOUT);

		this.loginStatus = accountStore.loadAccountLoginStatus();

		// With no executor given, a single-thread executor runs login tasks and async mobile-info
		// sends one at a time, in the order they were submitted.
		this.executorService = executorService == null ? Executors.newSingleThreadExecutor() : executorService;
	}

	/**
	 * Copies a shared status into this app: its cookies go to the cookie store under its domain,
	 * the local status is updated in place, and the preference takes its user id as both last and
	 * current user, along with its token. loginStatus must already be non-null.
	 */
	private void changeStatus(LoginStatus sharedLoginStatus) {
		cookieStore.setCookies(sharedLoginStatus.getDomain(), sharedLoginStatus.getSetCookies());
		loginStatus.restatus(sharedLoginStatus);
		loginPreference.setLastLoginUserId(sharedLoginStatus.getUserId());
		loginPreference.setCurrentLoginUserId(sharedLoginStatus.getUserId());
		loginPreference.setCurrentAuthToken(sharedLoginStatus.getAuthToken());

		Log.d(TAG, "login status changed!!");
	}

	final AuthStatus checkAuthStatus() throws AuthenticationException {
		Account account = accountStore.getAccount();

		// With neither a local status nor a shared account, an older non-SSO login kept in
		// preferences is first turned into a shared account.
		if (loginStatus == null && account == null) {
			account = createLocalAccountInfoFromNonSSOLocalAccountInfo();
			if (account != null) {
				loginStatus = accountStore.getAccountLoginStatus(account);
			}
		}

		String currentLoginUserId = loginPreference.getCurrentLoginUserId();
		String currentAuthToken = loginPreference.getCurrentAuthToken();

		// Without an account, the stored current user id separates two cases: empty means this app
		// never logged in, and non-empty means the shared account was removed elsewhere while this
		// app still records a user.
		if (account == null && StringUtils.isEmpty(currentLoginUserId)) {
			throw new AuthenticationException("no apps login!");
		} else if (account == null && StringUtils.isNotEmpty(currentLoginUserId)) {
			throw new AuthenticationException("other app logout!");
		}

		LoginStatus sharedLoginStatus = null;

		if (account != null) {
			sharedLoginStatus = accountStore.getAccountLoginStatus(account);
		}

		// Covers a first check in a process where another app created the account: the shared
		// status becomes the local one.
		if (loginStatus == null && sharedLoginStatus != null) {
			loginStatus = sharedLoginStatus;
		}

		if (!StringUtils.equals(loginStatus.getDomain(), sharedLoginStatus.getDomain())) {
			throw new AuthenticationException("domain mismatch localDomain = " + loginStatus.getDomain()
					+ ", sharedDomain = " + sharedLoginStatus.getDomain());
		}

		// The checks run in this order: no recorded user, then a different user, then a different
		// token, then no change. Example: the recorded user is "a" and the account name is "b", so
		// the result is ACCOUNT_CHANGED, the shared status is copied, and mobile info is sent with
		// its timer reset. With the same user and a different token, the result is
		// AUTH_TOKEN_CHANGED and mobile info goes only if its interval has passed.
		AuthStatus authStatus;
		if (account != null && StringUtils.isEmpty(currentLoginUserId)) {
			changeStatus(sharedLoginStatus);
			forceSendMobileInfoAsync();
			authStatus = AuthStatus.ACCOUNT_CREATED;
		} else if (!StringUtils.equals(currentLoginUserId, account.name)) {
			changeStatus(sharedLoginStatus);
			forceSendMobileInfoAsync();
			authStatus = AuthStatus.ACCOUNT_CHANGED;
		} else if (!StringUtils.equals(currentAuthToken, sharedLoginStatus.getAuthToken())) {
			changeStatus(sharedLoginStatus);
			sendMobileInfoAsync();
			authStatus = AuthStatus.AUTH_TOKEN_CHANGED;
		} else {
			sendMobileInfoAsync();
			// When nothing changed, token expiry dates are reconciled between the local status and
			// the shared account.
			updateAccountInfo(account, sharedLoginStatus);
			authStatus = AuthStatus.NORMAL;
		}

		return authStatus;
	}

	/**
	 * Builds a status from Set-Cookie values and registers it as the shared account, throwing if
	 * the store refuses. Only after that does it become the local status and the current user and
	 * token in preferences.
	 */
	private void createLocalAccountInfo(long userIdNo, String userId, List<String> setCookies) throws AuthenticationException {
		// Copied, so the new status holds its own list.
		List<String> cookies = new ArrayList<String>(setCookies);
		Cookie authTokenCookie = WECookieUtils.getAuthTokenCookie(cookies);

		LoginStatus loginStatus = new LoginStatus(authTokenCookie, cookies, userId, userIdNo);
		if (!accountStore.addAccount(loginStatus)) {
			throw new AuthenticationException("account create failed!!");
		}

		this.loginStatus = loginStatus;

		setCookiesIfNotUseUrlConnection(loginStatus.getDomain(), cookies);

		loginPreference.setCurrentLoginUserId(userId);
		loginPreference.setCurrentAuthToken(loginStatus.getAuthToken());
	}

	// 기존 서비스에서 특정 유저로 로그인 해놓은 상황에서 SSO 계정 생성 시 기존 계정 로그인 정보로 로컬 계정 정보를 생성
	private Account createLocalAccountInfoFromNonSSOLocalAccountInfo() throws AuthenticationException {
		Account account = null;

		long userIdNo = loginPreference.getUserIdNo();
		String lastLoginUserId = loginPreference.getLastLoginUserId();
		String lastDomain = loginPreference.getCookieDomain();
		String cookie = StringUtils.isEmpty(lastDomain) ? null : cookieStore.getCookies(lastDomain);

		// All four values are required: a positive user number, a last user id, a cookie domain
		// and stored cookies for that domain. Otherwise null is returned and checkAuthStatus
		// reports that no app is logged in.
		if (userIdNo > 0 && StringUtils.isNotEmpty(lastLoginUserId) && StringUtils.isNotEmpty(lastDomain) && StringUtils.isNotEmpty(cookie)) {
			// The stored cookie is exchanged with the server for fresh Set-Cookie values, which
			// become the new account.
			List<String> setCookies = loginApi.renewaltoken(cookie);
			createLocalAccountInfo(userIdNo, lastLoginUserId, setCookies);

			// With the domain cleared, the condition above fails on later calls, so this migration
			// runs once.
			loginPreference.resetCookieDomain();

			account = accountStore.getAccount();
		}

		return account;
	}

	/**
	 * Synchronous counterpart of forceSendMobileInfoAsync. Both act only for the WE service type
	 * and reset the last-sent time before sending.
	 */
	private void forceSendMobileInfo() {
		WELoginServiceType serviceType = LoginContext.getConfiguration().getServiceType();

		if (serviceType == WE) {
			loginPreference.resetSendMobileInfoLastTime();
			sendMobileInfo();
		}
	}

	private void forceSendMobileInfoAsync() {
		WELoginServiceType serviceType = LoginContext.getConfiguration().getServiceType();

		if (serviceType == WE) {
			loginPreference.resetSendMobileInfoLastTime();
			sendMobileInfoAsync();
		}
	}

	final LoginResult login(Credential credential) throws AuthenticationException {
		// Cookies are removed and flushed before the request. A non-OK result writes nothing
		// afterwards, so the app is then left without cookies.
		cookieStore.removeCookies();
		cookieStore.flush();

		LoginResponse loginResponse = loginApi.login(credential.getUserId(), credential.getPassword());
		LoginResult loginResult = loginResponse.getResult();

		if (loginResult.getResultType() == OK) {
			List<String> setCookies = loginResponse.getCookieHeaderValues();
			// Throws if the shared account can't be created, and the exception reaches the task.
			// Mobile info is then sent on this same thread.
			createLocalAccountInfo(loginResult.getUserIdNo(), credential.getUserId(), setCookies);

			forceSendMobileInfo();

		}

		return loginResult;
	}

	final LoginResult logout() {
		// The server is called only when a local status exists; otherwise an OK result is made
		// locally. The local cleanup below runs whatever the server answered.
		LoginResult loginResult = loginStatus == null ? new LoginResult(OK)
				: loginApi.logout(loginStatus.getUserId(), getCookie()).getResult();

		cookieStore.removeCookies();
		cookieStore.flush();

		if (loginStatus != null) {
			accountStore.removeAccountIfExist(loginStatus.getUserId());
		}

		loginPreference.resetSendMobileInfoLastTime();
		loginStatus = null;
		loginPreference.resetCurrentLoginUserId();
		loginPreference.resetCurrentAuthToken();
		loginPreference.resetLastAccountUpdateTime();

		return loginResult;
	}

	/**
	 * Throws unless the cookie's domain equals the local status's domain; needs loginStatus to be
	 * non-null.
	 */
	private void matchAuthTokenDomain(Cookie authTokenCookie) throws AuthenticationException {
		String cookieDomain = authTokenCookie.getDomain();
		String accountDomain = loginStatus.getDomain();

		if (!StringUtils.equals(cookieDomain, accountDomain)) {
			throw new AuthenticationException("domain different.... cookieDomain = " + cookieDomain
					+ ", accountDomain = " + accountDomain);
		}
	}

	/**
	 * Returns null for service types other than WE. The callers in this class ignore the returned
	 * Future.
	 */
	private Future<LoginResult> sendMobileInfoAsync() {
		WELoginServiceType serviceType = LoginContext.getConfiguration().getServiceType();

		if (serviceType != WE) {
			return null;
		}

		Future<LoginResult> loginResultFuture = executorService.submit(new Callable<LoginResult>() {
			@Override
			public LoginResult call() {
				Log.d(TAG, "sendMobileAsync!!");
				return sendMobileInfo();
			}
		});

		return loginResultFuture;
	}

	private void setCookiesIfNotUseUrlConnection(String domain, List<String> cookies) {
		Configuration configuration = LoginContext.getConfiguration();
		boolean isUseUrlConnection = configuration.isUseUrlConnection();

		if (!isUseUrlConnection) {
			// When URL connection use is configured, cookies are not written here.
			cookieStore.setCookies(domain, cookies);
		}
	}

	/**
	 * If the shared token expires later, the local status adopts it. Otherwise, at most once per
	 * canUpdateAccountInfo interval, a later local expiry is written back to the account, and the
	 * update time is recorded even when both expiry dates are equal. Example: shared expires at
	 * 10:00, local at 11:00, last update more than a day ago, so the account is updated and the
	 * time is stored.
	 */
	private void updateAccountInfo(Account account, LoginStatus sharedLoginStatus) {
		Date sharedTokenExpires = sharedLoginStatus.getAuthTokenCookie().getExpires();
		Date localTokenExpires = loginStatus.getAuthTokenCookie().getExpires();

		if (sharedTokenExpires.after(localTokenExpires)) {
			loginStatus.restatus(sharedLoginStatus);
		} else if (canUpdateAccountInfo()) {
			if (localTokenExpires.after(sharedTokenExpires)) {
				accountStore.updateAccountData(account, loginStatus);
			}

			loginPreference.setLastAccountUpdateTime(System.currentTimeMillis());
		}
	}

	public void applyLoginCookie(List<String> setCookies) throws AuthenticationException {
		List<String> cookies = new ArrayList<String>(setCookies);
		Cookie authTokenCookie = WECookieUtils.getAuthTokenCookie(cookies);
		Account account = accountStore.getAccount();

		// Both branches throw whenever there is no account, so account is non-null below.
		if (account == null && loginStatus == null) {
			throw new AuthenticationException("loginStatus is null but account is not null, invalid state error");
		} else if (account == null && loginStatus != null) {
			throw new AuthenticationException("loginStatus is not null but account is null, invalid state error");
		}

		// A shared account with no local status means this app's own login has not finished.
		if (account != null && loginStatus == null) {
			throw new AuthenticationException("other apps logined but current app login task not ended");
		} else if (!StringUtils.equals(loginStatus.getUserId(), account.name)) {
			throw new AuthenticationException("account changed!");
		} else if (!StringUtils.equals(loginStatus.getAuthTokenCookie().getValue(), authTokenCookie.getValue())) {
			throw new AuthenticationException("authToken changed!");
		}

		// The cookie must match the local status in user, token value and domain before it may
		// refresh anything.
		matchAuthTokenDomain(authTokenCookie);

		Date cookieTokenExpires = authTokenCookie.getExpires();
		Date loginTokenExpires = loginStatus.getAuthTokenCookie().getExpires();
		// The local status is refreshed with these cookies only when the cookie expires later; an
		// equal or earlier expiry leaves it unchanged.
		if (cookieTokenExpires.after(loginTokenExpires)) {
			loginStatus.restatus(authTokenCookie, account.name, cookies, loginStatus.getUserIdNo());
		}
	}

	public boolean canUpdateAccountInfo() {
		long lastAccountUpdateTime = loginPreference.getLastAccountUpdateTime();
		long currentTimeMillis = System.currentTimeMillis();
		WELoginServerType serverType = LoginContext.getConfiguration().getServerType();

		// The interval is 10 seconds on REAL_TEST and 86,400,000 ms (24 hours) otherwise. Example:
		// on REAL_TEST with the last update 5 seconds ago, 5000 < 10000 gives false.
		return currentTimeMillis - lastAccountUpdateTime >= (serverType == REAL_TEST ? 10 * 1000 : 24 * 60 * 60 * 1000);
	}

	/**
	 * Does nothing when there is no local status or the cookies hold no auth token; it throws only
	 * on a domain mismatch.
	 */
	public void checkValidAuthTokenIfExists(List<String> setCookies) throws AuthenticationException {
		if (loginStatus == null) {
			Log.d(TAG, "loginStatus is null.... login process not ended...");
		} else {
			Cookie authTokenCookie;
			try {
				authTokenCookie = WECookieUtils.getAuthTokenCookie(setCookies);
			} catch (AuthenticationException e) {
				Log.d(TAG, "auth token not exist.... cookies are not login cookie....");
				return;
			}

			matchAuthTokenDomain(authTokenCookie);
		}
	}

	public String dumpAuthToken() {
		String accountToken = null;
		LoginStatus sharedLoginStatus = null;

		// A failure to read the shared account is swallowed, leaving the account token as null in
		// the output.
		try {
			sharedLoginStatus = accountStore.getAccountLoginStatus(accountStore.getAccount());
			accountToken = sharedLoginStatus.getAuthTokenCookie().toString();
		} catch (AuthenticationException e) {
			// ignore
		}

		StringBuilder builder = new StringBuilder();
		builder.append("local token = ").append(loginStatus.getAuthTokenCookie().toString()).append(", expires = ")
				.append(loginStatus.getAuthTokenCookie().getExpires()).append("\n").append("account token = ")
				.append(accountToken).append(", expires = ").append(sharedLoginStatus.getAuthTokenCookie().getExpires());

		return builder.toString();
	}

	/**
	 * Produces a debug string with the local status and the shared account's status, with
	 * placeholder text when either can't be shown.
	 */
	public String dumpStatus() {
		StringBuilder builder = new StringBuilder();

		String localToString = loginStatus == null ? "not login" : loginStatus.toString();

		String accountToString = null;
		if (accountStore.getAccount() != null) {
			LoginStatus sharedLoginStatus = null;
			
			try {
				sharedLoginStatus = accountStore.getAccountLoginStatus(accountStore.getAccount());
			} catch (AuthenticationException e) {
			}
			accountToString = sharedLoginStatus != null ? sharedLoginStatus.toString() : "resolve error";
		} else {
			accountToString = "not exist account";
		}

		builder.append("loginStatus = ").append(localToString).append("\n").append("accountStatus = ")
				.append(accountToString);

		return builder.toString();
	}

	public String getAccountChangeNotificationMessage() {
		// Formats the localized account-change message with the local user id.
		return LoginContext.getApplicationContext().getString(R.string.welogin_account_change_notification_message, loginStatus.getUserId());
	}

	public String getAuthToken() {
		return loginStatus == null? null : loginStatus.getAuthToken();
	}

	public Cookie getAuthTokenCookie() {
		return loginStatus.getAuthTokenCookie();
	}

	public String getCookie() {
		return loginStatus == null ? null : cookieStore.getCookies(loginStatus.getDomain());
	}
	
	public String getDomain() {
		return loginStatus == null ? null : loginStatus.getDomain();
	}

	public String getLastLoginUserId() {
		return loginPreference.getLastLoginUserId();
	}

	public WELoginServiceType getServiceType() {
		return LoginContext.getConfiguration().getServiceType();
	}

	public String getUserId() {
		return loginStatus == null? null :loginStatus.getUserId();
	}

	public long getUserIdNo() {
		// Returns -1 when logged out.
		return loginStatus == null ? -1 : loginStatus.getUserIdNo();
	}

	/**
	 * Decides from the local token cookie's expiry alone, without asking the server. A missing
	 * status, cookie or expiry counts as logged out.
	 */
	public boolean isLoggedIn() {

		if (loginStatus == null) {
			return false;
		}

		Cookie authTokenCookie = loginStatus.getAuthTokenCookie();
		if (authTokenCookie == null) {
			return false;
		}

		Date expires = authTokenCookie.getExpires();
		if (expires == null) {
			return false;
		}

		// The expiry must be strictly later than the current time.
		return expires.after(new Date());
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// login api methods
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public void login(final Credential credential, final WELoginListener<LoginResult> loginListener) {
		// The login broadcast listener and the caller's listener are passed together, and the
		// task's call runs the synchronous login(Credential).
		LoginTask.AuthenticationLoginTask loginTask = new LoginTask.AuthenticationLoginTask(
				Arrays.asList(new WELoginListener[]{loginActionTypeBoradcastLoginListener, loginListener}), 
				executorService) {
			@Override
			public LoginResult call() throws AuthenticationException {
				return login(credential);
			}

		};

		loginTask.execute();
	}

	public void logout(WELoginListener<LoginResult> loginListener) {
		// Same structure as login, using the logout broadcast listener and logout().
		LoginTask.AuthenticationLoginTask logoutTask = new LoginTask.AuthenticationLoginTask(
				Arrays.asList(new WELoginListener[]{logoutActionTypeBoradcastLoginListener, loginListener}), 
				executorService) {
			@Override
			public LoginResult call() {
				return logout();
			}
		};

		logoutTask.execute();
	}

	public LoginResult sendMobileInfo() {
		LoginResult result;
		// With no current app type, nothing is sent and OK is returned.
		if (StringUtils.isEmpty(loginApi.getCurrentAppType())) {
			result = new LoginResult(OK);
		} else {
			Log.d(TAG, "sendMobileInfo before");

			long lastMobileInfoSentDate = loginPreference.getSendMobileInfoLastTime();
			long currentTimeMillis = System.currentTimeMillis();

			WELoginServerType serverType = LoginContext.getConfiguration().getServerType();
			long expireAfterMillis;

			if (serverType == WELoginServerType.REAL_TEST) {
				// 5 minutes on REAL_TEST and 24 hours otherwise.
				expireAfterMillis = 5 * 60 * 1000;
			} else {
				expireAfterMillis = 24 * 60 * 60 * 1000;
			}

			// Returns null when the last send is within the interval. Example: on REAL_TEST with
			// the last send 3 minutes ago, 180000 < 300000, so nothing is sent.
			if (currentTimeMillis - lastMobileInfoSentDate < expireAfterMillis) {
				result = null;
			} else {
				// Needs a local status for the cookie domain. The timestamp is stored only when
				// the send succeeds, so a failed send is retried on the next call.
				result = loginApi.sendMobileInfo(cookieStore.getCookies(loginStatus.getDomain()));
				Log.d(TAG, "sendMobileInfo result = " + result.isSuccess());
				if (result.isSuccess()) {
					loginPreference.setSendMobileInfoLastTime(currentTimeMillis);
				}
			}
		}

		return result;
	}

	public void setLastLoginUserId(String userId) {
		loginPreference.setLastLoginUserId(userId);
	}

	public void ssoLogin(final WELoginListener<SSOResult> loginListener) {
		// Only the caller's listener is attached, so SSO checks send no login broadcasts.
		LoginTask.SSOLoginTask loginTask = new LoginTask.SSOLoginTask(Arrays.asList(new WELoginListener[]{loginListener}), executorService) {

			@Override
			public SSOResult call() {
				AuthStatus status = null;

				Exception ex = null;
				SSOResultType ssoResultType = SSOResultType.SUCCESS;
				// Any exception from checkAuthStatus becomes a FAILED result with a null status,
				// carrying the exception, so call() itself does not throw.
				try {
					status = checkAuthStatus();
				} catch (Exception e) {
					e.printStackTrace();

					ex = e;
				}

				ssoResultType = ex != null ? SSOResultType.FAILED : ssoResultType;
				SSOResult ssoResult = new SSOResult(ssoResultType, status, ex);

				return ssoResult;
			}
		};

		loginTask.execute();
	}
	
	/**
	 * Maps task start and finish to LoginBroadcast actions, using LOGIN or LOGOUT actions
	 * depending on the type it was built with.
	 */
	private class LoginActionBroadcastLoginListener implements WELoginListener<LoginResult> {
		private final ActionType actionType;

		public LoginActionBroadcastLoginListener(ActionType type) {
			this.actionType = type;
		}

		@Override
		public void onFinished(LoginResult result) {
			if (actionType == ActionType.LOGIN) {
				loginBroadcast.sendBroadcast(LoginAction.LOGIN_FINISHED);
				// A blocked-user result sends a second broadcast after LOGIN_FINISHED.
				if(result!=null && WELoginConstant.WELoginResultType.MOBILE_APP_BLOCKED_USER == result.getResultType()) {
					loginBroadcast.sendBroadcast(LoginAction.MOBILE_APP_BLOCKED_USER);
				} 
			} else {
				loginBroadcast.sendBroadcast(LoginAction.LOGOUT_FINISHED);
			}
		}

		@Override
		public void onStarted() {
			if (actionType == ActionType.LOGIN) {
				loginBroadcast.sendBroadcast(LoginAction.LOGIN_START);
			} else {
				loginBroadcast.sendBroadcast(LoginAction.LOGOUT_START);
			}
		}

		@Override
		public boolean postUIEvent() {
			return false;
		}
	}

}
