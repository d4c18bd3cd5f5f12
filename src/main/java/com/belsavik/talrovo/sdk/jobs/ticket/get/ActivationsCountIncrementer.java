package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;

/**
 * Counts one activation made on the device and not yet known to the broker.
 */
public class ActivationsCountIncrementer {

    public void accept(@Nonnull final Ticket ticket) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        // No check against the maximum. It is called once per unsynced record, so a second call
        // for the same record counts that record twice.
        activationDetails.setActivations(activationDetails.getActivations() + 1);
    }
}
