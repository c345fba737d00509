/*
 * Queues named click events and sends each one as an HTTPS GET to a stats host from a single
 * background thread. getSharedInstance lazily creates the shared instance, and initialize must run
 * before any clicks are sent. initialize stores the service code, user agent and referer, builds a
 * priority queue and starts the worker thread. sendData and sendUrgentData add commands to the
 * queue. Urgent commands are taken ahead of normal ones, and each group is taken in creation
 * order. Cookies can be set at any time, and the worker reads them each time it builds a request.
 */
package com.nhn.pwe.android.common.stats;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Click Stat Service를 위한 Nclicks 매니저.
 *
 */
public class PWENclicksManager {
    /**
     * Holds the instance that getSharedInstance creates.
     */
    private static volatile PWENclicksManager NCLICKS_MANAGER = null;

    private static final String HOST_REAL = "cc.stats.example";
    private static final String HOST_ALPHA = "alpha-cc.stats.example";

    /**
     * Shared counter that gives each Command its creation-order number, starting at 0.
     */
    private static AtomicInteger SEQUENCING = new AtomicInteger(0);

    private boolean mDebugMode;

    /*상태 데이터*/
    private Context mContext = null;
    private String mNhnServiceCode = null;
    private String mUserAgent = null;
    private String mReferer = null;
    private String mNnbCookie = null;
    private String mLoginCookie = null;

    /**
     * When true the worker uses HOST_REAL, otherwise HOST_ALPHA. initialize also uses it to decide
     * debug logging.
     */
    private boolean mRealServiceVersion = true;

    /*내부 데이터*/
    private Thread mThread = null;
    private NClicksRunnable mRunnable = null;
    /**
     * Filled by _putCommand and drained by NClicksRunnable. It stays null until initialize runs.
     */
    private BlockingQueue<Command> mCommands = null;

    public String getLoginCookie() {
        return mLoginCookie;
    }

    public String getNhnServiceCode() {
        return mNhnServiceCode;
    }

    public String getNnbCookie() {
        return mNnbCookie;
    }

    public String getReferer() {
        return mReferer;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * Builds the version name plus OS release and device model, e.g. "1.2(Android 9; X)". If the
     * package is not found, the result is null and the user agent then ends in "/null".
     */
    private String _getAppVersion() {
        String version = null;
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName
                    + "(Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return version;
    }

    /**
     * Wraps the click in a Command and puts it on the queue. An interrupted put is retried after a
     * 200 ms pause. If all attempts are interrupted, the last interruption is rethrown inside an
     * Error.
     */
    private void _putCommand(String clickName, boolean urgent) {
        int retry = 3;
        InterruptedException lastException = null;
        // retry-- > 0 runs the body with retry at 3, 2 and 1, so there are at most three attempts.
        while (retry-- > 0) {
            try {
                Command cmd = new Command();
                cmd.clickName = clickName;
                cmd.urgentFlag = urgent;
                mCommands.put(cmd);
                return;
            } catch (InterruptedException ex) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
                lastException = ex;
            }
        }
        if (lastException != null)
            throw new Error(lastException);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PWENclicksManager getSharedInstance() {
        if (NCLICKS_MANAGER == null)
            NCLICKS_MANAGER = new PWENclicksManager();
        return NCLICKS_MANAGER;
    }

    public void initialize(final Context context, final String nhnServiceCode, final String userAgent,
                           final boolean realServiceVersion) {
        mContext = context;
        // For example, code "cafe" becomes "androidapp.cafe", which is sent as the nsc query
        // parameter.
        mNhnServiceCode = "androidapp." + nhnServiceCode;
        // For example, "MyApp" with version string "1.2(Android 9; X)" gives "MyApp/1.2(Android 9;
        // X)".
        mUserAgent = String.format("%s/%s", userAgent, _getAppVersion());
        mReferer = "client://" + userAgent.toLowerCase();
        mRealServiceVersion = realServiceVersion;
        // Logging of request results is on only for the alpha host.
        mDebugMode = mRealServiceVersion ? false : true;

        // The queue orders commands by Command.compareTo, so take always returns the
        // highest-priority pending command.
        mCommands = new PriorityBlockingQueue<Command>();
        mRunnable = new NClicksRunnable();
        mThread = new Thread(mRunnable);
        mThread.setName("NClicksManager");
        mThread.start();
    }

	public boolean isRealServiceVersion() {
		return mRealServiceVersion;
	}

	/**
	 * mUserAgent is set only by initialize, so clicks sent before initialization are silently
	 * dropped.
	 */
	public void sendData(String clickName) {
        if (mUserAgent != null) {
            _putCommand(clickName, false);
        }
    }

    /**
     * Marks the command urgent, so it is sent before any pending normal commands.
     */
    public void sendUrgentData(String clickName) {
        if (mUserAgent != null) {
            _putCommand(clickName, true);
        }
    }

    public void setLoginCookie(String cookie) {
        mLoginCookie = cookie;
    }

    public void setNnbCookie(String cookie) {
        mNnbCookie = cookie;
    }

    private static class Command implements Comparable<Command> {
        public String clickName = null;
        private boolean urgentFlag = false;
        private int sequence;

        public Command() {
            sequence = PWENclicksManager.SEQUENCING.getAndIncrement();
        }

        @Override
        public int compareTo(final Command another) {
            // For example, an urgent command with sequence 9 sorts ahead of a normal one with
            // sequence 2, because this returns 1 when only the other command is urgent.
            if (another.urgentFlag && !urgentFlag) {
                return 1;
            } else if (!another.urgentFlag && urgentFlag) {
                return -1;
            } else {
                // Within the same urgency the smaller sequence comes first. For example, 3 - 5 is
                // negative, so command 3 goes ahead of command 5.
                return this.sequence - another.sequence;
            }
        }
    }

    /**
     * An inner class, so it reads the manager's fields when it builds each request. Each loop pass
     * sends at most one request.
     */
    class NClicksRunnable implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            while (!mThread.isInterrupted()) {
                try {
                    // Blocks until a command is available. An interruption is caught below, and
                    // the loop then checks the thread's flag again.
                    Command cmd = mCommands.take();
                    if (cmd != null) {
                        // URL-encodes the click name so that characters like spaces or & cannot
                        // break the query string.
                        String clickName = Uri.encode(cmd.clickName);
                        // A new client is built for every request, with 5-second connection and
                        // read timeouts.
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpParams params = httpClient.getParams();
                        HttpConnectionParams.setConnectionTimeout(params, 5000);
                        HttpConnectionParams.setSoTimeout(params, 5000);

                        // The u parameter is about:blank with its colon percent-encoded; %%
                        // produces a literal % in String.format.
                        String url = mRealServiceVersion ?
                                String.format("https://%s/cc?a=%s&nsc=%s&m=0&u=about%%3Ablank", HOST_REAL, clickName,
                                        mNhnServiceCode)
                                :
                                String.format("https://%s/cc?a=%s&nsc=%s&m=0&u=about%%3Ablank", HOST_ALPHA, clickName,
                                        mNhnServiceCode);
                        HttpGet httpGet = new HttpGet(url);
                        httpGet.setHeader("User-Agent", mUserAgent);
                        httpGet.setHeader("Referer", mReferer);
                        // For example, NNB "a=1" and login "b=2" give "a=1;b=2". With only NNB the
                        // header is "a=1;", and with neither cookie no Cookie header is set.
                        StringBuilder cookie = new StringBuilder();
                        if (!StringUtils.isEmpty(mNnbCookie)) {
                            cookie.append(mNnbCookie);
                            cookie.append(';');
                        }
                        if (!StringUtils.isEmpty(mLoginCookie)) {
                            cookie.append(mLoginCookie);
                        }
                        if (cookie.length() > 0) {
                            httpGet.setHeader("Cookie", cookie.toString());
                        }

                        // Protocol and I/O failures are swallowed, so that click is dropped rather
                        // than sent again.
                        try {
                            HttpResponse response = httpClient.execute(httpGet);
                            StatusLine statusLine = response.getStatusLine();
                            if (statusLine != null) {
                                // The status code affects only logging; a non-200 response is not
                                // sent again.
                                if (statusLine.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                    if (mDebugMode) {
                                        Log.d("NClicksManager", String.format("[nClicks] Success : url=[%s]", url));
                                    }
                                } else {
                                    if (mDebugMode) {
                                        Log.d("NClicksManager", String.format("[nClicks] fail : code=[%d], url=[%s]",
                                                statusLine.getStatusCode(), url));
                                    }
                                }
                            }
                        } catch (ClientProtocolException ignored) {
                        } catch (IOException ignored) {
                        }
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
