package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;

/**
 * Brings a ticket's activation count up to a count known elsewhere (its backed-up details); the
 * higher count wins, as activations are never taken back.
 */
public class ActivationsCountUpdater {

    public void accept(@Nonnull final Ticket ticket, @Nonnull final Integer activations) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        // Only ever raises the count; an equal or lower backed-up count leaves it unchanged.
        if (activations > activationDetails.getActivations()) {
            activationDetails.setActivations(activations);
        }
    }
}
