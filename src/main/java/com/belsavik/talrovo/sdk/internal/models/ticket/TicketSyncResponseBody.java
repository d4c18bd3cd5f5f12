package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The body of the broker's answer to a ticket sync: the wallet's tickets that are new or changed
 * since the device's last sync, and the ids of the tickets the device must remove.
 */
public class TicketSyncResponseBody {

    /**
     * Holds only new or changed tickets, so an empty list means nothing changed since the last
     * sync, not an empty wallet.
     */
    @Nonnull
    private final List<RawTicket> ticketList;
    /**
     * An empty list means there is nothing to remove, not that every ticket should be removed.
     */
    @Nonnull
    private final List<String> ticketToDeletedIds;

    public TicketSyncResponseBody(@Nonnull final List<RawTicket> ticketList,
                                  @Nonnull final List<String> ticketToDeletedIds) {
        this.ticketList = ImmutableLists.copyOf(ticketList);
        this.ticketToDeletedIds = ImmutableLists.copyOf(ticketToDeletedIds);
    }

    @Nonnull
    public List<RawTicket> getTicketList() {
        return ticketList;
    }

    @Nonnull
    public List<String> getTicketToDeletedIds() {
        return ticketToDeletedIds;
    }
}
