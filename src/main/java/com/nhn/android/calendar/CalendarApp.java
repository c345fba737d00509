/*
 * Static helpers that answer app-wide questions: the screen dp scale, the loaded policy, network
 * state, which service edition is running, and which server environment and build phase apply. The
 * service checks compare the banner code of the application's policy against constants. The alias
 * methods each reduce to the portal check or the business check. The dp scale, the policy loaded
 * by class name and the server environment are cached in static fields on first use.
 */
package com.nhn.android.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.calendar.appconfig.AppConfig;
import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.config.BuildType;
import com.nhn.android.calendar.config.InternalServerConfig;
import com.nhn.android.calendar.config.PortalQaConfig;
import com.nhn.android.calendar.config.PortalReleaseConfig;
import com.nhn.android.calendar.config.PortalStageConfig;
import com.nhn.android.calendar.config.NcsReleaseConfig;
import com.nhn.android.calendar.config.ServerEnvironment;
import com.nhn.android.calendar.config.ServiceType;
import com.nhn.android.calendar.config.StagingWorksServerConfig;
import com.nhn.android.calendar.config.OfficeQaConfig;
import com.nhn.android.calendar.config.OfficeReleaseConfig;
import com.nhn.android.calendar.config.OfficeStageConfig;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.lcs.LCSRequest;
import com.nhn.android.works.calendar.R;

public class CalendarApp {

    /**
     * Filled only by loadPolicy; getPolicy does not read it, and reads the application's own
     * appConfig instead.
     */
    private static AppConfig policy;
    /**
     * Zero means not yet read; if the resource itself resolves to 0, each call reads it again.
     */
    private static float dpScale = 0;
    private static ServerEnvironment environment;

    public static float getDpScale() {

        if (dpScale == 0) {
            // getDimension returns the dp resource converted to pixels for the current screen
            // density.
            dpScale = CalendarApplication.getInstance().getResources().getDimension(R.dimen.dp);
        }
        return dpScale;
    }

    /**
     * Creates the policy by reflection on the first call, choosing the class by package name;
     * later calls return the cached instance whatever context is passed.
     */
    public static AppConfig loadPolicy(Context context) {
        if (policy == null) {
            String packageName = context.getPackageName();
            try {
                if (packageName.equals("com.nhn.android.calendar")) {
                    policy = (AppConfig) Class.forName("com.nhn.android.calendar.naver.policy.NaverPolicy").newInstance();
                } else {
                    policy = (AppConfig) Class.forName("com.nhn.android.calendar.we.b.a").newInstance();
                }
            } catch (Exception e) {
                Log.e("starting", "error", e);
                return null;
            }
        }
        return policy;
    }

    public static boolean isConnected() {
        return NetworkUtils.isConnected(CalendarApplication.getInstance());
    }

    /**
     * 정책을 가져온다
     *
     * @return the appConfig
     */
    public static AppConfig getPolicy() {
        return CalendarApplication.getInstance().appConfig;
    }

    /**
     * LCSRequest를 가져온다.
     *
     * @return the LCSRequest
     */
    public static LCSRequest getLcsRequest() {
        return CalendarApplication.getInstance().getLcsRequest();
    }

    /**
     * 네이버 서비스인지 검사.
     *
     * @return 네이버서비스면 true
     */
    public static boolean isNaverService() {
        // TextUtils.equals treats two nulls as equal and a single null as different, so a null
        // banner code causes no exception here.
        return TextUtils.equals(getPolicy().getBannerCode(), CalendarConstants.PUSH_TYPE_NAVER);
    }

    public static boolean isNcsService() {
        return TextUtils.equals(getPolicy().getBannerCode(), CalendarConstants.PUSH_TYPE_NCS);
    }

    public static boolean isWorksService() {
        return TextUtils.equals(getPolicy().getBannerCode(), CalendarConstants.PUSH_TYPE_WE);
    }

    /**
     * 포털 서비스는 일반 사용자용 서비스다.
     */
    public static boolean isConsumerService() {
        return isNaverService();
    }

    public static boolean isPortalService() {
        return isNaverService();
    }

    public static boolean isPersonalService() {
        return isNaverService();
    }

    /**
     * Works와 NCS는 기업용 서비스다.
     */
    public static boolean isBusinessService() {
        return isWorksService() || isNcsService();
    }

    public static boolean isLimitedService() {
        return isBusinessService();
    }

    /**
     * 위치/약관 동의는 포털 서비스에서만 받는다.
     */
    public static boolean isAgreementServiceEnabled() {
        return isNaverService();
    }

    /**
     * 기업용 서비스는 사용자 ID로 계정을 구분한다.
     */
    public static boolean usesAccountId() {
        return isBusinessService();
    }

    /**
     * 서비스 사용 권한이 없다고 받은 뒤에는 서비스를 쓸 수 없다.
     */
    public static boolean isServiceAvailable() {
        return !PreferenceStore.isServiceNoAuth();
    }

    public static boolean isDevMode() {
        return isDebugBuild();
    }

    public static boolean isHttpsEnabled() {
        return isProductionLike();
    }

    public static ServerEnvironment getConfig() {
        return getEnvironment();
    }

    public static String getAppName() {
        return CalendarApplication.getInstance().getString(R.string.app_name);
    }

    /**
     * Cached after the first call. The fixed "works" and "release" names select
     * OfficeReleaseConfig.
     */
    public static ServerEnvironment getEnvironment() {

        // Later calls return the first non-null result; a null result is not cached, so the
        // selection runs again on the next call.
        if (environment != null) {
            return environment;
        }

        ServiceType serviceType = ServiceType.fromName("works");
        BuildType buildType = BuildType.fromValue("release");

        if (serviceType == ServiceType.WORKS) {
            // Any build that is neither QA nor STAGE, release included, falls to the release
            // configuration in both the Works and the portal branches.
            if (buildType == BuildType.QA) {
                environment = OfficeQaConfig.getInstance();
            } else if (buildType == BuildType.STAGE) {
                environment = OfficeStageConfig.getInstance();
            } else {
                environment = OfficeReleaseConfig.getInstance();
            }

        } else if (serviceType == ServiceType.NCS) {
            // no environment is assigned for NCS
        } else if (serviceType == ServiceType.FAKE_NAVER) {
            environment = InternalServerConfig.getInstance();
        } else if (serviceType == ServiceType.FAKE_WORKS) {
            environment = StagingWorksServerConfig.getInstance();
        } else if (serviceType == ServiceType.FAKE_WORKS_JP) {
            environment = NcsReleaseConfig.getInstance();
        } else {
            if (buildType == BuildType.QA) {
                environment = PortalQaConfig.getInstance();
            } else if (buildType == BuildType.STAGE) {
                environment = PortalStageConfig.getInstance();
            } else {
                environment = PortalReleaseConfig.getInstance();
            }
        }

        return environment;
    }

    public static boolean isDebugBuild() {
        // Compares the fixed string "release" with the RELEASE constant's value, so the result
        // does not depend on the running build.
        return !TextUtils.equals("release", BuildType.RELEASE.getValue());
    }

    public static boolean isProductionLike() {
        // Release, debuggable release and stage phases count as production-like. Any other phase
        // returns false, which also turns off isHttpsEnabled.
        return getEnvironment().getPhase() == BuildType.RELEASE
                || getEnvironment().getPhase() == BuildType.RELEASE_DEBUGGABLE
                || getEnvironment().getPhase() == BuildType.STAGE;
    }

    public static String getMobileServiceName() {
        String result;

        if (CalendarApp.isNcsService()) {
            result = "ncsCalendarMobile";
        } else if (CalendarApp.isWorksService()) {
            result = "worksCalendarMobile";
        } else {
            // Any banner code that is neither NCS nor Works, including null, falls through to the
            // Naver name.
            result = "naverCalendarMobile";
        }

        return result;
    }
}
