/*
 * Deferred action that, when run, downloads the category given at construction through the owning
 * activity's sticker manager.
 */
package com.nhn.android.calendar.ui.setting;

import com.nhn.android.calendar.sticker.data.StickerCategory;

class StickerUpdateTask implements Runnable {

	final SettingStickerManagementActivity.StickerClickListener owner;

	final StickerCategory sticker;

	StickerUpdateTask(
			SettingStickerManagementActivity.StickerClickListener owner,
			StickerCategory sticker) {
		this.owner = owner;
		this.sticker = sticker;
	}

	@Override
	public void run() {
		owner.activity.stickerManager.downloadCategory(sticker);
	}

}
