/*
 * Declares a single notifyChanged callback with no arguments and no result.
 */
package com.nhn.android.calendar.ui;

public interface DayNavigationListener {

	void notifyChanged();

}
