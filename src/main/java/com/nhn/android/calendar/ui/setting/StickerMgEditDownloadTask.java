/*
 * Runnable that calls the edit activity's startDownload when run, so the download can be started
 * from a posted message.
 */
package com.nhn.android.calendar.ui.setting;

/**
 * Deferred start of the edited sticker's download.
 */
class StickerMgEditDownloadTask implements Runnable {

	final SettingStickerMgEditActivity activity;

	StickerMgEditDownloadTask(SettingStickerMgEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startDownload();
	}

}
