/*
 * Runs once, after the dialog's first layout pass. It reads the decor view's current width and
 * height and fixes the dialog window to that size, then unregisters itself so later layout passes
 * do not run it again.
 */
package com.nhn.android.calendar.ui.dialog;

import android.view.ViewTreeObserver;

import com.nhn.android.calendar.util.DisplayUtils;

class ProfileLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ProfileDialogFragment fragment;
	
	ProfileLayoutListener(ProfileDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		final int width = fragment.getDialog().getWindow().getDecorView().getWidth();
		final int height = fragment.getDialog().getWindow().getDecorView().getHeight();
		
		fragment.getDialog().getWindow().setLayout(width, height);
		
		DisplayUtils.removeGlobalLayoutListener(fragment.getView(), this);
	}
}
