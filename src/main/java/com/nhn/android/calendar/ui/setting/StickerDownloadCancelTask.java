/*
 * Runnable that, when run, asks the activity's sticker manager to cancel downloads for one sticker
 * category. It reaches the activity through the click listener that created it.
 */
package com.nhn.android.calendar.ui.setting;

import com.nhn.android.calendar.sticker.data.StickerCategory;

/**
 * Deferred cancel of one sticker category's downloads through the sticker manager.
 */
class StickerDownloadCancelTask implements Runnable {

	final SettingStickerManagementActivity.StickerClickListener owner;

	/**
	 * The category is captured when the task is created, not when it runs.
	 */
	final StickerCategory sticker;

	StickerDownloadCancelTask(
			SettingStickerManagementActivity.StickerClickListener owner,
			StickerCategory sticker) {
		this.owner = owner;
		this.sticker = sticker;
	}

	@Override
	public void run() {
		owner.activity.stickerManager.cancelDownloads(sticker);
	}
}
