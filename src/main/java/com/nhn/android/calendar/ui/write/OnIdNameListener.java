/*
 * Callback that receives a chosen calendar's id together with its color string.
 */
package com.nhn.android.calendar.ui.write;

public interface OnIdNameListener {
	public void onSelected(long calendarId, String color);
}
