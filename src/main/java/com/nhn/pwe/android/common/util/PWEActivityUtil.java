package com.nhn.pwe.android.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

/**
 * <pre>
 *  PWEActivityUtil
 * 
 *          PWEActivityUtil Class 정보를 제공한다.
 * </pre>
 */
public class PWEActivityUtil {

	/**
	 * 
	 * 함수 명 : getBaseActivityClassName
	 * 함수 설명 : 어플리케이션의 Base Activity 의 클래스 명
	 * 
	 * @param context Context 정보
	 * @return 클래스명
	 */
	public static String getBaseActivityClassName(Context context) {
		String activity = null;

		// Null when the task list is empty; callers of this and the other lookups must handle a
		// null result.
		ActivityManager.RunningTaskInfo taskInfo = getRunningTaskInfo(context);
		if (taskInfo != null) {
			// baseActivity is the first activity of the task, so this names the entry activity
			// even after others were pushed on top.
			activity = taskInfo.baseActivity.getClassName();
		}

		return activity;

	}

	/**
	 * 
	 * 함수 명 : getRunningTaskInfo
	 * 함수 설명 : 현재 실행중인 작업 정보 얻기
	 * 
	 * @param context Context 정보
	 * @return RunningTask 정보
	 */
	private static RunningTaskInfo getRunningTaskInfo(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested, so the list holds at most the front task and index 0 is the
		// one that is checked.
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

		RunningTaskInfo taskInfo = null;
		if (tasks.size() > 0) {
			taskInfo = tasks.get(0);
		}
		return taskInfo;
	}

	/**
	 * 
	 * 함수 명 : getTopActivityClassName
	 * 함수 설명 : 현재 Top Activity 의 클래스 명
	 * 
	 * @param context
	 *            Context
	 * @return 클래스명
	 */
	public static String getTopActivityClassName(Context context) {
		String activity = null;

		RunningTaskInfo taskInfo = getRunningTaskInfo(context);
		if (taskInfo != null) {
			// topActivity is the activity currently in front of the task, which can differ from
			// baseActivity when several are stacked.
			activity = taskInfo.topActivity.getClassName();
		}

		return activity;
	}

	/**
	 * 
	 * 함수 명 : getTopActivityPackageName
	 * 함수 설명 : 현재 Top 어플리케이션 패키지 정보
	 * 
	 * @param context
	 *            Context 정보
	 * @return 패키지명
	 */
	public static String getTopActivityPackageName(Context context) {
		String packageName = null;

		RunningTaskInfo taskInfo = getRunningTaskInfo(context);
		if (taskInfo != null) {
			// Package of the front activity, which may belong to another application sharing the
			// task.
			packageName = taskInfo.topActivity.getPackageName();
		}

		return packageName;
	}
}
