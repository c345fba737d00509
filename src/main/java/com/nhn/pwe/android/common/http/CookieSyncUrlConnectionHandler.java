/*
 * Adapts a CookieSyncContext to java.net.CookieHandler. get supplies a Cookie header holding the
 * context's cookie string for the URI's host. put hands that host's Set-Cookie values to the
 * context, falling back to Set-Cookie2 when there are none.
 */
package com.nhn.pwe.android.common.http;

import android.util.Log;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CookieSyncUrlConnectionHandler extends CookieHandler {

	private final static String TAG = CookieSyncUrlConnectionHandler.class.getSimpleName();

	/**
	 * The same mutable map is returned for every cookieless request, so callers must not add to it
	 * or later calls would see the additions.
	 */
	private static final Map<String, List<String>> EMPTY = new HashMap<String, List<String>>();

	private final CookieSyncContext context;

	public CookieSyncUrlConnectionHandler(CookieSyncContext context) {
		this.context = context;
	}

	@Override
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
		String host = uri.getHost();
		String cookie = context.getCookie(host);
		// When the context has no cookie, either null or an empty string, no Cookie header is
		// supplied.
		if (cookie != null && !StringUtils.isEmpty(cookie)) {
			Map<String, List<String>> cookieHeaders = new HashMap<String, List<String>>();
			// Arrays.asList gives a fixed-size one-element list holding the whole cookie string.
			List<String> cookieValueList = Arrays.asList(cookie);
			cookieHeaders.put("Cookie", cookieValueList);
			Log.d(TAG, "addCookie from urlConnection host = " + host);
			return cookieHeaders;
		}
		return EMPTY;
	}

	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) {
		String host = uri.getHost();
		List<String> cookieValueList = getHeader(responseHeaders, "Set-Cookie");
		// As in the Apache handler, Set-Cookie2 is consulted only when no Set-Cookie values exist.
		if (cookieValueList == null || cookieValueList.isEmpty()) {
			cookieValueList = getHeader(responseHeaders, "Set-Cookie2");
			if (cookieValueList == null || cookieValueList.isEmpty()) {
				return;
			}
		}

		context.persistCookie(host, cookieValueList);
		Log.d(TAG, "persisteCookie from urlConnection host = " + host + " count = " + cookieValueList.size());
	}


	// header names are case-insensitive; the map is not on every HTTP stack
	private static List<String> getHeader(Map<String, List<String>> headers, String name) {
		// Linear scan that returns the first key matching without regard to case, e.g.
		// "set-cookie" matches "Set-Cookie". A null key, as for a status-line entry, never
		// matches, because equalsIgnoreCase(null) is false.
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			if (name.equalsIgnoreCase(entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}
}
