package com.nhn.pwe.android.common.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 *  PWEKeyboardUtil
 * 
 *          PWEKeyboardUtil Class 정보를 제공한다.
 * </pre>
 */
public class PWEKeyboardUtil {

	/**
	 * 
	 * 함수 명 : delayedHideSoftKeyboard
	 * 함수 설명 : 소프트키보드 감추기를 200ms 후에 실행
	 * 
	 * @param activity Activity 정보
	 * @param view SoftKeyboard 정보
	 */
	public static void delayedHideSoftKeyboard(Activity activity, View view) {
		// Each call starts a new Timer thread; the task then runs on that background thread, not
		// the UI thread.
		final TimerTask hideKeyboard = new HideKeyboardTask(activity, view);
		new Timer().schedule(hideKeyboard, 200L);
	}

	/**
	 * 
	 * 함수 명 : delayedShowSoftKeyboard
	 * 함수 설명 : 소프트키보드 보이기를 200ms 후에 실행
	 * 
	 * @param activity Activity 정보
	 * @param view SoftKeyboard 정보
	 */
	public static void delayedShowSoftKeyboard(Activity activity, View view) {
		// Defaults to SHOW_FORCED, so the keyboard is forced open rather than merely requested.
		delayedShowSoftKeyboard(activity, view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 
	 * 함수 명 : delayedShowSoftKeyboard
	 * 함수 설명 : 타이머로 소프트키보드 열기
	 * 
	 * @param activity
	 *            Activity 정보
	 * @param view
	 *            SoftKeyboard 정보
	 */
	public static void delayedShowSoftKeyboard(Activity activity, View view, int flags) {
		final TimerTask showKeyboard = new ShowKeyboardTask(activity, view, flags);
		new Timer().schedule(showKeyboard, 200L);
	}

	/**
	 * 
	 * 함수 명 : hideSoftKeyboard
	 * 함수 설명 : 소프트키보드 감추기
	 * 
	 * @param activity
	 *            Activity 정보
	 * @param view
	 *            SoftKeyboard 정보
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view
				.getApplicationWindowToken(), 0);
	}

	/**
	 * 
	 * 함수 명 : showSoftKeyboard
	 * 함수 설명 : 소프트키보드 보이기
	 * 
	 * @param activity
	 *            Activity 정보
	 * @param view
	 *            SoftKeyboard 정보
	 */
	public static void showSoftKeyboard(Activity activity, View view) {
		// Same forced default as the delayed variant; use the three argument form for other flags.
		showSoftKeyboard(activity, view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 
	 * 함수 명 : showSoftKeyboard
	 * 함수 설명 : 소프트키보드 보이기
	 * 
	 * @param activity Activity 정보
	 * @param view SoftKeyboard 정보
	 * @param flags showSoftInput 플래그
	 */
	public static void showSoftKeyboard(Activity activity, View view, int flags) {
		((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(view, flags);
	}
}
