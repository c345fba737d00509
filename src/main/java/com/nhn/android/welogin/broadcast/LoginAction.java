/*
 * Pairs each login and logout event, and the blocked-user notice, with a fixed intent action
 * string in the welogin package namespace. getIntentAction returns that string for building or
 * filtering intents.
 */
package com.nhn.android.welogin.broadcast;

/**
 * Login state broadcasts sent by LoginBroadcast; each carries its own intent action.
 */
public enum LoginAction {
	LOGIN_START("com.nhn.android.welogin.LOGIN_START"),
	LOGIN_FINISHED("com.nhn.android.welogin.LOGIN_FINISHED"),
	LOGOUT_START("com.nhn.android.welogin.LOGOUT_START"),
	LOGOUT_FINISHED("com.nhn.android.welogin.LOGOUT_FINISHED"),
	MOBILE_APP_BLOCKED_USER("com.nhn.android.welogin.MOBILE_APP_BLOCKED_USER");

	private final String intentAction;

	private LoginAction(String intentAction) {
		this.intentAction = intentAction;
	}

	public String getIntentAction() {
		return intentAction;
	}
}
