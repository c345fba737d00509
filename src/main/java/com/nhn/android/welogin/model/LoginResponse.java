/*
 * Immutable pair of a LoginResult and the Set-Cookie header values received with it. As LoginApi
 * builds it, the cookie list is null unless the result was a success.
 */
package com.nhn.android.welogin.model;

import java.util.List;

public class LoginResponse {

    private final LoginResult result;
    private final List<String> cookieHeaderValues;

    public LoginResponse(LoginResult result, List<String> cookieHeaderValues) {
        this.result = result;
        this.cookieHeaderValues = cookieHeaderValues;
    }

    public List<String> getCookieHeaderValues() {
        return cookieHeaderValues;
    }

    public LoginResult getResult() {
        return result;
    }


}
