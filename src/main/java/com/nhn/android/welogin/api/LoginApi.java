/*
 * Builds form parameters for login, logout, token renewal and device statistics calls and sends
 * each through invoke, which turns the HTTP outcome into a LoginResponse pairing a LoginResult
 * with the cookies the server set. invoke resolves the endpoint from the configured service and
 * server type, follows 301 and 302 responses with fresh LoginHttpConnector instances, and passes
 * cookies on only for a successful result. The Context is used to identify the running app by
 * package name and to list which known apps are installed.
 */
package com.nhn.android.welogin.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.nhn.android.welogin.WELoginConstant.WELoginApiType;
import com.nhn.android.welogin.WELoginConstant.WELoginAppType;
import com.nhn.android.welogin.WELoginConstant.WELoginAuthServiceType;
import com.nhn.android.welogin.WELoginConstant.WELoginServerType;
import com.nhn.android.welogin.model.LoginResponse;
import com.nhn.android.welogin.model.LoginResult;
import com.nhn.android.welogin.service.LoginContext;
import com.nhn.android.welogin.util.WELog;
import com.nhn.pwe.android.common.util.PWEDeviceUtils;
import com.nhn.pwe.android.common.util.PWEPackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 서버와 통신을 수행하는 API Class
 */
public class LoginApi {

    private static final String TAG = LoginApi.class.getSimpleName();

    private Context context;

    public LoginApi(Context context) {
        this.context = context;
    }

    /**
     * The host comes from the configured service type for this API and server type, followed by
     * the API path. With no host it returns an empty string, the connector then sends nothing, and
     * invoke ends with the fail result.
     */
    private String getFullApiUrl(WELoginApiType api) {
        WELoginServerType serverType = LoginContext.getConfiguration().getServerType();
        String apiUrl = LoginContext.getConfiguration().getServiceType().getHostName(api, serverType);
        if (StringUtils.isEmpty(apiUrl)) {
            return "";
        }
        return apiUrl + api.getApiUrl();
    }


    /**
     * Never null: the result is an empty list when none of the known packages is installed.
     */
    private List<String> getInstalledAppTypes() {
        List<String> appCodes = new ArrayList<String>();
        for (WELoginAppType appType : WELoginAppType.values()) {
            if (PWEPackageUtil.isInstalled(context, appType.getPackageName())) {
                appCodes.add(appType.getAppCode());
            }
        }
        return appCodes;
    }

    /**
     * loginResult is null only when the final response was not below 400 or no request was made.
     * It then becomes the API-specific fail result, for example FAIL_LOGIN after a 500 on LOGIN,
     * with no cookies.
     */
    private LoginResponse invoke(Map<String, Object> params, WELoginApiType apiType, String cookie) {
        LoginHttpConnector httpConnector = new LoginHttpConnector(getFullApiUrl(apiType));
        httpConnector.connect(params, cookie);

        // 301 또는 302 응답이면 Location 헤더의 url 로 다시 connect 시도 함
        while (httpConnector.isRedirect()) {
            // Each hop posts no parameters and no cookie, and the loop ends at the first response
            // that is neither 301 nor 302.
            httpConnector = new LoginHttpConnector(httpConnector.getLocation());
            httpConnector.connect(null, null);
        }

        LoginResult loginResult = null;
        if (httpConnector.isSuccess()) {
            loginResult = LoginResult.parse(httpConnector.getResponse(), apiType);
        }
        if (loginResult == null) {
            loginResult = LoginResult.makeFailMessage(apiType);
        }
        List<String> cookieHeaderValues = null;
        // A 200 whose body carries a failing returnCode therefore still yields a null cookie list.
        if (loginResult.isSuccess()) {
            cookieHeaderValues = httpConnector.getCookies();
        }
        return new LoginResponse(loginResult, cookieHeaderValues);
    }

    private LoginResponse invokeForLogin(Map<String, Object> params, WELoginApiType loginApiType) {
        return invoke(params, loginApiType, null);
    }

    /**
     * Matches this app's package name against WELoginAppType, ignoring case, and returns an empty
     * string when the package is not listed.
     */
    public String getCurrentAppType() {
        String packageName = context.getPackageName();
        for (WELoginAppType appType : WELoginAppType.values()) {
            if (appType.getPackageName().equalsIgnoreCase(packageName)) {
                return appType.getAppCode();
            }
        }
        return "";
    }

    /**
     * Same lookup against WELoginAuthServiceType; its value is sent as serviceCode on login.
     */
    public String getCurrentAuthServiceType() {
        String packageName = context.getPackageName();
        for (WELoginAuthServiceType oauthServiceType : WELoginAuthServiceType.values()) {
            if (oauthServiceType.getPackageName().equalsIgnoreCase(packageName)) {
                return oauthServiceType.getAuthServiceType();
            }
        }
        return "";
    }

    //-----------------------------------------------------------------------------------------------------
    // 로그인 API 제공 부분
    //-----------------------------------------------------------------------------------------------------

    /**
     * 서버와의 인증으로 쿠키를 발급받는다.
     * @param enUserId
     *            userId
     * @param enPassword
     *            password
     */
    public LoginResponse login(String enUserId, String enPassword) {
        WELog.debug(TAG, "Login Request - userId : " + enUserId);
        Map<String, Object> params = new HashMap<String, Object>();
        // Values are encoded here because the serializer appends them unchanged.
        params.put("email", LoginHttpConnector.makeEncodingValue(enUserId));
        params.put("password", LoginHttpConnector.makeEncodingValue(enPassword));
        params.put("serviceCode", getCurrentAuthServiceType());
        return invokeForLogin(params, WELoginApiType.LOGIN);
    }

    /**
     * 로그아웃 요청을 수행한다.
     * 
     * @param enUserId
     *            userId
     */
    public LoginResponse logout(String enUserId, String siteCookie) {
        WELog.debug(TAG, "logout Request - userId : " + enUserId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", LoginHttpConnector.makeEncodingValue(enUserId));
        return invoke(params, WELoginApiType.LOGOUT, siteCookie);
    }

    /**
     * 토큰 갱신을 수행한다.
     */
    public List<String> renewaltoken(String cookie) {
        // Only the cookie is sent. On success the result is whatever Set-Cookie values were
        // received, which is null if there were none; on failure it is an empty list.
        LoginResponse response = invoke(null, WELoginApiType.RENEWAL_TOKEN, cookie);
        LoginResult loginResult = response.getResult();
        if (loginResult.isSuccess()) {
            return response.getCookieHeaderValues();
        }

        return Collections.emptyList();
    }

    public LoginResult sendMobileInfo(String cookie) {
        // Without a context it fails up front with the STATS fail result, NOT_AVAILABLE_PARAM.
        if (context == null) {
            return LoginResult.makeFailMessage(WELoginApiType.STATS);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appType", getCurrentAppType());
        params.put("appVersion", PWEDeviceUtils.createAppVersion(context));
        params.put("machineId", PWEDeviceUtils.createDeviceUniqueId(context));
        params.put("modelName", Build.MODEL);
        params.put("os", "android");
        params.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        params.put("installedAppTypes", getInstalledAppTypes());
        LoginResponse response = invoke(params, WELoginApiType.STATS, cookie);
        LoginResult loginResult = response.getResult();
        Log.d(TAG, "sendMobileInfo response = " + loginResult.getResultType().getReturnCode() + " : "
                + loginResult.getResultType().getReturnMessage());
        return loginResult;
    }
}
