/*
 * Detects when the app moves between foreground and background and announces it as local
 * broadcasts (APP_STARTED, APP_ACTIVATED, APP_DEACTIVATED) that carry screen and user flags. init
 * picks one of two modes. Where SystemInfo allows it, init registers an AppActiveCallback;
 * otherwise it installs a SharedPreferences-backed IActivePreference. In preference mode, pause
 * stores why the app left (another package on top, or the screen went off), and the next resume
 * turns that stored flag into APP_ACTIVATED and clears it. While no preference is set, resume,
 * pause and start return false. Receivers subscribe through registerReceiver and classify intents
 * with the is* helpers.
 */
package com.nhn.android.system;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

public class AppActiveChecker {
	//Broadcast 용.
	public static final String ACTION_APP_STARTED = "com.nhn.android.common.APP_STARTED";
	public static final String ACTION_APP_DEACTIVATED = "com.nhn.android.common.APP_DEACTIVATED";
	public static final String ACTION_APP_ACTIVATED = "com.nhn.android.common.APP_ACTIVATED";
	/**
	 * Senders put true here when the screen was off at the transition; for example, pause sends
	 * DEACTIVATED with true when isScreenOn() is false.
	 */
	public static final String EXTRA_SCREEN_ON = "SCREEN_ON";
	public static final String EXTRA_USER_BROADCAST = "USER_BROADCAST";
	public static final String EXTRA_SRC_TAG = "SRC_TAG";
	
	
	public static final String PREF_KEY_ACTIVEAPPCHECK = "keyActiveAppCheck";
	public static final String PREF_KEY_SCREEENON_CHECK = "keyScreenOffCheck";
	public static final String PREF_KEY_APPTERMINATED_CHECK = "keyAppTerminatedCheck";
	/**
	 * Null until setPreference runs. Callback-mode init never sets it, so the preference-driven
	 * methods stay inert unless setPreference is called separately.
	 */
	static IActivePreference mActivePreference = null;
	static AppActiveCallback mActiveCallback = null;
	
	@TargetApi(14)
	public static void init(Context $context) {
		if(SystemInfo.useLifeCycleCallbacks()) {
			// The context is cast to Application, so init must be given the Application object
			// itself; any other Context throws ClassCastException here.
			mActiveCallback = new AppActiveCallback($context);
			((Application)$context).registerActivityLifecycleCallbacks(mActiveCallback);
		}
		else {
			// Passing null creates the default ActivePreference only when none is set yet, so a
			// preference installed earlier is kept.
			setPreference($context, null);
		}
	}
	
	@SuppressLint("NewApi")
	public static boolean resume(Context $context) {
		if(mActivePreference == null)
			return false;
		// The app flag wins over the screen flag. If both are set, only the app flag is cleared
		// and one broadcast is sent; the screen flag fires on a later resume.
		if(mActivePreference.getAppCheck()) {
			AppActiveChecker.sendAction($context, ACTION_APP_ACTIVATED, false, false);
			mActivePreference.setAppCheck($context, false);
		}
		else if(mActivePreference.getScreenCheck()) {
			AppActiveChecker.sendAction($context, ACTION_APP_ACTIVATED, true, false);
			mActivePreference.setScreenCheck($context, false);
		}
		// Returns true even when neither flag was set and nothing was broadcast.
		return true;
	}
	
	@SuppressLint("NewApi")
	public static boolean pause(Context $context) {
		if(mActivePreference == null)
			return false;
		String packageName = null;
		packageName = getTopActivityPackageName($context);
		
		// When the top package cannot be determined, no flag changes and false is returned.
		if(packageName == null)
			return false;
		// compareTo is nonzero for any other package. For example, if the launcher is on top after
		// our pause, appCheck becomes true and DEACTIVATED is sent with screen false.
		if(packageName.compareTo($context.getPackageName()) != 0) {
			mActivePreference.setAppCheck($context, true);
			AppActiveChecker.sendAction($context, ACTION_APP_DEACTIVATED, false, false);
		}
		else { //현재 App 이 최상위
			// Our own package is still on top, so the pause came from in-app navigation or from
			// the screen turning off; only the latter is reported.
			mActivePreference.setAppCheck($context, false);
			PowerManager pManager = (PowerManager) $context.getSystemService(Context.POWER_SERVICE);
			
			if(!pManager.isScreenOn())
			{
				mActivePreference.setScreenCheck($context, true);
				AppActiveChecker.sendAction($context, ACTION_APP_DEACTIVATED, true, false);
				
			}
			else mActivePreference.setScreenCheck($context, false);
			
		}
		
		return true;
	}
	
	public static boolean isBGChecked() {
		boolean isBG = false;
		if(mActiveCallback != null) {
			// Callback mode reads the live fields. Preference mode treats either stored flag as
			// background.
			isBG = mActiveCallback.mIsBG || !mActiveCallback.mScreenOnFlag;
		}
		else if(mActivePreference != null) {
			isBG = mActivePreference.getAppCheck() || mActivePreference.getScreenCheck();
		}
		return isBG;
	}
	
	@SuppressLint("NewApi")
	public static boolean isBackground(Context $context) {
		// Defaults to background; with neither mode configured, false is returned instead.
		boolean isBG = true;
		if(mActivePreference == null) {
			if(mActiveCallback != null) {
				isBG = mActiveCallback.mIsBG;
			}
			else
				return false;
		}
		else {
			String packageName = getTopActivityPackageName($context);
			if(packageName == null)
				return false;
			// Background whenever the top package differs from ours, including when it is only a
			// process name from the fallback path.
			isBG = packageName.equals($context.getPackageName()) ? false : true;
		}
		return isBG;
	}
	
	
	@SuppressLint("NewApi")
	public static String getTopActivityPackageName(Context $context) {
		ActivityManager activityManager = (ActivityManager) $context.getSystemService(Context.ACTIVITY_SERVICE);
		
		if(activityManager != null)
		{
			if(SystemInfo.canUseRunningTasks()) {
				// Asks for at most one task; the first entry is the most recent task, and its top
				// activity's package is returned.
				List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
				
				if(taskInfo != null && taskInfo.size() != 0)
					return taskInfo.get(0).topActivity.getPackageName();
			}
			else {
				// running task 를 쓸 수 없으면 foreground process 이름을 쓴다.
				List<ActivityManager.RunningAppProcessInfo> taskInfo = activityManager.getRunningAppProcesses();
				if(taskInfo != null)
				{
					// Returns the first foreground process in list order. This matches the package
					// name only when the process uses the default name, which is the package name.
					for(ActivityManager.RunningAppProcessInfo appInfo : taskInfo) {
						if(appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
						{
							return appInfo.processName;
						}
					}
				}
			}
		}
		// Null when there is no ActivityManager, the list is empty, or no foreground process is
		// found.
		return null;
	}
	
	
	public static boolean checkAppRunning(Context $context, String $packageName) {
		ActivityManager activityManager = (ActivityManager) $context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> taskInfo = activityManager.getRunningAppProcesses();
		
		if(taskInfo != null)
		{
			for(ActivityManager.RunningAppProcessInfo appInfo : taskInfo) {
				// Exact process-name match; a process running under a suffixed name, such as
				// package:remote, is not counted.
				if(appInfo.processName.equals($packageName))
					return true;
			}
		}
		
		return false;
	}


	/**
	 * Broadcsat 보냄.
	 * @param $context
	 * @param $action broadcast 에 실을 action 내용
	 * @param $screenCheck Screen 이 한번 꺼졌었는지 여부.
	 * @param $userBroadcast 사용자가 의도한 Action 인지 여부.
	 */
	public static void sendAction(Context $context, String $action, boolean $screenCheck, boolean $userBroadcast) {
		
		// The intent has only an action and two boolean extras. LocalBroadcastManager delivers it
		// only to receivers registered in this process.
		Intent actionIntent = new Intent();

		actionIntent.setAction($action);
		actionIntent.putExtra(EXTRA_SCREEN_ON, $screenCheck);
		actionIntent.putExtra(EXTRA_USER_BROADCAST, $userBroadcast);
		LocalBroadcastManager.getInstance($context).sendBroadcast(actionIntent);
	}
	
	
	public static void sendBroadcast(Context $context) {
		// Manual activation: the user flag is true, so receivers can tell it apart with
		// isUserBroadcast.
		sendAction($context, ACTION_APP_ACTIVATED, false, true);
	}
	
	public static boolean isAppStart(Intent $intent) {
		// getAction() must not be null, otherwise compareTo throws NullPointerException; the same
		// precondition holds for every is* helper below.
		return $intent.getAction().compareTo(ACTION_APP_STARTED) == 0;
	}
	
	public static boolean isActive(Intent $intent) {
		return $intent.getAction().compareTo(ACTION_APP_ACTIVATED) == 0;
	}

	public static boolean isDeactive(Intent $intent) {
		return $intent.getAction().compareTo(ACTION_APP_DEACTIVATED) == 0;
	}
	
	public static boolean isScreenOn(Intent $intent) {
		// True only for ACTIVATED sent after a screen-off, as resume does when it clears the
		// screen flag.
		return $intent.getAction().compareTo(ACTION_APP_ACTIVATED) == 0 && $intent.getBooleanExtra(EXTRA_SCREEN_ON, false); 
	}
	
	public static boolean isScreenOff(Intent $intent) {
		return $intent.getAction().compareTo(ACTION_APP_DEACTIVATED) == 0 && $intent.getBooleanExtra(EXTRA_SCREEN_ON, false); 
	}
	
	public static boolean isUserBroadcast(Intent $intent) {
		
		return $intent.getAction().compareTo(ACTION_APP_ACTIVATED) == 0 && $intent.getBooleanExtra(EXTRA_USER_BROADCAST, false);
	}

	/**
	 * terminate 상태이면 APP_STARTED Broadcast 를 보냄.
	 * @param $context
	 * @param $currentOpinion 현재 activity 의  opinion 에 넣어준다.
	 * @return terminate 상태를 처리했으면 true
	 */
	public static boolean start(Context $context, int $currentOpinion, boolean $userBroadcastMode) { //userBroadcastMode 는 사용 하지 않는다.

		if(mActivePreference == null)//Active Check
			return false;
		// Works with destroy(context, 0), which sets the terminate flag. With a fresh
		// ActivePreference that flag reads true, so the first start with opinion 1 handles it.
		// APP_STARTED is skipped while the app flag says another package is on top, but the
		// terminate flag is still cleared and true is returned.
		if(($currentOpinion == 1)  && mActivePreference.getTerminateCheck()) {
			if(!mActivePreference.getAppCheck())
				AppActiveChecker.sendAction($context, ACTION_APP_STARTED, false, false);
			mActivePreference.setTerminateCheck($context, false);
			return true;
		}

		return false;
	}
	
	/**
	 * SDK 19 이상에서 BG 상태이면 저장된 Flag 를 초기화.
	 * @param $context
	 */
	public static void destroy(Context $context) {
		// isBGChecked reads the same flags in preference mode, so this clears whichever flags are
		// pending and no ACTIVATED follows on the next resume.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isBGChecked() && mActivePreference != null) { 
			mActivePreference.setScreenCheck($context, false);
			mActivePreference.setAppCheck($context, false);
		}
	}
	
	public static void destroy(Context $context, int $currentOpinion) {
		
		if(mActivePreference != null) {
			destroy($context);
			// Opinion 0 marks the app as terminated. For example, destroy(ctx, 0) followed by
			// start(ctx, 1, x) broadcasts APP_STARTED once.
			if($currentOpinion == 0)
			{
				mActivePreference.setTerminateCheck($context, true);
			}
		}
		
	}
	
	public static void setPreference(Context $context, IActivePreference $preference) {
		if($preference == null)
		{
			if(mActivePreference == null) {
				mActivePreference = new ActivePreference();
				mActivePreference.init($context, null);
			}
		}
		else mActivePreference = $preference;
		
	}
	
	public static void registerReceiver(Context $context, BroadcastReceiver $receiver) {
		// The same receiver is registered under three filters; unregisterReceiver removes all of
		// them in one call.
		LocalBroadcastManager.getInstance($context).registerReceiver($receiver, new IntentFilter(AppActiveChecker.ACTION_APP_ACTIVATED));
		LocalBroadcastManager.getInstance($context).registerReceiver($receiver, new IntentFilter(AppActiveChecker.ACTION_APP_DEACTIVATED));
		LocalBroadcastManager.getInstance($context).registerReceiver($receiver, new IntentFilter(AppActiveChecker.ACTION_APP_STARTED));
	}
	
	public static void unregisterReceiver(Context $context, BroadcastReceiver $receiver) {
		LocalBroadcastManager.getInstance($context).unregisterReceiver($receiver);
	}
	
	/**
	 * Storage for three flags: app-left-for-another-package, screen-off, and terminated. The
	 * setters take a Context so implementations can persist.
	 */
	public interface IActivePreference {
		public boolean init(Context $context, String $userID);
		public boolean getAppCheck();
		public void setAppCheck(Context $context, boolean $value);
		public boolean getScreenCheck();
		public void setScreenCheck(Context $context, boolean $value);
		public boolean getTerminateCheck();
		public void setTerminateCheck(Context $context, boolean $value);
	}
	
	public static class ActivePreference implements IActivePreference {
		
		/**
		 * Null until init runs; every getter and setter dereferences it.
		 */
		SharedPreferences mPreference = null;
		@Override
		public boolean init(Context $context, String $userID) {
			// Ignores userID and returns false on every call.
			mPreference = $context.getSharedPreferences("keyNaverCommon", Context.MODE_PRIVATE);
			return false;
		}

		@Override
		public boolean getAppCheck() {
			return mPreference.getBoolean(PREF_KEY_ACTIVEAPPCHECK, false);
		}

		@Override
		public void setAppCheck(Context $context, boolean $value) {
			SharedPreferences.Editor editor = mPreference.edit();
			editor.putBoolean(PREF_KEY_ACTIVEAPPCHECK, $value);
			// commit writes synchronously, so the flags survive process death; the terminate check
			// depends on that across launches.
			editor.commit();
		}

		@Override
		public boolean getScreenCheck() {
			return mPreference.getBoolean(PREF_KEY_SCREEENON_CHECK, false);
		}

		@Override
		public void setScreenCheck(Context $context, boolean $value) {
			
			SharedPreferences.Editor editor = mPreference.edit();
			editor.putBoolean(PREF_KEY_SCREEENON_CHECK, $value);
			editor.commit();
		}

		@Override
		public boolean getTerminateCheck() {
			// Defaults to true, so a store that has never been written counts as terminated.
			return mPreference.getBoolean(PREF_KEY_APPTERMINATED_CHECK, true);
		}

		@Override
		public void setTerminateCheck(Context $context, boolean $value) {
			SharedPreferences.Editor editor = mPreference.edit();
			editor.putBoolean(PREF_KEY_APPTERMINATED_CHECK, $value);
			editor.commit();
		}
		
	}
}
