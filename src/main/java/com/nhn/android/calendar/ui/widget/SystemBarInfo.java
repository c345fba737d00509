/*
 * Reads the platform's navigation bar height once and keeps it in dp. forEnvironment is the only
 * way to build an instance.
 */
package com.nhn.android.calendar.ui.widget;

import android.content.res.Resources;

import com.nhn.android.calendar.common.AppEnvironment;

/**
 * Height in dp of the system bar (soft keys or tray) the launcher's widget grid does not use.
 */
class SystemBarInfo {
	private final float height;

	private SystemBarInfo(float height) {
		this.height = height;
	}

	static SystemBarInfo forEnvironment(AppEnvironment environment) {
		Resources resources = Resources.getSystem();
		int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		// The value falls back to 0 when the platform defines no navigation_bar_height dimension.
		// Dividing by density turns pixels into dp, e.g. 144 px at density 3.0 gives 48 dp.
		float pixels = resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
		return new SystemBarInfo(pixels / resources.getDisplayMetrics().density);
	}

	float getHeight() {
		return height;
	}
}
