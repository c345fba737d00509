/*
 * Single no-argument callback that asks its listener to refresh.
 */
package com.nhn.android.calendar.ui.callback;

public interface RefreshListener {
	void onRefresh();
}
