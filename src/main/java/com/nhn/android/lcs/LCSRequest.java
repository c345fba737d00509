/*
 * Sends a GET to a configured host over HTTPS, carrying the encoded app URL, an optional duration
 * and device id, a User-Agent built from OS release, model, app name and version, and a cookie
 * built from the stored NNB value and the auth credential. A 200 response whose Set-Cookie starts
 * with "NNB=" is kept in memory and written to the "lcs_setting" preferences. An optional polling
 * task checks this process's importance every 5 seconds, records the time it leaves the foreground
 * and sends again on return. enterBackgroundTimeMillis is shared by the polling task, request and
 * requestAfter24H.
 */
package com.nhn.android.lcs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.pwe.android.common.util.PWEDeviceUtils;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LCSRequest {
    public static final String LCS_HOST_REAL = "lcs.example";
    public static final String LCS_HOST_TEST = "alpha-lcs.example";
    private static final String TAG = "LCSRequest";
    /**
     * Gates all the Log.w diagnostics; it is read from background threads.
     */
    boolean debug = false;

    /**
     * 0 means no background entry is recorded; saveCurrentTime sets it, and a request's
     * onPreExecute or a return to the foreground clears it.
     */
    long enterBackgroundTimeMillis = 0L;
    private static final String LCS_APP_NAME = "calendar";
    private static final String PREF_LCS_FILE = "lcs_setting";
    private static final String PREF_LCS_KEY_NNB = "nnb";
    /**
     * Milliseconds, used for both the connect and the socket read timeout.
     */
    private static final int LCS_TIMEOUT = 5 * 1000;
    private ParallelAsyncTask<Context, Void, Void> backgroundCheckTask = null;
    private Context context = null;
    final String encodedAppUrl;
    final String lcsHost;
    /**
     * In-memory copy of the stored cookie; null until one is loaded or received.
     */
    private String nnbString = null;

    private final String appName;
    private final String appVersion;
    private final String osInfo;
    private final String deviceInfo;
    final String userAgent;
    /**
     * When null, the ni parameter is left out of the URL.
     */
    String mDeviceId = null;
    /**
     * The latest asynchronous request; request() uses it to refuse overlap, and destroy cancels
     * it.
     */
    private AsyncTask<Void, Void, Void> requestTask = null;

    public LCSRequest(Context context, String lcsHost, String appUrl) {
        this.context = context;
        this.lcsHost = lcsHost;
        this.encodedAppUrl = URLEncoder.encode(appUrl);
        this.appName = LCS_APP_NAME;
        this.appVersion = getAppVersion(context);
        this.osInfo = "Android " + android.os.Build.VERSION.RELEASE;
        this.deviceInfo = android.os.Build.MODEL;
        // Gives "nApps:(Android <release>; <model>; calendar; <versionName>)"; if getAppVersion
        // returned null, the last field reads "null".
        this.userAgent = String.format("nApps:(%s; %s; %s; %s)", osInfo, deviceInfo, appName, appVersion);
        enterBackgroundTimeMillis = 0L;
        // Loads the saved cookie so the first request can already send it.
        this.nnbString = loadBCookie(context);
        this.mDeviceId = PWEDeviceUtils.createDeviceUniqueId(context);

    }

    /**
     * Takes the first Set-Cookie value that begins with "NNB=" and stores the whole value,
     * attributes included, only when it differs from nnbString, which avoids a preference write on
     * every response; null headers do nothing.
     */
    final void checkBCookie(Header[] headers) {

        if (headers == null) {
            return;
        }

        String nnb = null;
        for (Header header : headers) {
            if (header.getValue().indexOf("NNB=") == 0) {
                nnb = header.getValue();
                break;
            }
        }

        if (nnb != null && (nnbString == null || !nnbString.equals(nnb))) {
            saveBCookie(context, nnb);
        }
    }

    /**
     * Builds a task that polls this app's process every 5 seconds and ends when the process is not
     * listed, is empty, or the task is interrupted.
     */
    private ParallelAsyncTask<Context, Void, Void> createBackgroundCheckTask() {

        return new ParallelAsyncTask<Context, Void, Void>() {

            private ActivityManager am = null;
            private String packageName = null;

            @Override
            protected Void doInBackground(Context... params) {
                final Context context = params[0];
                am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                packageName = context.getPackageName();

                try {
                    while (true) {
                        // The sleep comes first, so the first check is 5 seconds after start;
                        // cancel(true) interrupts it and ends the loop through the catch.
                        Thread.sleep(5 * 1000);

                        if (debug) {
                            Log.w(TAG, packageName + ":check");
                        }

                        ActivityManager.RunningAppProcessInfo appProcess = getRunningAppProcessInfo();
                        if (appProcess == null) {
                            // Ending here leaves backgroundCheckTask non-null, so
                            // startBackgroundCheckTask will not start a new task until
                            // stopBackgroundCheckTask clears the field.
                            break;
                        }

                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
                            break;
                        }

                        // Only IMPORTANCE_FOREGROUND counts as foreground; visible, service or any
                        // other importance goes to the background branch.
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            // 포그라운드이면서 백그라운드 시간이 있으면
                            if (enterBackgroundTimeMillis != 0L) {
                                if (debug) {
                                    Log.w(TAG, "enter foreground");
                                }
                                request();
                                enterBackgroundTimeMillis = 0L;
                            }
                        } else {
                            // 백그라운드이면서 백그라운드 시간이 없으면
                            if (enterBackgroundTimeMillis == 0L) {
                                if (debug) {
                                    Log.w(TAG, "enter background");
                                }
                                // The time is stored only while none is recorded, so a long
                                // background stay keeps its first entry time.
                                saveCurrentTime();
                            }
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Returns the first running process whose package list contains this app's package
            // name, or null.
            public ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo() {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                    String[] pkgList = processInfo.pkgList;
                    for (String str : pkgList) {
                        if (str.equals(packageName)) {
                            return processInfo;
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (debug) {
                    Log.w(TAG, "backgroundCheckTask ended");
                }
            }

        };

    }

    /**
     * A new client per request, with 5 s connect and read timeouts.
     */
    final HttpClient createClient() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();

        HttpConnectionParams.setConnectionTimeout(httpParams, LCS_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, LCS_TIMEOUT);

        return httpClient;
    }

    /**
     * The Runnable does the blocking GET on whatever thread runs it.
     */
    final Runnable createRequest(final long duration) {
        return new Runnable() {
            @Override
            public void run() {
                final String durationParam = duration > 0 ? "&du=" + duration : "";
                final String deviceIdParam = mDeviceId != null ? "&ni=" + mDeviceId : "";
                final String
                        lcsUrl =
                        String.format("https://%s/m?u=%s%s%s&EOU", lcsHost, encodedAppUrl, durationParam, deviceIdParam);
                if (debug) {
                    Log.w(TAG, "lcsUrl:" + lcsUrl);
                }

                HttpGet httpGet = new HttpGet(lcsUrl);

                if (debug) {
                    Log.w(TAG, "User-Agent : " + userAgent);
                }
                httpGet.setHeader("User-Agent", userAgent);

                String cookie = getCookie();
                if (cookie != null) {
                    httpGet.setHeader("Cookie", cookie);
                    if (debug) {
                        Log.w(TAG, "Cookie : (set)");
                    }
                }

                // Exceptions from the network call are logged and swallowed, so they do not reach
                // requestSync.
                try {
                    HttpResponse response = createClient().execute(httpGet);
                    if (response.getStatusLine() != null) {
                        if (debug) {
                            Log.w(TAG, "CODE:" + response.getStatusLine().getStatusCode());
                            Log.w(TAG, "<HEADER>");
                            Header[] headers = response.getAllHeaders();
                            for (Header header : headers) {
                                Log.w(TAG, header.toString());
                            }
                        }

                        // Only a 200 response may update the stored cookie.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            checkBCookie(response.getHeaders("Set-Cookie"));
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }

            // Both values set gives "<nnb>;<credential>"; only the credential gives it alone; with
            // no credential it returns null, so the stored cookie is never sent on its own.
            private String getCookie() {
                String bCookie = getBCookie();
                String appCookie = AuthManager.getAuth().getCredential();
                if (!TextUtils.isEmpty(bCookie) && !TextUtils.isEmpty(appCookie)) {
                    return bCookie + ";" + appCookie;
                } else {
                    if (TextUtils.isEmpty(bCookie) && !TextUtils.isEmpty(appCookie)) {
                        return appCookie;
                    } else {
                        return null;
                    }
                }
            }
        };

    }

    /**
     * Returns the package's versionName, or null when the package lookup fails.
     */
    private String getAppVersion(Context context) {
        String appVersion = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    @Deprecated
    private String getUniqueDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;

        // The telephony id is tried first; ANDROID_ID is used only if it is null.
        id = telephonyManager.getDeviceId();

        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Either of these two ANDROID_ID values leaves id null.
            if (!"000000000000000".equals(androidId) && !"9774d56d682e549c".equals(androidId)) {
                id = androidId;
            }
        }

        if (id != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(id.getBytes(), 0, id.length());
                // Hex of the MD5 digest as an unsigned number; BigInteger drops leading zeros, so
                // the string can be shorter than 32 characters.
                id = new BigInteger(1, digest.digest()).toString(16);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    private String loadBCookie(Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREF_LCS_FILE, Context.MODE_PRIVATE);
        return pref.getString(PREF_LCS_KEY_NNB, null);
    }

    private void saveBCookie(Context context, String nnb) {
        if (nnb != null) {
            SharedPreferences pref = context.getSharedPreferences(PREF_LCS_FILE, Context.MODE_PRIVATE);
            // commit writes synchronously before the in-memory copy is updated.
            pref.edit().putString(PREF_LCS_KEY_NNB, nnb).commit();
            nnbString = nnb;
        }
    }

    /**
     * Stops polling and cancels any pending request with interrupt, returning this for chaining;
     * requestTask is not cleared.
     */
    public LCSRequest destroy() {
        if (debug) {
            Log.w(TAG, "destroy");
        }

        stopBackgroundCheckTask();

        if (requestTask != null) {
            try {
                requestTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public String getBCookie() {
        return nnbString;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean request() {
        return request(-1);
    }

    public boolean request(final long duration) {

        // At most one asynchronous request at a time: a new one starts only when there is none or
        // the last one is FINISHED, otherwise it returns false.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            requestTask = new ParallelAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    createRequest(duration).run();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // Clears the background mark before the network work starts, so the polling
                    // task does not send again for the same stay.
                    enterBackgroundTimeMillis = 0L;
                    super.onPreExecute();
                }
            }.executeParallel();
            return true;
        }
        return false;
    }

    /**
     * Sends when no background time is recorded or at least 86,400,000 ms (24 h) have passed:
     * entering the background at T and calling at T+23h returns false, at T+25h it calls
     * request().
     */
    public synchronized boolean requestAfter24H() {
        long gapTimeMillis = System.currentTimeMillis() - enterBackgroundTimeMillis;
        if (debug) {
            Log.w(TAG, "gapTimeMillis:" + gapTimeMillis);
        }

        if (enterBackgroundTimeMillis == 0L || gapTimeMillis >= 24 * 60 * 60 * 1000) {
            return request();
        }
        return false;
    }

    /**
     * Runs on the calling thread and blocks for the whole round trip; it returns false only when
     * an exception escapes the Runnable, such as one thrown while building the cookie.
     */
    public boolean requestSync() {
        try {
            createRequest(-1).run();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Records now as the background entry time checked by requestAfter24H and the polling task.
     */
    public LCSRequest saveCurrentTime() {
        enterBackgroundTimeMillis = System.currentTimeMillis();
        return this;
    }

    /**
     * Changes only the in-memory value; nothing is persisted, but later checkBCookie calls compare
     * against it.
     */
    public void setBCookie(String nnb) {
        this.nnbString = nnb;
    }

    public LCSRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public LCSRequest startBackgroundCheckTask() {
        // Starts a task only while none is held; it runs with the Context given to the
        // constructor.
        if (backgroundCheckTask == null) {
            backgroundCheckTask = createBackgroundCheckTask();
            backgroundCheckTask.executeParallel(context);
        }
        return this;
    }

    public LCSRequest stopBackgroundCheckTask() {
        if (backgroundCheckTask != null) {
            try {
                backgroundCheckTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field lets startBackgroundCheckTask create a fresh task.
            backgroundCheckTask = null;
        }
        return this;
    }

}
