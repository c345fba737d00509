/*
 * Posted after each activity destroy; once none remain, it clears mIsBG so the next create
 * broadcasts APP_STARTED.
 */
package com.nhn.android.system;

class DestroyRunnable implements Runnable {

	final AppActiveCallback owner;

	DestroyRunnable(AppActiveCallback $owner) {
		owner = $owner;
	}

	@Override
	public void run() {

		owner.showToast("Destroyed count=" + owner.mActivityCount,	0);
		if (owner.mActivityCount == 0 && owner.mIsBG) {
			owner.mIsBG = false;
		}
	}
}
