/*
 * Holds the build type in one eagerly made instance that is fixed to RELEASE; the static
 * getEnvironment reads the build's value through that instance.
 */
package com.nhn.android.calendar.common;

import com.nhn.android.calendar.config.BuildType;

/**
 * The build the app runs as: this build is the release one.
 */
public class AppEnvironment {

    /**
     * Fixed at class load and there is no setter, so every caller sees RELEASE.
     */
    private static final AppEnvironment instance = new AppEnvironment(BuildType.RELEASE);

    private final BuildType buildType;

    private AppEnvironment(BuildType buildType) {
        this.buildType = buildType;
    }

    public static AppEnvironment getInstance() {
        return instance;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    /**
     * The build's name as the user agent shows it, e.g. "release".
     */
    public static String getEnvironment() {
        return instance.getBuildType().getValue();
    }
}
