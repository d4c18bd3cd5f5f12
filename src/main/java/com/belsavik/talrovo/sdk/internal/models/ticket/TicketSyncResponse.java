package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import javax.annotation.Nonnull;

/**
 * The broker's answer to a ticket sync; its header carries the session token the sync ran with.
 */
public class TicketSyncResponse extends BrokerResponse {

    @Nonnull
    private final TicketSyncResponseBody body;

    public TicketSyncResponse(@Nonnull final TicketSyncResponseBody body) {
        this.body = body;
    }

    @Nonnull
    public TicketSyncResponseBody getBody() {
        return body;
    }
}
