/*
 * Pairs a required ticket id with the ActivationSummary that activating it would produce, both
 * fixed at construction. There is no equals or hashCode, so two previews compare by identity.
 */
package com.belsavik.talrovo.sdk.models.ticket_activation;

import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;

import javax.annotation.Nonnull;

/**
 * What activating a ticket now would give, to be confirmed with this preview.
 */
public class TicketActivationPreview {

    @Nonnull private final String ticketId;
    @Nonnull private final ActivationSummary activationSummary;

    public TicketActivationPreview(@Nonnull final String ticketId,
                                   @Nonnull final ActivationSummary activationSummary) {
        this.ticketId = ticketId;
        this.activationSummary = activationSummary;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public ActivationSummary getActivationSummary() {
        return activationSummary;
    }
}
