/*
 * Runnable that, when run, cancels downloads through the edit activity's sticker manager for the
 * sticker the activity holds at that moment.
 */
package com.nhn.android.calendar.ui.setting;

/**
 * Deferred cancel of the edited sticker's download.
 */
class StickerMgEditCancelTask implements Runnable {

	final SettingStickerMgEditActivity activity;

	StickerMgEditCancelTask(SettingStickerMgEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stickerManager.cancelDownloads(activity.sticker);
	}

}
