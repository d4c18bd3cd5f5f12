package com.belsavik.talrovo.sdk.models.authentication;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The credentials this device installed itself with at the broker. The password may be missing
 * when only the app id could be read back.
 */
public class DeviceAccount {

    @Nonnull
    private final String appId;
    /**
     * Unlike appId, this may be null. Callers that need the password must check for it.
     */
    @Nullable
    private final String password;

    public DeviceAccount(@Nonnull final String appId, @Nullable final String password) {
        this.appId = appId;
        this.password = password;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getPassword() {
        return password;
    }
}
