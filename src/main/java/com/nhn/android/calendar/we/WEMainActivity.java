/*
 * MainActivity subclass whose onCreateHook is defined with an empty body, so it adds no steps.
 */
package com.nhn.android.calendar.we;

import com.nhn.android.calendar.MainActivity;

public class WEMainActivity extends MainActivity {

	protected void onCreateHook() {
	}
}
