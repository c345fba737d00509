/*
 * Answers a server's HTTP authentication request: proceed with credentials, or cancel.
 */
package com.nhn.webkit;

public interface HttpAuthHandler {
	void cancel();

	void proceed(String username, String password);

	boolean useHttpAuthUsernamePassword();
}
