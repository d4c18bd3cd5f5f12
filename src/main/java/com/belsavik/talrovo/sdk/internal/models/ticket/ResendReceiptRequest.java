package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nonnull;

/**
 * Asks the broker to send the receipt of a ticket's purchase again, to the address it was sent to.
 */
public class ResendReceiptRequest extends BrokerRequest {

    /**
     * Only the ticket id is sent; the broker finds the purchase from it.
     */
    @Nonnull
    private final String ticketId;

    public ResendReceiptRequest(@Nonnull final String ticketId) {
        this.ticketId = ticketId;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }
}
