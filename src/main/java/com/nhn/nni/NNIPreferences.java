/*
 * Static accessors over two SharedPreferences files. The "npush_config_pref" file holds only the
 * reconnect backoff; "nni_preferences" holds the registration flag, client type, restart interval
 * and the last send times of the network, service and decrypt error logs. Each getter opens its
 * file, reads one key with a fixed default and logs the value. Most setters commit synchronously
 * on the calling thread and then log. setRegistered writes on a new thread, so a read made right
 * after it can still return the old value.
 */
package com.nhn.nni;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

@Deprecated
public class NNIPreferences {
    /**
     * Name of a separate preferences file that holds only the backoff value; every other key here
     * lives in PREF_NAME_NNI.
     */
    private static final String PREF_NPUSH_KEY = "npush_config_pref";
    static final String PREF_NAME_NNI = "nni_preferences";
    static final String PREF_IS_REGISTERED = "Is Registered";
    static final String PREF_LOCAL_CLIENT_TYPE = "Local Client Type";
    static final String PREF_REGISTER_INFO = "Register Info";

    /** 네트워크, 서비스, 디크립션 Error에 대한 NeloLog 전송 시간을 저장하는 키 **/
    static final String PREF_LAST_SENT_NELO_NETWORK = "last_Sent_Nelo_Network";
    static final String PREF_LAST_SENT_NELO_SERVICE = "last_Sent_Nelo_Service";
    static final String PREF_LAST_SENT_NELO_DECRYPT = "last_Sent_Nelo_Decrypt";

    private static final String PREF_BACKOFF_MS = "npush_backoff_ms";
    /**
     * 30000 ms is 30 seconds; getBackoff returns it when nothing is stored, and resetBackoff
     * writes it back.
     */
    private static final int DEFAULT_BACKOFF_MS = 30000;

    static final String PREF_RESTART_TIME_AFTER_DESTORY = "restart_time";

    /**
     * Returns the last value committed by setBackoff or resetBackoff, or 30000 if neither has run.
     */
    public static int getBackoff(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NPUSH_KEY, Context.MODE_PRIVATE);

        return prefs.getInt(PREF_BACKOFF_MS, DEFAULT_BACKOFF_MS);
    }

    /**
     * A result of 0 means no decrypt-log send time has been saved yet; the same holds for the
     * network and service getters below.
     */
    public static long getLastSentDecrypt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);
        long isSend = prefs.getLong(PREF_LAST_SENT_NELO_DECRYPT, 0);

        Logger.d("NniPreferences decrypt nelo : is send = " + isSend);

        return isSend;
    }

    public static long getLastSentNetwork(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);
        long isSend = prefs.getLong(PREF_LAST_SENT_NELO_NETWORK, 0);

        Logger.d("NniPreferences network nelo : is send = " + isSend);

        return isSend;
    }

    public static long getLastSentService(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);
        long isSend = prefs.getLong(PREF_LAST_SENT_NELO_SERVICE, 0);

        Logger.d("NniPreferences service nelo : is send = " + isSend);

        return isSend;
    }

    public static long getRestartTimeAfterDestory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE); // 30min
        // The default 1000 * 60 * 30 = 1,800,000 ms (30 minutes) is used until
        // setRestartTimeAfterDestory stores a value.
        long restartTime = prefs.getLong(PREF_RESTART_TIME_AFTER_DESTORY, (1000 * 60 * 30));

        Logger.d("NniPreferences getRestartTimeAfterDestory time : " + restartTime);

        return restartTime;
    }

    @Deprecated
    public static boolean isRegistered(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);
        boolean isRegistered = prefs.getBoolean(PREF_IS_REGISTERED, false);

        Logger.debug("NniPreferences: is registered=" + isRegistered);

        return isRegistered;
    }

    @Deprecated
    public static NNIConstant.ClientType loadLocalClientType(Context context) {
        // Opened with MODE_MULTI_PROCESS here and in setLocalClientType, while the other accessors
        // use MODE_PRIVATE on the same file.
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_MULTI_PROCESS);
        // The value is stored as the enum's toString(); a missing or unmatched string falls
        // through to REAL.
        String clientType = pref.getString(PREF_LOCAL_CLIENT_TYPE, NNIConstant.ClientType.REAL.toString());

        if (NNIConstant.ClientType.ALPHA.toString().equals(clientType)) {
            return NNIConstant.ClientType.ALPHA;
        } else if (NNIConstant.ClientType.BETA.toString().equals(clientType)) {
            return NNIConstant.ClientType.BETA;
        } else if (NNIConstant.ClientType.REAL_DEBUG.toString().equals(clientType)) {
            return NNIConstant.ClientType.REAL_DEBUG;
        } else {
            return NNIConstant.ClientType.REAL;
        }
    }

    public static void resetBackoff(Context context) {
        Logger.d("NPushUserData resetBackOff : " + DEFAULT_BACKOFF_MS);

        setBackoff(context, DEFAULT_BACKOFF_MS);
    }

    public static void setBackoff(Context context, int backoffMillis) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NPUSH_KEY, Context.MODE_PRIVATE);

        Editor editor = prefs.edit();

        editor.putInt(PREF_BACKOFF_MS, backoffMillis);

        // commit() writes synchronously and blocks the caller until the file is written; its
        // boolean result is ignored here.
        editor.commit();

        Logger.d("NPushUserData setBackOff : " + backoffMillis);
    }

    /** 마지막으로 Decrypt Nelo 로그를 전송한 시간을 저장 **/
    public static void setLastSentDecrypt(Context context, long isSend) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);

        Editor editor = prefs.edit();
        editor.putLong(PREF_LAST_SENT_NELO_DECRYPT, isSend);

        // commit() reports whether the write reached storage; the log line pairs that result with
        // a fresh read of the same key.
        boolean isSuccess = editor.commit();

        Logger.d("NniPreferences decrypt nelo : save send time = " + NNIPreferences.getLastSentDecrypt(context) + " / Result = "
            + isSuccess);
    }

    /** 마지막으로 Network Nelo 로그를 전송한 시간을 저장 **/
    public static void setLastSentNetwork(Context context, long isSend) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);

        Editor editor = prefs.edit();
        editor.putLong(PREF_LAST_SENT_NELO_NETWORK, isSend);

        boolean isSuccess = editor.commit();

        Logger.d("NniPreferences network nelo : save send time = " + NNIPreferences.getLastSentNetwork(context) + " / Result = "
            + isSuccess);
    }

    /** 마지막으로 Service Nelo 로그를 전송한 시간을 저장 **/
    public static void setLastSentService(Context context, long isSend) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);

        Editor editor = prefs.edit();
        editor.putLong(PREF_LAST_SENT_NELO_SERVICE, isSend);

        boolean isSuccess = editor.commit();

        Logger.d("NniPreferences service nelo : save send time = " + NNIPreferences.getLastSentService(context) + " / Result = "
            + isSuccess);
    }

    @Deprecated
    public static void setLocalClientType(Context context, NNIConstant.ClientType clientType) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_MULTI_PROCESS);
        pref.edit().putString(PREF_LOCAL_CLIENT_TYPE, clientType.toString()).commit();
    }

    @Deprecated
    public static void setRegistered(final Context context, final boolean registered) {
        // The write runs on a new thread so the caller is never blocked. The caller therefore gets
        // no result, and the final log line reads the value back only after that thread has
        // committed it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);

                Editor editor = prefs.edit();
                editor.putBoolean(PREF_IS_REGISTERED, registered);
                editor.commit();

                Logger.debug("NniPreferences: save registered=" + NNIPreferences.isRegistered(context));
            }
        }).start();
    }

    public static void setRestartTimeAfterDestory(Context context, long restartTime) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME_NNI, Context.MODE_PRIVATE);

        // Any value is accepted as is, with no range check; getRestartTimeAfterDestory returns it
        // in place of the 30-minute default.
        pref.edit().putLong(PREF_RESTART_TIME_AFTER_DESTORY, restartTime).commit();

        Logger.d("NniPreferences setRestartTimeAfterDestory time : " + restartTime);
    }
}
