/*
 * Forwards each session status change to the FacebookHelper it was built with, which decides
 * whether to post, retry or finish.
 */
package com.nhn.android.calendar.ui.facebook;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {

	final FacebookHelper helper;

	SessionStatusCallback(FacebookHelper helper) {
		this.helper = helper;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		helper.onSessionStateChange(session, state, exception);
	}
}
