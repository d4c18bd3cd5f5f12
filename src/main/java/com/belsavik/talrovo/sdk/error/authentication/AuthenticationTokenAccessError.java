package com.belsavik.talrovo.sdk.error.authentication;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of reading, checking and updating the stored session token.
 */
public class AuthenticationTokenAccessError extends Error {

    public static final String DOMAIN_AUTHENTICATION_TOKEN_ACCESS = "authentication.token.access";

    /**
     * The token to update is not the one stored, so another request has replaced it meanwhile.
     */
    public static final Integer CODE_TOKENS_DONT_MATCH = 100;

    /**
     * For an error with nothing under it; the chain ends here, so isNetworkConnectivityError
     * answers false.
     */
    public AuthenticationTokenAccessError(Integer code, String description) {
        this(code, description, null);
    }

    public AuthenticationTokenAccessError(Integer code, String description, Error cause) {
        super(DOMAIN_AUTHENTICATION_TOKEN_ACCESS, code, description, cause);
    }
}
