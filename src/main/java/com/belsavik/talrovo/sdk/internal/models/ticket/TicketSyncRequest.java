package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nullable;

/**
 * The broker's ticket sync request; the broker's request header goes with it as with every broker
 * request.
 */
public class TicketSyncRequest extends BrokerRequest {

    /**
     * Stays null until setBody is called, so readers must handle a request that has only its
     * header.
     */
    @Nullable
    private TicketSyncRequestBody body;

    @Nullable
    public TicketSyncRequestBody getBody() {
        return body;
    }

    public void setBody(@Nullable final TicketSyncRequestBody body) {
        this.body = body;
    }
}
