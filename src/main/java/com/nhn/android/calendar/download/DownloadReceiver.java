/*
 * Handles download success and failure broadcasts in the same way. It first prunes finished tasks
 * from the manager, then forwards the intent to each registered observer with the shared manager
 * instance as the source.
 */
package com.nhn.android.calendar.download;

import android.content.Intent;

import com.nhn.android.calendar.sync3.ActionReceiver;

import java.util.Observer;

final class DownloadReceiver extends ActionReceiver {

	@Override
	protected void onFileDownloadSuccess(Intent intent) {
		FileDownloadManager.cancelListener.handle();
		for (final Observer observer : FileDownloadManager.observers) {
			observer.update(FileDownloadManager.instance, intent);
		}
	}

	@Override
	protected void onFileDownloadFail(Intent intent) {
	    FileDownloadManager.cancelListener.handle();
	    for (final Observer observer : FileDownloadManager.observers) {
			observer.update(FileDownloadManager.instance, intent);
		}
	}
}
