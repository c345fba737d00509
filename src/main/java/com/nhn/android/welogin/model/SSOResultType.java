/*
 * Two-valued outcome of a single sign-on attempt: success or failure.
 */
package com.nhn.android.welogin.model;

public enum SSOResultType {
	SUCCESS, FAILED
}
