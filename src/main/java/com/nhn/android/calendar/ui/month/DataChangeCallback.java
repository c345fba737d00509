/*
 * When the sticker cache finishes a batch, tells the month adapter its data changed so the list
 * rebinds its rows.
 */
package com.nhn.android.calendar.ui.month;

import com.nhn.android.calendar.ui.month.support.StickerBitmapCache;

class DataChangeCallback implements StickerBitmapCache.OnBatchReadyListener {
	final MonthViewFragment owner;

	DataChangeCallback(final MonthViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onBatchReady() {
		this.owner.adapter.notifyDataSetChanged();
	}
}
