/*
 * Launches a splash screen, optionally throttled by an interval, and colors a search match inside
 * a TextView. showSplashView reads the last launch time from SharedPreferences, then calls
 * _showSplashView and stores the new time only when the interval has passed. setSpannableTextView
 * stands alone and shares no state with the splash code.
 */
package com.nhn.pwe.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.nhn.pwe.android.common.R;
import com.nhn.pwe.android.common.ui.PWESplashActivity;

/**
 * <pre>
 *  PWEViewUtil
 * 
 *          PWEViewUtil Class 정보를 제공한다.
 * </pre>
 */
public class PWEViewUtil {

	private static void _showSplashView(Activity activity, int splashImageId, String splashDebugInfo) {
		Intent intent = new Intent(activity, PWESplashActivity.class);
		intent.putExtra("SplashImageId", splashImageId);
		intent.putExtra("SplashDebugInfo", splashDebugInfo);
		// The result comes back to the caller's onActivityResult under REQUEST_CODE_SPLASH.
		activity.startActivityForResult(intent, PWESplashActivity.REQUEST_CODE_SPLASH);
		// Called right after starting the activity so fade_in and fade_hold apply to that
		// transition.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_hold);
	}

	/**
	 * 
	 * 함수 명 : setSpannableTextView
	 * 함수 설명 : TextView 문자열 색상 변경하기
	 * 
	 * @param textView TextView
	 * @param strSearch 검색 문자열
	 * @param color 색상
	 */
	public static void setSpannableTextView(TextView textView, String strSearch, int color) {

		if (textView == null || strSearch == null || strSearch.length() == 0) {
			return;
		}

		// Matching ignores case: lowercase copies are searched and the found indexes are applied
		// to the original text, e.g. "Hello World" with "world" gives 6 to 11.
		String srcText = textView.getText().toString();
		String srcTextLower = srcText.toLowerCase();
		String strSearchLower = strSearch.toLowerCase();

		if (srcTextLower.contains(strSearchLower)) {

			// Resetting the text as SPANNABLE lets getText be cast to Spannable below.
			textView.setText(srcText, TextView.BufferType.SPANNABLE);

			Spannable textViewSpannableText = (Spannable) textView.getText();

			// Only the first match is colored.
			int startPoint = srcTextLower.indexOf(strSearchLower);
			int endPoint = startPoint + strSearchLower.length();

			textViewSpannableText.setSpan(new ForegroundColorSpan(color), startPoint, endPoint,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(textViewSpannableText);
		}
	}

	public static final String PREFS_SPLASH_NAME = "preferences.splash";
	public static final String PREFS_SPLASH_TIME = "preferences.splash_time";

	/**
	 * 스플래시 보일시 true 반환, 숨길시 false 반환
	 * 
	 * @param activity
	 * @param interval minutes
	 * @return 스플래시 표시 여부
	 */
	public static boolean showSplashView(Activity activity, int splashImageId, String splashDebugInfo, long interval) {

		boolean isShown = true;

		// A zero interval always shows the splash and leaves the stored time untouched.
		if (interval == 0) {
			_showSplashView(activity, splashImageId, splashDebugInfo);
		} else {
			SharedPreferences prefs = activity.getSharedPreferences(PREFS_SPLASH_NAME, 0);
			long lastPopupTime = prefs.getLong(PREFS_SPLASH_TIME, 0);
			// The interval is in minutes, so 30 means 1,800,000 ms; a stored time of 0 means no
			// launch has been recorded yet.
			if (lastPopupTime == 0 || (System.currentTimeMillis() - lastPopupTime) >= interval * 60 * 1000) {
				_showSplashView(activity, splashImageId, splashDebugInfo);
				SharedPreferences.Editor edit = prefs.edit();
				// Recording the time here makes the next call measure the interval from this
				// launch.
				edit.putLong(PREFS_SPLASH_TIME, System.currentTimeMillis());
				edit.commit();
			} else {
				isShown = false;
			}
		}

		return isShown;
	}
}
