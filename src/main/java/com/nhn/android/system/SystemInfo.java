/*
 * Answers device and platform capability questions for the rest of the app through static boolean
 * checks. Each check decides from Build.VERSION.SDK_INT, Build.MODEL or Build.MANUFACTURER, and a
 * few also read a Context, ScreenInfo dimensions or WebEngine.mEngineType. Most model checks go
 * through currentDeviceIsModelOf, a case-insensitive exact comparison, or currentDeviceIsModelsOf,
 * which loops over it, and the model-name constants are fed to those calls. Nothing is cached:
 * every call re-reads the static fields, so the results that depend on ScreenInfo or WebEngine
 * follow whatever values those hold at call time.
 */
package com.nhn.android.system;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nhn.android.baseui.ScreenInfo;
import com.nhn.webkit.WebEngine;

/**
 * Holds no instance state; every member is static and is called on the class.
 */
public class SystemInfo {

    // LG Optimus
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_KU3700 = "LG-KU3700";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_LU3700 = "LG-LU3700";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_SU370 = "LG-SU370";
    /**
     * The bare and "LG-" prefixed forms are both kept because matching is exact, and
     * isCameraPreviewYUY2For422I checks each one separately.
     */
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_HUB_H1_LU3000_1 = "LU3000";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_HUB_H1_LU3000_2 = "LG-LU3000";
    
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_Q = "LU2300";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_2X = "LG-SU660";
    /**
     * Holds the same string as DEVICE_MODEL_NAME_LG_OPTIMUS_Q, so a check against either constant
     * matches the same device.
     */
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_Z_LU2300 = "LU2300";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_Z_KU9500 = "KU9500";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_Z_SU950 = "SU950";
    /**
     * The G3 family constants are prefixes without the carrier letter; isG3Lollipop appends "S",
     * "K" or "L" to build full model names.
     */
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_G_PRO = "LG-F240";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_G_3 = "LG-F400";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_A = "LG-F410";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_BEAT = "LG-F470";
    public static final String DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_CAT6 = "LG-F460";

    // Samsung Galaxy
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_K = "SHW-M130K";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_A = "SHW-M100S";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S = "SHW-M110S";
    /**
     * Because currentDeviceIsModelOf needs an exact match, a bare prefix like this matches only a
     * device reporting exactly this string, not the carrier variants such as "SHW-M250S", which
     * hasShortcutDuplicateProblem lists in full.
     */
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S2 = "SHW-M250";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S2_LTE_SKT = "SHV-E110S";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S2_HD_LTE = "SHV-E120";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_NOTE = "SHV-E160";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_NOTE2 = "SHV-E250";
    /**
     * isGalaxyNote3 appends "S", "K" and "L" to this prefix, since the carrier letter is part of
     * the reported model.
     */
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_NOTE3 = "SM-N900";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S3_3G = "SHW-M440S";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S3_LTE = "SHV-E210";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S4 = "SHV-E300";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S4_LTEA = "SHV-E330";
    public static final String DEVICE_MODEL_NAME_TAKE = "EV-S100";

    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_NEXUS = "Galaxy Nexus";

    // Samsung Galaxy Tab
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_SKT = "SHW-M180S";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_LGT = "SHW-M180L";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_KT = "SHW-M180K";
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_WIFI = "SHW-M180W";
    /**
     * Groups the four carrier and Wi-Fi variants so isSupportedCameraPausedPreview can test them
     * in one currentDeviceIsModelsOf call.
     */
    public static final String[] DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB = {
        DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_SKT, DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_LGT,
        DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_KT,
        DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_WIFI
    };

    /**
     * Used with startsWith in canCatchAllClickInShouldOverride, so any model beginning with this
     * text matches, unlike the exact-match constants.
     */
    public static final String DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_10_1 = "SHW-M380";

    // Sky Android
    public static final String DEVICE_MODEL_NAME_SKY_VEGA_X = "IM-A710K";
    public static final String DEVICE_MODEL_NAME_SKY_VEGA_LTE_A = "IM-A880S";

    // Google Nexus
    public static final String DEVICE_MODEL_NAME_NEXUS_S = "Nexus S";
    public static final String DEVICE_MODEL_NAME_NEXUS_ONE = "Nexus One";
    public static final String DEVICE_MODEL_NAME_NEXUS_4 = "Nexus 4";

    public static boolean DEBUG = false;
    /**
     * Lowercases both sides before equals, so "lg-su660" matches "LG-SU660", but "SHW-M250S" does
     * not match "SHW-M250". A null target throws NullPointerException.
     */
    public static boolean currentDeviceIsModelOf(String targetDeviceModelName) {
        return Build.MODEL.toLowerCase().equals(targetDeviceModelName.toLowerCase());
    }

    /**
     * Returns true at the first matching name and skips the rest; an empty array returns false and
     * a null array throws NullPointerException.
     */
    public static boolean currentDeviceIsModelsOf(String[] targetDeviceModelNames) {

        boolean isModelOfThem = false;
        for (String model : targetDeviceModelNames) {
            if (currentDeviceIsModelOf(model)) {
                isModelOfThem = true;
                break;
            }
        }

        return isModelOfThem;
    }

    public static boolean canWebDebugging() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean canPinchZoomOnlyInWebView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    // 4.1 미만의 갤럭시 S2, S2 LTE, S2 HD LTE, 노트 모델에서 바로가기가 중복 생성되는 문제
    public static boolean hasShortcutDuplicateProblem() {

        boolean hasProblem = false;

        // Only runs the model checks below JELLY_BEAN (API 16); on API 16 and above the answer is
        // false for every model.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            // Carrier variants are listed in full because matching is exact; the bare SHW-M250
            // constant would not match these.
            if (SystemInfo.currentDeviceIsModelsOf(new String[] {
                    "SHW-M250S", "SHW-M250K", "SHW-M250L"
            })) {
                hasProblem = true;
            } else if (SystemInfo.currentDeviceIsModelOf("SHV-E110S")) {
                hasProblem = true;
            } else if (SystemInfo.currentDeviceIsModelsOf(new String[] {
                    "SHV-E120S", "SHV-E120K", "SHV-E120L"
            })) {
                hasProblem = true;
            } else if (SystemInfo.currentDeviceIsModelsOf(new String[] {
                    "SHV-E160S", "SHV-E160K", "SHV-E160L"
            })) {
                hasProblem = true;
            }
        }

        return hasProblem;
    }

    public static boolean isScreenOnWhilePlaying() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean canUseRunningTasks() {
        // This method was deprecated in API level 21. As of LOLLIPOP, this method is no longer available to third party applications.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSupportedCameraPausedPreview() {
        // False on any of the four Galaxy Tab variants or on the Vega X, true on everything else.
        return !SystemInfo.currentDeviceIsModelsOf(DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB)
                && !SystemInfo.currentDeviceIsModelOf(DEVICE_MODEL_NAME_SKY_VEGA_X);
    }

    public static boolean isCameraPreviewSizeOptimizationRequired() {
        // True unless the device is one of the three Optimus One variants, the same three models
        // for which isCameraFocusModeMacro returns true.
        return !(SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_KU3700)
                || SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_LU3700)
                || SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_SU370));

    }

    public static boolean isCameraRestoreFromCanvas() {
        // Requires API 8 or higher and excludes the SHW-M110S model.
        return Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT && !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S);
    }

    public static boolean isCameraSupportRotation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO //
                && !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SKY_VEGA_X);
    }

    public static boolean isCompatibleUnmarshallingBundle() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasWebViewTitleBar() {
        // A NAVER engine WebView gives true on any API level; otherwise only versions below KITKAT
        // (API 19) do.
        return SystemInfo.isNaverWebView() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    private static boolean isWebToonHome(String url) {
        // An index of 0 means the URL starts with this prefix, so any path under it matches; a URL
        // using https does not.
        if (TextUtils.indexOf(url, "http://m.comic.naver.com") == 0) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isCarHome(String url) {
        // Only the bare host, with or without one trailing slash, matches; any deeper path returns
        // false.
        if (TextUtils.equals(url, "http://m.auto.naver.com")
                || TextUtils.equals(url, "http://m.auto.naver.com/")) {
            return true;
        } else {
            return false;
        }

    }
    
    private static boolean isShopping(String url) {
        // The contains check runs only after the prefix matched, so pages under the prefix whose
        // URL contains "category.nhn" are excluded.
        if (TextUtils.indexOf(url, "http://m.shopping.naver.com") == 0 && !url.contains("category.nhn")) {
            return true;
        } else {
            return false;
        }

    }
    

    /* 웹툰 홈, 자동차 홈, 쇼핑 페이지의 Scroll 문제 (API 16, 17) */
    @Deprecated
    public static boolean hasResizeScrollProblem(String url) {
        // True only for one of the three URL groups on exactly API 16 or 17; API 18 and above
        // return false.
        return (isWebToonHome(url) || isCarHome(url) || isShopping(url)) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean isSupportVoiceRecognition() {
        // Compares Build.MODEL with case-sensitive equals, unlike currentDeviceIsModelOf, and
        // requires API 7 or higher.
        return !Build.MODEL.equals(DEVICE_MODEL_NAME_SAMSUNG_GALAXY_A) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static boolean isImageViewSetAlphaMethodNameChanged() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isInstallDateSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean supportsTelephony(Context context) {
        PackageManager pm = context.getPackageManager();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean supportsTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        // Either the telephony feature flag or a phone type other than PHONE_TYPE_NONE is enough
        // for true.
        boolean hasPhoneType = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return (supportsTelephony || hasPhoneType);
    }

    public static boolean isExistApp(Context pContext, String pPackageName) {
        boolean isExistApp = false;

        try {
            // getApplicationInfo throws when the package is not installed; the catch below prints
            // the stack trace and leaves the result false.
            if (pPackageName.equals(pContext.getPackageManager().getApplicationInfo(pPackageName, 0).packageName)) {
                isExistApp = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExistApp;
    }

    public static boolean isAboveICSVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isAutoPlayDefault() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isExternalStorageEmulated() {
        // Guards the call to Environment.isExternalStorageEmulated, which needs API 11; @TargetApi
        // only affects lint, so this check is what keeps older devices from calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        } else {
            return Environment.isExternalStorageEmulated();
        }
    }

    public static boolean canUseNaverWebEngine() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    
    public static boolean hasGuessFileNameProblem() {
        // Same model string as DEVICE_MODEL_NAME_SKY_VEGA_LTE_A, written as a literal.
        return currentDeviceIsModelOf("IM-A880S");
    }

    public static boolean hasZoomProblemInVideoLandscape() {
        // Every group below is evaluated before the combined OR, each listing the full
        // carrier-suffixed models because matching is exact.
        boolean sn32 = currentDeviceIsModelsOf(new String[] {
            "SHV-E250S", "SHV-E250K", "SHV-E250L", "SHV-E250LM"});
        boolean sn3 = currentDeviceIsModelsOf(new String[] {
            "SM-N900S", "SM-N900K", "SM-N900L",});
        // Only the single "SHW-M440S" variant is checked here, with no other carrier suffixes.
        boolean sg3 = currentDeviceIsModelOf("SHW-M440S");
        boolean ss3 = currentDeviceIsModelsOf(new String[] {
            "SHV-E210S", "SHV-E210K", "SHV-E210L",});
        boolean ss4 = currentDeviceIsModelsOf(new String[] {
            "SHV-E300S", "SHV-E300K", "SHV-E300L",});
        boolean ss4a = currentDeviceIsModelsOf(new String[] {
            "SHV-E330S", "SHV-E330K", "SHV-E330L",});
        // Full carrier variants of the LG-F240 prefix.
        boolean g = currentDeviceIsModelsOf(new String[] {
            "LG-F240S", "LG-F240K", "LG-F240L"});
        
        return (sn32 || sn3 || sg3 || ss3 || ss4 || ss4a || g);
    }

    public static boolean isPrintable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isNeedResizePreview() {
        return SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_2X);
    }
    
    public static boolean isCameraPreviewYUY2For422I() {
        return !(SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_HUB_H1_LU3000_1) 
                || SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_HUB_H1_LU3000_2));
    }
    
    public static boolean isCameraFocusModeMacro() {
        return SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_KU3700) || 
                SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_LU3700) ||
                SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_ONE_SU370);
    }
    
    public static boolean isCameraFlashTorchDisabled() {
        return SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_SKT)
                || SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_LGT)
                || SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_KT)
                || SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_WIFI);
    }
    
    public static boolean isSupportedFrequency11KHz() {
        return !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_TAKE) 
                && !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_Z_SU950) 
                && !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_Z_KU9500) 
                && !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_Z_LU2300) 
                && !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SAMSUNG_GALAXY_K);
    }
    
    public static boolean isUpdatablePreloadedLib() {
        return !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SAMSUNG_GALAXY_K) && 
                !SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_LG_OPTIMUS_Z_LU2300);
    }
    
    public static boolean isSlowIOGalaxy() {
        return currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S);
    }

    public static boolean isNotEqualCameraWithScreen_Nexus4() {
        return SystemInfo.currentDeviceIsModelOf(SystemInfo.DEVICE_MODEL_NAME_NEXUS_4);
    }

    public static boolean isFixInKK() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isWebViewCantStopScroller() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasLowResolutionScreen() {
        // Either dimension below 600 is enough: a 480x800 screen returns true because its width is
        // under 600, while 720x1280 returns false.
        return ScreenInfo.mWidth < 600 || ScreenInfo.mHeight < 600;
    }

    public static boolean hasProblemDefaultBrowserWithOldCode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSupportedWebUnloading() {
        // The SHV-E160S on exactly API 15 returns true before the other rules run, so it overrides
        // the version check below.
        if (SystemInfo.currentDeviceIsModelOf("SHV-E160S") && Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return true;
        }
        
        // Any manufacturer string containing "HTC", compared in upper case, returns false whatever
        // the API level.
        if (Build.MANUFACTURER.toUpperCase().indexOf("HTC") >= 0) return false;
        
        // Remaining devices on API 9 or higher return false, so only non-HTC devices on API 8 or
        // lower reach the final true; for example, a non-HTC device on API 8 gives true, and an
        // HTC device on API 8 gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) return false;
        
        return true;
    }

    public static boolean isG3Lollipop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Builds ten full names from the G3 prefixes; the G3 A prefix gets only the "S"
            // suffix, and below LOLLIPOP (API 21) no model is compared at all.
            return currentDeviceIsModelsOf(new String[] {
                DEVICE_MODEL_NAME_LG_OPTIMUS_G_3 + "S",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3 + "K",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3 + "L",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_BEAT + "S",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_BEAT + "K",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_BEAT + "L",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_A + "S",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_CAT6 + "S",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_CAT6 + "K",
                        DEVICE_MODEL_NAME_LG_OPTIMUS_G_3_CAT6 + "L"
            });
        } else {
            return false;
        }
    }

    public static boolean isGalaxyNote3() {
        // No API level check; any of the three carrier variants gives true.
        return currentDeviceIsModelsOf(new String[] {
            DEVICE_MODEL_NAME_SAMSUNG_GALAXY_NOTE3 + "S",
                    DEVICE_MODEL_NAME_SAMSUNG_GALAXY_NOTE3 + "K",
                    DEVICE_MODEL_NAME_SAMSUNG_GALAXY_NOTE3 + "L"
        });
    }

    public static boolean isHardwareAccelated() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean canUseSystemPreferredShortcutIconSize() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean useCardUIOnOpenPage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isWebViewTitleBarEmbeddedable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;        
    }
    
    public static boolean useLifeCycleCallbacks() {
        // LOLLIPOP_MR1 is API 22, so API 21 devices get false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean useDragOnEditPanel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isRequiredOldStylePendingIntent() {
        // Both conditions are needed: the SHW-M110S model and API 8 or lower.
        return currentDeviceIsModelOf(DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO;
    }

    public static boolean isSupportedAudioFocus() {
        // Strictly greater than ECLAIR_MR1, so API 8 is the first level that returns true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static boolean isSupportedAutoWebTimer() {
        return !currentDeviceIsModelOf(DEVICE_MODEL_NAME_SAMSUNG_GALAXY_S);
    }

    public static boolean isSupportedAniFinish() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static boolean isWebViewHasOnPause() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * @return ListView의 지정된 Item에 대한 Smooth Scroll을 지원할 수 있는가 API가 추가된 시점(api8)에 대한 정보만
     *         제공한다. 단말에 따라 정확하게 동작하지 않을 수 있다.
     */
    public static boolean isSupportListViewSmoothScrollByIndex() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * @return Multiple PendingIntent를 지원할 수 있는가
     */
    public static boolean isSupportMultiplePendingIntent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean canCatchAllClickInShouldOverride() {
        // startsWith with no case folding, so the match is case-sensitive and covers every model
        // whose name begins with "SHW-M380".
        return !Build.MODEL.startsWith(DEVICE_MODEL_NAME_SAMSUNG_GALAXY_TAB_10_1);
    }

    public static boolean isSupportWebViewAdjustPan() {
        // True only below API 16, the same range as isWebViewTitleBarEmbeddedable.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * WebSettings.setTextZoom() API 지원 여부를 반환
     * 
     * @see android.webkit.WebSettings#setTextZoom(int)
     */
    public static boolean isSupportedTextZoom() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    /**
     * WebView 사용 시, 웹 컨텐츠 캐시 지원 여부를 반환
     */    
    public static boolean isSupportWebCache() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isPluginSupported() {
        // True for API 8 through 17 inclusive; API 7 and lower, and API 18 and higher, give false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isNaverWebView() {
        // Reads WebEngine.mEngineType at call time, so the answer reflects whatever engine type
        // has been set before the call; hasWebViewTitleBar depends on it.
        return WebEngine.mEngineType == WebEngine.WEBVIEW_TYPE.NAVER_WEBVIEW;
    }

    public static boolean fixTitleBar() {
        // Returns the constant false on every device and API level.
        return false;
    }

}
