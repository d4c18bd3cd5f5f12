package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.helpers.SafeConversionUtils;
import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Fits the summary of an activation about to be made into the period the ticket may be used in:
 * it ends with that period at the latest, and one of no set length lasts all of it.
 */
public class UsagePeriodSummaryFactory {

    private final SafeConversionUtils safeConversionUtils;

    public UsagePeriodSummaryFactory(final SafeConversionUtils safeConversionUtils) {
        this.safeConversionUtils = safeConversionUtils;
    }

    @Nonnull
    public ActivationSummary create(@Nonnull final ActivationSummary activationSummary,
                                    final long usagePeriodEndTimestamp) {
        final Date activationEnd = activationSummary.getActivationEnd();
        // This takes the earlier of the two ends. An activation ending at 5000 in a period ending
        // at 4000 ends at 4000. With no activation end, the period's end is used.
        final long end = activationEnd != null
                ? Math.min(activationEnd.getTime(), usagePeriodEndTimestamp) : usagePeriodEndTimestamp;
        final Date activationStart = activationSummary.getActivationStart();
        return new ActivationSummary(
                activationSummary.getActivationsUsed(),
                activationSummary.getMaxActivations(),
                activationStart != null ? end - activationStart.getTime() : activationSummary.getActivationDuration(),
                activationSummary.isEligibleForImplicitActivation(),
                activationSummary.getFirstActivated(),
                activationStart,
                safeConversionUtils.toDate(end),
                activationSummary.getActivationDisclaimer());
    }
}
