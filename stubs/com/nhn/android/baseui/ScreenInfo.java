// Stands in for com.nhn.android.baseui.ScreenInfo: screen size and dp conversion from the system display metrics.
package com.nhn.android.baseui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenInfo {

	public static int mWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int mHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

	private ScreenInfo() {
	}

	public static int dp2px(float dp) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return (int) (dp * metrics.density + 0.5f);
	}
}
