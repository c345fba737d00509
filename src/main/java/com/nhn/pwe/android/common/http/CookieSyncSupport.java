/*
 * Sets up cookie sharing between the WebView cookie store and app HTTP traffic through one
 * CookieSyncContext. Optionally, it makes that context the process-wide CookieHandler used by
 * HttpURLConnection. It applies the same context to any DefaultHttpClient passed to
 * addCookieSyncFeature.
 */
package com.nhn.pwe.android.common.http;

import android.content.Context;
import android.webkit.CookieSyncManager;

import java.net.CookieHandler;

import org.apache.http.impl.client.DefaultHttpClient;

public class CookieSyncSupport {

	private final CookieSyncHttpClientFeatureAdder cookieSyncHttpClientFeatureAdder;

	/**
	 * @param context     Activity, Service와 같은 Context
	 * @param syncContext CookieSyncContext
	 * @param setDefault  true이면 기본 CookieHandler로 등록한다
	 */
	public CookieSyncSupport(Context context, final CookieSyncContext syncContext, final boolean setDefault) {
		// Creates the sync manager first, because DefaultCookieSyncContext.persistCookie calls
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(context.getApplicationContext());
		if (setDefault) {
			// CookieHandler.setDefault is process-wide and replaces any handler set before.
			CookieHandler.setDefault(new CookieSyncUrlConnectionHandler(syncContext));
		}
		cookieSyncHttpClientFeatureAdder = new CookieSyncHttpClientFeatureAdder(syncContext);
	}

	public CookieSyncSupport(Context context, final boolean setDefault) {
		// Falls back to the WebView CookieManager-backed context.
		this(context, new DefaultCookieSyncContext(), setDefault);
	}

	public void addCookieSyncFeature(DefaultHttpClient httpClient) {
		cookieSyncHttpClientFeatureAdder.addFeature(httpClient);
	}
}
