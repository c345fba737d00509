/*
 * A cookie sync hook that validates login cookies through the login service before the base store
 * persists them, then passes the same cookies to the login service.
 */
package com.nhn.android.welogin;

import android.util.Log;

import com.nhn.android.welogin.AuthenticationException;
import com.nhn.android.welogin.service.LoginService;
import com.nhn.pwe.android.common.http.DefaultCookieSyncContext;

import java.util.List;

public class WELoginCookieSyncContext extends DefaultCookieSyncContext
{
	private static final String TAG = WELoginCookieSyncContext.class.getSimpleName();

	private LoginService loginService;

	public WELoginCookieSyncContext(LoginService loginService)
	{
		this.loginService = loginService;
	}

	@Override
	public void persistCookie(String url, List<String> cookies)
	{
		try
		{
			// An AuthenticationException here aborts the sync, so rejected cookies never reach
			// super.persistCookie or applyLoginCookie.
			loginService.checkValidAuthTokenIfExists(cookies);
		}
		catch (AuthenticationException e)
		{
			Log.d(TAG, "sync cookie error...", e);
			return;
		}

		super.persistCookie(url, cookies);

		// Runs after persisting; any failure is only logged, and the stored cookies stay in place.
		try
		{
			loginService.applyLoginCookie(cookies);
		}
		catch (Exception ex)
		{
			Log.d(TAG, "sync account info error... " + "cause = " + ex.getMessage());
		}
	}
}
