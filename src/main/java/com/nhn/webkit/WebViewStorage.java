/*
 * Holds static paths and size limits for HTML5 database and app-cache storage, and decides how far
 * a database quota may grow. init must run first to point the paths at the real package and keep
 * an application context for the low-space toast. removeAllWebIcons clears the platform web icon
 * database through reflection.
 */
package com.nhn.webkit;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;

public class WebViewStorage {
    
    static String PATH_HTML5_DB = "/data/data/com.nhn.android.search/database";
    static String PATH_HTML5_APPCACHE = "/data/data/com.nhn.android.search/cache";
    
    /**
     * 2048 * 4096 = 8388608, the value getAppCacheSize returns for any context.
     */
    static long DEFAULT_APPCACHE_SIZE = 2048 * 4096;
    static long DEFAULT_DB_SIZE = 2048 * 4096;
    static long APPCACHE_MAXSIZE_PADDING = 1024 * 512;
    
    private static Context mContext = null;
    
    static long getAppCacheSize(Context context) {
        return DEFAULT_APPCACHE_SIZE;
    }
    
    static String getAppCachePath() {
        return PATH_HTML5_APPCACHE;
    }
    
    static void showWarning() {
        if (mContext != null ) {
            Toast.makeText(mContext, "Storage space is not enough.", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Returns newQuota unchanged when estimatedSize exceeds 33554432. Otherwise it grows the quota
     * to twice the estimated size only if the database folder has more usable space than that. For
     * example, estimatedSize 1000000 with 5000000 free gives 2000000; with 1500000 free it shows
     * the warning and returns newQuota as passed.
     */
    public static long getNewDBSize(Context context, long estimatedSize, long estimatedUsedSize, long newQuota) {
        long freeSize = new File(PATH_HTML5_DB).getUsableSpace();

        if (estimatedSize > 33554432L) {
            return newQuota; // exceeds the limit
        }

        // grow the quota to twice the estimated size if there is room for it
        long doubledSize = 2L * estimatedSize;
        if (freeSize > doubledSize) {
            newQuota = doubledSize;
        } else {
            showWarning();
        }
        return newQuota;
    }
    
    public static void init(Context context) {
        String appName = context.getPackageName();
        if (appName != null && appName.length() > 0) {
            // Replaces both default paths with ones under /data/data/<package>. An empty or null
            // package name keeps the defaults.
            PATH_HTML5_DB = "/data/data/" + appName + "/database";
            PATH_HTML5_APPCACHE = "/data/data/" + appName + "/cache" ;
        }
        // Keeps the application context rather than the caller's context, and showWarning needs it
        // to be non-null.
        mContext =  context.getApplicationContext();;
    }
    
    public static void removeAllWebIcons()
    {
        // Skipped for the NAVER_WEBVIEW engine. Otherwise WebIconDatabase is found and invoked by
        // reflection, and any failure is silently ignored.
        if (WebEngine.mEngineType != WebEngine.WEBVIEW_TYPE.NAVER_WEBVIEW) {
            try {
                Class<?>  wicype = Class.forName("android.webkit.WebIconDatabase");
                
                Method wiritemp =  wicype.getMethod("getInstance", (Class[]) null);
                
                Object wiritobj = wiritemp.invoke(null, (Object[])null);
                Method meth = wicype.getDeclaredMethod("removeAllIcons", (Class[]) null);
                meth.invoke(wiritobj, (Object[]) null);
            } catch (Exception ignore) {
            }
        }
    }
    
}
