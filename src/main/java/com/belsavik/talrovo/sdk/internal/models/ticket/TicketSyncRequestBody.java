package com.belsavik.talrovo.sdk.internal.models.ticket;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The body of a ticket sync request: the sync data of every ticket stored on the device.
 */
public class TicketSyncRequestBody {

    /**
     * Starts empty rather than null, so a device with no stored tickets gives an empty list.
     */
    @Nonnull
    private List<TicketSyncData> ticketSyncData = new ArrayList<>();

    @Nonnull
    public List<TicketSyncData> getTicketSyncData() {
        return ticketSyncData;
    }

    public void setTicketSyncData(@Nonnull final List<TicketSyncData> ticketSyncData) {
        // Keeps the caller's list itself, so later changes to that list show through this body.
        this.ticketSyncData = ticketSyncData;
    }
}
