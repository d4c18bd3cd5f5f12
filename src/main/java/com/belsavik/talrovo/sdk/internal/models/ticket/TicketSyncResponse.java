package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import javax.annotation.Nullable;

/**
 * The broker's answer to a ticket sync; its header carries the session token the sync ran with.
 * An error reply has no body.
 */
public class TicketSyncResponse extends BrokerResponse {

    /**
     * Null for an error reply. Check it before reading the ticket list or the ids to remove.
     */
    @Nullable
    private final TicketSyncResponseBody body;

    public TicketSyncResponse(@Nullable final TicketSyncResponseBody body) {
        this.body = body;
    }

    @Nullable
    public TicketSyncResponseBody getBody() {
        return body;
    }
}
