/*
 * Routes an Apache DefaultHttpClient's cookies through a shared CookieSyncContext instead of the
 * client's own cookie store. addFeature swaps in a store that keeps nothing, then registers one
 * handler as both request and response interceptor. Before each request, the handler asks the
 * context for the target host's cookie string and adds it as a Cookie header. After each response,
 * it passes that host's Set-Cookie (or Set-Cookie2) values to the context. Only requests the
 * client sends after addFeature pass through the handler.
 */
package com.nhn.pwe.android.common.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class CookieSyncHttpClientFeatureAdder {

	/**
	 * The log tag is the inner handler's simple name, so both interceptor directions log under it.
	 */
	private final static String TAG = ApacheClientCookieHandler.class.getSimpleName();

	private final CookieSyncContext cookieSyncContext;

	public CookieSyncHttpClientFeatureAdder(CookieSyncContext cookieSyncContext) {
		this.cookieSyncContext = cookieSyncContext;
	}

	public void addFeature(DefaultHttpClient httpClient) {
		// The store drops every added cookie and always reports none, so the client's built-in
		// cookie handling neither keeps nor resends its own copies; the context stays the only
		// source.
		httpClient.setCookieStore(new DummyCookieStore());
		ApacheClientCookieHandler clientCookieHandler = new ApacheClientCookieHandler(cookieSyncContext);
		// The same instance serves both directions, so requests and responses for a client share
		// one context.
		httpClient.addRequestInterceptor(clientCookieHandler);
		httpClient.addResponseInterceptor(clientCookieHandler);
	}

	private class ApacheClientCookieHandler implements HttpRequestInterceptor, HttpResponseInterceptor {
		private CookieSyncContext context;

		public ApacheClientCookieHandler(CookieSyncContext context) {
			this.context = context;
		}

		/**
		 * Returns only the host name, without scheme or port. If the target-host attribute were
		 * absent, the cast would yield null and getHostName would throw NullPointerException.
		 */
		private String getDomain(HttpContext httpContext) {
			HttpHost targetHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
			return targetHost.getHostName();
		}

		@Override
		public void process(HttpRequest httpRequest, HttpContext httpContext) {
			String domain = getDomain(httpContext);
			String cookie = context.getCookie(domain);
			httpRequest.addHeader("Cookie", cookie);
			Log.d(TAG, "addCookie from apacheClient domain = " + domain);
		}

		@Override
		public void process(HttpResponse httpResponse, HttpContext httpContext) {
			String domain = getDomain(httpContext);
			Header[] setCookieHeaders = httpResponse.getHeaders("Set-Cookie");
			// Set-Cookie2 is read only when no Set-Cookie header exists. For example, a response
			// with two Set-Cookie and one Set-Cookie2 header persists just the two Set-Cookie
			// values.
			if (setCookieHeaders == null || setCookieHeaders.length == 0) {
				setCookieHeaders = httpResponse.getHeaders("Set-Cookie2");
				if (setCookieHeaders == null || setCookieHeaders.length == 0) {
					return;
				}
			}
			// Collects only each header's value, without the header name, in the order the
			// response lists them.
			List<String> headers = new ArrayList<String>();
			int curt = 0;
			int total = setCookieHeaders.length;
			while(curt < total) {
				headers.add(setCookieHeaders[curt].getValue());
				curt++;
			}

			// Cookies are filed under the request's host, not under any Domain attribute inside
			// the cookie text.
			context.persistCookie(domain, headers);
			Log.d(TAG, "persisteCookie from apacheClient count = " + headers.size());
		}
	}

	/**
	 * The store accepts and discards cookies, always lists none, and reports true from
	 * clearExpired whatever the date.
	 */
	private class DummyCookieStore implements CookieStore {

		@Override
		public void addCookie(Cookie cookie) {
		}

		@Override
		public List<Cookie> getCookies() {
			return Collections.emptyList();
		}

		@Override
		public boolean clearExpired(Date date) {
			return true;
		}

		@Override
		public void clear() {
		}
	}
}
