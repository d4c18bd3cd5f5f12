package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The back end's answer to a refund: the refunded tickets, as they now are, to store again.
 */
public class RefundResponse {

    /**
     * May be empty. Each entry carries its full JSON with its id, so it is stored like any ticket
     * the broker sends.
     */
    @Nonnull
    private final List<RawTicket> refundedTickets;

    public RefundResponse(@Nonnull final List<RawTicket> refundedTickets) {
        this.refundedTickets = ImmutableLists.copyOf(refundedTickets);
    }

    @Nonnull
    public List<RawTicket> getRefundedTickets() {
        return refundedTickets;
    }
}
