/*
 * A bound service that gives the system the binder of an AccountAuthenticator built in onCreate,
 * which Android runs before onBind, so the field is set when it is read.
 */
package com.nhn.android.welogin.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticateService extends Service
{
	private AccountAuthenticator weAccountAuthenticator;

	@Override
	public IBinder onBind(Intent intent)
	{
		return weAccountAuthenticator.getIBinder();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		weAccountAuthenticator = new AccountAuthenticator(getApplicationContext());
	}
}
