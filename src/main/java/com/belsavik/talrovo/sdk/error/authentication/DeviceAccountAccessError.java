package com.belsavik.talrovo.sdk.error.authentication;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of reading the device's own account credentials (app id and password).
 */
public class DeviceAccountAccessError extends Error {

    public static final String DOMAIN_DEVICE_ACCOUNT_ACCESS = "authentication.device_account.access";

    public static final Integer CODE_READ_FAILED = 100;

    /**
     * There is no constructor without a cause argument; pass null when nothing lies underneath.
     */
    public DeviceAccountAccessError(Integer code, String description, Error cause) {
        super(DOMAIN_DEVICE_ACCOUNT_ACCESS, code, description, cause);
    }
}
