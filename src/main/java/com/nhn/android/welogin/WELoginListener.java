/*
 * Generic callback for login tasks; onStarted and onFinished report the task's start and its
 * result of type T.
 */
package com.nhn.android.welogin;

/**
 * Result listener of the login tasks. postUIEvent() tells on which thread the events arrive: true
 * for the main thread, false for the task's background thread.
 */
public interface WELoginListener<T> {

	void onFinished(T result);

	void onStarted();

	boolean postUIEvent();
}
