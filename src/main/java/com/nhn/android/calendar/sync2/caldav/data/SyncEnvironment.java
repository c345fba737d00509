/*
 * An immutable bundle of facts about the account the client syncs for: whether it is the app's own
 * account, whether the server takes the app's extended properties, the CalDavPathBase that yields
 * its paths, and its AuthType. All four values are fixed at construction and read through getters.
 * pathBase and authType are stored without a null check.
 */
package com.nhn.android.calendar.sync2.caldav.data;

import com.nhn.android.calendar.sync2.caldav.CalDavPathBase;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;

/**
 * What the client needs to know of the account it talks for.
 */
public class SyncEnvironment {

    private final boolean internalAccount;
    private final boolean extendedProperties;
    private final CalDavPathBase pathBase;
    private final AuthType authType;

    public SyncEnvironment(boolean internalAccount, boolean extendedProperties, CalDavPathBase pathBase, AuthType authType) {
        this.internalAccount = internalAccount;
        this.extendedProperties = extendedProperties;
        this.pathBase = pathBase;
        this.authType = authType;
    }

    /** The app's own account (headers carry the session), not an external OAuth account. */
    public boolean isInternalAccount() {
        return internalAccount;
    }

    /** The server knows the app's own (n:) properties. */
    public boolean usesExtendedProperties() {
        return extendedProperties;
    }

    public CalDavPathBase getPathBase() {
        return pathBase;
    }

    public AuthType getAuthType() {
        return authType;
    }
}
