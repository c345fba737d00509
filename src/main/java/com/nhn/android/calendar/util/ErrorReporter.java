/*
 * Sends user error reports through NeloLog and logs the file sizes under the app's data directory.
 * sendReport attaches the comment, sends logcat and reports the outcome to an ErrorReportCallback.
 * It clears the collected report data only after success; the one-argument form uses a callback
 * built once at class initialization. startStorageDump runs a StorageInfoTask, which calls
 * appendStorageInfo to walk the data directory recursively and log a size tree.
 */
package com.nhn.android.calendar.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;
import com.nhncorp.nelo2.android.NeloLog;

import java.io.File;

public class ErrorReporter {

    /**
     * Base callback: shows a success or failure toast from string resources, and does nothing when
     * context is null.
     */
    public abstract static class ErrorReportCallback {
        protected Context context;

        public ErrorReportCallback(Context context) {
            this.context = context;
        }

        public void onSuccess() {
            if (context != null)
                ToastUtil.showToast(context, context.getString(R.string.error_report_transaction_success), Toast.LENGTH_SHORT);
        }

        public void onFailure() {
            if (context != null)
                ToastUtil.showToast(context, context.getString(R.string.error_report_transaction_fail), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Built once when the class is initialized, from whatever CalendarApplication.getInstance()
     * returns at that moment.
     */
    private static ErrorReportCallback defaultCallback = createDefaultCallback();

    public static ErrorReportCallback createDefaultCallback() {
        return new DefaultReportCallback(CalendarApplication.getInstance());
    }

    public static void sendReport(String userComment) {
        sendReport(userComment, defaultCallback);
    }

    public static void send(String userComment, ErrorReportCallback callback) {
        sendReport(userComment, callback);
    }

    /**
     * A null callback is allowed; the report is still sent and cleanup still follows the sent
     * flag.
     */
    public static void sendReport(String userComment, ErrorReportCallback callback) {
        boolean sent = true;
        try {
            NeloLog.putCustomMessage("userComment", userComment);
            NeloLog.sendLogcat("errorCode", "sendErrorReport");

            // If onSuccess itself throws, control enters the catch block, so sent becomes false
            // and onFailure runs as well.
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            sent = false;
            // The send failure is logged through NeloLog.fatal; if that throws too, the error
            // falls back to CalendarLog so nothing escapes the method.
            try {
                NeloLog.fatal("errorCode", "neloSendFail : " + e.getMessage(), "NeloUtils.java sendReport");
            } catch (Exception e1) {
                CalendarLog.error(ErrorReporter.class.getSimpleName(), "neloSendFail and FailMessageSendFail : " + e1.getMessage());
            }

            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            // the collected report data is only cleared after a successful send
            if (sent) {
                NeloLog.clearCustomMessage();
                NeloLog.clearLogcat();
            }
        }
    }

    /**
     * An AsyncTask runs only once, so each startStorageDump call creates a new task.
     */
    private static AsyncTask<Void, Void, String> storageTask = new StorageInfoTask();

    public static void startStorageDump() {
        storageTask = new StorageInfoTask();
        storageTask.execute();
    }

    /**
     * Returns the total byte size of the files under files and writes one line per entry into out;
     * layer is the nesting depth. At layer 0 the passed array is ignored and replaced by a listing
     * of the application's dataDir.
     */
    public static long appendStorageInfo(File[] files, int layer, StringBuilder out) {
        long total = 0;

        if (layer == 0) {
            out.append("#storage info START################################################\n");

            ApplicationInfo info = CalendarApplication.getInstance().getApplicationInfo();

            files = new File(info.dataDir).listFiles();
        }

        // listFiles gives null for an unreadable directory, so that subtree counts 0. At layer 0
        // the header is already written, but no footer follows and nothing is logged.
        if (files == null) {
            return 0;
        }

        // The indent has layer+1 '>' characters: top-level entries get ">", entries one folder
        // down get ">>".
        StringBuilder indent = new StringBuilder(">");

        for (int i = 0; i < layer; i++) {
            indent.append(">");
        }

        if (files.length < 0) {
            return 0;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                // Child lines go into a separate buffer so the directory line, which needs the
                // subtree total, can be written before them.
                StringBuilder sb = new StringBuilder();
                long subDirTotal = appendStorageInfo(file.listFiles(), layer + 1, sb);
                total += subDirTotal;

                out.append(indent.toString() + " (DIR) " + file.getName() + " / " + subDirTotal);
                out.append("\n");
                out.append(sb.toString());
                out.append("\n");

            } else {
                total += file.length();
                out.append(indent.toString() + " " + file.getName() + " / " + file.length());
                out.append("\n");
            }
        }

        // Only the outermost call appends the total and end marker and logs the whole text under
        // the tag "NeloUtils".
        if (layer == 0) {
            out.append("total : " + total);
            out.append("\n");
            out.append("#storage info END################################################");
            CalendarLog.info("NeloUtils", out.toString());
        }

        return total;
    }

}
