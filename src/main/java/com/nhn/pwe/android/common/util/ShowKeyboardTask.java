/*
 * Timer job that shows the soft keyboard for the stored view after
 * PWEKeyboardUtil.delayedShowSoftKeyboard's 200 ms delay.
 */
package com.nhn.pwe.android.common.util;

import android.app.Activity;
import android.view.View;

import java.util.TimerTask;

/**
 * <pre>
 *  ShowKeyboardTask
 * 
 *          ShowKeyboardTask
 * </pre>
 */
final class ShowKeyboardTask extends TimerTask {
	final Activity activity;
	final View view;
	/**
	 * Passed unchanged to showSoftInput; the two-argument overload supplies SHOW_FORCED.
	 */
	final int flags;

	ShowKeyboardTask(Activity activity, View view, int flags) {
		this.activity = activity;
		this.view = view;
		this.flags = flags;
	}

	@Override
	public void run() {
		PWEKeyboardUtil.showSoftKeyboard(this.activity, this.view, this.flags);
	}
}
