/*
 * Remembers the canvas, column width, day, position and bounds of one pending sticker draw. When
 * StickerBitmapCache reports the bitmap as loaded, it passes the bitmap and the reported row to
 * the fragment's drawSticker, together with the fragment's bitmapRenderer.
 */
package com.nhn.android.calendar.ui.month;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.nhn.android.calendar.ui.month.support.StickerBitmapCache;

class BitmapDrawCallback implements StickerBitmapCache.OnBitmapLoadedListener {
	final MonthViewFragment owner;
	
	/**
	 * The canvas captured when the request was made is the one drawn on, even though the bitmap
	 * arrives later.
	 */
	final Canvas canvas;
	final int columnWidth;
	final int day;
	final int position;
	final Rect bounds;
	
	BitmapDrawCallback(final MonthViewFragment owner, final Canvas canvas, final int columnWidth, final int day, final int position, final Rect bounds) {
		super();
		this.owner = owner;
		this.canvas = canvas;
		this.columnWidth = columnWidth;
		this.day = day;
		this.position = position;
		this.bounds = bounds;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, int row) {
		// Note the argument order: row goes between columnWidth and day.
		owner.drawSticker(canvas, bitmap, columnWidth, row, day, position, bounds, this.owner.bitmapRenderer);
	}
}
