/*
 * Converts between px, dp and sp using the system display metrics from Resources.getSystem(),
 * reads the screen size in pixels, and removes layout listeners with the method that fits the API
 * level. toSmallDp and toScaledDp read the density once into static fields, where 0 means not yet
 * read.
 */
package com.nhn.android.calendar.util;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class DisplayUtils {
	static public float pxToDp(final float px) {
		return px / Resources.getSystem().getDisplayMetrics().density;
	}

	static public float dpToPx(final float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	@SuppressWarnings("deprecation")
	public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// removeOnGlobalLayoutListener exists only from JELLY_BEAN on, and earlier releases offer
		// only the older misspelled name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	static float scaledDensity = 0f;

	public static float toSmallDp(float dp) {
		if (scaledDensity == 0) {
			// With a density of 3.8, scaledDensity becomes 2.0 and toSmallDp(10) returns 20.
			scaledDensity = Resources.getSystem().getDisplayMetrics().density / 1.9f;
		}

		return scaledDensity * dp;
	}

	static float density = 0f;
	/**
	 * Public and mutable, and toScaledDp reads it on every call, so a change takes effect at once;
	 * e.g. density 2 and factor 1.1 turn 10 dp into 22 px.
	 */
	public static float scaleFactor = 1.1f;

	public static float toScaledDp(float dp) {
		if (density == 0) {
			density = Resources.getSystem().getDisplayMetrics().density;
		}

		return density * scaleFactor * dp;
	}

	static public float spToPx(final float sp) {
		// Uses scaledDensity rather than density, so the result follows the user's font-size
		// setting.
		return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
	}

	static public float toPixel(final float dp) {
		return dpToPx(dp);
	}

	static public float toPixels(final float dp) {
		return dpToPx(dp);
	}
}
