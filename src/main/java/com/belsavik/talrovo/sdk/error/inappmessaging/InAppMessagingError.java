/*
 * Fixes the domain to "inappmessaging". A code such as 100 means nothing without it, since other
 * domains reuse the number.
 */
package com.belsavik.talrovo.sdk.error.inappmessaging;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of fetching the in-app messages.
 */
public class InAppMessagingError extends Error {

    public static final String DOMAIN_IN_APP_MESSAGING = "inappmessaging";

    public static final Integer CODE_MESSAGE_NOT_FOUND = 100;

    /**
     * Passing the underlying error as cause keeps it reachable through
     * getRecursiveErrorDescription.
     */
    public InAppMessagingError(Integer code, String description, Error cause) {
        super(DOMAIN_IN_APP_MESSAGING, code, description, cause);
    }
}
