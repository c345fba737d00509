/*
 * Timer job that hides the soft keyboard for the stored view once
 * PWEKeyboardUtil.delayedHideSoftKeyboard's 200 ms delay ends.
 */
package com.nhn.pwe.android.common.util;

import android.app.Activity;
import android.view.View;

import java.util.TimerTask;

/**
 * <pre>
 *  HideKeyboardTask
 * 
 *          HideKeyboardTask
 * </pre>
 */
final class HideKeyboardTask extends TimerTask {
	final Activity activity;
	final View view;

	HideKeyboardTask(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		// Runs on the Timer's own thread, not the UI thread.
		PWEKeyboardUtil.hideSoftKeyboard(this.activity, this.view);
	}
}
