package com.belsavik.talrovo.sdk.error.common;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of refreshing the saved data when the app comes to the foreground.
 */
public class RefreshError extends Error {

    public static final String DOMAIN_REFRESH = "refresh";

    /**
     * Declares no codes; callers pass the number they need.
     */
    public RefreshError(Integer code, String description, Error cause) {
        super(DOMAIN_REFRESH, code, description, cause);
    }
}
