package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;

import javax.annotation.Nonnull;

/**
 * Whether a ticket may be activated again: it has no maximum, or has used fewer.
 */
public class HasRemainingActivationsPredicate {

    public boolean test(@Nonnull final ActivationDetails activationDetails) {
        final Integer maxActivations = activationDetails.getMaxActivations();
        // A null maximum means no limit. With a maximum of 3, 2 used passes and 3 fails.
        return maxActivations == null || activationDetails.getActivations() < maxActivations;
    }
}
