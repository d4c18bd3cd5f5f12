/*
 * Builds a UsagePeriodInfo in one pass. A ticket without a usage period gets a fixed answer based
 * on its validity end. Any other ticket takes its end timestamp from
 * GetUsagePeriodCalculationResultJob and compares it with the clock, then derives the two warnings
 * from whether the ticket was ever activated and whether it has activations left. A failed
 * calculation is returned as it is.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.usage_period;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Tells whether a ticket is limited to a usage period and is in it now. Before its first
 * activation such a ticket warns how long an activation now would last it; once started, it warns
 * that activations left are lost at the period's end.
 */
public class UsagePeriodProcessorJob {

    private final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob;
    private final CurrentTimeProvider currentTimeProvider;

    public UsagePeriodProcessorJob(final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob,
                                   final CurrentTimeProvider currentTimeProvider) {
        this.getUsagePeriodCalculationResultJob = getUsagePeriodCalculationResultJob;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public JobResult<UsagePeriodInfo> execute(@Nonnull final Ticket ticket) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        if (activationDetails.getUsagePeriod() == null) {
            // With no usage period, the arguments in the same positions as below are: not limited,
            // in period, zero time left, ending at the validity end, and neither warning.
            return new JobResult<>(new UsagePeriodInfo(false, true, 0,
                    new Date(ticket.getValidityPeriod().getValidToTimestamp()), false, false), null);
        }
        final JobResult<GetUsagePeriodCalculationResultJob.Result> result =
                getUsagePeriodCalculationResultJob.execute(ticket);
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final long end = result.getSuccess().getEndTimestamp();
        // The clock is read again after the calculation has read it, so now can be slightly later
        // than the calculation's own timestamp.
        final long now = currentTimeProvider.provide();
        final boolean started = activationDetails.getFirstActivationTimestamp() != null;
        // The end is exclusive: when now equals end, the ticket is already out of its period.
        final boolean inUsagePeriod = now < end;
        final Integer maxActivations = activationDetails.getMaxActivations();
        // A null maximum means unlimited activations. For example, a maximum of 3 with 2 used
        // still leaves activations.
        final boolean activationsLeft = maxActivations == null || activationDetails.getActivations() < maxActivations;
        // Remaining time is floored at zero. For example, end 1000 and now 1500 give 0 rather than
        // -500.
        return new JobResult<>(new UsagePeriodInfo(
                true,
                inUsagePeriod,
                Math.max(end - now, 0),
                new Date(end),
                !started && inUsagePeriod,
                started && inUsagePeriod && activationsLeft), null);
    }
}
