/*
 * Estimates the launcher grid for the current screen. It measures the display in dp, orients width
 * and height to the portrait axes and subtracts the system bar height. It then counts how many 80
 * by 91 dp cells fit, never fewer than the caller's columns and rows.
 */
package com.nhn.android.calendar.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nhn.android.calendar.common.AppEnvironment;

public class WidgetLayoutMetrics {
	public static WidgetGridSize computeLayoutMetrics(Context context, int columnCount, int rowCount) {
		WidgetGridSize metrics = new WidgetGridSize();

		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		float width = (float) displayMetrics.widthPixels / displayMetrics.density;
		float height = (float) displayMetrics.heightPixels / displayMetrics.density;

		// In landscape the pixel sides are swapped, so width is always the short side and height
		// the long side.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = (float) displayMetrics.heightPixels / displayMetrics.density;
			height = (float) displayMetrics.widthPixels / displayMetrics.density;
		}

		float tailHeight = SystemBarInfo.forEnvironment(AppEnvironment.getInstance()).getHeight();
		height -= tailHeight; // 힌트바나 트레이 높이 제외

		metrics.totalWidth = width;
		metrics.totalHeight = height;
		// minColumns and minRows hold the width and height converted back to pixels.
		metrics.minColumns = (int) (width * displayMetrics.density);
		metrics.minRows = (int) (height * displayMetrics.density);

		float maxCellHeight = 91f;
		float maxCellWidth = 80f;

		// For example, 640 dp minus a 24 dp bar leaves 616 dp; 616 / 91 floors to 6, and max(6, 4)
		// gives 6 rows.
		metrics.rowCount = Math.max((int) (height / maxCellHeight), rowCount);
		metrics.columnCount = Math.max((int) (width / maxCellWidth), columnCount);

		return metrics;
	}
}
