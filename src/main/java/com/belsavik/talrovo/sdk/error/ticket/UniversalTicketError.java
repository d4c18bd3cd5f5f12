/*
 * Defines the error type for universal-ticket failures, tagging each instance with the
 * "ticket.universal" domain; each of codes 100 to 102 has a matching description constant.
 */
package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

public class UniversalTicketError extends Error {

    public static final String DOMAIN = "ticket.universal";

    public static final int CODE_NO_ENTITLEMENT = 100;
    public static final String DESCRIPTION_NO_ENTITLEMENT = "This API requires the universal-ticket entitlement";

    public static final int CODE_UNKNOWN_STATE = 101;
    public static final String DESCRIPTION_UNKNOWN_STATE = "Unknown state";

    public static final int CODE_FAILED_GETTING_TICKET_DISPLAY_CONFIGURATION = 102;
    public static final String DESCRIPTION_FAILED_GETTING_TICKET_DISPLAY_CONFIGURATION =
            "Failed getting Ticket Display Configuration";

    /**
     * Use this form when there is no underlying error; the other constructor also wraps a cause,
     * such as a failed configuration lookup.
     */
    public UniversalTicketError(Integer code, String description) {
        super(DOMAIN, code, description);
    }

    public UniversalTicketError(Integer code, String description, Error underlyingError) {
        super(DOMAIN, code, description, underlyingError);
    }

}
