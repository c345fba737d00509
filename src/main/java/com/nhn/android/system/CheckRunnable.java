/*
 * Runs on the owner's handler after each activity start or stop and compares mCount with mIsBG.
 * When an activity is visible again after background, it clears mIsBG and broadcasts
 * APP_ACTIVATED. When none is visible but activities still exist, it records the screen state,
 * sets mIsBG and broadcasts APP_DEACTIVATED.
 */
package com.nhn.android.system;

import android.content.Context;
import android.os.PowerManager;

class CheckRunnable implements Runnable {
	final AppActiveCallback owner;

	CheckRunnable(AppActiveCallback $owner) {
		owner = $owner;
	}
	
	@Override
	public void run() {
		if(owner.mCount >= 1 && owner.mIsBG)
		{
			owner.showToast("Go to FG", 0);
			owner.mIsBG = false;
			// The screen extra is true when the screen was off as the app went to background.
			AppActiveChecker.sendAction(owner.mContext, AppActiveChecker.ACTION_APP_ACTIVATED, !owner.mScreenOnFlag, false);
			owner.mScreenOnFlag =false;
		}
		else if(owner.mCount == 0)
		{
			if(owner.mCheckingFinish)
			{
				owner.mCheckingFinish = false;
				owner.mHandler.post(owner.mCheckRunnable);
			}
			else if(!owner.mCheckingFinish && owner.mActivityCount > 0) {
				PowerManager pManager = (PowerManager) owner.mContext.getSystemService(Context.POWER_SERVICE);
				
				owner.mScreenOnFlag = pManager.isScreenOn();
				owner.showToast("Go to BG", 0);
				owner.mIsBG = true;
				
				AppActiveChecker.sendAction(owner.mContext, AppActiveChecker.ACTION_APP_DEACTIVATED, !owner.mScreenOnFlag, false);
			}
		}
		
	}
}
