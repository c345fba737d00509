package com.nhn.android.calendar.ui.setting;

import com.nhn.android.calendar.sync3.ActionReceiver;
import com.nhn.android.calendar.ui.setting.SettingStickerManagementActivity.Mode;

class StickerManagementListener extends ActionReceiver {

	final SettingStickerManagementActivity activity;

	StickerManagementListener(SettingStickerManagementActivity activity) {
		this.activity = activity;
	}

	/**
	 * The end of all downloads refreshes the list only in VIEW mode, and marks the category order as changed.
	 */
	@Override
	protected void onAllStickersDownloaded(String categoryId) {
		if (activity.mode == Mode.VIEW) {
			activity.orderChanged = true;
			activity.setMode(Mode.VIEW);
		}
	}

	@Override
	protected void onCategoryDownloaded(String categoryId) {
		activity.updateItemProgressById(categoryId);
	}

}
