package com.nhn.android.calendar.passcode;

import android.app.Activity;

class ActivityRedirectTask
	implements Runnable {
	final PasscodeMonitor.LifecycleTracker tracker;
	final Activity activity;

	ActivityRedirectTask(PasscodeMonitor.LifecycleTracker tracker, Activity activity) {
		this.tracker = tracker;
		this.activity = activity;
	}

	public void run() {
		// 멈춘 액티비티가 여전히 루트 태스크의 현재 액티비티라면 앱이 백그라운드로 간 것으로 처리
		if ((this.tracker.rootTaskId == this.activity.getTaskId()) && (this.tracker.currentActivity.hashCode() == this.activity.hashCode())) {
			PasscodeMonitor.taskCallback.onTaskBackground(this.activity);
			this.tracker.lockPending = true;
		}
	}
}
