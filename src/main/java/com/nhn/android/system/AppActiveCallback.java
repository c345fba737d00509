/*
 * Tracks whether the app is in the foreground from Application lifecycle callbacks. mActivityCount
 * counts created but not yet destroyed activities, and mCount counts started but not yet stopped
 * ones. On the first create while not marked background, it broadcasts APP_STARTED. Each start or
 * stop posts the shared CheckRunnable, which decides foreground or background once the callback
 * has returned. Each destroy posts a DestroyRunnable.
 */
package com.nhn.android.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

@SuppressLint("NewApi")
public class AppActiveCallback implements Application.ActivityLifecycleCallbacks {
	
	/**
	 * Started minus stopped activities; 0 means no activity is visible, which CheckRunnable reads
	 * as background.
	 */
	int mCount = 0;
	int mActivityCount = 0;
	/**
	 * Set and cleared by CheckRunnable, and cleared by DestroyRunnable once no activity is left.
	 */
	public boolean mIsBG = false;
	/**
	 * Screen state sampled by CheckRunnable when the app goes to background.
	 */
	public boolean mScreenOnFlag = false; 
	boolean mCheckingFinish = false;
	Context mContext;
	/**
	 * Built with no Looper argument, so it posts to the looper of the thread that constructs the
	 * callback.
	 */
	Handler mHandler = new Handler();
	
	Runnable mCheckRunnable = new CheckRunnable(this);

	public AppActiveCallback(Context $context) {
		this.mContext = $context;
	}
	
	@Override
	public void onActivityCreated(Activity $activity, Bundle $savedInstanceState) {
		if(mActivityCount == 0 && !mIsBG) {
			AppActiveChecker.sendAction(mContext, AppActiveChecker.ACTION_APP_STARTED, false, false);
		}
		mActivityCount += 1;
	}
	@Override
	public void onActivityDestroyed(Activity $activity) {
			
		mActivityCount -= 1;
		mHandler.post(new DestroyRunnable(this));
		
	}
	
	@Override
	public void onActivityPaused(Activity $activity) {
	}
	@Override
	public void onActivityResumed(Activity $activity) {
	}
	@Override
	public void onActivitySaveInstanceState(Activity $activity, Bundle $outState) {
	}
	
	@Override
	public void onActivityStarted(Activity $activity) {
		
		mCount++;
		mHandler.post(mCheckRunnable);
	}
	
	@Override
	public void onActivityStopped(Activity $activity) {
		
		mCount--;
		mHandler.post(mCheckRunnable);
	}
	
	void showToast(String msg, int $long) {
	}
}
