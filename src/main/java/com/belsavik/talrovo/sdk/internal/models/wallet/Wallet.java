package com.belsavik.talrovo.sdk.internal.models.wallet;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The device's wallet: the tickets this SDK supports, in stored order, and how many it holds that
 * need features this SDK lacks.
 */
public class Wallet {

    @Nonnull
    private final List<Ticket> tickets;
    /**
     * Only a count. Unsupported tickets are not in the list, so screens can say how many exist but
     * cannot show them.
     */
    private final int unsupportedTicketsCount;

    public Wallet(@Nonnull final List<Ticket> tickets, final int unsupportedTicketsCount) {
        this.tickets = ImmutableLists.copyOf(tickets);
        this.unsupportedTicketsCount = unsupportedTicketsCount;
    }

    @Nonnull
    public List<Ticket> getTickets() {
        return tickets;
    }

    public int getUnsupportedTicketsCount() {
        return unsupportedTicketsCount;
    }
}
