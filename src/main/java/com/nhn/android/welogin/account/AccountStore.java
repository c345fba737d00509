/*
 * Keeps one login account per service in the Android AccountManager, storing the login's cookie
 * strings and numeric user id as account user data. The account type is picked from the current
 * LoginContext configuration, so every lookup follows whichever service is configured. addAccount
 * replaces any existing account. getAccountLoginStatus rebuilds a LoginStatus by splitting the
 * stored cookie text on the newlines that toHeaderString inserts.
 */
package com.nhn.android.welogin.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.nhn.android.welogin.AuthenticationException;
import com.nhn.android.welogin.R;
import com.nhn.android.welogin.WELoginConstant;
import com.nhn.android.welogin.service.LoginContext;
import com.nhn.android.welogin.service.LoginStatus;
import com.nhn.android.welogin.util.Cookie;
import com.nhn.android.welogin.util.WECookieUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class AccountStore
{
	private static final String ACCOUNT_SET_COOKIES_KEY = "account.setCookies";
	private static final String ACCOUNT_USER_ID_NO_KEY = "account.neo.useIdNo";

	private static final String TAG = AccountStore.class.getSimpleName();

	private final Context context;

	private final AccountManager accountManager;

	public AccountStore(Context context)
	{
		this.context = context;
		accountManager = AccountManager.get(context);
	}

	private Account createAccount(String userId)
	{
		return new Account(userId, getAccountType());
	}

	/**
	 * WE maps to the works account type string; any other service type, including NCS, maps to the
	 * ncs one.
	 */
	private String getAccountType()
	{
		WELoginConstant.WELoginServiceType serviceType = LoginContext.getConfiguration().getServiceType();
		return (serviceType == WELoginConstant.WELoginServiceType.WE) ? context
				.getString(R.string.welogin_works_account_type) : context
				.getString(R.string.welogin_ncs_account_type);
	}

	private boolean removeAccount(Account account)
	{
		// Passes a null callback and handler, then blocks for up to 5 seconds; a timeout or any
		// caught exception leaves the result false.
		AccountManagerFuture<Boolean> result = accountManager.removeAccount(account, null, null);

		boolean removeResult = false;

		try
		{
			removeResult = result.getResult(5000, TimeUnit.MILLISECONDS);
		}
		catch (OperationCanceledException e)
		{
			Log.d(TAG, "account remove error", e);
		}
		catch (AuthenticatorException e)
		{
			Log.d(TAG, "account remove error", e);
		}
		catch (IOException e)
		{
			Log.d(TAG, "account remove error", e);
		}

		return removeResult;
	}

	public boolean addAccount(LoginStatus loginStatus)
	{
		// Only the first account of the type is removed; if that removal fails, no new account is
		// added and false is returned.
		Account account = getAccount();

		boolean accountAddResult = true;

		if (account != null)
		{
			accountAddResult = removeAccount(account);
		}
		Log.d(TAG, "account remvoe result = " + accountAddResult);

		if (accountAddResult)
		{
			Bundle userdata = new Bundle();
			userdata.putString(ACCOUNT_SET_COOKIES_KEY, toHeaderString(loginStatus.getSetCookies()));
			userdata.putString(ACCOUNT_USER_ID_NO_KEY, Long.toString(loginStatus.getUserIdNo()));

			account = createAccount(loginStatus.getUserId());
			// The password is null; the cookies and id number live only in user data.
			accountAddResult = accountManager.addAccountExplicitly(account, null, userdata);

			Log.d(TAG, "account create result = " + accountAddResult);
		}

		return accountAddResult;
	}

	public boolean existAccount(String userId)
	{
		Account[] accounts = accountManager.getAccountsByType(getAccountType());

		boolean result = false;

		for (Account account : accounts)
		{
			if (StringUtils.equals(account.name, userId))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	public Account getAccount()
	{
		Account account = null;

		Account[] accounts = accountManager.getAccountsByType(getAccountType());

		// Returns null when no account of the current type exists; with several, the first one the
		// manager lists wins.
		if (accounts != null && accounts.length > 0)
		{
			account = accounts[0];
		}

		return account;
	}

	public LoginStatus getAccountLoginStatus(Account account) throws AuthenticationException
	{
		LoginStatus loginStatus = null;
		String setCookies = "";
		try
		{
			setCookies = accountManager.getUserData(account, ACCOUNT_SET_COOKIES_KEY);
		}
		catch (Exception e)
		{
		}

		// A null, empty or unreadable cookie value yields a null status rather than an exception.
		if (StringUtils.isEmpty(setCookies))
		{
			return loginStatus;
		}

		// StringUtils.split drops empty tokens, so a blank line between cookies does not produce
		// an empty entry.
		List<String> setCookiesList = Arrays.asList(StringUtils.split(setCookies, "\n"));

		Cookie authTokenCookie = WECookieUtils.getAuthTokenCookie(setCookiesList);

		// Long.parseLong throws an unchecked NumberFormatException if the stored id number is
		// missing or not numeric; loadAccountLoginStatus catches only AuthenticationException, so
		// this reaches its caller.
		long userIdNo = Long.parseLong(accountManager.getUserData(account, ACCOUNT_USER_ID_NO_KEY));

		loginStatus = new LoginStatus(authTokenCookie, setCookiesList, account.name, userIdNo);

		return loginStatus;
	}

	public LoginStatus loadAccountLoginStatus()
	{
		LoginStatus accountStatus = null;

		Account account = getAccount();

		if (account != null)
		{
			try
			{
				accountStatus = getAccountLoginStatus(account);
			}
			catch (AuthenticationException e)
			{
				Log.e(TAG, "load account login status error", e);
			}
		}

		return accountStatus;
	}

	/**
	 * Account equality uses name and type, so a fresh Account with the current type targets the
	 * stored one; the removal result is discarded.
	 */
	public void removeAccount(String userId)
	{
		removeAccount(createAccount(userId));
	}

	public void removeAccountIfExist(String userId)
	{
		if (existAccount(userId))
		{
			removeAccount(userId);
		}
	}

	public String toHeaderString(List<String> list)
	{
		StringBuilder sb = new StringBuilder();

		// Joins without a trailing separator: [a=1, b=2] becomes a=1, a newline, then b=2, and an
		// empty list gives an empty string.
		for (int i = 0; i < list.size(); i++)
		{
			sb.append(list.get(i));

			if (i < list.size() - 1)
			{
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Overwrites both keys on an existing account in place, without the remove-and-add that
	 * addAccount performs.
	 */
	public void updateAccountData(Account account, LoginStatus loginStatus)
	{
		accountManager.setUserData(account, ACCOUNT_SET_COOKIES_KEY, toHeaderString(loginStatus.getSetCookies()));
		accountManager.setUserData(account, ACCOUNT_USER_ID_NO_KEY, Long.toString(loginStatus.getUserIdNo()));
	}
}
