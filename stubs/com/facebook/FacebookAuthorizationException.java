// Stands in for the Facebook Android SDK 3.x FacebookAuthorizationException (login refused).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
