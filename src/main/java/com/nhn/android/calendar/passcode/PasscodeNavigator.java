package com.nhn.android.calendar.passcode;

import android.app.Activity;
import android.content.Intent;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.RequestCode;

public class PasscodeNavigator {
	public static final int RESULT_UNLOCKED = 100;
	public static final int RESULT_SETUP_DONE = 101;
	public static final int RESULT_RELEASED = 102;
	/**
	 * PasscodeActivity sets 105 on cancel or back directly as a literal.
	 */
	public static final int RESULT_CANCELLED = 105;

	public static void openManageScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeManageActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Reads preferences on every call; true only after a save and until clear.
	 */
	public static boolean isEnabled() {
		PasscodeStore store = new PasscodeStore(CalendarApplication.getInstance());
		return store.isUsed();
	}

	public static void openEnterScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeActivity.class);
		// Combined intent flags given as one raw value; changing it changes task and back-stack
		// behaviour of the lock screen.
		intent.setFlags(1679818752);
		// Mode values 0 to 3 must match PasscodeActivity.MODE_* constants.
		intent.putExtra("activityMode", 0);
		activity.startActivityForResult(intent, RequestCode.PASSWORD_ENTER.getCode());
	}

	public static boolean isActive() {
		return PasscodeActivity.isActivityAlive();
	}

	public static void openSettingScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeActivity.class);
		intent.putExtra("activityMode", 1);
		activity.startActivityForResult(intent, RequestCode.PASSWORD_MANAGE.getCode());
	}

	public static void openReleaseScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeActivity.class);
		intent.putExtra("activityMode", 3);
		activity.startActivityForResult(intent, RequestCode.PASSWORD_RELEASE.getCode());
	}

	public static void openChangeScreen(Activity activity) {
		Intent intent = new Intent(activity, PasscodeActivity.class);
		intent.putExtra("activityMode", 2);
		activity.startActivityForResult(intent, RequestCode.PASSWORD_CHANGE.getCode());
	}
}
