/*
 * Declares a callback that receives the TimeZoneInfo that was selected.
 */
package com.nhn.android.calendar.ui.write;

public interface OnItemSelectedListener {

	void onItemSelected(TimeZoneInfo timeZone);

}
