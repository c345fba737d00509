/*
 * Download callbacks for the sticker category being edited. Events for other categories are
 * skipped by comparing ids with TextUtils.equals, which treats two nulls as equal. Each finished
 * category refreshes the progress display.
 */
package com.nhn.android.calendar.ui.setting;

import android.text.TextUtils;

import com.nhn.android.calendar.sync3.ActionReceiver;

class StickerMgEditListener extends ActionReceiver {

	final SettingStickerMgEditActivity activity;

	StickerMgEditListener(SettingStickerMgEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onAllStickersDownloaded(String categoryId) {
		String currCategoryId = activity.sticker.getCategoryId();
		// When the edited category's download ends, progress is refreshed before the downloading
		// state is cleared.
		if (TextUtils.equals(currCategoryId, categoryId)) {
			activity.refreshProgress();
			activity.setDownloading(false);
		}
	}

	@Override
	protected void onCategoryDownloaded(String categoryId) {
		String currCategoryId = activity.sticker.getCategoryId();
		if (TextUtils.equals(currCategoryId, categoryId)) {
			activity.refreshProgress();
		}
	}
}
