/*
 * Stateless static helpers for reading a stream into text, inflating a layout, hashing and
 * checking files, saving a stream to a file, logging HTTP headers and taking the last path segment
 * of a URL. Failures are logged and turned into fallback results ("", false) instead of being
 * thrown, so callers must check those values.
 */
package com.nhn.nni;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpMessage;

public class NNIServiceUtility {
    /**
     * Reads line by line using the platform default charset and appends "\n" after every line, so
     * "\r\n" endings become "\n" and non-empty output always ends with a newline. An IOException
     * stops the read and returns the text gathered so far. The stream is not closed here.
     */
    public static String convertStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Logger.e(e);
        }

        return sb.toString();
    }

    public static View createView(Context context, int id) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with no parent view, so the root element's layout parameters are not applied
        // until the view is added to a container.
        return inflater.inflate(id, null, false);
    }

    /**
     * Returns the MD5 of the file as 32 lowercase hex characters, or "" when the file cannot be
     * opened or read, or MD5 is unavailable.
     */
    public static String getFileHashMd5(String filePath) {
        StringBuilder checksumBuilder = new StringBuilder();
        InputStream fis = null;

        try {
            fis = new FileInputStream(filePath);

            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[1024];
            int length = -1;
            // read() returns -1 at end of stream; the loop reads 1 KB at a time.
            while ((length = fis.read(buffer)) > 0) {
                md.update(buffer, 0, length);
            }

            byte[] digest = md.digest();

            for (int idx = 0; idx < digest.length; idx++) {
                String hexString = Integer.toHexString(0xFF & digest[idx]);

                // Single-digit hex gets a leading zero, so byte 0x0A becomes "0a" and each byte
                // always adds exactly two characters.
                if (hexString.length() == 1) {
                    checksumBuilder.append("0");
                }

                checksumBuilder.append(hexString);
            }
        } catch (Exception e) {
            Logger.e(e);
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                    fis = null;
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }

        return checksumBuilder.toString();
    }

    /**
     * A null or empty path returns false without touching the file system.
     */
    public static boolean isFileExist(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            if (file != null && file.exists()) {
                return true;
            }
        }

        return false;
    }

    public static void logHttpClient(HttpMessage httpMessage) {
        HeaderIterator iterator = httpMessage.headerIterator();

        while (iterator.hasNext()) {
            Header header = iterator.nextHeader();

            Logger.d("Utility", String.format("logHttpClient header(%s, %s)", header.getName(), header.getValue()));
        }
    }

    /**
     * Returns true only if at least one byte was written. A null stream returns false. An empty
     * stream also returns false, but the file is still created or truncated.
     */
    public static boolean saveInputStreamToPath(InputStream stream, String filePath) {
        boolean downloadSuccess = false;

        if (null != stream) {
            File file = new File(filePath);

            OutputStream output = null;

            long totalBytes = 0L;

            try {
                try {
                    int i = 0;

                    // Calls createNewFile at most 5 times, stopping as soon as the file exists.
                    while (i < 5 && !file.exists()) {
                        file.createNewFile();
                        i++;
                    }

                    // append=false truncates any existing content before writing.
                    output = new FileOutputStream(file, false);
                    byte buffer[] = new byte[1024];

                    while (true) {
                        int read = stream.read(buffer);

                        if (read < 0) break;

                        totalBytes += read;
                        output.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    // The outer finally still runs after this return, so the output stream is
                    // closed on failure too.
                    return false;
                }
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Logger.e(e);
                    }
                }
            }

            if (totalBytes > 0L) {
                downloadSuccess = true;
            }
        }

        return downloadSuccess;
    }

    public static String trimFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";

        String fileName = "";
        String urlSplit[] = url.split("\\/");
        fileName = urlSplit[urlSplit.length - 1];

        return fileName;
    }

}
