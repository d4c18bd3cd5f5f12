/*
 * Changes the activation details in place: the start timestamp is moved to the given time when
 * that time is later or no start is set, and a null time changes nothing.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The start of a ticket's latest activation: a later start replaces an earlier one.
 */
public class ActivationStartTimestampUpdater {

    public void accept(@Nonnull final Ticket ticket, @Nullable final Long activationStartTimestamp) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        final Long current = activationDetails.getActivationStartTimestamp();
        // An equal time is left alone, so passing the same record again changes nothing; e.g.
        // current 1000 and given 900 keeps 1000.
        if (activationStartTimestamp != null && (current == null || activationStartTimestamp > current)) {
            activationDetails.setActivationStartTimestamp(activationStartTimestamp);
        }
    }
}
