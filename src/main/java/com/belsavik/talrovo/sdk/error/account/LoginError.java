/*
 * Fixes the domain to "account.login", so codes 100 to 106 mean something only together with it.
 * The same number in AccountError is a different failure, so containsError must be given both the
 * domain and the code.
 */
package com.belsavik.talrovo.sdk.error.account;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of logging a user in and reading the login status.
 */
public class LoginError extends Error {

    public static final String DOMAIN_LOGIN = "account.login";

    public static final Integer CODE_USERNAME_OR_PASSWORD_INVALID = 100;
    public static final Integer CODE_USER_BLOCKED = 101;
    /**
     * This is 102 here, while AccountError gives the same-named condition code 101.
     */
    public static final Integer CODE_ANOTHER_USER_ALREADY_LOGGED_IN = 102;
    public static final Integer CODE_FAILED_SAVING_AUTHENTICATION_TOKEN = 103;
    public static final Integer CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE = 104;
    public static final Integer CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_ACCOUNT_LOGIN_RESPONSE = 105;
    public static final Integer CODE_EXTERNAL_AUTHENTICATION_ENTITLEMENT_REQUIRED = 106;

    public LoginError(Integer code, String description) {
        // Passing a null cause ends the chain at this error, so isNetworkConnectivityError on it
        // is false.
        this(code, description, null);
    }

    public LoginError(Integer code, String description, Error cause) {
        super(DOMAIN_LOGIN, code, description, cause);
    }
}
