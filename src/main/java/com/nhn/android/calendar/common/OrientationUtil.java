package com.nhn.android.calendar.common;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationUtil {

	/**
	 * Computed once and never cleared, so later rotations or configuration changes are not seen
	 * until the process restarts.
	 */
	public static Boolean cachedTablet;
	
	public static boolean isTablet(Context context) {

		if(cachedTablet == null) {
			Display display = ((WindowManager) 
					context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			// Orientation is read together with display rotation, because on some devices the
			// natural orientation is landscape, which cannot be told from orientation
			// alone.
			int orientation = context.getResources().getConfiguration().orientation;
			int rotation = display.getRotation();

			if ((orientation == Configuration.ORIENTATION_LANDSCAPE) 
					&& (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
				cachedTablet = false;
			}
			else if ((orientation == Configuration.ORIENTATION_PORTRAIT) 
					&& (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
				cachedTablet = false;
			}
			else {
				cachedTablet = true;
			}
		}

		return cachedTablet;
	}
}
