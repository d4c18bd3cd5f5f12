package com.belsavik.talrovo.sdk.internal.models.authentication;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nullable;

/**
 * Device install (no app id yet, a new password) or device login (the stored app id and password).
 */
public class DeviceAuthenticationRequest extends BrokerRequest {

    /**
     * Left null for a device install; set from storage for a device login, which also needs the
     * password kept from the install.
     */
    @Nullable
    private String appId;
    @Nullable
    private String password;

    @Nullable
    public String getAppId() {
        return appId;
    }

    public void setAppId(@Nullable final String appId) {
        this.appId = appId;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable final String password) {
        this.password = password;
    }
}
