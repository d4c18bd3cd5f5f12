/*
 * Defines the error type the SDK raises for account based ticketing failures, fixing the domain to
 * "abt" and letting callers pick a numeric code from the constants below. Each of the four
 * constructors hands DOMAIN, the code and an optional description and cause straight to the base
 * Error constructor, so the class keeps no state of its own.
 */
package com.belsavik.talrovo.sdk.error.abt;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This is the SDK's wrapper Error object for account based ticketing errors.
 */
public class AccountBasedTicketingError extends Error {

    /**
     * Domain tag passed in every constructor's super call; code 100 also appears in other error
     * domains, so the domain is what tells these codes apart.
     */
    public static final String DOMAIN = "abt";

    // Internal storage errors
    public static final Integer CODE_UNABLE_TO_READ = 100;
    public static final Integer CODE_UNABLE_TO_SAVE = 101;
    public static final Integer CODE_UNABLE_TO_DELETE = 102;
    public static final Integer CODE_SMART_CARD_DOES_NOT_EXIST = 103;
    public static final Integer CODE_INVENTORY_CONTROL_NUMBER_IS_EMPTY = 104;

    // General errors
    public static final Integer CODE_USER_NOT_LOGGED_IN = 105;
    // Cannot enroll in barcode tap and ride token if already enrolled in a barcode token scheme
    public static final Integer CODE_USER_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME = 106;
    public static final Integer CODE_EMPTY_RESPONSE_FROM_NETWORK = 107;
    public static final Integer CODE_NO_BARCODE_TOKEN = 108;
    public static final Integer CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED = 109;

    // Barcode token scheme enrolment errors
    public static final Integer CODE_NO_BARCODE_SCHEME = 110;
    public static final Integer CODE_SMART_CARD_ALREADY_ASSOCIATED = 111;

    // API Errors
    public static final Integer CODE_NO_PRIMARY_TAP_AND_RIDE_TOKEN_EXISTS = 112;

    /**
     * Codes 113 and 114 follow the API group without a group heading of their own; the whole
     * sequence runs from 100 to 114 with no gaps.
     */
    public static final Integer CODE_VERIFICATION_CODE_NEEDED = 113;
    public static final Integer CODE_SMART_CARD_ASSOCIATION_FAILED = 114;

    /**
     * For when no specific description is known: it supplies one fixed, generic message that sends
     * readers to the SDK's error-handling page, and no cause.
     */
    public AccountBasedTicketingError(@Nonnull final Integer code) {
        super(
                DOMAIN,
                code,
                "See the 'Handling Errors from the SDK' page "
                        + "(https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) "
                        + "for information about this error."
        );
    }

    public AccountBasedTicketingError(
            @Nonnull final Integer code,
            @Nonnull final String description
    ) {
        super(DOMAIN, code, description);
    }

    /**
     * Passes null as the description, so only the code and the wrapped cause are recorded; how a
     * null description is shown is left to Error.
     */
    public AccountBasedTicketingError(
            @Nonnull final Integer code,
            @Nullable final Error error
    ) {
        super(DOMAIN, code, null, error);
    }

    public AccountBasedTicketingError(
            @Nonnull final Integer code,
            @Nonnull final String description,
            @Nullable final Error error
    ) {
        super(DOMAIN, code, description, error);
    }
}
