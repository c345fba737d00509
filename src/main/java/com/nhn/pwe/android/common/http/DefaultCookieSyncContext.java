/*
 * Implements CookieSyncContext on the WebView CookieManager, so cookies are shared with WebViews.
 * Expired cookies are purged before every read, and each batch of writes ends with a sync, which
 * needs CookieSyncManager.createInstance to have run.
 */
package com.nhn.pwe.android.common.http;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

public class DefaultCookieSyncContext implements CookieSyncContext {
	@Override
	public String getCookie(String domain) {
		CookieManager.getInstance().removeExpiredCookie();
		return CookieManager.getInstance().getCookie(domain);
	}

	@Override
	public void persistCookie(String domain, List<String> cookieValueList) {
		for (String cookie : cookieValueList) {
			CookieManager.getInstance().setCookie(domain, cookie);
		}
		CookieSyncManager.getInstance().sync();
	}
}
