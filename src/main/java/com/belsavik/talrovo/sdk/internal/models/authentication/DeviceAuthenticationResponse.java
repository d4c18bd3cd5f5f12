package com.belsavik.talrovo.sdk.internal.models.authentication;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import javax.annotation.Nullable;

/**
 * The broker's answer to a device install or login: the device's app id, with the new session
 * token in the header.
 */
public class DeviceAuthenticationResponse extends BrokerResponse {

    /**
     * May be null, so check it before storing it as the device's app id for later logins.
     */
    @Nullable
    private final String appId;

    public DeviceAuthenticationResponse(@Nullable final String appId) {
        this.appId = appId;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }
}
