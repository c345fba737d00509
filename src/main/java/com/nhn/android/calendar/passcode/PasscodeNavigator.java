/*
 * Opens PasscodeActivity in each mode with startActivityForResult and a RequestCode, and defines
 * the result codes that activity returns. It also reports whether a passcode is enabled, read from
 * PasscodeStore, and whether the passcode screen currently exists.
 */
package com.nhn.android.calendar.passcode;

import android.app.Activity;
import android.content.Intent;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.RequestCode;

public class PasscodeNavigator {
	/**
	 * Returned by PasscodeActivity for unlocked, set-up done, released and cancelled;
	 * PasscodeManageActivity pairs them with the request codes used below.
	 */
	public static final int RESULT_UNLOCKED = 100;
	public static final int RESULT_SETUP_DONE = 101;
	public static final int RESULT_RELEASED = 102;
	public static final int RESULT_CANCELLED = 105;

	public static void openManageScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeManageActivity.class);
		activity.startActivity(intent);
	}

	public static boolean isEnabled() {
		// A new store is made on each call and reads the used flag from preferences, so the answer
		// reflects the latest save or clear.
		PasscodeStore store = new PasscodeStore(CalendarApplication.getInstance());
		return store.isUsed();
	}

	public static void openEnterScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeActivity.class);
		// NO_HISTORY keeps the lock screen out of the back stack once it is left. SINGLE_TOP with
		// CLEAR_TOP reuses a lock screen already in the task instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.putExtra(PasscodeActivity.EXTRA_ACTIVITY_MODE, PasscodeActivity.MODE_ENTER);
		activity.startActivityForResult(intent, RequestCode.PASSWORD_ENTER.getCode());
	}

	public static boolean isActive() {
		return PasscodeActivity.isActivityAlive();
	}

	public static void openSettingScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeActivity.class);
		intent.putExtra(PasscodeActivity.EXTRA_ACTIVITY_MODE, PasscodeActivity.MODE_SETTING);
		// PASSWORD_MANAGE is the request code that PasscodeManageActivity checks for
		// RESULT_SETUP_DONE.
		activity.startActivityForResult(intent, RequestCode.PASSWORD_MANAGE.getCode());
	}

	public static void openReleaseScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeActivity.class);
		intent.putExtra(PasscodeActivity.EXTRA_ACTIVITY_MODE, PasscodeActivity.MODE_RELEASE);
		activity.startActivityForResult(intent, RequestCode.PASSWORD_RELEASE.getCode());
	}

	public static void openChangeScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeActivity.class);
		intent.putExtra(PasscodeActivity.EXTRA_ACTIVITY_MODE, PasscodeActivity.MODE_CHANGE);
		activity.startActivityForResult(intent, RequestCode.PASSWORD_CHANGE.getCode());
	}
}
