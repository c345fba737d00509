/*
 * An unchecked exception, so callers need not declare it; its four constructors pass message and
 * cause straight to RuntimeException.
 */
package com.nhn.android.welogin;

public class InitializeException extends RuntimeException {
	public InitializeException() {
		super();
	}

	public InitializeException(String detailMessage) {
		super(detailMessage);
	}

	public InitializeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InitializeException(Throwable throwable) {
		super(throwable);
	}
}
