package com.belsavik.talrovo.sdk.error.constants;

/**
 * Error codes of the broker's user service, as it reports them in a response's error list. They
 * only mean something together with this domain.
 */
public class UserServiceErrorConstants {

    public static final String DOMAIN_USER_SERVICE_ERROR = "UserServiceError";

    /**
     * Match these together with DOMAIN_USER_SERVICE_ERROR when calling containsError; on its own a
     * code says nothing about which list it came from.
     */
    public static final Integer CODE_LOGIN_FAILED = 1001;
    public static final Integer CODE_BLOCKED = 1002;
    public static final Integer CODE_SESSION_EXPIRED = 1003;
    public static final Integer CODE_CREATION_FAILED_UNAVAILABLE = 1004;
    public static final Integer CODE_CREATION_FAILED_BAD_PASSWORD = 1005;
    public static final Integer CODE_CREATION_FAILED_BAD_EMAIL = 1006;
}
