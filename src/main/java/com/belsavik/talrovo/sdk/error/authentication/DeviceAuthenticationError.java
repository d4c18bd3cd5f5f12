package com.belsavik.talrovo.sdk.error.authentication;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of registering and logging in the device with the broker.
 */
public class DeviceAuthenticationError extends Error {

    public static final String DOMAIN_DEVICE_AUTHENTICATION = "authentication.device";

    /**
     * This code only has meaning together with DOMAIN_DEVICE_AUTHENTICATION; other domains reuse
     * 100.
     */
    public static final Integer CODE_DEVICE_BLOCKED = 100;

    public DeviceAuthenticationError(Integer code, String description, Error cause) {
        super(DOMAIN_DEVICE_AUTHENTICATION, code, description, cause);
    }
}
