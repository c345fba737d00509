/*
 * Builds the app's user-agent token from the app name, a fixed service code and the installed
 * package's versionName. Both overloads return an empty string if the package lookup fails.
 */
package com.nhn.webkit;

import android.content.Context;
import android.content.pm.PackageManager;

public class WebViewSettings {
    static public String APPNAME = "search";
    static public final int BROWSER_SERVICE_CODE = 390;

    /**
     * isHiggs selects the "higgs" form, which adds a trailing key field (a null key is written as
     * an empty string). Otherwise the "inapp" form has no key. For example, appname "search" with
     * version v gives "NAVER(inapp; search; 390; v)".
     */
    static public String getNaverUserAgentKey(Context context, String appname, boolean  isHiggs, String key) {
        String userAgent = "";
        try {
            if (isHiggs) {
                userAgent = String.format("NAVER(higgs; %s; %d; %s; %s)",  appname,
                        BROWSER_SERVICE_CODE, context.getPackageManager().getPackageInfo(
                                context.getPackageName(), 0).versionName,
                        key == null ? "" : key);
            } else {
                userAgent = String.format("NAVER(inapp; %s; %d; %s)",  appname,
                BROWSER_SERVICE_CODE, context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return userAgent;
    }
    /**
     * Returns the inapp token for APPNAME.
     */
    static public String getNaverUserAgentKey(Context context) {
        String naver = "";
        try {
            naver = String.format("NAVER(inapp; %s; %d; %s)",  APPNAME,
                    BROWSER_SERVICE_CODE, context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return naver;
        
    }
}
