/*
 * Decides when the app leaves and returns to the foreground and asks taskCallback, a
 * PasscodeTaskHandler, to show the lock. register must run first: it hooks the single
 * LifecycleTracker into the Application's activity callbacks and a ScreenStateReceiver into screen
 * on/off broadcasts. Both share the tracker's currentActivity, rootTaskId and lockPending. A stop
 * or screen-off sets lockPending, and the next resume, or a screen-on while the last activity is
 * on top, clears it and calls onTaskForeground. Activities whose saved state carries IGNORE_KEY
 * are skipped.
 */
package com.nhn.android.calendar.passcode;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.SparseBooleanArray;

import com.nhn.android.calendar.CalendarApplication;

import java.util.List;

public class PasscodeMonitor {
	private static final String IGNORE_KEY = "ignore_passcode_activity";
	static String TAG = PasscodeMonitor.class.getSimpleName();
	private static PasscodeMonitor.LifecycleTracker lifecycleTracker = null;
	private static ScreenStateReceiver screenReceiver = new PasscodeMonitor.ScreenStateReceiver();
	public static PasscodeTaskCallback taskCallback;

	/**
	 * Sets the flag that onActivityCreated reads from a saved-state bundle; a null bundle is
	 * replaced by a new one, so the caller must use the return value.
	 */
	public static Bundle withIgnorePasscode(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putBoolean(IGNORE_KEY, true);
		return bundle;
	}

	static
	{
		taskCallback = new PasscodeTaskHandler();
	}

	public static void register(Application app) {
		// getLifecycleTracker returns this same instance, so removing it first keeps a repeated
		// register from receiving each lifecycle callback twice.
		if (lifecycleTracker != null) {
			app.unregisterActivityLifecycleCallbacks(lifecycleTracker);
		}
		app.registerActivityLifecycleCallbacks(getLifecycleTracker());
		IntentFilter screenOnOffIntentFilter = new IntentFilter();
		screenOnOffIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenOnOffIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		app.getApplicationContext().registerReceiver(screenReceiver, screenOnOffIntentFilter);
	}

	public static boolean isRegistered() {
		return lifecycleTracker != null;
	}

	public static void unregister(Application app) {
		if ((app != null) && (lifecycleTracker != null)) {
			app.unregisterActivityLifecycleCallbacks(lifecycleTracker);
			app.getApplicationContext().unregisterReceiver(screenReceiver);
		}
	}

	/**
	 * With no PowerManager the screen counts as off, so stopped activities are marked for locking
	 * at once.
	 */
	public static boolean isScreenOn() {
		PowerManager powerManager = (PowerManager)CalendarApplication.getInstance().getSystemService(Context.POWER_SERVICE);
		if (powerManager == null) {
			return false;
		}
		return powerManager.isScreenOn();
	}

	private static PasscodeMonitor.LifecycleTracker getLifecycleTracker() {
		if (lifecycleTracker != null) {
			return lifecycleTracker;
		}
		lifecycleTracker = new LifecycleTracker();
		return lifecycleTracker;
	}

	public static class LifecycleTracker
		implements Application.ActivityLifecycleCallbacks {
		/**
		 * 0 means no root task yet, or the root task's last activity was destroyed; the next
		 * resume then reports rootChanged as true.
		 */
		int rootTaskId = 0;
		Activity currentActivity = null;
		/**
		 * Set when the app is judged to be in the background and cleared by the next foreground
		 * event, which then asks for the lock.
		 */
		boolean lockPending = false;
		/**
		 * Keyed by Activity.hashCode; a missing key reads as false.
		 */
		SparseBooleanArray ignoredActivities = new SparseBooleanArray();

		private boolean isPasscodeActivity(Activity activity) {
			boolean isFinishing = false;
			int withClass = 0;
			// Simple class names are compared by hash. A finishing passcode screen does not count,
			// so one that has just unlocked does not reopen itself on the next resume.
			int activityHash = PasscodeActivity.class.getSimpleName().hashCode();
			if (activity != null) {
				withClass = activity.getClass().getSimpleName().hashCode();
				isFinishing = activity.isFinishing();
			}
			return (withClass == activityHash) && (!isFinishing);
		}

		private boolean isTopActivity(Activity activity) {
			ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the most recent task is examined; the activity counts as on top when that
			// task's top class name ends with its own class name.
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			if (list.size() > 0) {
				ActivityManager.RunningTaskInfo taskInfo = list.get(0);
				if ((taskInfo != null) && (taskInfo.topActivity.getClassName().endsWith(activity.getClass().getName()))) {
					return true;
				}
			}
			return false;
		}

		private boolean isSoleActivityInTask(Activity activity) {
			// getRunningTasks(1) returns the topmost task, so this is true only when the activity
			// belongs to the root task and that top task holds exactly one activity.
			if (this.rootTaskId != activity.getTaskId()) {
				return false;
			}
			ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			if (list.size() > 0) {
				ActivityManager.RunningTaskInfo taskInfo = list.get(0);
				if ((taskInfo != null) && (taskInfo.numActivities == 1)) {
					return true;
				}
			}
			return false;
		}

		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// Only a non-empty restored state is read, so an activity started fresh is never put
			// in the map.
			if ((savedInstanceState != null) && (!savedInstanceState.isEmpty())) {
				boolean ignore = savedInstanceState.getBoolean(IGNORE_KEY, false);
				this.ignoredActivities.put(activity.hashCode(), ignore);
			}
		}

		public void onActivityDestroyed(Activity activity) {
			if (this.ignoredActivities.get(activity.hashCode())) {
				this.ignoredActivities.delete(activity.hashCode());
			}
			// Destroying the last activity of the root task resets rootTaskId, so the next resume
			// counts as a new start.
			if ((this.rootTaskId == activity.getTaskId()) && (isSoleActivityInTask(activity))) {
				this.rootTaskId = 0;
			}
		}

		public void onActivityPaused(Activity activity)
		{
			if (this.ignoredActivities.get(activity.hashCode())) {}
		}

		public void onActivityResumed(Activity activity) {
			if (this.ignoredActivities.get(activity.hashCode())) {
				return;
			}
			int currentTaskId = activity.getTaskId();
			Activity old = this.currentActivity;
			// The flag is copied and cleared before the callbacks run, so a lock is requested at
			// most once for each background period.
			boolean lockPending = this.lockPending;
			this.lockPending = false;
			this.currentActivity = activity;
			if (lockPending) {
				PasscodeMonitor.taskCallback.onTaskForeground(activity);
			}
			// If the screen being left was a live PasscodeActivity, the lock is requested again on
			// the activity that came up in front of it.
			if (isPasscodeActivity(old)) {
				PasscodeMonitor.taskCallback.onBringToForeground(activity);
			}
			// Example: with rootTaskId at 0, a first resume in task 12 calls
			// onNewTaskStarted(true, ...) and stores 12; a later resume in task 15 calls it with
			// false.
			if (this.rootTaskId != currentTaskId) {
				PasscodeMonitor.taskCallback.onNewTaskStarted(this.rootTaskId == 0, activity);
				this.rootTaskId = currentTaskId;
			}
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		public void onActivityStarted(Activity activity)
		{
			if (this.ignoredActivities.get(activity.hashCode())) {}
		}

		public void onActivityStopped(Activity activity) {
			if (this.ignoredActivities.get(activity.hashCode())) {
				return;
			}
			// With the screen off, the app is backgrounded at once. Otherwise ActivityRedirectTask
			// checks after 50 ms: if another activity of the app resumed meanwhile,
			// currentActivity has changed and nothing happens; if not, the app has gone to the
			// background.
			if (!PasscodeMonitor.isScreenOn()) {
				PasscodeMonitor.taskCallback.onTaskBackground(activity);
				this.lockPending = true;
			} else {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new ActivityRedirectTask(this, activity), 50L);
			}
		}
	}

	public static class ScreenStateReceiver
		extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before register has created the tracker are ignored.
			if (PasscodeMonitor.lifecycleTracker == null) {
				return;
			}
			Activity activity = PasscodeMonitor.lifecycleTracker.currentActivity;
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// Screen-on locks right away only when a background is pending and the last
				// resumed activity is still the top one.
				if ((PasscodeMonitor.lifecycleTracker.lockPending) && (activity != null) && (PasscodeMonitor.lifecycleTracker.isTopActivity(activity))) {
					PasscodeMonitor.lifecycleTracker.lockPending = false;
					PasscodeMonitor.lifecycleTracker.currentActivity = activity;
					PasscodeMonitor.taskCallback.onTaskForeground(activity);
				}

			} else if ((intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) &&
					(!PasscodeMonitor.lifecycleTracker.lockPending) && (activity != null)) {
				// Screen-off marks the app as backgrounded once, and a lock that is already
				// pending is left alone.
				PasscodeMonitor.lifecycleTracker.lockPending = true;
				PasscodeMonitor.taskCallback.onTaskBackground(activity);
			}
		}
	}

	static abstract interface PasscodeTaskCallback
	{
		public abstract void onBringToForeground(Activity activity);

		/**
		 * rootChanged is true when no root task was recorded before this resume.
		 */
		public abstract void onNewTaskStarted(boolean rootChanged, Activity activity);

		public abstract void onTaskBackground(Activity activity);

		public abstract void onTaskForeground(Activity activity);
	}
}
