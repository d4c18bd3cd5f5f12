package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What the device keeps about its stored tickets: their ids in order, the format version they are
 * stored in, and the session token and time (epoch milliseconds) of the last sync.
 */
public class LocalTicketsMetadata {

    /**
     * Ids in the order the tickets are stored. Taken through ImmutableLists rather than kept as
     * the caller's list.
     */
    @Nonnull
    private final List<String> ticketIds;
    /**
     * A primitive, so it always holds a number.
     */
    private final int ticketStorageVersion;
    @Nullable
    private final String lastSynchronisationSessionToken;
    /**
     * A primitive, so it cannot be null. A device that has never synced still gets some value
     * here, and only the token can be null.
     */
    private final long lastSynchronisationTimestamp;

    public LocalTicketsMetadata(@Nonnull final List<String> ticketIds,
                                final int ticketStorageVersion,
                                @Nullable final String lastSynchronisationSessionToken,
                                final long lastSynchronisationTimestamp) {
        this.ticketIds = ImmutableLists.copyOf(ticketIds);
        this.ticketStorageVersion = ticketStorageVersion;
        this.lastSynchronisationSessionToken = lastSynchronisationSessionToken;
        this.lastSynchronisationTimestamp = lastSynchronisationTimestamp;
    }

    @Nonnull
    public List<String> getTicketIds() {
        return ticketIds;
    }

    public int getTicketStorageVersion() {
        return ticketStorageVersion;
    }

    @Nullable
    public String getLastSynchronisationSessionToken() {
        return lastSynchronisationSessionToken;
    }

    public long getLastSynchronisationTimestamp() {
        return lastSynchronisationTimestamp;
    }
}
