/*
 * Authentication states of an external account, with their stored codes. fromCode maps an unknown
 * code such as 5 to AUTH_FAIL rather than null.
 */
package com.nhn.android.calendar.ui.setting.externalaccount;

public enum AuthType {
    
    OAUTH(1),
    BASIC(2),
    SYNC_FAIL(10),
    AUTH_FAIL(11);
    
    private int code;
    
    private AuthType(int code) {
        this.code = code;
    }
    
    public static AuthType fromCode(int code) {
        for (AuthType type : AuthType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return AUTH_FAIL;
    }

    public int getCode() {
        return code;
    }
}
