/*
 * Defines the error type for activation attempts that are refused, tagged with the
 * "ticket.activation" domain. Its codes separate problems with the ticket itself from missing
 * entitlements and disclaimer rules, and each code has a matching description.
 */
package com.belsavik.talrovo.sdk.error.ticket_activation;

import com.belsavik.talrovo.sdk.error.Error;

public class ActivationError extends Error {

    public static final String DOMAIN_TICKET_ACTIVATION = "ticket.activation";

    /**
     * These numbers overlap with the ActivationAccessError codes, so only the domain tells the two
     * sets apart.
     */
    public static final Integer CODE_INVALID_TICKET = 100;
    public static final String DESCRIPTION_INVALID_TICKET = "Invalid ticket";

    public static final Integer CODE_INVALID_STATE = 101;
    public static final String DESCRIPTION_INVALID_STATE = "Invalid state";

    public static final Integer CODE_ACTIVATION_LIMIT_EXCEEDED = 102;
    public static final String DESCRIPTION_ACTIVATION_LIMIT_EXCEEDED = "Activation limit exceeded";

    public static final Integer CODE_NOT_IN_USAGE_PERIOD = 103;
    public static final String DESCRIPTION_NOT_IN_USAGE_PERIOD = "The ticket is not in its usage period";

    public static final Integer CODE_ENTITLEMENT_REQUIRED = 104;
    public static final String DESCRIPTION_ENTITLEMENT_REQUIRED = "The ticket-activation entitlement is required for this API";

    public static final Integer CODE_DISCLAIMER_PRESENT = 105;
    public static final String DESCRIPTION_DISCLAIMER_PRESENT = "Cannot programmatically activate a ticket that has a disclaimer";

    /**
     * The single constructor always requires an underlying error argument alongside the code and
     * description.
     */
    public ActivationError(Integer code, String description, Error underlyingError) {
        super(DOMAIN_TICKET_ACTIVATION, code, description, underlyingError);
    }
}
