package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of producing a ticket's barcode for validation. Its other codes (101 to 108, 900) are
 * passed as numbers by the barcode jobs.
 */
public class TicketValidationError extends Error {

    public static final String DOMAIN_TICKET_VALIDATION = "ticket.validation";

    public static final Integer CODE_NO_ENTITLEMENT = 100;

    /**
     * A two-argument call with a bare null fits both this constructor and the next and does not
     * compile; pass a typed value or use the three-argument one.
     */
    public TicketValidationError(Integer code, String description) {
        this(code, description, null);
    }

    public TicketValidationError(Integer code, Error cause) {
        this(code, null, cause);
    }

    public TicketValidationError(Integer code, String description, Error cause) {
        super(DOMAIN_TICKET_VALIDATION, code, description, cause);
    }
}
