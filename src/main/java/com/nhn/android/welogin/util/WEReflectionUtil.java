/*
 * Calls a static resume or pause method on an optional AppActiveChecker class by reflection. The
 * call is posted to an activity's decor view, so it runs later on that view's UI thread.
 */
package com.nhn.android.welogin.util;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reflection Util Class
 */
public class WEReflectionUtil {
	
	/**
	 * Failures such as an absent class or method are caught and printed, which makes the call a
	 * no-op.
	 */
	static void invokeAppActiveChecker(String methodName, Context context) {
		try {
			Class appActiveCheckerClass = Class.forName("com.nhn.android.system.AppActiveChecker");
			if(appActiveCheckerClass != null) {
				Method resumeMethod = appActiveCheckerClass.getMethod(methodName, Context.class);
				if(resumeMethod != null) {
					resumeMethod.invoke(appActiveCheckerClass, context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void invokeAppActiveCheckerResume(final Activity activity) {
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				WEReflectionUtil.invokeAppActiveChecker("resume", activity);
			}
		});
	}
	
	public static void invokeAppActiveCheckerPause(final Activity activity) {
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				WEReflectionUtil.invokeAppActiveChecker("pause", activity); 
			}
		});
	}

}
