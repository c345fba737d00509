/*
 * Manages the "_seshat" folder under the app's internal files directory. cleanupSeshatDir hands
 * the folder path to a FileRemoveTask, but only when the folder exists. createTestData fills the
 * folder with 30 numbered subfolders, each holding one text file of 1,000 identical log lines.
 */
package com.nhn.android.calendar.util;

import android.util.Log;

import com.nhn.android.calendar.CalendarApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SeshatFiles {

    /**
     * The path is computed at class initialization, so the application instance must already be
     * available when this class is first used.
     */
    private static final String seshatDir = CalendarApplication.getInstance().getFilesDir().getPath() + "/_seshat";

    public static void cleanupSeshatDir() {
        File dir = new File(seshatDir);
        // When the folder is absent no task is started.
        if (dir == null || !dir.exists()) {
            return;
        }

        new FileRemoveTask().execute(seshatDir);
    }

    private static void createTestData() {
        File seshatRoot = new File(seshatDir);
        if (!seshatRoot.exists()) {
            seshatRoot.mkdir();
        }

        for (int i = 0; i < 30; i++) {
            File dir = new File(seshatRoot.getPath() + "/201502011054-" + i);
            // A subfolder that already exists is left untouched, so a second run adds no files.
            if (!dir.exists()) {
                dir.mkdir();

                File file1 = new File(dir, "201502011054-" + i +".txt");
                try {
                    FileWriter fw = new FileWriter(file1);
                    BufferedWriter bw = new BufferedWriter(fw);
                    for (int j = 0 ; j < 1000; j++) {
                        bw.write("01-21 01:53:58.440    1284-1363/com.nhn.android.calendar:widget E/TEST\ufe55 putSplitRange while scheduleEvent : 삼일/ 2015-02-04 01:00:00 / 2015-02-03 01:00:00\n");
                    }
                    bw.close();
                } catch (IOException e) {
                    // A failed write is logged under the tag "TEST", and the loop goes on to the
                    // next folder.
                    Log.e("TEST", "ioe : " + e.getMessage());
                }
            }
        }
    }
}
