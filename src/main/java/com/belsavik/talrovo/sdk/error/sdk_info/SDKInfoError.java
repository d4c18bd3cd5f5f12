package com.belsavik.talrovo.sdk.error.sdk_info;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of gathering the SDK's local environment info.
 */
public class SDKInfoError extends Error {

    public static final String DOMAIN_SDK_INFO = "sdk_info";

    /**
     * Declares no codes; callers pass the number, which has meaning only in this domain.
     */
    public SDKInfoError(Integer code, String description, Error cause) {
        super(DOMAIN_SDK_INFO, code, description, cause);
    }
}
