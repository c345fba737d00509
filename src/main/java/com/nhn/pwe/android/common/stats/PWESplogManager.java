package com.nhn.pwe.android.common.stats;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Shared through getInstance; all timers and beacon runnables go through one main-looper Handler,
 * so the page state is read and written from the main thread.
 */
public class PWESplogManager {
    /**
     * findSpLogHost picks this host when setServiceName was given isRealServiceVersion = true, and
     * the alpha host otherwise.
     */
    private static final String SP_LOG_REAL_HOST = "sp.example";

    private static final String SP_LOG_ALPHA_HOST = "alpha-sp.example";

    /**
     * Sent as the v= query parameter ahead of the beacon params.
     */
    private static final String SP_LOG_VERSION = "t1";

    private static final int START_PAGE_TIMEOUT = 2000;
    /**
     * Delay before addBeacon runs after the load map empties; each new empty-map event re-posts it
     * and replaces the pending run.
     */
    private static final int LOADED_PAGE_TIMEOUT = 500;
    /**
     * addLoadingDataWithKey wipes the map once it holds more than 50 keys, that is, on the add
     * that follows the 51st key.
     */
    private static final int PAGE_DATA_MAX_COUNT = 50;

    private static final String LOG_TAG = "SPLogManager";
    private static final String EMPTY_STRING = "";

    private static final String ENCODING_UTF8 = "UTF-8";

    /**
     * Pending beacon query strings in order; index 0 is the one being sent, and onPostExecute
     * removes it whatever the HTTP result.
     */
    final ArrayList<String> mSPLogs = new ArrayList<>();
    /**
     * Load key to outstanding count; a key is added with count 1, and adding it again leaves it at
     * 1.
     */
    private final HashMap<Integer, Integer> mPageData = new HashMap<>();

    private static volatile PWESplogManager sInstance = null;

    /**
     * Chooses the host; setServiceName also sets mDebugMode to its inverse.
     */
    private boolean mRealServiceVersion;
    boolean mDebugMode;
    /**
     * True while startTimeoutHandler is pending; setCurPageName also treats a page as restartable
     * while this is set.
     */
    boolean mStartTimer;
    private String mEncodedServiceName;
    /**
     * Cookie header value built as "<bcookie>;<login>"; e.g. setBCookie("abc") before any login
     * cookie gives "NNB=abc;;null".
     */
    private String mCookies;

    private final Runnable addBeacon = new Runnable() {
        // 현재 페이지의 로딩 시간으로 비컨 파라미터를 만들어 큐에 추가하고 전송을 요청
        @Override
        public void run() {
            // clearPageData zeroes these fields, so a run posted before a reset does nothing.
            if (mTimeStampStart > 0 && mTimeStampEnd > 0 && mCurPage != null) {
                // e.g. start 1000 and end 1350 give t=350.
                final int timeElapsed = (int) (mTimeStampEnd - mTimeStampStart);

                if (mDebugMode) {
                    Log.d(LOG_TAG, "addBeacon: timeElapsed=" + timeElapsed + ", curPage=" + mCurPage + ", prevPage="
                            + mPrevPage);
                }

                final String curPage = getURLStringForPage(mCurPage);
                final String encodedCurPage = getEncodedUrl(curPage);
                // With no previous page the r= parameter is sent empty.
                final String prevPage = mPrevPage != null ? getURLStringForPage(mPrevPage) : EMPTY_STRING;
                final String encodedPrevPage = getEncodedUrl(prevPage);
                final String params = getStringForParams(timeElapsed, encodedCurPage, encodedPrevPage);

                // Queue first, then try to send; logBeacon does nothing while another request is
                // in flight.
                mSPLogs.add(params);
                logBeacon();

                // Ends the page, so a later beacon needs a new setCurPageName; mPrevPage is kept.
                clearPageData();
            }
        }
    };

    /**
     * Posted by onPostExecute so the rest of the queue is sent one request at a time.
     */
    private final Runnable sendBeacon = new Runnable() {
        @Override
        public void run() {
            logBeacon();
        }
    };

    /**
     * Main looper, so every posted runnable runs on the thread that also receives onPostExecute.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable startTimeoutHandler = new Runnable() {
        @Override
        public void run() {
            if (mStartTimer) {
                if (mDebugMode) {
                    Log.d(LOG_TAG, "startTimeoutHandler");
                }

                mStartTimer = false;
                // The page is dropped without a beacon because loading never began in time.
                clearPageData();
            }
        }
    };

    // sp log header
    private String mUserAgent = null;
    /**
     * Either the caller's value as given, when it already contains "NNB=", or that value wrapped
     * as "NNB=<value>;".
     */
    private String mNNBCookie = null;
    private String mLoginCookie = null;

    // timeStamp
    long mTimeStampStart = 0;
    /**
     * Set by didLoadPageData once no loads are outstanding.
     */
    long mTimeStampEnd = 0;
    // previous page name
    String mPrevPage = null;
    // current page name
    String mCurPage = null;

    /**
     * Non-null while a request is running; logBeacon checks it so sends never overlap.
     */
    private SPLogTask mLogTask = null;

    /**
     * Read only by setCurPage(Class) and setPrevPage(Class); the name-based setters ignore it.
     */
    private boolean mSPLogDisabled = false;

    // private constructor to make singleton pattern
    private PWESplogManager() {}

    /**
     * Registers a key as loading so that the page cannot end until that key is removed.
     */
    private void addLoadingDataWithKey(final int key) {
        if (mPageData.size() > PAGE_DATA_MAX_COUNT) {
            mPageData.clear();
        }

        // Null means the key is absent, and only then is it added.
        final Integer loadingValue = !mPageData.isEmpty() ? mPageData.get(key) : null;
        if (loadingValue == null) {
            mPageData.put(key, 1);
        }
    }

    /**
     * Drops the key whatever its count and does not call didLoadPageData, so cancelling the last
     * key does not end the page; a later didLoad call must.
     */
    private void cancelLoadingDataWithKey(final int key) {
        final Integer loadingValue = mPageData.get(key);
        if (loadingValue != null) {
            mPageData.remove(key);
        }
    }

    /**
     * Returns whether a page is running and, if so, stops the startup timer, because a load event
     * proves the page is active.
     */
    private boolean checkPageStarted() {
        if (!isPageStarted()) {
            return false;
        }
        stopStartTimer();
        return true;
    }

    /**
     * Resets the current page and its load map; mPrevPage survives so it can become the next
     * beacon's r=.
     */
    final void clearPageData() {
        stopStartTimer();
        mCurPage = null;
        mTimeStampStart = 0;
        mTimeStampEnd = 0;

        mPageData.clear();
    }

    private void didLoadPageData() {
        // The page ends only when nothing is still loading.
        if (mPageData.isEmpty() && isPageStarted()) {
            mTimeStampEnd = Calendar.getInstance().getTime().getTime();
            // 일정 시간 뒤에 현재 페이지의 비컨을 기록
            mHandler.removeCallbacks(addBeacon);
            mHandler.postDelayed(addBeacon, LOADED_PAGE_TIMEOUT);
        }
    }

    private String findSpLogHost() {
        return mRealServiceVersion ? SP_LOG_REAL_HOST : SP_LOG_ALPHA_HOST;
    }

    /**
     * Null or empty input gives "".
     */
    private String getDecodedUrl(final String urlValue) {
        String decodedUrl = EMPTY_STRING;

        if (!StringUtils.isEmpty(urlValue)) {
            try {
                decodedUrl = URLDecoder.decode(urlValue, ENCODING_UTF8);
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return decodedUrl;
    }

    /**
     * Null or empty input gives "", which yields an empty u= or r= value.
     */
    final String getEncodedUrl(final String urlString) {
        String encodedUrl = EMPTY_STRING;

        if (!StringUtils.isEmpty(urlString)) {
            try {
                encodedUrl = URLEncoder.encode(urlString, ENCODING_UTF8);
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return encodedUrl;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PWESplogManager getInstance() {
        if (sInstance == null) {
            sInstance = new PWESplogManager();
        }
        return sInstance;
    }

    /**
     * e.g. 350, "a", "b" gives "t=350&u=a&r=b".
     */
    final String getStringForParams(final int timeElapsed, final String encodedCurPage, final String encodedPrevPage) {
        return "t=" + timeElapsed + "&u=" + encodedCurPage + "&r=" + encodedPrevPage;
    }

    final String getURLStringForPage(final String page) {
        return getDecodedUrl(mEncodedServiceName) + "/" + page;
    }

    private String getURLStringWithParams(final String params) {
        return "https://" + findSpLogHost() + "/sp?v=" + SP_LOG_VERSION + "&" + params;
    }


    private boolean isPageStarted() {
        return mTimeStampStart > 0 && mCurPage != null;
    }

    /**
     * SP LOG에 기록된 비컨이 있으면 전송
     */
    final void logBeacon() {
        // 로그 태스크가 대기중이고 비컨이 있을 경우에는 로그 전송
        if (mLogTask == null && !mSPLogs.isEmpty()) {
            // Sends only the head; the entry stays queued until onPostExecute removes it.
            requestWithParams(mSPLogs.get(0));
        }
    }

    private void removeLoadingDataWithKey(final int key) {
        final Integer dataCount = mPageData.get(key);
        if (dataCount != null) {
            if (dataCount > 1) {
                mPageData.put(key, dataCount - 1);
            } else {
                mPageData.remove(key);
                didLoadPageData();
            }
        }
    }

    private void requestWithParams(final String params) {
        // Without a user agent nothing is sent and the entry stays queued; the next logBeacon call
        // tries again.
        if (mUserAgent != null) {
            final String requestUrl = getURLStringWithParams(params);

            checkNotNull(mUserAgent);

            // mLogTask is set before execute so a logBeacon call in the meantime will not start a
            // second request.
            mLogTask = new SPLogTask();
            mLogTask.execute(requestUrl);

            if (mDebugMode) {
                Log.d(LOG_TAG, "requestWithParams: " + requestUrl);
            }

        }
    }

    private void startStartupTimer() {
        // Cancelling first keeps a single timeout pending when a page restarts.
        stopStartTimer();

        mStartTimer = true;
        mHandler.postDelayed(startTimeoutHandler, START_PAGE_TIMEOUT);
    }

    private void stopStartTimer() {
        if (mStartTimer) {
            mStartTimer = false;
            mHandler.removeCallbacks(startTimeoutHandler);
        }
    }

    public void checkNotNull(final Object objectValue) {
        if (objectValue == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Keyless completion: ends the page if no keyed loads are outstanding.
     */
    public void didLoadData() {
        if (checkPageStarted()) {

            if (mDebugMode) {
                Log.d(LOG_TAG, "didLoadData");
            }

            didLoadPageData();
        }
    }

    public void didLoadDataWith(final int identifier) {
        // Key 0 is treated as no key and ignored.
        if (identifier == 0 || !checkPageStarted()) {
            return;
        }

        if (mDebugMode) {
            Log.d(LOG_TAG, "didLoadDataWith: key=" + identifier);
        }
        removeLoadingDataWithKey(identifier);
    }

    public void didLoadDataWith(final String urlValue) {
        checkNotNull(urlValue);

        if (!checkPageStarted()) {
            return;
        }

        if (mDebugMode) {
            Log.d(LOG_TAG, "didLoadDataWith: url=" + urlValue);
        }
        // String keys are stored by hashCode, so two URLs with the same hash share one entry.
        removeLoadingDataWithKey(urlValue.hashCode());
    }

    public String getEncodedServiceName() {
        return mEncodedServiceName;
    }

    public String getLoginCookie() {
        return mLoginCookie;
    }

    public void setBCookie(String BCookie) {
        checkNotNull(BCookie);

        //set up NNB header, cookie
        if(BCookie.contains("NNB=")) {
            // A value that already contains "NNB=" is used as given.
            mNNBCookie = new String(BCookie);
        }else {
            mNNBCookie = "NNB=" + BCookie + ";";
        }
        if (mDebugMode) {
            Log.i(LOG_TAG, "SPLog NNB : " + BCookie);
        }

        // Rebuilt on every setter so the header reflects both current values.
        mCookies = String.format("%s;%s", mNNBCookie, mLoginCookie);
    }

    public void setCurPage(final Class<?> activityClass) {
        if (!mSPLogDisabled) {
            checkNotNull(activityClass);

            setCurPageName(activityClass.getSimpleName());
        }
    }

    public void setCurPageName(final String pageName) {
        // Restarts when no page is running, when the startup timer is still pending even for the
        // same name, or when the name differs; the same name after loading began is ignored.
        if (!isPageStarted() || (mStartTimer || !mCurPage.equals(pageName))) {
            clearPageData();

            mTimeStampStart = Calendar.getInstance().getTime().getTime();
            mCurPage = pageName;

            startStartupTimer();

            if (mDebugMode) {
                Log.d(LOG_TAG, "setCurPage: " + mCurPage);
            }
        }
    }

    public void setLoginCookie(String loginCookie) {
        mLoginCookie = loginCookie;
        mCookies = String.format("%s;%s", mNNBCookie, mLoginCookie);
    }

    public void setPrevPage(final Class<?> activityClass) {
        if (!mSPLogDisabled) {
            checkNotNull(activityClass);

            setPrevPageName(activityClass.getSimpleName());
        }
    }

    public void setPrevPageName(final String pageName) {
        mPrevPage = pageName;

        if (mDebugMode) {
            Log.d(LOG_TAG, "setPrevPage: " + mPrevPage);
        }
    }

    public void setSPLogDisabled(final boolean isDisabled) {
        mSPLogDisabled = isDisabled;
    }

    public void setServiceName(final String serviceName, final boolean isRealServiceVersion) {
        try {
            // e.g. "foo" encodes to "client%3A%2F%2Ffoo.android".
            mEncodedServiceName = URLEncoder.encode("client://" + serviceName + ".android", ENCODING_UTF8);

            if (mDebugMode) {
                Log.i(LOG_TAG, "SPLog ServiceName : " + mEncodedServiceName);
            }
        } catch (final UnsupportedEncodingException e) {

        }

        mRealServiceVersion = isRealServiceVersion;
        // Non-production hosts get verbose logging.
        mDebugMode = !isRealServiceVersion;
    }

    public void setUserAgent(final String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Drops every outstanding load without ending the page; a later didLoad call then ends it.
     */
    public void willCancelAllData() {
        if (!checkPageStarted()) {
            return;
        }

        if (mDebugMode) {
            Log.d(LOG_TAG, "willCancelAllData");
        }

        mPageData.clear();
    }

    public void willCancelDataWith(final int key) {
        if (key == 0 || !checkPageStarted()) {
            return;
        }

        if (mDebugMode) {
            Log.d(LOG_TAG, "willCancelDataWith: key=" + key);
        }
        cancelLoadingDataWithKey(key);
    }

    public void willCancelDataWith(final String urlValue) {
        checkNotNull(urlValue);

        if (!checkPageStarted()) {
            return;
        }

        if (mDebugMode) {
            Log.d(LOG_TAG, "willCancelDataWith: url=" + urlValue);
        }
        cancelLoadingDataWithKey(urlValue.hashCode());
    }

    /**
     * Starts keyed tracking afresh by clearing any leftover keys.
     */
    public void willLoadData() {
        if (!checkPageStarted()) {
            return;
        }

        if (mDebugMode) {
            Log.d(LOG_TAG, "willLoadData");
        }

        mPageData.clear();
    }

    public void willLoadDataWith(final int key) {
        if (key == 0 || !checkPageStarted()) {
            return;
        }

        if (mDebugMode) {
            Log.d(LOG_TAG, "willLoadDataWith: key=" + key);
        }
        addLoadingDataWithKey(key);
    }

    public void willLoadDataWith(final String urlValue) {
        checkNotNull(urlValue);

        if (!checkPageStarted()) {
            return;
        }

        if (mDebugMode) {
            Log.d(LOG_TAG, "willLoadDataWith: url=" + urlValue);
        }
        addLoadingDataWithKey(urlValue.hashCode());
    }

    /**
     * Sends one beacon URL off the main thread, then on the main thread advances the queue.
     */
    private class SPLogTask extends AsyncTask<String, Integer, Long> {
        private static final int CONNECTION_TIMEOUT = 4000;
        private static final int SOCKET_TIMEOUT = 4000;

        @Override
        protected Long doInBackground(String... params) {
            // 1 means an accepted status and -1 anything else; onPostExecute logs this value but
            // does not change its queue handling.
            Long result = -1l;
            String logurl = params[0];

            final HttpParams timeoutParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(timeoutParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(timeoutParams, SOCKET_TIMEOUT);

            // A new client with 4000 ms connect and read timeouts is built for each beacon.
            DefaultHttpClient client = new DefaultHttpClient(timeoutParams);

            try {
                HttpGet get = new HttpGet(logurl);
                get.setHeader("User-Agent", mUserAgent);
                if (mCookies != null) {
                    get.setHeader("Cookie", mCookies);
                }
                if (mDebugMode) {
                    Log.i(LOG_TAG, "SPLog request : " + logurl.toString());
                    // 쿠키 값은 로그에 남기지 않음
                    Log.i(LOG_TAG, "SPLog Cookie : " + (mCookies != null ? "(set)" : null));
                    // Debug dump of headers with the Cookie value masked.
                    for (Header h : get.getAllHeaders()) {
                        if ("Cookie".equalsIgnoreCase(h.getName())) {
                            Log.d(LOG_TAG, h.getName() + "=(hidden)");
                        } else {
                            Log.d(LOG_TAG, h.getName() + "=" + h.getValue());
                        }
                    }
                }

                HttpResponse response = client.execute(get);
                int statusCode = response.getStatusLine().getStatusCode();

                // 204, 200 and 500 all count as delivered.
                if (statusCode == HttpStatus.SC_NO_CONTENT || statusCode == HttpStatus.SC_OK
                        || statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    Log.i(LOG_TAG, logurl);
                    result = 1l;
                } else {
                    Log.e(LOG_TAG, String.format("http error : %d / Url : %s", statusCode, logurl));
                }

            } catch (final ClientProtocolException e) {
                Log.e(LOG_TAG, "ClientProtocolException: " + e.getMessage());
            } catch (final IOException e) {
                Log.e(LOG_TAG, "IOException: " + e.getMessage());
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Long result) {
            if (mDebugMode) {
                Log.d(LOG_TAG, "onPostExecute: result=" + result);
            }

            // Cleared before advancing so the posted sendBeacon can start the next request.
            mLogTask = null;

            if (!mSPLogs.isEmpty()) {
                // The head is removed even after a failure, so failed beacons are not retried.
                mSPLogs.remove(0);

                // Further beacons go through the handler instead of being sent directly from here.
                if (!mSPLogs.isEmpty()) {
                    // 남은 비컨은 핸들러를 통해 이어서 전송
                    mHandler.postDelayed(sendBeacon, 0);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
}
