/*
 * Both methods take the same domain key; implementations decide how the list passed to
 * persistCookie is stored and how it is joined for getCookie.
 */
package com.nhn.pwe.android.common.http;

import java.util.List;

/**
 * Where the cookie sync handlers read cookies for a host and store the Set-Cookie values received
 * from it.
 */
public interface CookieSyncContext {

	String getCookie(String domain);

	void persistCookie(String domain, List<String> cookieValueList);
}
