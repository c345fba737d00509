/*
 * Acts on PasscodeMonitor's foreground events by opening the passcode enter screen when a passcode
 * is enabled; background events are only logged.
 */
package com.nhn.android.calendar.passcode;

import android.app.Activity;

import com.nhn.android.calendar.util.CalendarLog;

final class PasscodeTaskHandler
	implements PasscodeMonitor.PasscodeTaskCallback {
	private boolean startPasscodeIfNeeded(Activity activity) {
		// Never opens the lock on top of a PasscodeActivity, which would stack a second lock
		// screen; the return value tells whether the screen was started.
		if ((PasscodeNavigator.isEnabled()) && (!(activity instanceof PasscodeActivity))) {
			PasscodeNavigator.openEnterScreen(activity);
			return true;
		}
		return false;
	}

	public void onTaskForeground(Activity activity) {
		if (activity != null) {
			CalendarLog.debug(PasscodeMonitor.TAG, "onTaskForeground : " + activity.toString());
			if (!startPasscodeIfNeeded(activity)) {
				CalendarLog.debug(PasscodeMonitor.TAG, "startPasscodeActivity return FALSE");
			}
		}
	}

	public void onNewTaskStarted(boolean rootChanged, Activity activity) {
		if (activity != null) {
			CalendarLog.debug(PasscodeMonitor.TAG, "onNewTaskStarted : " + activity.toString());
			// A new task opens the lock only when rootChanged is true, so moving between tasks of
			// an already running app does not.
			if ((rootChanged) && (!startPasscodeIfNeeded(activity))) {
				CalendarLog.debug(PasscodeMonitor.TAG, "startPasscodeActivity return FALSE");
			}
		}
	}

	public void onTaskBackground(Activity activity) {
		if (activity != null) {
			CalendarLog.debug(PasscodeMonitor.TAG, "onTaskBackground : " + activity.toString());
		}
	}

	public void onBringToForeground(Activity activity)
	{
		if (activity != null) {
			CalendarLog.debug(PasscodeMonitor.TAG, "bringPasscodeActivityToForeground : " + activity.toString());
			if (!startPasscodeIfNeeded(activity)) {
				CalendarLog.debug(PasscodeMonitor.TAG, "startPasscodeActivity return FALSE");
			}
		}
	}
}
