package com.nhn.pwe.android.common.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;

public class SamsungUtil {

	public static void badgeNumber(Application application, int badgeNumber) {
		final Context context = application.getApplicationContext();
		final String packageName = application.getPackageName();
		// Uses the launcher activity of the package as the launcher class, falling back to the
		// Application subclass name when no launcher activity is found.
		final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		final String launcherClassName = (launchIntent != null && launchIntent.getComponent() != null)
				? launchIntent.getComponent().getClassName() : application.getClass().getName();
		badgeNumber(context, packageName, launcherClassName, badgeNumber);
	}

	public static void badgeNumber(Context context, String packageName, String launcherClassName, int badgeNumber) {
		// Launchers that listen for this broadcast action update the icon badge; others ignore it.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", badgeNumber);
		intent.putExtra("badge_count_package_name", packageName);
		intent.putExtra("badge_count_class_name", launcherClassName);
		context.sendBroadcast(intent);
	}

	/**
	 * haptic feedback의 enable 여부를 확인하여 vibration이 동작하도록 한다
	 * Manifest.android.permission.VIBRATE 권한이 필요
	 * 
	 * @param context
	 * @param milliseconds
	 */
	public static void hapticFeedback(Context context, long milliseconds) {
		// A missing setting reads as 0, which is treated as haptic feedback turned off.
		int hapticFeedbackEnabled = Settings.System.getInt(context.getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);

		// feedback off
		if (hapticFeedbackEnabled == 0) {
			return;
		}

		Vibrator vibrator = (Vibrator) (context.getSystemService(Context.VIBRATOR_SERVICE));
		// Requires the VIBRATE permission, otherwise the call fails.
		vibrator.vibrate(milliseconds);
	}
}
