/*
 * Defines the error type for failures in reading, saving, deleting or checking stored tickets, all
 * tagged with the "ticket.access" domain. Codes 100 to 111 are paired with description constants
 * where one exists, and the three constructors all funnel into the four-argument base constructor.
 */
package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

public class TicketAccessError extends Error {

    public static final String DOMAIN_TICKET_ACCESS = "ticket.access";

    public static final Integer CODE_NOT_FOUND = 100;
    public static final String DESCRIPTION_NOT_FOUND = "Not found";

    public static final Integer CODE_UNABLE_TO_SAVE = 101;
    public static final String DESCRIPTION_UNABLE_TO_SAVE = "Save failed";

    public static final Integer CODE_UNABLE_TO_DELETE = 102;
    public static final String DESCRIPTION_UNABLE_TO_DELETE = "Delete failed";

    public static final Integer CODE_UNABLE_TO_READ = 103;
    public static final String DESCRIPTION_UNABLE_TO_READ = "Read failed";

    /**
     * Codes 104, 107 and 111 have no description constant, so callers supply their own text or
     * null.
     */
    public static final Integer CODE_UNABLE_TO_PROCESS_USAGE_PERIOD = 104;

    public static final Integer CODE_FAILED_SAVING_BACKUP_DATA = 105;
    public static final String DESCRIPTION_FAILED_SAVING_BACKUP_DATA = "Failed saving backup data";

    public static final Integer CODE_FAILED_READING_BACKUP_DATA = 106;
    public static final String DESCRIPTION_FAILED_READING_BACKUP_DATA = "Failed reading backup data";

    public static final Integer CODE_MISSING_FIELD = 107;

    public static final Integer CODE_FAILED_READING_METADATA = 108;
    public static final String DESCRIPTION_FAILED_READING_METADATA = "Failed reading metadata";

    public static final Integer CODE_NO_ENTITLEMENT = 109;
    public static final String DESCRIPTION_NO_ENTITLEMENT = "This API requires the ticket-details entitlement";

    /**
     * Codes 110 and 111 are primitive int while the others are Integer; both autobox to the
     * constructors' Integer parameter.
     */
    public static final int CODE_TICKET_BELONGS_TO_DIFFERENT_ACCOUNT = 110;
    public static final String DESCRIPTION_TICKET_BELONGS_TO_DIFFERENT_ACCOUNT =
            "The ticket does not belong to this device/account";

    public static final int CODE_EXPECTED_FINALIZATION_TIMESTAMP_MISSING = 111;

    /**
     * Passes null as the underlying error, for failures with no cause to wrap.
     */
    public TicketAccessError(Integer code, String description) {
        this(code, description, null);
    }

    /**
     * Passes a null description, so the detail comes only from the wrapped underlying error.
     */
    public TicketAccessError(Integer code, Error underlyingError) {
        this(code, null, underlyingError);
    }

    public TicketAccessError(Integer code, String description, Error underlyingError) {
        super(DOMAIN_TICKET_ACCESS, code, description, underlyingError);
    }

}
