/*
 * Declares a callback that receives a new integer position.
 */
package com.nhn.android.calendar.ui.write;

public interface OnPositionChangedListener {

	void onPositionChanged(int position);

}
