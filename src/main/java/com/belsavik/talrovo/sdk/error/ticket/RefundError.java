/*
 * Defines the error type for ticket refund failures, tagging every instance with the
 * "ticket.refund" domain and offering codes 102 to 107 for callers to pass in.
 */
package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;

public class RefundError extends Error {

    public static final String DOMAIN_TICKET_REFUND = "ticket.refund";

    /**
     * Only this code has a matching description constant; the other codes rely on the
     * single-argument constructor's generic text or on a description the caller supplies.
     */
    public static final Integer CODE_NO_TICKET_FOUND = 102;
    public static final String DESCRIPTION_NO_TICKET_FOUND = "No ticket found";

    public static final Integer CODE_GROUP_NOT_FOUND = 103;

    public static final Integer CODE_GROUP_IDS_BELONG_TO_MULTIPLE_PURCHASES = 104;

    public static final Integer CODE_PURCHASE_NOT_FOUND = 105;

    public static final Integer CODE_REFUND_LOCK_CONFLICT = 106;

    public static final Integer CODE_REFUND_AMOUNT_IS_ZERO_OR_LESS = 107;

    /**
     * Uses a fixed description that points readers to the SDK's error-handling documentation
     * instead of describing the specific code.
     */
    public RefundError(@Nonnull Integer code) {
        super(DOMAIN_TICKET_REFUND, code, "See the 'Handling Errors from the SDK' page " +
                "(https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.");
    }

    public RefundError(Integer code, String description) {
        super(DOMAIN_TICKET_REFUND, code, description);
    }

    public RefundError(Integer code, String description, Error underlyingError) {
        super(DOMAIN_TICKET_REFUND, code, description, underlyingError);
    }
}
