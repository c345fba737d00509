/*
 * Asks the package manager which activity answers the home intent by default and reports that
 * activity's package.
 */
package com.nhn.android.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Which home screen launcher the device uses.
 */
public class LauncherInfo {

	private LauncherInfo() {
	}

	/**
	 * Package name of the default home activity, or "" when none is chosen.
	 */
	public static String getCurrenrHomeScreenLauncher(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// A null result, or one without activity info, gives the empty string instead of null.
		if (info == null || info.activityInfo == null) {
			return "";
		}
		return info.activityInfo.packageName;
	}
}
