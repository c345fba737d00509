/*
 * Finds crash dump files in the app's files directory and, on a background thread, either deletes
 * them all or zips the newest one, Base64-encodes it and hands the text to a listener. A dump file
 * is one whose extension starts with "dmp" and whose size is above zero. A singleton instance
 * separately records a page type so that, after a renderer crash, the caller can reload the page
 * or return to the main activity. setRendererCrashAction records the type,
 * startRendererCrashAction acts on it once and resets it, and clearRendererCrashAction blocks any
 * action until the next start call.
 */
package com.nhn.android.inappwebview.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.nhn.webkit.WebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RendererCrashManager {

    /**
     * Called on the report thread with the result of sendDumpFile; encodedDump is null when the
     * dumps were deleted, when none were found or when encoding failed.
     */
    public interface OnSendDumpListener {
        void onCrashDump(EncodedDump encodedDump, boolean isError);
    }

    /**
     * log holds the Base64 text of the zipped dump, and filename holds the dump's name with its
     * last extension removed.
     */
    public static class EncodedDump {
        public String log;
        public String filename;

        public EncodedDump(String log, String filename) {
            this.log = log;
            this.filename = filename;
        }
    }

    private static RendererCrashManager mInstance = null;

    /**
     * MAIN reloads the current URL, NOT_MAIN returns to the main activity, and STOP suppresses
     * both until startRendererCrashAction runs.
     */
    public enum PAGE_TYPE {
        MAIN,
        NOT_MAIN,
        STOP
    }

    /**
     * Non-null while a report thread runs, so sendDumpFile starts no second thread until run
     * clears it.
     */
    public static Thread mReportThread = null;

    /**
     * null means no crash action is pending.
     */
    private PAGE_TYPE mPageType = null;


    /**
     * Streams the source through a buffer into a single zip entry, and the zip bytes are
     * Base64-encoded as they go into the target file. Closing the outermost stream closes the
     * whole chain and completes the zip. Returns true only if every step finished; any exception
     * is printed and false is returned.
     */
    public static boolean createZippedBase64File(String sourceFileName, String targetFileName) {

        boolean ret = false;
        FileInputStream inputStream = null;
        try {

            inputStream = new FileInputStream(sourceFileName);
            OutputStream fileOpStream = new FileOutputStream(targetFileName);
            Base64OutputStream base64Stream = new Base64OutputStream(fileOpStream, Base64.DEFAULT);
            ZipOutputStream zipOutStream = new ZipOutputStream(base64Stream);
            // The entry name is fixed, so the archive holds one entry with this name whatever the
            // source file is called.
            zipOutStream.putNextEntry(new ZipEntry("higgs_webview_crash.dmp"));
            OutputStream outputStream = new BufferedOutputStream(zipOutStream);

            byte[] buffer = new byte[2048];
            int read;
            // Copies in chunks of 2048 bytes until the read returns -1 at end of stream or returns
            // 0.
            while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            outputStream.close();

            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Counts only regular files that were actually deleted; a null or empty array returns 0.
     */
    public static int deleteAll(File[] files) {
        int count = 0;
        if (files == null || files.length == 0) {
            return count;
        }
        for (File f : files) {
            if (f.isFile() && f.delete()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the text by decoding each 1024-byte chunk with the platform default charset; returns
     * null if opening or reading throws.
     */
    public static String getDumpFile(Context c, String filePath) {
        String sRet = null;
        try {
            InputStream inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];

            StringBuilder total = new StringBuilder();
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                total.append(new String(buffer, 0, n));
            }
            inputStream.close();
            sRet = total.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * Keeps files whose text after the last dot starts with "dmp" and whose length is above zero.
     * For example "a.dmp" and "a.dmp2" match, while an empty "b.dmp" does not. Returns null if the
     * folder can't be listed.
     */
    public static File[] getDumpFileList(Context c) {
        File dumpFolder = c.getFilesDir();
        if (dumpFolder == null) {
            dumpFolder = new File("/data/data/com.nhn.android.search/files/");
        }

        File[] files = dumpFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                int len = name.lastIndexOf('.');
                if (len != -1 && name.substring(len + 1).startsWith("dmp")) {
                    File f = new File(dir, name);
                    if (f.length() > 0) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        return files;
    }

    public static RendererCrashManager getInstance() {

        // Locking on the class makes concurrent first calls share a single instance.
        synchronized (RendererCrashManager.class) {
            if (mInstance == null) {
                mInstance = new RendererCrashManager();
            }
        }

        return mInstance;
    }

    /**
     * With isError true, deletes every dump and returns null. Otherwise it encodes the most
     * recently modified dump to a temporary file, reads that file back as text, and then deletes
     * all the dumps and the temporary file. If no dump exists or encoding fails, nothing is
     * deleted and null is returned.
     */
    public static EncodedDump searchDumpFile(Context c, boolean isError) {

        EncodedDump encodedDump = null;

        File dumpFolder = c.getFilesDir();
        if (dumpFolder == null) {
            dumpFolder = new File("/data/data/com.nhn.android.search/files/");
        }

        File dumpFile = null;
        String dumpFileName = null;

        File[] files = getDumpFileList(c);

        if (isError) {
            deleteAll(files);
        } else if (files != null) {
            // 최신 파일 찾기
            if (files.length > 1) {
                File lastFile = files[0];
                for (File f : files) {
                    // The strict comparison keeps the earliest listed file when timestamps are
                    // equal.
                    if (f.lastModified() > lastFile.lastModified()) {
                        lastFile = f;
                    }
                }
                dumpFile = lastFile;
            } else if (files.length == 1) {
                dumpFile = files[0];
            }

            if (dumpFile != null) {

                // Removes only the last extension, so "abc.crash.dmp" becomes "abc.crash".
                dumpFileName = dumpFile.getName().replaceFirst("[.][^.]+$", "");

                String srcFilePath = dumpFile.getAbsolutePath();
                // The current time in milliseconds gives each call a different temporary name.
                String dstFilePath = dumpFolder.getAbsolutePath() + System.currentTimeMillis() + ".TMP";
                boolean isEncoded = createZippedBase64File(srcFilePath, dstFilePath);
                if (isEncoded) {

                    String dumpString = getDumpFile(c, dstFilePath);

                    // Dumps are deleted only after the encoded text has been read, so a failed
                    // encode leaves them for a later attempt.
                    deleteAll(files);
                    (new File(dstFilePath)).delete();

                    encodedDump = new EncodedDump(dumpString, dumpFileName);

                }

            }
        }

        return encodedDump;

    }

    /**
     * The method is synchronized so two callers can't both find no thread and start two. The
     * listener runs on the report thread, not on the caller's thread.
     */
    public static synchronized void sendDumpFile(final Context c, final OnSendDumpListener listener) {
        if (mReportThread == null) {
            mReportThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The clock modulo 100 gives 0 to 99, and values below 10 send the newest
                    // dump. For example, a time ending in 07 sends the dump, while one ending in
                    // 42 deletes all dumps with isError true.
                    long randNum = System.currentTimeMillis() % 100;
                    boolean isError = (randNum < 10) ? false : true;
                    EncodedDump encodedDump = searchDumpFile(c, isError);
                    if (listener != null) {
                        listener.onCrashDump(encodedDump, isError);
                    }
                    // Clearing the field lets the next sendDumpFile call start a new thread.
                    mReportThread = null;
                }
            });
            mReportThread.start();
        }
    }

    /**
     * After STOP, setRendererCrashAction changes nothing until startRendererCrashAction resets the
     * state to null.
     */
    public synchronized void clearRendererCrashAction() {
        mPageType = PAGE_TYPE.STOP;
    }

    // 메인페이지가 Renderer에서 죽었을 경우에는 리로드한다.
    public synchronized void setRendererCrashAction(PAGE_TYPE ePageType) {

        // Overwrites only when nothing is pending or MAIN is pending. So MAIN followed by NOT_MAIN
        // gives NOT_MAIN, but NOT_MAIN followed by MAIN stays NOT_MAIN.
        if (mPageType != null) {
            if (mPageType == PAGE_TYPE.MAIN) {
                mPageType = ePageType;
            }
        } else {
            mPageType = ePageType;
        }

    }

    /**
     * Runs the pending action at most once and always leaves the state null, so a repeated call
     * does nothing until a type is set again.
     */
    public synchronized void startRendererCrashAction(Activity activity, WebView webView) {

        if (mPageType != null) {
            if (mPageType == PAGE_TYPE.MAIN) {
                // Reloads by loading again the URL the WebView reports as current.
                webView.loadUrl(webView.getUrl());
            } else if (mPageType == PAGE_TYPE.NOT_MAIN) {

                Intent intent = new Intent();
                intent.setClassName(activity, "com.nhn.android.search.proto.MainActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("go2home", true);

                // The crashed activity is finished, and then the main activity is started with
                // CLEAR_TOP and the "go2home" extra.
                activity.finish();

                activity.startActivity(intent);

            } else {
                mPageType = null;
            }
        }

        mPageType = null;

    }

}
