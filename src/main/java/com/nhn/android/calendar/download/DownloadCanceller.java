/*
 * Callback that prunes finished download tasks from the manager, then returns false.
 */
package com.nhn.android.calendar.download;

import com.nhn.android.calendar.sync3.Callback;

final class DownloadCanceller implements Callback {

	@Override
	public boolean handle() {
		FileDownloadManager.removeFinishedTasks();
		return false;
	}

}
