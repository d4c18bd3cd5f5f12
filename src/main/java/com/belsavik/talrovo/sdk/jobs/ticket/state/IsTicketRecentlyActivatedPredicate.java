package com.belsavik.talrovo.sdk.jobs.ticket.state;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Whether a ticket's latest activation started no longer ago than a screen shows its "recently
 * activated" sign for; no duration configured means never.
 */
public class IsTicketRecentlyActivatedPredicate {

    private final CurrentTimeProvider currentTimeProvider;

    public IsTicketRecentlyActivatedPredicate(final CurrentTimeProvider currentTimeProvider) {
        this.currentTimeProvider = currentTimeProvider;
    }

    public boolean isTicketRecentlyActivated(@Nonnull final ActivationDetails activationDetails,
                                             @Nullable final Long durationMillis) {
        final Long activationStartTimestamp = activationDetails.getActivationStartTimestamp();
        // A missing duration or start time means the activation is never recent. The bound is
        // inclusive: with 5000 ms, a start at 1000 is recent at 6000 but not at 6001.
        return durationMillis != null && activationStartTimestamp != null
                && currentTimeProvider.provide() - activationStartTimestamp <= durationMillis;
    }
}
