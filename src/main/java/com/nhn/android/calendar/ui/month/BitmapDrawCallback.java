package com.nhn.android.calendar.ui.month;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.nhn.android.calendar.ui.month.support.StickerBitmapCache;

/**
 * Holds the canvas and placement from when the draw was requested so the sticker lands there once
 * its bitmap loads.
 */
class BitmapDrawCallback implements StickerBitmapCache.OnBitmapLoadedListener {
	final MonthViewFragment owner;
	
	final Canvas canvas;
	final int startX;
	final int startY;
	final int endX;
	final Rect clipRect;
	
	BitmapDrawCallback(final MonthViewFragment owner, final Canvas canvas, final int startX, final int startY, final int endX, final Rect clipRect) {
		super();
		this.owner = owner;
		this.canvas = canvas;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.clipRect = clipRect;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, int purpose) {
		// Note the argument order: purpose goes between startX and startY.
		owner.drawSticker(canvas, bitmap, startX, purpose, startY, endX, clipRect, this.owner.bitmapRenderer);
	}
}
