package com.nhn.android.calendar.ui.setting;

/**
 * Deferred save of the edited sticker category.
 */
class StickerMgEditAddTask implements Runnable {

	final SettingStickerMgEditActivity activity;

	StickerMgEditAddTask(SettingStickerMgEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stickerManager.cancelDownloads(activity.sticker);
	}

}
