package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;

import javax.annotation.Nonnull;

/**
 * Decorates a {@link Ticket} with the time it is expected to be used up or to expire, by which
 * available tickets are sorted: the end of its last allowed activation once that has started,
 * otherwise the end of its usage period or of its validity. Worked out afresh on every load, as
 * activations move it.
 */
public class ExpectedFinalizationTimestampUpdater {

    public void accept(@Nonnull final Ticket ticket, @Nonnull final UsagePeriodInfo usagePeriodInfo) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        final Integer maxActivations = activationDetails.getMaxActivations();
        final Long activationEndTimestamp = activationDetails.getActivationEndTimestamp();
        // For a ticket without a usage period, the usage period info expires with the validity.
        long expected = usagePeriodInfo.getExpiryDate().getTime();
        // The activation end can bring the time forward only once the last allowed activation has
        // been made and its end is known. Without a maximum, only the expiry counts. E.g. expiry
        // 5000 with 3 of 3 activations ending at 4200 gives 4200; ending at 6000 gives 5000.
        if (maxActivations != null && activationDetails.getActivations() >= maxActivations
                && activationEndTimestamp != null) {
            expected = Math.min(expected, activationEndTimestamp);
        }
        // Always overwritten, so the value from a previous load never survives.
        ticket.setExpectedFinalizationTimestamp(expected);
    }
}
