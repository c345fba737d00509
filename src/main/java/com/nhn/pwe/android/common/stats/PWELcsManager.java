/*
 * Singleton that reports an app visit to the LCS statistics server and keeps the NNB cookie it
 * returns. initialize stores the context and builds the service name, user agent, saved NNB cookie
 * and hashed device id. saveDurationData and resetDuration turn timestamps kept in
 * SharedPreferences into a duration in seconds. sendData issues one HTTPS GET on a new thread. On
 * a 200 response it takes the NNB cookie from Set-Cookie, saves it and tells the Listener. Methods
 * that touch preferences need initialize first, and sendData does nothing until initialize has set
 * the user agent.
 */
package com.nhn.pwe.android.common.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.nhn.pwe.android.common.util.PWEDeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * LCS 서버로 접속 통계를 보내고 NNB 쿠키를 저장한다.
 */
public class PWELcsManager {
    public static final String PREF_LCS_FILE = "LCS Manager";
    public static final String PREF_LCS_KEY_NNB_COOKIE = "NNB Cookie";
    /**
     * Preference keys for millisecond timestamps written by saveDurationData and read by
     * resetDuration.
     */
    public static final String LCS_START_TIME = "mainActivityStartTime";
    public static final String LCS_END_TIME = "mainActivityEndTime";
    private static final String HOST_REAL = "lcs.stats.example";
    private static final String HOST_ALPHA = "alpha-lcs.stats.example";

    /**
     * Static and set by initialize: true exactly when realServiceVersion is false; it enables
     * verbose logging.
     */
    static boolean mDebugMode = false;

    /**
     * Created lazily under the class lock in getSharedInstance.
     */
    private static volatile PWELcsManager LCS_MANAGER = null;
    /**
     * Called from the sendData worker thread, not the caller's thread.
     */
    Listener mListener = null;

    /*상태 데이터*/
    private Context mContext = null;
    String mEncodedServiceName = null;	// URL Encoded
    String mUserAgent = null;
    /**
     * Appended verbatim after the NNB cookie in the Cookie header.
     */
    String mLoginCookie = null;
    /**
     * Holds just the "NNB=value" pair, with attributes cut off. It is loaded from preferences in
     * initialize and replaced by _checkCookie.
     */
    String mNnbCookie = null;
    /**
     * Hex MD5 string from getDeviceUniqueId, or null, in which case no ni parameter is sent.
     */
    String mDeviceId=null;
    boolean mRealServiceVersion = true;
    /**
     * Seconds; sent as du only when positive.
     */
    long mDuration = 0;

    /**
     * LCS 서버에서 전달받은 NNB 쿠키값을 체크하고 저장한다.
     * @param cookies
     */
    final void _checkCookie(Header[] cookies) {
        if(cookies==null)
            return;

        // Takes the first header whose value begins exactly with "NNB=" (case-sensitive, at
        // position 0) and ignores later ones.
        String b = null;
        if (cookies != null) {
            for(Header c : cookies) {
                if(c.getValue().indexOf("NNB=") == 0) {
                    b = c.getValue();
                    break;
                }
            }
        }

        if (b != null) {
            if (mNnbCookie == null || mNnbCookie.equals(b) == false) {
                // Keeps only the part before the first ';', e.g. "NNB=ABC; path=/" becomes
                // "NNB=ABC".
                int sep = b.indexOf(';');
                if (sep > 0) {
                    b = b.substring(0, sep);
                }

                mNnbCookie = b;
                // commit writes to preferences synchronously on the calling thread.
                saveBCookie();
            }
        }
    }

    /**
     * Returns the versionName, or null when the package is not found; String.format then prints
     * "null" in the user agent.
     */
    private String _getAppVersion() {
        String version = null;
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return version;
    }

    /**
     * With release "4.4" and model "X", generateUserAgent("demo", "1.2") gives "nApps (Android OS
     * 4.4; X; demo; 1.2)".
     */
    public static String generateUserAgent(String agent, String appVersion) {
        return String.format("nApps (Android OS %s; %s; %s; %s)", Build.VERSION.RELEASE, Build.MODEL, agent, appVersion);
    }

    public static synchronized PWELcsManager getSharedInstance() {
        if (LCS_MANAGER == null)
            LCS_MANAGER = new PWELcsManager();
        return LCS_MANAGER;
    }

    private String loadBCookie() {
        // Mode 0 is private to the app; returns null when no cookie was ever saved.
        return mContext.getSharedPreferences(PREF_LCS_FILE, 0).getString(PREF_LCS_KEY_NNB_COOKIE, null);
    }

    private void saveBCookie() {
        if (mNnbCookie != null)
            mContext.getSharedPreferences(PREF_LCS_FILE, 0).edit().putString(PREF_LCS_KEY_NNB_COOKIE, mNnbCookie)
                    .commit();
    }

    /**
     * Removes only the end time. A later resetDuration then reads end 0 and gets a negative
     * duration, which sendData leaves out because it is not positive.
     */
    public void clearDurationData() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_LCS_FILE, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(LCS_END_TIME);
        editor.commit();
    }

    /**
     *@return MD5 hash of the device id, or null when there is no device id
     */
    protected String getDeviceUniqueId(Context context) {
        String deviceID = PWEDeviceUtils.createDeviceUniqueId(context);
        if (deviceID != null) {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                // Hashes the id when one exists. The digest is fed deviceID.length() bytes of the
                // default-charset encoding.
                messageDigest.update(deviceID.getBytes(), 0, deviceID.length());
                // Signum 1 reads the digest as positive. toString(16) drops leading zeros, so a
                // digest starting with 0x0a yields a string beginning "a" and shorter than 32
                // characters.
                deviceID = new BigInteger(1, messageDigest.digest()).toString(16);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return deviceID;
    }

    public void initialize(Context context, String serviceId, String agent, boolean realServiceVersion) {
        mContext = context;

        try {
            mEncodedServiceName = URLEncoder.encode("client://" + serviceId + ".android", "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }

        mUserAgent = generateUserAgent(agent, _getAppVersion());
        mRealServiceVersion = realServiceVersion;

        // mContext must already be set, because loadBCookie and getDeviceUniqueId both use it.
        mNnbCookie = loadBCookie();
        mDeviceId = getDeviceUniqueId(context);
        mDebugMode = mRealServiceVersion ? false : true;
        if (mDebugMode) {
            Log.i("LCSManager", "LCS Agent:" + mUserAgent);
            Log.i("LCSManager", "LCS mNnbCookie:" + mNnbCookie);
            Log.i("LCSManager", "LCS mEncodedServiceName:" + mEncodedServiceName);
        }
    }

    public boolean isRealServiceVersion() {
        return mRealServiceVersion;
    }

    public void resetDuration() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_LCS_FILE, 0);
        // Missing keys read as 0. With start 1000 and end 63500, the duration is (63500 - 1000) /
        // 1000 = 62, with integer division truncating.
        Long startTime = sp.getLong(LCS_START_TIME, 0);
        Long endTime = sp.getLong(LCS_END_TIME, 0);
        mDuration = (endTime - startTime) / 1000;
        if (mDebugMode) {
            Log.d("LCSManager", "duration : " + String.valueOf(mDuration) + "   ENd Time : "
                    + String.valueOf(endTime));
            Log.d("LCSManager", "Start Time : " + String.valueOf(startTime));
        }
    }

    public void saveDurationData(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_LCS_FILE, 0);
        SharedPreferences.Editor editor = sp.edit();
        // The key is expected to be LCS_START_TIME or LCS_END_TIME, since resetDuration reads only
        // those.
        editor.putLong(key, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * LCS에 데이터를 별도 스레드에서 보냄. nnb 쿠키와 로그인 쿠키가 있으면 함께 보낸다.
     */
    public void sendData() {
        // Before initialize, mUserAgent is null and nothing is sent.
        if (mUserAgent != null) {
            // Each call starts its own thread and client; nothing waits for or limits them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpParams params = httpClient.getParams();
                    // 5-second connect and read timeouts.
                    HttpConnectionParams.setConnectionTimeout(params, 5000);
                    HttpConnectionParams.setSoTimeout(params, 5000);
                    String duration = mDuration > 0 ? "&du=" + mDuration : "";
                    String deviceUniqueId = mDeviceId != null ? "&ni=" + mDeviceId : "";
                    String url = mRealServiceVersion ?
                    		String.format("https://%s/m?u=%s%s%s&EOU", HOST_REAL, mEncodedServiceName, duration, deviceUniqueId)
                            :
                            String.format("https://%s/m?u=%s%s%s&EOU", HOST_ALPHA, mEncodedServiceName, duration, deviceUniqueId);

                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setHeader("User-Agent", mUserAgent);
                    // Builds "NNB=ABC;" followed by the login cookie. With only NNB, the trailing
                    // ';' stays, and with neither cookie no Cookie header is set.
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

                    if (mDebugMode) {
                        Log.i("LCSManager", "LCS request:" + url.toString());
                        Log.i("LCSManager", "LCS Cookie:" + cookie.toString());
                    }
                    if (mListener != null)
                        mListener.onSendRequest(url);

                    try {
                        HttpResponse response = httpClient.execute(httpGet);
                        StatusLine statusLine = response.getStatusLine();
                        if (mListener != null)
                            mListener.onReceivedResponse(url, statusLine.getStatusCode());
                        if (statusLine != null) {
                            if (mDebugMode) {
                                Log.d("LCSManager", "Response Code: " + statusLine.getStatusCode());
                                Log.d("LCSManager", "Headder");
                                Header[] hTmp = response.getAllHeaders();
                                for (Header item : hTmp) {
                                    Log.d("LCSManager", item.toString());
                                }
                            }
                            // Only a 200 response updates the NNB cookie. onSaveNnbCookie fires on
                            // every 200 with the current value, even when it did not change or is
                            // null.
                            if (statusLine.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                Header[] cookies = response.getHeaders("Set-Cookie");
                                _checkCookie(cookies);
                                if (mListener != null)
                                    mListener.onSaveNnbCookie(url, mNnbCookie);
                            }
                        }
                    } catch (ClientProtocolException e) {
                        if (mListener != null)
                            mListener.onError(url);
                    } catch (IOException e) {
                        if (mListener != null)
                            mListener.onError(url);
                    }
                }
            }).start();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Takes effect on the next sendData; it is not persisted.
     */
    public void setLoginCookie(String cookie) {
        mLoginCookie = cookie;
    }

    public String getEncodedServiceName() {
        return mEncodedServiceName;
    }

    public String getLoginCookie() {
        return mLoginCookie;
    }

    public String getNnbCookie() {
        return mNnbCookie;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * LCS와의 통신 결과를 전송한다.
     */
    public interface Listener {
        /**
         * All callbacks run on the sendData worker thread, so listeners must switch threads
         * themselves before touching UI.
         */
        void onSendRequest(String url);
        void onReceivedResponse(String url, int code);
        void onSaveNnbCookie(String url, String cookie);
        void onError(String url);
    }

}
