package com.nhn.android.welogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;

import com.nhn.android.welogin.WELoginConstant.WELoginResultType;
import com.nhn.android.welogin.WELoginConstant.WELoginServerType;
import com.nhn.android.welogin.WELoginConstant.WELoginServiceType;
import com.nhn.android.welogin.account.AccountStore;
import com.nhn.android.welogin.api.LoginApi;
import com.nhn.android.welogin.broadcast.LoginBroadcast;
import com.nhn.android.welogin.model.LoginResult;
import com.nhn.android.welogin.model.SSOResult;
import com.nhn.android.welogin.service.Credential;
import com.nhn.android.welogin.service.LoginContext;
import com.nhn.android.welogin.service.LoginService;
import com.nhn.android.welogin.store.CookieStore;
import com.nhn.android.welogin.store.LoginPreference;
import com.nhn.android.welogin.ui.WELoginActivity;
import com.nhn.android.welogin.ui.WELoginIdentityColorUtil;
import com.nhn.android.welogin.ui.WELoginInfoActivity;
import com.nhn.pwe.android.common.http.CookieSyncSupport;

import java.util.concurrent.ExecutorService;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static facade over one shared LoginService; every accessor below dereferences loginService, so
 * initialize must run first or these calls throw NullPointerException.
 */
public final class WELogin {

	private static CookieSyncSupport cookieSyncSupport;
	private static LoginService loginService;

	private WELogin() {
	}

	/**
	 * Passes a null executor, leaving LoginService to handle the null case.
	 */
	public static synchronized void initialize(Context applicationContext, WELoginServiceType serviceType,
			WELoginServerType serverType, boolean useUrlConnection) {
		initialize(applicationContext, serviceType, serverType, useUrlConnection, null);
	}

	/**
	 * Calling this again replaces loginService and cookieSyncSupport, so callers holding state
	 * from the earlier service see it swapped out.
	 */
	public static synchronized void initialize(Context applicationContext, WELoginServiceType serviceType,
			WELoginServerType serverType, boolean useUrlConnection, ExecutorService executorService) {

		// LoginContext is set up before the collaborators below are built, since they take the
		// same application context.
		// A later call replaces the set-up of the first one (see above) instead of failing on the
		// process-wide context.
		Configuration configuration = new Configuration(serviceType, serverType, useUrlConnection);
		if (LoginContext.isInitialized()) {
			LoginContext.reconfigure(configuration, applicationContext);
		} else {
			LoginContext.initialize(configuration, applicationContext);
		}

		LoginApi loginApi = new LoginApi(applicationContext);
		AccountStore accountStore = new AccountStore(applicationContext);
		// The WebView CookieManager singleton backs the cookie store, so login cookies are shared
		// with WebViews in the process.
		CookieManager cookieManager = CookieManager.getInstance();
		CookieStore cookieStore = new CookieStore(cookieManager);
		LoginPreference loginPreference = new LoginPreference(applicationContext);
		LoginBroadcast loginBroadcast = new LoginBroadcast(applicationContext);
		loginService = new LoginService(loginApi, accountStore, cookieStore, loginPreference, loginBroadcast,
				executorService);

		// The cookie sync context wraps the newly built loginService, so it must be created after
		// loginService is assigned.
		WELoginCookieSyncContext cookieSyncContext = new WELoginCookieSyncContext(loginService);
		// Uses the same useUrlConnection flag as the Configuration, keeping cookie sync on the
		// same HTTP stack choice.
		cookieSyncSupport = new CookieSyncSupport(applicationContext, cookieSyncContext, useUrlConnection);

	}

	/**
	 * 로그인 화면에 표시될 버튼 selector를 적용한다.
	 * 
	 * @param loginButtonSelectorResId
	 * @param prevButtonSelectorResId
	 */
	public static void changeButtonSelector(int loginButtonSelectorResId, int prevButtonSelectorResId) {
		// Stored statically, so the selectors apply to every later login screen, not only the next
		// one.
		WELoginIdentityColorUtil.setButtonSelectorResId(loginButtonSelectorResId);
		WELoginIdentityColorUtil.setPrevButtonSelectorResId(prevButtonSelectorResId);
	}

	/**
	 * WELogin 내부 인증 상태를 String으로 반환한다.
	 * 
	 * @return 현재 인증상태에 대한 인증결과 String
	 */
	public static String dumpAuthToken() {
		return loginService.dumpAuthToken();
	}

	/**
	 * WELogin 내부 상태를 문자열형태로 반환합니다.
	 * 
	 * @return WELogin 내부 상태
	 */
	public static String dumpStatus() {
		return loginService.dumpStatus();
	}

	/**
	 * 계정 변경 공지 메시지를 반환합니다.
	 * 
	 * @return 계졍 변경 메시지
	 */
	public static String getAccountChangeNotificationMessage() {
		return loginService.getAccountChangeNotificationMessage();
	}

	/**
	 * 인증 토큰을 반환합니다.
	 * 
	 * @return 인증 토큰
	 */
	public static String getAuthToken() {
		return loginService.getAuthToken();
	}

	/**
	 * 로그인 쿠키를 반환합니다.
	 * 
	 * @return 로그인 쿠키
	 */
	public static String getCookie() {
		return loginService.getCookie();
	}

	/**
	 * 사용하고 있는 서비스 도메인명을 반환한다
	 * 
	 * @return 사용하고 있는 서비스 도메인명
	 */
	public static String getDomainName() {
		return loginService.getDomain();
	}

	/**
	 * 마지막 로그인 사용자 아이디를 반환합니다.
	 * 
	 * @return the last login user id
	 */
	public static String getLastLoginUserId() {
		return loginService.getLastLoginUserId();
	}

	/**
	 * 사용하고 있는 서비스 서비스 타입을 반환한다.
	 * 
	 * @return the service type
	 */
	public static WELoginServiceType getServiceType() {
		return loginService.getServiceType();
	}

	/**
	 * 로그인한 사용자 아이디를 반환합니다.
	 * 
	 * @return 로그인한 사용자 아이디
	 */
	public static String getUserId() {
		return loginService.getUserId();
	}

	/**
	 * Returns the numeric user id from the login service as a long.
	 */
	public static long getUserIdNo() {
		return loginService.getUserIdNo();
	}

	/**
	 * 현재 로그인되어 있는지 여부를 반환합니다.
	 * 
	 * @return 로그인 여부
	 */
	public static boolean isLoggedIn() {
		
		return loginService.isLoggedIn();
	}

	/**
	 * Login을 수행합니다. 결과는 WELoginListener로 전달됩니다.
	 * 
	 * @param credential
	 *            인증정보
	 * @param listener
	 *            로그인 결과 리스너
	 */
	public static void login(Credential credential, WELoginListener<LoginResult> listener) {

		loginService.login(credential, listener);
	}

	/**
	 * Logs out with a null listener, so no result callback is delivered.
	 */
	public static void logout() {
		logout(null);
	}

	/**
	 * Logout을 수행합니다.
	 * 
	 * @param listener
	 */
	public static void logout(WELoginListener<LoginResult> listener) {
		loginService.logout(listener);

	}

	/**
	 * 마지막 로그인 사용자 아이디를 변경합니다.
	 * 
	 * @param lastLoginUserId
	 *            the new last login user id
	 */
	public static void setLastLoginUserId(String lastLoginUserId) {
		loginService.setLastLoginUserId(lastLoginUserId);
	}

	/**
	 * SSO 쿠키 로그인을 수행합니다. <br>
	 * <Br>
	 * 결과는 WELoginListener로 전달됩니다.
	 * 
	 * @param listener
	 */
	public static void ssoLogin(WELoginListener<SSOResult> listener) {
		loginService.ssoLogin(listener);
	}

	/**
	 * Start login activity for result.
	 * 
	 * @param activity
	 *            the activity
	 * @param requestCode
	 *            the request code
	 */
	public static void startLoginActivityForResult(Activity activity, int requestCode) {
		Intent loginIntent = new Intent(activity, WELoginActivity.class);
		// SINGLE_TOP with CLEAR_TOP reuses an existing login activity on top of the stack and
		// removes activities above it instead of stacking a second copy.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(loginIntent, requestCode);
	}

	public static void startLoginActivityForResult(Activity activity, WELoginResultType initialLoginErrorType,
			int requestCode) {
		Intent loginIntent = new Intent(activity, WELoginActivity.class);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Passes the error type's return code under "initialErrorCode" so the login screen can
		// open showing that error; a null type throws here.
		loginIntent.putExtra("initialErrorCode", initialLoginErrorType.getReturnCode());
		activity.startActivityForResult(loginIntent, requestCode);
	}

	/**
	 * Start login info activity for result.
	 * 
	 * @param activity
	 *            the activity
	 * @param requestCode
	 *            the request code
	 */
	public static void startLoginInfoActivityForResult(Activity activity, int requestCode) {
		Intent loginInfoIntent = new Intent(activity, WELoginInfoActivity.class);
		activity.startActivityForResult(loginInfoIntent, requestCode);
	}

	/**
	 * Start login info activity for result.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param requestCode
	 *            the request code
	 */
	public static void startLoginInfoActivityForResult(Fragment fragment, int requestCode) {
		// Builds the intent from the fragment's activity but starts it through the fragment, so
		// the result returns to the fragment's onActivityResult.
		Intent loginInfoIntent = new Intent(fragment.getActivity(), WELoginInfoActivity.class);
		fragment.startActivityForResult(loginInfoIntent, requestCode);
	}

	/**
	 * HttpClient에 WE Cookie Sync Support를 부여한다.
	 * 
	 * @param httpClient
	 */
	public static void addCookieSyncFeatures(DefaultHttpClient httpClient) {
		// Requires initialize first; cookieSyncSupport is null until then.
		cookieSyncSupport.addCookieSyncFeature(httpClient);
	}

}
