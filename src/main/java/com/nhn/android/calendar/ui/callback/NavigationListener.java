/*
 * Two no-argument callbacks, onPrevious and onNext, for backward and forward navigation.
 */
package com.nhn.android.calendar.ui.callback;

public interface NavigationListener {
	void onPrevious();
	
	void onNext();
}
