package com.nhn.pwe.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * <pre>
 *  PWEPackageUtil
 * 
 *          PWEPackageUtil Class 정보를 제공한다.
 * </pre>
 */
public class PWEPackageUtil {
	private PWEPackageUtil() {
	}

	/**
	 * 
	 * 함수 명 : findApplicationInfo
	 * 함수 설명 : 어플리케이션 패키지 정보
	 * 
	 * @param context Context 정보
	 * @param packageName 패키지명
	 * @return 어플리케이션 정보
	 */
	public static ApplicationInfo findApplicationInfo(Context context, String packageName) {
		ApplicationInfo applicationInfo = null;

		try {
			// Any exception, including for an unknown or null name, is swallowed and leaves the
			// result null.
			applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);

		} catch (Exception e) {
		}

		return applicationInfo;
	}

	/**
	 * 
	 * 함수 명 : getLaunchIntentForPackage
	 * 함수 설명 : 패키지명에 대한 런치인텐트 정보
	 * 
	 * @param context Conetxt 정보
	 * @param packageName 패키지명
	 * @return 런치 인텐트
	 */
	public static Intent getLaunchIntentForPackage(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		// Null when the package has no launcher activity or is not installed.
		return pm.getLaunchIntentForPackage(packageName);
	}

	/**
	 * 
	 * 함수 명 : isCallable
	 * 함수 설명 : 인텐트를 처리할 수 있는 Activity 존재 여부
	 * 
	 * @param context Context 정보
	 * @param intent Intent 정보
	 * @return 호출 가능 여부
	 */
	public static boolean isCallable(Context context, Intent intent) {
		// Flags 0 means no match filtering; an empty list means nothing can handle the intent.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return !list.isEmpty();
	}

	/**
	 * 
	 * 함수 명 : isInstalled
	 * 함수 설명 : 패키지 설치 여부
	 * 
	 * @param context Context
	 * @param packageName packageName
	 * @return 설치 여부
	 */
	public static boolean isInstalled(Context context, String packageName) {

		boolean isInstalled = false;

		// Installed is inferred purely from a non-null lookup, so any lookup failure reads as not
		// installed.
		ApplicationInfo applicationInfo = findApplicationInfo(context, packageName);
		if (applicationInfo != null) {
			isInstalled = true;
		}

		return isInstalled;
	}

}
