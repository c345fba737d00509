/*
 * Small device and display checks. They cover the launch intent for a package, whether the
 * platform is Ice Cream Sandwich or later, and whether the device code name is on an exclusion
 * list. The screen orientation is judged by comparing the display's width and height.
 */
package com.nhn.android.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class SyncUtils {

    private static final List<String> excludedDevices = new ArrayList<String>();

    static {
        excludedDevices.add("SHW-M180S");
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static boolean isDisplayNameSupported() {
        // True on API level 14 and above; useOriginalSyncId depends on the same check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isPortrait(Context context) {
        // False on a square display, where getOrientation gives 0; isLandscape is false there too.
        return 1 == SyncUtils.getOrientation(context);
    }

    public static boolean isExcludedDevice() {
        // Build.DEVICE is compared for an exact, case-sensitive match against the list.
        String deviceName = Build.DEVICE;
        return excludedDevices.contains(deviceName);
    }

    public static boolean isLandscape(Context context) {
        return -1 == SyncUtils.getOrientation(context);
    }

    // 1 for portrait, -1 for landscape, 0 for a square display
    private static int getOrientation(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth() < display.getHeight() ? 1 : display.getWidth() > display.getHeight() ? -1 : 0;
    }

    /**
     * original_sync_id 컬럼도 ICS부터 있음
     */
    public static boolean useOriginalSyncId() {
        return isDisplayNameSupported();
    }
}
