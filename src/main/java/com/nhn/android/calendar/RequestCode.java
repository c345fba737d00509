/*
 * Request codes for activity results. fromCode searches the values in order and maps any unknown
 * code to EMPTY_REQUEST_CODE, so fromCode(20001) gives LOGIN and fromCode(5) gives
 * EMPTY_REQUEST_CODE.
 */
package com.nhn.android.calendar;

public enum RequestCode {
    PASSWORD_ENTER(91),
    PASSWORD_MANAGE(92),
    PASSWORD_CHANGE(93),
    PASSWORD_RELEASE(94),
    SPLASH(1001),
    SETTING_ACTIVITY(10002),
    INVITATION_ACTIVITY(10004),
    GUIDE_ACTIVITY(10006),
    LOGIN(20001),
    LOGOUT(20002),
    LOGIN_INFO(20003),
    EMPTY_REQUEST_CODE(100000);

    private int code;

    private RequestCode(int code) {
        this.code = code;
    }

    /**
     * A linear scan over a dozen values, returning the first match, which is the only match since
     * every code is distinct.
     */
    public static RequestCode fromCode(int requestCode) {
        for (RequestCode code : values()) {
            if (requestCode == code.getCode()) {
                return code;
            }
        }
        return EMPTY_REQUEST_CODE;
    }

    public int getCode() {
        return code;
    }
}
