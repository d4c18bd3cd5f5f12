/*
 * Wraps a ticket-to-sync-data map as a value object. The constructor stores ImmutableMaps.copyOf
 * of the given map rather than the caller's reference, and equals and hashCode delegate to that
 * stored map. Two instances therefore match when their maps hold equal entries.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.helpers.ImmutableMaps;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * {@link LocalTicketSyncData} maps {@link Ticket}s to their {@link TicketSyncData}.
 */
public class LocalTicketSyncData {

    @Nonnull
    private final Map<Ticket, TicketSyncData> ticketSyncDataMap;

    public LocalTicketSyncData(@Nonnull final Map<Ticket, TicketSyncData> ticketSyncDataMap) {
        this.ticketSyncDataMap = ImmutableMaps.copyOf(ticketSyncDataMap);
    }

    @Nonnull
    public Map<Ticket, TicketSyncData> getTicketSyncDataMap() {
        return ticketSyncDataMap;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LocalTicketSyncData that = (LocalTicketSyncData) o;
        // Map equality depends on the equals and hashCode of Ticket and TicketSyncData, since keys
        // are matched and values compared through them.
        return ticketSyncDataMap.equals(that.ticketSyncDataMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ticketSyncDataMap);
    }
}
