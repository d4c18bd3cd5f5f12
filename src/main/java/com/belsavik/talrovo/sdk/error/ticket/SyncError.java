/*
 * Fixes the domain to "ticket.sync" and names no codes of its own; callers pass the number.
 */
package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of synchronising the wallet's tickets with the broker.
 */
public class SyncError extends Error {

    public static final String DOMAIN_TICKET_SYNC = "ticket.sync";

    /**
     * With no description, toString shows only the domain and the code.
     */
    public SyncError(Integer code, Error cause) {
        super(DOMAIN_TICKET_SYNC, code, cause);
    }

    public SyncError(Integer code, String description, Error cause) {
        super(DOMAIN_TICKET_SYNC, code, description, cause);
    }
}
