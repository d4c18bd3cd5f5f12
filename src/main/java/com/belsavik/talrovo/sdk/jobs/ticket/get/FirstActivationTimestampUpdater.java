package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The time a ticket was first activated: an earlier time replaces a later one, and a ticket never
 * activated takes the first it is given.
 */
public class FirstActivationTimestampUpdater {

    public void accept(@Nonnull final Ticket ticket, @Nullable final Long activationTimestamp) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        final Long current = activationDetails.getFirstActivationTimestamp();
        // A null time changes nothing, and only an earlier time replaces the current one. The
        // order of the backup and the records therefore does not matter.
        if (activationTimestamp != null && (current == null || activationTimestamp < current)) {
            activationDetails.setFirstActivationTimestamp(activationTimestamp);
        }
    }
}
