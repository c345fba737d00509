/*
 * Static logging helpers send messages to the Android log, and for d, e, i and w also append them
 * to a daily text file on external storage. Two gates exist: d, e, i, w and v use isDebugMode,
 * which also passes for BETA, ALPHA and REAL_DEBUG client types, while debug, error, verbose and
 * warn check only DEBUG_MODE and never write files. m logs unconditionally. File writes run on one
 * background worker, so callers never block on disk I/O and lines reach the file in the order they
 * were queued.
 */
package com.nhn.nni;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Logger {
    /**
     * A single worker runs queued writes one after another, so appends to the same file never
     * interleave.
     */
    private static final int THREAD_POOL_SIZE = 1;
    public static boolean DEBUG_MODE = false;
    private static ThreadPoolExecutor executor = null;
    private static BlockingQueue<Runnable> queue = null;

    static {
        queue = new LinkedBlockingQueue<Runnable>();
        // Core threads do not time out by default, so the 30-second keep-alive never stops the
        // single worker.
        executor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE, 30, TimeUnit.SECONDS, queue);
        // writeLogToFile offers tasks straight to the queue instead of calling execute, so they
        // only run because this prestarted worker is already taking from it.
        executor.prestartAllCoreThreads();
    }

    public static void d(String str) {
        d(NNIConstant.TAG, str);
    }

    /**
     * The message is formatted once, so logcat and the file get the same timestamp text, and the
     * file line gets a "[D]" prefix.
     */
    public static void d(String tag, String str) {
        if (isDebugMode()) {
            str = formatLog(str);
            Log.d(tag, str);
            writeLogToFile("[D]" + str);
        }
    }

    public static void debug(String log) {
        if (DEBUG_MODE) {
            Log.d(NNIConstant.TAG, formatLog(log));
        }
    }

    public static void e(String str) {
        if (isDebugMode()) {
            str = formatLog(str);
            Log.e(NNIConstant.TAG, str);
            writeLogToFile("[E]" + str);
        }
    }

    /**
     * The stack trace follows the message on a new line, and the result goes through e(String), so
     * it is gated and written to file like any error.
     */
    public static void e(String str, Throwable t) {
        e(str + "\n" + getStringFromThrowable(t));
    }

    public static void e(Throwable t) {
        e(getStringFromThrowable(t));
    }

    public static void error(String log) {
        if (DEBUG_MODE) {
            Log.e(NNIConstant.TAG, formatLog(log));
        }
    }

    public static void error(String log, Throwable t) {
        error("[GCMBaseIntentService] " + getStringFromThrowable(t));
    }

    public static String formatLog(String log) {
        // Produces text like "14:03:22.517 [12] msg", where 12 is the calling thread's id; a new
        // formatter is built each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [" + Thread.currentThread().getId() + "] " + log;
    }

    public static String getStringFromThrowable(Throwable t) {
        StringWriter sw = new StringWriter();
        // printStackTrace includes any chained causes in the captured text.
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void i(String str) {
        if (isDebugMode()) {
            str = formatLog(str);
            Log.i(NNIConstant.TAG, str);
            writeLogToFile("[I]" + str);
        }
    }

    /**
     * Returns false when DEBUG_MODE is off and the client type is REAL or not yet set.
     */
    static boolean isDebugMode() {
        if (DEBUG_MODE) {
            return true;
        }
        if (NNIConstant.CLIENT_TYPE != null) {
            switch (NNIConstant.CLIENT_TYPE) {
                case BETA:
                case ALPHA:
                case REAL_DEBUG:
                    return true;
            }
        }
        return false;
    }

    public static void m(String tag, String str) {
        Log.i(tag, str);
    }

    /**
     * Gated like d, but verbose lines go only to logcat and never to the file.
     */
    public static void v(String str) {
        if (isDebugMode()) {
            Log.v(NNIConstant.TAG, formatLog(str));
        }
    }

    public static void verbose(String log) {
        if (DEBUG_MODE) {
            Log.v(NNIConstant.TAG, formatLog(log));
        }
    }

    public static void w(String str) {
        if (isDebugMode()) {
            str = formatLog(str);
            Log.w(NNIConstant.TAG, str);
            writeLogToFile("[W]" + str);
        }
    }

    public static void warn(String log) {
        if (DEBUG_MODE) {
            Log.w(NNIConstant.TAG, formatLog(log));
        }
    }

    static void writeLogToFile(final String str) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; the check runs at call time, and
        // any other state drops the file line silently.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            queue.offer(new Runnable() {
                @Override
                public void run() {
                    // Logs go under a nested directory "<external storage>/NNI/NNI", and each
                    // level is created if it is not writable.
                    File rootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NNIConstant.TAG);
                    if (!rootPath.canWrite()) {
                        rootPath.mkdirs();
                    }
                    if (rootPath.isDirectory()) {
                        rootPath = new File(rootPath.getAbsolutePath(), NNIConstant.TAG);
                        if (!rootPath.canWrite()) {
                            rootPath.mkdirs();
                        }
                        // If the directory still can't be written, the line is dropped without any
                        // message.
                        if (rootPath.canWrite()) {
                            // The file name follows the pattern "<Build.MODEL>_yyyy_MM_dd.txt", so
                            // each device gets one file per calendar day.
                            File logFile = new File(rootPath, new StringBuilder(String.valueOf(Build.MODEL)).append(new SimpleDateFormat("_yyyy_MM_dd").format(new Date())).append(".txt").toString());
                            try {
                                // The stream opens in append mode and is reopened for each line,
                                // so earlier lines in the day's file are kept.
                                FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
                                fileOutputStream.write(new StringBuilder(String.valueOf(str)).append("\n").toString().getBytes());
                                fileOutputStream.close();
                            } catch (IOException e) {
                                // A failed write is reported only to logcat, and that line is
                                // lost.
                                Log.e(NNIConstant.TAG, "Could not write filen", e);
                            }
                        }
                    }
                }
            });
        }
    }
}
