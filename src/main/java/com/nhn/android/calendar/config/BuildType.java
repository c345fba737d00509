/*
 * Lists the build variants, each paired with a fixed string that fromValue maps back to its
 * constant.
 */
package com.nhn.android.calendar.config;

import org.apache.commons.lang3.StringUtils;

public enum BuildType {

    QA("qa"),
    STAGE("stage"),
    RELEASE_DEBUGGABLE("releaseDebuggable"),
    RELEASE("release");

    private String value;

    BuildType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Uses an exact, case-sensitive, null-tolerant match through StringUtils.equals. For example,
     * "releaseDebuggable" gives RELEASE_DEBUGGABLE, while "Release" or null gives null.
     */
    public static BuildType fromValue(String inputValue) {
        BuildType result = null;

        for (BuildType buildType : values()) {
            if (StringUtils.equals(buildType.getValue(), inputValue)) {
                result = buildType;
                break;
            }
        }

        return result;
    }

}
