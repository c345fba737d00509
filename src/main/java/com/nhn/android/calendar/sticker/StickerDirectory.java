/*
 * Provides the private sticker download folder inside the application's internal files directory,
 * creating it on construction if it is absent.
 */
package com.nhn.android.calendar.sticker;

import com.nhn.android.calendar.CalendarApplication;

import java.io.File;

public class StickerDirectory {

    private static final String DIR_NAME = "_sticker_down_";

    private File dir;

    public StickerDirectory() {
        // The folder is resolved again on every construction, so each instance points at the same
        // path.
        dir = new File(CalendarApplication.getInstance().getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    public File getDir() {
        return dir;
    }
}
