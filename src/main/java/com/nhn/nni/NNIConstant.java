/*
 * Holds the library's constants plus process-wide settings that are computed lazily and cached in
 * static fields: package type, client type, lookup and push server addresses, service package name
 * and target SDK. Each getter computes its value on first use and then returns the cached one, and
 * initClientType and initServerAddress clear those caches so the next call recomputes. The push
 * server address comes from NNIConnectedData and switches to the alternative endpoint once the
 * controller's retry count reaches RECONNECT_COUNT. getLookupServerHost and getServicePackageName
 * read the service context from NNINetworkController, and getServicePackageName calls into it
 * directly, so that context must be set before they run.
 */
package com.nhn.nni;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.nhn.nni.network.NNIConnectedData;
import com.nhn.nni.network.NNINetworkController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NNIConstant {
    public static final boolean USE_ENCRYPTION = true;
    /**
     * The digits are joined as strings, not added: "1" + 2 + ".0.6" gives "12.0.6".
     */
    public static final String VERSION_NAME = (String.valueOf(1) + NNIConstant.VERSION_CODE + ".0.6");
    public static final String TAG = "NNI";
    public static final String SERVICE_CLASS = "com.nhn.nni.NNIMessageService";
    public static final String NELO_INSTANCE_NAME = "NNI_NELO";
    /**
     * 86,400,000 ms is 24 hours.
     */
    public static final long NELO_LOG_SEND_INTERVAL_MS = 86400000;
    public static final int SLEEP_TIME = 10000;

    public static final int VERSION_CODE = 2;

    /**
     * Connection state codes; no state uses the value 1, and -1 marks a socket exception.
     */
    public static final int NETWORK_STATUS_READY = 0;
    public static final int NETWORK_STATUS_CONNECTED_NPUSH = 2;
    public static final int NETWORK_STATUS_GRACEFULLY_CLOSED = 3;
    public static final int NETWORK_STATUS_DISCONNECTED = 4;
    public static final int NETWORK_STATUS_CONNECTIONPENDING = 5;
    public static final int NETWORK_STATUS_REFUSE = 6;
    public static final int NETWORK_STATUS_CONNECTED_SUBSCRIBE = 7;
    public static final int NETWORK_STATUS_CONNECTED_LOOKUP = 8;
    public static final int NETWORK_STATUS_SESSION_EXCHANGE = 9;
    public static final int NETWORK_STATUS_SOCKET_EXCEPTION = -1;

    public static final int REQ_LOOKUP_CONNECT = 0;
    public static final int REQ_NPUSH_CONNECT = 1;
    public static final int REQ_API_CALL = 3;

    public static final int RES_CODE_SUCCESS = 0;
    public static final int INT_CODE_ERRORLOGIN = -1;
    public static final int INT_CODE_SOCKETCLOSED = -2;

    public static final String KEY_RECONNECT_COUNT = "reconnect.count";
    public static final String KEY_TYPE = "client.type";

    /**
     * Null means not resolved yet; initServerAddress sets both back to null.
     */
    public static InetSocketAddress nPushServerAddress = null;
    public static InetSocketAddress lookupServerAddress = null;

    /**
     * toString returns the prefix that NNIIntent puts in front of every action name.
     */
    public enum PackageType {
        GLOBAL("com.nhn.nni"),

        LINE("jp.naver.nni");

        private String mName;

        private PackageType(String name) {
            this.mName = name;
        }

        @Override
        public String toString() {
            return this.mName;
        }
    }

    public enum ClientType {
        REAL("real"),

        REAL_DEBUG("real_debug"),

        BETA("beta"),

        ALPHA("alpha");

        private String mName;

        private ClientType(String name) {
            this.mName = name;
        }

        /**
         * Matching ignores case, so "Beta" gives BETA; null or unknown text gives null.
         */
        public static ClientType fromString(String text) {
            if (text != null) {
                for (ClientType b : ClientType.values()) {
                    if (text.equalsIgnoreCase(b.mName)) {
                        return b;
                    }
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return this.mName;
        }
    }

    /**
     * Computed once at class initialization; getPackageType relies on no other static field.
     */
    public static final PackageType PACKAGE_TYPE = getPackageType();
    /**
     * Logger.isDebugMode reads this field directly, so changing it also changes whether logging is
     * on.
     */
    protected static ClientType CLIENT_TYPE = null;
    /**
     * Atomic, so concurrent callers can change the shared count without locking.
     */
    public static AtomicInteger wakeLockRefCount = new AtomicInteger(0);

    /**
     * Null or empty both mean the name has not been resolved yet.
     */
    private static String servicePackageName = "";

    /**
     * -1 marks the value as not yet read from ApplicationInfo.
     */
    private static int targetSdkVersion = -1;

    public static ClientType getClientType(Context context) {
        if (CLIENT_TYPE != null) {
            return CLIENT_TYPE;
        }

        // If preferences give null, nothing is cached, so the next call loads again.
        CLIENT_TYPE = NNIPreferences.loadLocalClientType(context);

        return CLIENT_TYPE;
    }

    static PackageType getPackageType() {
        // Package.toString yields text such as "package com.nhn.nni"; contains() ignores that
        // prefix, so this class resolves to GLOBAL, and a package matching neither pattern yields
        // null.
        String packageName = NNIConstant.class.getPackage().toString();
        if (packageName != null) {
            if (packageName.contains("com.nhn")) {
                return PackageType.GLOBAL;
            } else if (packageName.contains("jp.naver")) {
                return PackageType.LINE;
            }
        }
        return null;
    }

    public static InetSocketAddress getLookupServerHost() {
        Service context = NNINetworkController.getInstance().getServiceContext();
        if (lookupServerAddress == null) {
            // every package type uses the same lookup hosts
            switch (PACKAGE_TYPE) {
                default:
                    break;
            }
            // REAL and REAL_DEBUG share one endpoint; BETA and ALPHA each get their own host and
            // port.
            switch (getClientType(context)) {
                case REAL:
                case REAL_DEBUG:
                    lookupServerAddress = new InetSocketAddress("lookup.nniglobal.naver.com", 10201);
                    break;

                case BETA:
                    lookupServerAddress = new InetSocketAddress("beta.lookup.nniglobal.naver.com", 10102);
                    break;

                case ALPHA:
                    lookupServerAddress = new InetSocketAddress("alpha.lookup.nniglobal.naver.com", 10228);
                    break;
            }
        }
        return lookupServerAddress;
    }

    public static InetSocketAddress getServerHost() {
        if (NNIConstant.nPushServerAddress == null) {
            byte[] ip = NNIConnectedData.getInstance().getConnectIpAddress();
            int port = NNIConnectedData.getInstance().getConnectPort();

            // The alternative endpoint is used only when the retry count equals RECONNECT_COUNT
            // exactly, and only while no address is cached.
            if (NNINetworkController.getInstance().mRetryCount.get() == NNINetworkController.RECONNECT_COUNT) {
                ip = NNIConnectedData.getInstance().getAlternativeConnectIpAddress();
                port = NNIConnectedData.getInstance().getAlternativeConnectPort();

                NNIConnectedData.getInstance().setAlternativeConnect(true);
                Logger.d("Retry Count over, Therefore Alternative IP/Port Setting");

                // A zero port returns null without caching anything, so the next call checks
                // again.
                if (port == 0) {
                    return null;
                }
            }


            try {
                // getByAddress builds the address from raw bytes without a DNS lookup and throws
                // only when the array length is not valid; if it throws, the cache stays null and
                // null is returned.
                NNIConstant.nPushServerAddress = new InetSocketAddress(InetAddress.getByAddress(ip), port);
            } catch (UnknownHostException e) {
                Logger.e(e);
            }
        }
        return NNIConstant.nPushServerAddress;
    }

    public static String getServicePackageName() {
        if (servicePackageName == null || servicePackageName.length() == 0) {
            Context context = NNINetworkController.getInstance().getServiceContext();

            PackageManager packageManager = context.getPackageManager();
            Intent serviceIntent = new Intent(NNIIntent.ACTION_REGISTER);
            Intent internalIntent = new Intent();
            // The register intent carries an immutable broadcast PendingIntent for this app under
            // the pending-intent extra.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, internalIntent, PendingIntent.FLAG_IMMUTABLE);
            serviceIntent.putExtra(NNIIntent.EXTRA_APPLICATION_PENDING_INTENT, pendingIntent);
            List<ResolveInfo> serviceList = packageManager.queryIntentServices(serviceIntent, 0);

            // If no service resolves, "" is returned and nothing is cached, so a later call
            // queries again.
            if (serviceList == null || serviceList.size() == 0) {
                return "";
            }
            // resolveService chooses one best match when several services answer; only its package
            // name is cached.
            servicePackageName = packageManager.resolveService(serviceIntent, 0).serviceInfo.packageName;
        }
        return servicePackageName;
    }

    public static int getTargetSdkVersion(Context context) {
        // Only the first call reads from the context; later calls return the cached value and
        // ignore their argument.
        if (targetSdkVersion < 0) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            Logger.debug("ApplicationInfo targetSdkVersion : " + appInfo.targetSdkVersion);
            targetSdkVersion = appInfo.targetSdkVersion;
        }
        return targetSdkVersion;
    }

    /**
     * The next getClientType call reloads the type from preferences.
     */
    public static void initClientType() {
        CLIENT_TYPE = null;
    }

    public static void initServerAddress() {
        lookupServerAddress = null;
        NNIConstant.nPushServerAddress = null;
    }

    /**
     * A null argument leaves the current type in place; the previous value, which may be null, is
     * always returned, for example setClientType(BETA) after ALPHA returns ALPHA.
     */
    public static ClientType setClientType(ClientType gate) {
        ClientType oldType = CLIENT_TYPE;

        if (gate != null) {
            CLIENT_TYPE = gate;
        }

        return oldType;
    }
}
