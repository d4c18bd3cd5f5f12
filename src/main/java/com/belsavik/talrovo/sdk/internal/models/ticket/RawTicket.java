package com.belsavik.talrovo.sdk.internal.models.ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A ticket as the broker sent it: its JSON, stored as received, with the two parts the SDK needs
 * before storing it (its id and its activation details) read out.
 */
public class RawTicket {

    @Nonnull
    private final String ticketId;
    /**
     * The JSON as received. The id and activation details are read out of it, so they must
     * describe the same ticket as this JSON.
     */
    @Nonnull
    private final String ticketJson;
    /**
     * Null when the ticket carries no activation details.
     */
    @Nullable
    private final ActivationDetails activationDetails;

    public RawTicket(@Nonnull final String ticketId,
                     @Nonnull final String ticketJson,
                     @Nullable final ActivationDetails activationDetails) {
        this.ticketId = ticketId;
        this.ticketJson = ticketJson;
        this.activationDetails = activationDetails;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public String getTicketJson() {
        return ticketJson;
    }

    @Nullable
    public ActivationDetails getActivationDetails() {
        return activationDetails;
    }
}
