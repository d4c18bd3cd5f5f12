package com.belsavik.talrovo.sdk.jobs.ticket.usage_period;

import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodCalculator;

import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Works out, as of now, the period in which a ticket may be used: a usage-period ticket's period
 * runs from its first activation, or from now if it was never activated, for its length in the
 * brand's time zone; any ticket's ends with its validity at the latest.
 */
public class GetUsagePeriodCalculationResultJob {

    private final UsagePeriodCalculator usagePeriodCalculator;
    private final CurrentTimeProvider currentTimeProvider;
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    /**
     * A brand configuration without a time zone counts days in the device's.
     */
    @Nullable
    private final String timeZone;

    public GetUsagePeriodCalculationResultJob(final UsagePeriodCalculator usagePeriodCalculator,
                                              final CurrentTimeProvider currentTimeProvider,
                                              final ExceptionToErrorConverter exceptionToErrorConverter,
                                              @Nullable final String timeZone) {
        this.usagePeriodCalculator = usagePeriodCalculator;
        this.currentTimeProvider = currentTimeProvider;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.timeZone = timeZone;
    }

    @Nonnull
    public JobResult<Result> execute(@Nonnull final Ticket ticket) {
        // Now is read once, so the calculation time and the start of a never-activated period are
        // the same instant.
        final long now = currentTimeProvider.provide();
        final long validToTimestamp = ticket.getValidityPeriod().getValidToTimestamp();
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        if (activationDetails.getUsagePeriod() == null) {
            // Without a usage period the ticket is usable from now until its validity ends.
            return new JobResult<>(new Result(now, validToTimestamp), null);
        }
        final Long firstActivationTimestamp = activationDetails.getFirstActivationTimestamp();
        // A ticket that was never activated is counted from now. This gives the period an
        // activation made now would yield.
        final long start = firstActivationTimestamp != null ? firstActivationTimestamp : now;
        try {
            // The device's default zone is looked up on every call, so a change of device zone
            // affects later calculations.
            final long end = usagePeriodCalculator.calculateEndTimestamp(activationDetails.getUsagePeriod(), start,
                    timeZone != null ? timeZone : TimeZone.getDefault().getID());
            // The period is cut off at validity: a calculated end of 9000 with validity ending at
            // 7000 gives 7000.
            return new JobResult<>(new Result(now, Math.min(end, validToTimestamp)), null);
        } catch (final IllegalArgumentException e) {
            return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_UNABLE_TO_PROCESS_USAGE_PERIOD,
                    exceptionToErrorConverter.convertExceptionToError(e)));
        }
    }

    /**
     * When the calculation was made, which is when an activation made now would start, and when
     * the period of use ends (exclusive), in ms.
     */
    public static class Result {

        private final long calculationTimestamp;
        private final long endTimestamp;

        /**
         * Package-private, so only classes in this package can build a result.
         */
        Result(final long calculationTimestamp, final long endTimestamp) {
            this.calculationTimestamp = calculationTimestamp;
            this.endTimestamp = endTimestamp;
        }

        public long getCalculationTimestamp() {
            return calculationTimestamp;
        }

        public long getEndTimestamp() {
            return endTimestamp;
        }
    }
}
