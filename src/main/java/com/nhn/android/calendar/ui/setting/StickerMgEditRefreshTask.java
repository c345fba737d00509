package com.nhn.android.calendar.ui.setting;

/**
 * Deferred start of the edited sticker's download.
 */
class StickerMgEditRefreshTask implements Runnable {

	final SettingStickerMgEditActivity activity;

	StickerMgEditRefreshTask(SettingStickerMgEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startDownload();
	}

}
