package com.belsavik.talrovo.sdk.error.account;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of the user account calls: creating an account, its entitlements and its history.
 * 200 (a network failure underneath) and 900 (unexpected) are passed as plain numbers.
 */
public class AccountError extends Error {

    public static final String DOMAIN_ACCOUNT = "account";

    /**
     * These numbers are reused by other domains (LoginError also has 100 to 102), so always check
     * the domain together with the code.
     */
    public static final Integer CODE_NOT_LOGGED_IN = 100;
    public static final Integer CODE_ANOTHER_USER_ALREADY_LOGGED_IN = 101;
    public static final Integer CODE_CREATION_FAILED_USERNAME_UNAVAILABLE = 102;
    public static final Integer CODE_CREATION_FAILED_INVALID_EMAIL_FORMAT = 103;
    public static final Integer CODE_WEAK_PASSWORD = 104;
    public static final Integer CODE_PAGE_SIZE_MUST_BE_POSITIVE = 105;
    public static final Integer CODE_PAGE_SIZE_EXCEEDS_MAXIMUM = 106;

    public AccountError(Integer code, String description, Error cause) {
        super(DOMAIN_ACCOUNT, code, description, cause);
    }
}
