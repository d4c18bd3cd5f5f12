package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of preparing a sync request from local data and of storing what the sync returned.
 */
public class SyncProcessingError extends Error {

    public static final String DOMAIN_TICKET_SYNC_PROCESSING = "ticket.sync.processing";

    /**
     * 100 means the request could not be built and 101 means the returned data could not be
     * stored, so the code tells which side failed.
     */
    public static final Integer CODE_UNABLE_TO_LOAD_SYNC_DATA = 100;
    public static final Integer CODE_UNABLE_TO_PROCESS_RESULT = 101;

    public SyncProcessingError(Integer code, String description, Error cause) {
        super(DOMAIN_TICKET_SYNC_PROCESSING, code, description, cause);
    }
}
