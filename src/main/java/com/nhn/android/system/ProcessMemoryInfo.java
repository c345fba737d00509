/*
 * Reads process memory figures from ActivityManager and logs them, either once for a named package
 * or repeatedly on a Timer. startMonitor resolves the PID of mPackageName, stores the context and
 * schedules mTimerTask, which calls printMemoryInfo on the Timer's thread with that PID.
 * stopMonitor cancels the Timer and drops the context. setPackageName must be called before
 * startMonitor to take effect.
 */
package com.nhn.android.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProcessMemoryInfo {

	Timer mTimer = null;
	Context mContext = null;
	/**
	 * Default name that startMonitor passes to getPid to match against running process names.
	 */
	String mPackageName = "com.nhn.android.search";
	/**
	 * Stays 0 until startMonitor runs, and is also 0 when no process matches.
	 */
	int mPid = 0;

	/**
	 * One TimerTask per instance; a Timer rejects a task that was scheduled before, so
	 * startMonitor can succeed only once per instance, even after stopMonitor.
	 */
	final TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			printMemoryInfo(mContext);
		}
	};

	/**
	 * Returns the PID of the first running process whose name equals processName, or 0 when none
	 * does.
	 */
	public static int getPid(Context context, String processName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : procList) {
			if (info.processName.equals(processName)) {
				Logger.v("TEST", "processName : " + info.processName + ", pid : " + info.pid);
				return info.pid;
			}
		}

		return 0;
	}

	public static void printPackageMemoryInfo(Context context, String packageName, boolean aShowToast) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<Integer> pidList = new ArrayList<Integer>();

		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : procList) {
			// The loop stops at the first match, so at most one PID is collected.
			if (!TextUtils.isEmpty(info.processName) && info.processName.equals(packageName)) {
				Logger.v(ProcessMemoryInfo.class.getSimpleName(), "processName : " + info.processName + ", pid : " + info.pid);
				pidList.add(info.pid);
				break;
			}
		}
		if (pidList.size() > 0) {

			int[] pids = new int[pidList.size()];
			for (int i = 0; i < pidList.size(); i++) {
				pids[i] = pidList.get(i);
			}

			Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);

			String output = "";
			if (memInfos != null) {

				for (int i = 0; i < memInfos.length; i++) {
					// Totals arrive in KB and are divided by 1024.0 for MB, e.g. a PSS of 51200 KB
					// prints as 50.00MB.
					output = output + String
							.format("PackageName = %s\nMemory: Pss=%.2fMB, Private=%.2fMB, Shared=%.2fMB", packageName,
									memInfos[i].getTotalPss() / 1024.0, memInfos[i].getTotalPrivateDirty() / 1024.0,
									memInfos[i].getTotalSharedDirty() / 1024.0);
				}

				Logger.i(ProcessMemoryInfo.class.getSimpleName(), output);

				if (aShowToast) {
					Toast.makeText(context, output, Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	public Debug.MemoryInfo[] getMemoryInfo(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Uses mPid as set by startMonitor.
		Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[] { mPid });
		return memInfos;
	}

	public void printMemoryInfo(Context context) {
		Debug.MemoryInfo[] memInfos = getMemoryInfo(context);

		if (memInfos != null) {
			Logger.d(ProcessMemoryInfo.class.getSimpleName(), "---------------------MEMORY------------------------");
			// These figures are printed in KB and only from the first entry.
			Logger.i(ProcessMemoryInfo.class.getSimpleName(),
					String.format("Private : %d KB", memInfos[0].getTotalPrivateDirty()));
			Logger.i(ProcessMemoryInfo.class.getSimpleName(), String.format("PSS : %d KB", memInfos[0].getTotalPss()));
			Logger.i(ProcessMemoryInfo.class.getSimpleName(), String.format("Shared : %d KB", memInfos[0].getTotalSharedDirty()));
		}
	}

	public void setPackageName(String aName) {
		mPackageName = aName;
	}

	public void startMonitor(Context context, int aUpdatePeriod) {
		mPid = getPid(context, mPackageName);
		mContext = context;
		mTimer = new Timer();
		// Delay 0 runs the first sample at once; aUpdatePeriod is the gap in milliseconds between
		// runs.
		mTimer.scheduleAtFixedRate(mTimerTask, 0, aUpdatePeriod);
	}

	public void stopMonitor() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mContext = null;
		}
	}
}
