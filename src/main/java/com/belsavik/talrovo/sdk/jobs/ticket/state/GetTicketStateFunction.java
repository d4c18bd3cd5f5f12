/*
 * Works out a ticket's current state from its stored state, the current time, its validity period
 * and its activation counts. apply tests the cases in a fixed order, and the first match wins: a
 * stored finalized or UNKNOWN state, then a time before the lenient valid-from, then a time at or
 * past valid-to, then the activation counts and the activation window. UsagePeriodProcessorJob is
 * called only when none of these match. The time is read once per call, so every comparison in
 * that call uses the same instant.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.state;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.talrovo.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetTicketStateFunction {

    /**
     * Equals 120,000 ms. It is subtracted from both the valid-from and the activation-start
     * timestamps, so a ticket counts as started up to this long before its recorded time.
     */
    final static int ACTIVATION_START_LENIENCY_PERIOD_MILLIS = 2 * 60 * 1000; // 2 minutes

    private final CurrentTimeProvider currentTimeProvider;
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;

    public GetTicketStateFunction(
            final CurrentTimeProvider currentTimeProvider,
            final UsagePeriodProcessorJob usagePeriodProcessorJob
    ) {
        this.currentTimeProvider = currentTimeProvider;
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
    }

    /**
     * The order of the checks below matters. Exceeding the maximum is tested before the activation
     * window, so an over-activated ticket is USED even inside a window. A count that only equals
     * the maximum still shows ACTIVE while the window opened by that last activation is running.
     */
    public TicketState apply(final Ticket ticket) {
        // Specific states always take priority.
        final TicketState currentState = ticket.getState();
        if (currentState.isFinalized() || currentState == TicketState.UNKNOWN) {
            return currentState;
        }

        final long currentTimestamp = currentTimeProvider.provide();
        // With valid-from 1,000,000 and an activation start present, the threshold is 880,000, so
        // a current time of 900,000 falls through. With no activation start the threshold stays
        // 1,000,000, and 900,000 returns BEFORE_VP, or USED if the maximum is already reached.
        if (currentTimestamp < getLenientValidFromTimestamp(ticket)) {
            if (isMaxActivationsReached(ticket)) {
                return TicketState.USED;
            }
            return TicketState.BEFORE_VP;
        }

        // Valid-to is exclusive: at exactly that timestamp the period has ended, and any recorded
        // activation turns EXPIRED into USED.
        if (currentTimestamp >= ticket.getValidityPeriod().getValidToTimestamp()) {
            if (hasActivations(ticket)) {
                return TicketState.USED;
            }
            return TicketState.EXPIRED;
        }

        // We have passed the Validity Period (VP) start timestamp and not reached the VP end timestamp.
        if (isMaxActivationsExceeded(ticket)) {
            return TicketState.USED;
        }

        // Reached only while inside the validity period and not over the activation maximum.
        if (isWithinActivationWindow(currentTimestamp, ticket)) {
            return TicketState.ACTIVE;
        }

        // The window is closed here, so a count equal to the maximum leaves nothing more to
        // activate.
        if (isMaxActivationsReached(ticket)) {
            return TicketState.USED;
        }

        final JobResult<UsagePeriodInfo> result = usagePeriodProcessorJob.execute(ticket);

        // A failure is mapped to UNKNOWN instead of being passed to the caller.
        if (result.hasFailed()) {
            return TicketState.UNKNOWN;
        }

        final UsagePeriodInfo usagePeriodInfo = result.getSuccess();
        // A usage-period ticket outside its usage period is unusable right now, and counts as USED
        // once it has been activated.
        if (usagePeriodInfo.isUsagePeriodTicket()
                && !usagePeriodInfo.isInUsagePeriod()) {
            if (hasActivations(ticket)) {
                return TicketState.USED;
            }
            return TicketState.LIVE_UNUSABLE;
        }
        return TicketState.LIVE;
    }

    /**
     * The lenient start is inclusive and the end is exclusive. With a start of 500,000 and an end
     * of 600,000, the times 380,000 to 599,999 count as inside. A ticket with no activation start
     * is never inside.
     */
    private boolean isWithinActivationWindow(final long currentTimestamp, @Nonnull final Ticket ticket) {
        final Long activationStartTimestamp = getLenientActivationStartTimestamp(ticket);
        final Long activationEndTimestamp = ticket.getActivationDetails().getActivationEndTimestamp();

        return (
                activationStartTimestamp != null
                        && currentTimestamp >= activationStartTimestamp
                        && currentTimestamp < activationEndTimestamp
        );
    }

    /**
     * @return The time after which the ticket is valid for use, adjusted by a leniency period.
     */
    @Nonnull
    private Long getLenientValidFromTimestamp(@Nonnull final Ticket ticket) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        final Long activationStartTimestamp = activationDetails.getActivationStartTimestamp();

        final long validityPeriodStartTimestamp = ticket.getValidityPeriod().getValidFromTimestamp();
        // Only whether an activation start exists is used here, not its value. When it exists, the
        // validity start is moved earlier by the leniency period.
        if (activationStartTimestamp == null) {
            return validityPeriodStartTimestamp;
        }

        return validityPeriodStartTimestamp - ACTIVATION_START_LENIENCY_PERIOD_MILLIS;
    }

    /**
     * @return The time after which the ticket can be activated, adjusted  by a leniency period.
     */
    @Nullable
    private Long getLenientActivationStartTimestamp(@Nonnull final Ticket ticket) {
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        final Long activationStartTimestamp = activationDetails.getActivationStartTimestamp();

        if (activationStartTimestamp == null) {
            return null;
        }

        return activationStartTimestamp - ACTIVATION_START_LENIENCY_PERIOD_MILLIS;
    }

    /**
     * Checks if a ticket has reached the maximum amount of activations.
     */
    private boolean isMaxActivationsReached(@Nonnull final Ticket ticket) {
        final Integer activationsCount = ticket.getActivationDetails().getActivations();
        final Integer maxActivations = ticket.getActivationDetails().getMaxActivations();

        // A null maximum means no limit, so this is false whatever the count.
        return (maxActivations != null && activationsCount >= maxActivations);
    }

    /**
     * Checks if a ticket has exceeded the maximum amount of activations.
     */
    private boolean isMaxActivationsExceeded(@Nonnull final Ticket ticket) {
        final Integer activationsCount = ticket.getActivationDetails().getActivations();
        final Integer maxActivations = ticket.getActivationDetails().getMaxActivations();

        // Strictly greater, unlike isMaxActivationsReached: with a maximum of 2, a count of 2 is
        // reached but not exceeded.
        return (maxActivations != null && activationsCount > maxActivations);
    }

    /**
     * Checks if a ticket has been activated at least once.
     */
    private boolean hasActivations(@Nonnull final Ticket ticket) {
        return ticket.getActivationDetails().getActivations() > 0;
    }

}
