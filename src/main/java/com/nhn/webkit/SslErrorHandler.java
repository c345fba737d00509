/*
 * Decides a page load that hit an SSL error: proceed with it or cancel it.
 */
package com.nhn.webkit;

public interface SslErrorHandler {
	void cancel();

	void proceed();
}
