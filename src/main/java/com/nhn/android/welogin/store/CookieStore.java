/*
 * Wraps a WebView CookieManager to read, write, clear and persist cookies, choosing by SDK level
 * between the API 21 calls and the older CookieSyncManager route.
 */
package com.nhn.android.welogin.store;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CookieStore {
	static final String TAG = CookieStore.class.getSimpleName();

	final CookieManager cookieManager;

	public CookieStore(CookieManager cookieManager) {
		this.cookieManager = cookieManager;
	}

	private boolean isUpperLollliPop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	private void setCookie(final String url, final String cookie) {
		CookieManager.getInstance().setCookie(url, cookie);
	}

	@TargetApi(21)
	public void flush() {
		if (isUpperLollliPop()) {
			// On API 21 and later CookieManager persists directly; older releases need
			// CookieSyncManager.sync instead.
			cookieManager.flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	public String getCookies(final String url) {
		// Expired cookies are purged first so they are left out of the returned cookie string.
		cookieManager.removeExpiredCookie();
		return cookieManager.getCookie(url);
	}

	@TargetApi(21)
	public void removeCookies() {
		if (isUpperLollliPop()) {
			// removeAllCookies is asynchronous on API 21 and later, so its callback releases this
			// latch and the method can wait for the removal.
			final CountDownLatch latch = new CountDownLatch(1);

			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
						@Override
						public void onReceiveValue(Boolean b) {
							Log.d(TAG, "remove result = " + b);
							latch.countDown();
						}
					});
				}
			});
			Log.d(TAG, "remove end!!");
			try {
				// Waits at most 5000 ms; on a timeout or an interrupt it carries on as if the
				// removal had finished.
				latch.await(5 * 1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Log.d(TAG, "removeCookies await failed");
			}
		} else {
			cookieManager.removeAllCookie();
		}

		Log.d(TAG, "all cookies removed");
	}

	@TargetApi(21)
	public void setCookies(String url, List<String> cookieStrings) {

		// Each string is set one at a time through CookieManager.getInstance(), then a single
		// flush persists them all. An empty list only flushes.
		for (String cookie : cookieStrings) {
			setCookie(url, cookie);
		}

		flush();
	}
}
