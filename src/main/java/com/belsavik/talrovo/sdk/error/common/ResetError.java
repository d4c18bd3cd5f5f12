/*
 * Fixes the domain to "reset". Its one named code, 100, is tested together with that domain.
 */
package com.belsavik.talrovo.sdk.error.common;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of resetting the device's data.
 */
public class ResetError extends Error {

    public static final String DOMAIN_RESET = "reset";

    public static final Integer CODE_ENTITLEMENT_NOT_FOUND = 100;

    /**
     * The cause may be null; the chain then ends here.
     */
    public ResetError(Integer code, String description, Error cause) {
        super(DOMAIN_RESET, code, description, cause);
    }
}
