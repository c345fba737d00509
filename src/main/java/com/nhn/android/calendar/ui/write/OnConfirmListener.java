/*
 * Declares a single callback with no arguments for a confirm action.
 */
package com.nhn.android.calendar.ui.write;

public interface OnConfirmListener {

	void onConfirm();

}
