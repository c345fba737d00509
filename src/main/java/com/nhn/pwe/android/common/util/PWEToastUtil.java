package com.nhn.pwe.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * <pre>
 *  PWEToastUtil
 * 
 *          PWEToastUtil Class 정보를 제공한다.
 * </pre>
 */
public class PWEToastUtil {

	/**
	 * Zero doubles as "not computed yet"; the offset is computed once and kept for the process
	 * lifetime.
	 */
	private static int _offsetOfToast = 0;

	static Activity _toastPopupActivity = null;
	static String _toastPopupMessage = null;
	private static Runnable _toastPopupRunnable = null;

	private static void _initToastPopup(Activity activity) {
		if (_offsetOfToast == 0) {
			Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			// calculate Y offset for popup
			_offsetOfToast = (int) (metrics.density * 51.33);
		}
	}

	/**
	 * 
	 * 함수 명 : showToastPopup
	 * 함수 설명 : Toast 형식의 메시지 팝업
	 * 
	 * @param activity
	 *            Activity 정보
	 * @param message
	 *            메시지 내용
	 */
	public static void showToastPopup(Activity activity, String message) {
		showToastPopup(activity, message, Toast.LENGTH_SHORT);
	}

	/**
	 * 
	 * 함수 명 : showToastPopup
	 * 함수 설명 : Toast 형식의 메시지 팝업 (길이타입 설정가능)
	 * 
	 * @param activity
	 *            Activity 정보
	 * @param message
	 *            메시지 내용
	 * @param length
	 *            팝업 보여지는 길이
	 */
	public static void showToastPopup(Activity activity, String message, int length) {
		_initToastPopup(activity);

		if (_toastPopupRunnable == null) {
			// The runnable is created once, so only the length from the first call is used; later
			// lengths are ignored.
			_toastPopupRunnable = new ToastPopupRunnable(length);
		}

		// Shared static fields carry the arguments, so a second call before the runnable runs
		// replaces the first message.
		_toastPopupActivity = activity;
		_toastPopupMessage = message;
		activity.runOnUiThread(_toastPopupRunnable);
	}

	/**
	 * 
	 * 함수 명 : showToastPopupOnThread
	 * 함수 설명 : Toast 형식의 메시지 팝업 - Thread
	 * 
	 * @param activity Activity 정보
	 * @param message 메시지 내용
	 */
	public static void showToastPopupOnThread(Activity activity, String message) {
		// Delegates to showToastPopup, so it also goes through runOnUiThread rather than showing
		// directly.
		showToastPopup(activity, message, Toast.LENGTH_SHORT);
	}

	/**
	 * 
	 * 함수 명 : showToastPopupOnThread
	 * 함수 설명 : Toast 형식의 메시지 팝업 (길이타입 설정가능)
	 * 
	 * @param activity
	 *            Activity 정보
	 * @param message
	 *            메시지 내용
	 * @param length
	 *            팝업 보여지는 길이
	 */
	public static void showToastPopupOnThread(Activity activity, String message, int length) {
		_initToastPopup(activity);

		// Must be called on the UI thread; the posting path reaches here through runOnUiThread.
		Toast toast = Toast.makeText(activity, message, length);
		toast.setGravity(Gravity.BOTTOM, 0, _offsetOfToast);
		toast.show();
	}
}
