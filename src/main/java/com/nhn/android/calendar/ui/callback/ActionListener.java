/*
 * Single no-argument callback invoked when an action is triggered.
 */
package com.nhn.android.calendar.ui.callback;

public interface ActionListener {
	void onAction();
}
