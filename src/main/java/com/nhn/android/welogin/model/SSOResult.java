/*
 * Immutable value carrying an SSOResultType, the AuthStatus it relates to and a Throwable cause.
 * The fields are set only in the constructor and exposed through getters.
 */
package com.nhn.android.welogin.model;

import com.nhn.android.welogin.service.AuthStatus;

public class SSOResult {

    private final SSOResultType resultType;
    private final AuthStatus authStatus;
    private final Throwable cause;

    public SSOResult(SSOResultType resultType, AuthStatus authStatus, Throwable cause) {
        this.resultType = resultType;
        this.authStatus = authStatus;
        this.cause = cause;
    }

    public AuthStatus getAuthStatus() {
        return authStatus;
    }

    public Throwable getCause() {
        return cause;
    }

    public SSOResultType getResultType() {
        return resultType;
    }

}
