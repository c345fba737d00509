/*
 * Checks whether an app package is installed and launches it, or opens its store page when it is
 * missing and the caller allows that.
 */
package com.nhn.android.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PkgRunner {

	/**
	 * Linear scan of all installed applications comparing package names exactly.
	 */
	public static boolean isInstalled(Context context, String packageName) {

		PackageManager pm = context.getPackageManager();

		List<ApplicationInfo> list = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : list) {
			if (packageInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 패키지 실행
	 * 
	 * @param context
	 * @param packageName
	 * @param goToMarket
	 *            false이면 실패시 그냥 return!
	 */
	public static boolean startPackage(Context context, String packageName, boolean goToMarket) {
		try {
			if (packageName != null) {
				// A launch intent exists only for packages with a launcher activity; null moves
				// the call on to the store branch.
				Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (mIntent != null) {
					context.startActivity(mIntent);
					return true;
				} else if (goToMarket && isInstalled(context, packageName) == false) {
					Intent scheme = Intent.parseUri("market://details?id=" + packageName, 0);
					scheme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(scheme);
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

}
