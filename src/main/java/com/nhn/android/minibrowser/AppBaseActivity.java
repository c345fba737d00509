/*
 * Calls AppActiveChecker.resume and pause after the superclass methods, so subclasses report
 * foreground changes without code of their own, as long as their overrides call super.
 */
package com.nhn.android.minibrowser;

import android.app.Activity;

import com.nhn.android.system.AppActiveChecker;

/**
 * Base of the library's plain activities: tells the app-active checker when the app comes to or
 * leaves the foreground.
 */
public class AppBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		AppActiveChecker.resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppActiveChecker.pause(this);
	}
}
