/*
 * Holds a server result type with an optional numeric user id and data string. It is built either
 * from the server's JSON reply by parse or from fixed failure and success factories. parse maps
 * returnCode through WELoginResultType for the given API, and any JSON problem falls back to that
 * API's failure result, so callers always get a non-null result.
 */
package com.nhn.android.welogin.model;

import com.nhn.android.welogin.WELoginConstant.WELoginApiType;
import com.nhn.android.welogin.WELoginConstant.WELoginResultType;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {

    private WELoginResultType resultType;
    private long userIdNo;
    private String data;

    /**
     * The defaults mean absent: userIdNo is -1 and data is empty until parse finds those fields.
     */
    public LoginResult(WELoginResultType resultType) {
        this.resultType = resultType;
        userIdNo = -1;
        data = "";
    }

    /**
     * LOGIN and LOGOUT get their own failure types; every other API, such as STATS or
     * RENEWAL_TOKEN, gets NOT_AVAILABLE_PARAM.
     */
    public static LoginResult makeFailMessage(WELoginApiType apiType) {
        if (WELoginApiType.LOGIN == apiType) {
            return new LoginResult(WELoginResultType.FAIL_LOGIN);
        } else if (WELoginApiType.LOGOUT == apiType) {
            return new LoginResult(WELoginResultType.FAIL_LOGOUT);
        }
        return new LoginResult(WELoginResultType.NOT_AVAILABLE_PARAM);
    }

    public static LoginResult makeSuccessMessage() {
        return new LoginResult(WELoginResultType.OK);
    }

    public static LoginResult parse(String jsonString, WELoginApiType apiType) {
        try {
            // A body that is not JSON, a missing returnCode or a non-numeric userIdNo all throw
            // JSONException and become the fail result.
            JSONObject jsonObject = new JSONObject(jsonString);
            WELoginResultType loginResultType =
                    WELoginResultType.findLoginResultByReturnCode(jsonObject.getString("returnCode"), apiType);
            LoginResult loginResult = new LoginResult(loginResultType);

            if (jsonObject.has("userIdNo")) {
                loginResult.setUserIdNo(jsonObject.getLong("userIdNo"));
            }

            if (jsonObject.has("data")) {
                loginResult.setData(jsonObject.getString("data"));
            }
            return loginResult;
        } catch (JSONException e) {
            return makeFailMessage(apiType);
        }
    }

    public String getData() {
        return data;
    }

    public WELoginResultType getResultType() {
        return resultType;
    }

    public long getUserIdNo() {
        return userIdNo;
    }

    public boolean isFirstLoginUser() {
        // 최초 로그인 유저 여부
        return resultType.isFirstLoginUser();
    }

    public boolean isSuccess() {
        // 성공 여부
        return resultType.isSuccess();
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUserIdNo(long userIdNo) {
        this.userIdNo = userIdNo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WELoginResultType : ");
        sb.append(resultType.getReturnMessage()).append("(").append(resultType.getReturnCode()).append(")");
        sb.append(", userIdNo : ").append(userIdNo);
        return sb.toString();
    }

}
