/*
 * Declares a single callback with no arguments for a cancel action.
 */
package com.nhn.android.calendar.ui.write;

public interface OnCancelListener {

	void onCancel();

}
