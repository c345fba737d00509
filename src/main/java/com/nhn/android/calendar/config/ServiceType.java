/*
 * Maps each supported service, including fake-login variants, to the string key used to look it up
 * by name.
 */
package com.nhn.android.calendar.config;

import org.apache.commons.lang3.StringUtils;

public enum ServiceType {
    NAVER("naver"), NCS("ncs"), WORKS("works"), FAKE_NAVER("fakeLoginNaver"), FAKE_WORKS("fakeLoginWorks"), FAKE_WORKS_JP("fakeLoginWorksJp");

    private String name;

    private ServiceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ServiceType fromName(String name) {
        for (ServiceType serviceType : ServiceType.values()) {
            // A linear, case-sensitive scan with StringUtils.equals, which treats null as equal
            // only to null. Because no constant has a null key, a null or unknown name falls
            // through to the null return.
            if (StringUtils.equals(name, serviceType.getName())) {
                return serviceType;
            }
        }
        return null;
    }
}
