/*
 * One callback for each touch phase a page reports: start, move, end and cancel.
 */
package com.nhn.webkit;

/**
 * Touch events a page reports through its JavaScript interface.
 */
public interface WebViewTouchJSInterface {
	void touchStartEvent();

	void touchMoveEvent();

	void touchEndEvent();

	void touchCancelEvent();
}
