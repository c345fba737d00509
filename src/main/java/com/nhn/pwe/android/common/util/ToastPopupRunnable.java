/*
 * Shows on the UI thread the toast last requested through PWEToastUtil.showToastPopup, reading its
 * activity and message from static fields.
 */
package com.nhn.pwe.android.common.util;

/**
 * <pre>
 *  ToastPopupRunnable
 * 
 *          ToastPopupRunnable
 * </pre>
 */
final class ToastPopupRunnable implements Runnable {

	final int length;

	ToastPopupRunnable(int length) {
		this.length = length;
	}

	@Override
	public void run() {
		if (PWEToastUtil._toastPopupActivity == null || PWEToastUtil._toastPopupMessage == null) {
			return;
		}

		// The fields are read at run time, so the latest request wins.
		PWEToastUtil.showToastPopupOnThread(PWEToastUtil._toastPopupActivity, PWEToastUtil._toastPopupMessage,
				this.length);
	}
}
