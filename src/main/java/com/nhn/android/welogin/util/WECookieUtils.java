/*
 * Finds the first NEO_SES cookie among raw Set-Cookie strings via Cookie.parse. A cookie with no
 * expiry date gets one from its max-age and replaces its list entry in rewritten form. A missing
 * token, or no expiry with a non-positive max-age, raises AuthenticationException.
 */
package com.nhn.android.welogin.util;

import com.nhn.android.welogin.AuthenticationException;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Util Class
 * @see Cookie
 */
public class WECookieUtils {

    /**
     * Checks only the first cookie a header parses into; a null or empty parse result, or any
     * other name, gives null.
     */
    private static Cookie convertCookieIfAuthToken(String setCookie) {
        List<Cookie> cookieList = Cookie.parse(setCookie);
        if (cookieList != null && !cookieList.isEmpty()) {
            Cookie cookie = cookieList.get(0);
            if (StringUtils.equals("NEO_SES", cookie.getName())) {
                return cookie;
            }
        }

        return null;
    }

    /**
     * cookieList is edited in place when the token is rewritten, so it must be modifiable.
     */
    public static Cookie getAuthTokenCookie(List<String> cookieList) throws AuthenticationException {
        int authTokenIndex = -1;
        Cookie authToken = null;
        for (int i=0; i<cookieList.size(); i++) {
            authToken = convertCookieIfAuthToken(cookieList.get(i));
            if (authToken != null) {
                authTokenIndex = i;
                break;
            }
        }

        if (authToken == null) {
            throw new AuthenticationException("no exist auth token: cookies = " + cookieList);
        }

        // Only a token whose expiry is derived from max-age gets rewritten back into the list
        if (authToken.getExpires() == null) {
            if (authToken.getMaxAge() > 0) {
                // For max-age 3600 the expiry becomes now plus 3,600,000 ms; the long literal
                // keeps the product in long arithmetic.
                long expire = System.currentTimeMillis() + authToken.getMaxAge() * 1000L;
                authToken.setExpires(new Date(expire));
            } else {
                throw new AuthenticationException("auth token expire and max age is not assigned.");
            }
        } else {
            authTokenIndex = -1;
        }

        if (authTokenIndex >= 0) {
            cookieList.remove(authTokenIndex);
            cookieList.add(authTokenIndex, authToken.toString());
        }

        return authToken;
    }
}
