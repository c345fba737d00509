/*
 * Declares a callback with no arguments that asks the listener to refresh.
 */
package com.nhn.android.calendar.ui.write;

public interface OnRefreshListener {

	void onRefresh();

}
