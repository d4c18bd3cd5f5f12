/*
 * Builds ActivationSummary values from a ticket's activation details and turns each timestamp into
 * a date through SafeConversionUtils.toDate. The first create copies the details as they are. The
 * second projects the summary after one more activation starting at a given time and leaves the
 * details unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.helpers.SafeConversionUtils;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;

import javax.annotation.Nonnull;

/**
 * A ticket's activations as shown to the user, as they are or as one more activation would make
 * them.
 */
public class ActivationSummaryFactory {

    private final SafeConversionUtils safeConversionUtils;

    public ActivationSummaryFactory(final SafeConversionUtils safeConversionUtils) {
        this.safeConversionUtils = safeConversionUtils;
    }

    @Nonnull
    public ActivationSummary create(@Nonnull final ActivationDetails activationDetails) {
        // The nullable first, start and end timestamps are handed to toDate as they are, with no
        // defaults filled in here.
        return new ActivationSummary(
                activationDetails.getActivations(),
                activationDetails.getMaxActivations(),
                activationDetails.getActivationDuration(),
                activationDetails.isImplicitActivation(),
                safeConversionUtils.toDate(activationDetails.getFirstActivationTimestamp()),
                safeConversionUtils.toDate(activationDetails.getActivationStartTimestamp()),
                safeConversionUtils.toDate(activationDetails.getActivationEndTimestamp()),
                activationDetails.getActivationDisclaimer());
    }

    /**
     * After an activation starting at the given time, lasting its duration; without a duration
     * its end is not known here.
     */
    @Nonnull
    public ActivationSummary create(@Nonnull final ActivationDetails activationDetails,
                                    final long activationStartTimestamp) {
        // Example: count 2, duration 600 and start 1000 give count 3, start 1000 and end 1600;
        // without a duration the end passed to toDate is null.
        final Long duration = activationDetails.getActivationDuration();
        final Long firstActivationTimestamp = activationDetails.getFirstActivationTimestamp();
        // A ticket never activated before has no first activation time, so the new start also
        // becomes its first activation.
        return new ActivationSummary(
                activationDetails.getActivations() + 1,
                activationDetails.getMaxActivations(),
                duration,
                activationDetails.isImplicitActivation(),
                safeConversionUtils.toDate(firstActivationTimestamp != null
                        ? firstActivationTimestamp : activationStartTimestamp),
                safeConversionUtils.toDate(activationStartTimestamp),
                safeConversionUtils.toDate(duration != null ? activationStartTimestamp + duration : null),
                activationDetails.getActivationDisclaimer());
    }
}
