/*
 * Changes the activation details in place: the end timestamp is raised to the given time when that
 * time is later or no end is set, and a null time changes nothing.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The end of a ticket's latest activation: a later end replaces an earlier one.
 */
public class ActivationEndTimestampUpdater {

    public void accept(@Nonnull final Ticket ticket, @Nullable final Long activationEndTimestamp) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        final Long current = activationDetails.getActivationEndTimestamp();
        // An equal time is left alone; e.g. current 2000 and given 1500 keeps 2000, while given
        // 2500 sets 2500.
        if (activationEndTimestamp != null && (current == null || activationEndTimestamp > current)) {
            activationDetails.setActivationEndTimestamp(activationEndTimestamp);
        }
    }
}
