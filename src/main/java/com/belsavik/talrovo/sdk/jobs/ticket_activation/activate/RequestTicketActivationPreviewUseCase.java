/*
 * Builds a TicketActivationPreview for one ticket, after the same entitlement, activation-count
 * and state checks an activation needs. The ticket comes from GetTicketJob, and
 * GetUsagePeriodCalculationResultJob then gives a calculation timestamp and the end of the usage
 * period. ActivationSummaryFactory builds a summary from the ticket's activation details at that
 * timestamp. UsagePeriodSummaryFactory then limits the summary's end to the usage period's end,
 * and the result goes into the preview with the ticket id. Nothing is stored here, and
 * ConfirmTicketActivationUseCase.Factory takes such a preview and activates by its ticket id.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.get.ActivationSummaryFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.usage_period.GetUsagePeriodCalculationResultJob;
import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What activating a ticket now would give (its activations, when the activation would end, its
 * disclaimer), for the user to confirm; a ticket that cannot be activated now is refused as
 * activating it would be.
 */
public class RequestTicketActivationPreviewUseCase implements UseCase<TicketActivationPreview> {

    private final GetTicketJob getTicketJob;
    private final ActivationSummaryFactory activationSummaryFactory;
    private final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob;
    private final UsagePeriodSummaryFactory usagePeriodSummaryFactory;
    private final ApiEntitlements apiEntitlements;
    /**
     * The same predicate ActivateTicketJob uses, so the preview refuses a ticket over its limit
     * exactly as activation would.
     */
    private final HasRemainingActivationsPredicate hasRemainingActivationsPredicate;
    private final String ticketId;

    RequestTicketActivationPreviewUseCase(final GetTicketJob getTicketJob,
                                          final ActivationSummaryFactory activationSummaryFactory,
                                          final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob,
                                          final UsagePeriodSummaryFactory usagePeriodSummaryFactory,
                                          final ApiEntitlements apiEntitlements,
                                          final HasRemainingActivationsPredicate hasRemainingActivationsPredicate,
                                          final String ticketId) {
        this.getTicketJob = getTicketJob;
        this.activationSummaryFactory = activationSummaryFactory;
        this.getUsagePeriodCalculationResultJob = getUsagePeriodCalculationResultJob;
        this.usagePeriodSummaryFactory = usagePeriodSummaryFactory;
        this.apiEntitlements = apiEntitlements;
        this.hasRemainingActivationsPredicate = hasRemainingActivationsPredicate;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<TicketActivationPreview> execute() {
        // Checked before the ticket is read, so a brand without the entitlement gets that error
        // for any ticket id.
        if (!apiEntitlements.hasTicketActivation()) {
            return notifyError(ActivationError.CODE_ENTITLEMENT_REQUIRED,
                    ActivationError.DESCRIPTION_ENTITLEMENT_REQUIRED, null);
        }
        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);
        // A ticket that cannot be loaded is reported as an invalid ticket, with the load failure
        // kept as the cause.
        if (ticketResult.hasFailed()) {
            return notifyError(ActivationError.CODE_INVALID_TICKET, ActivationError.DESCRIPTION_INVALID_TICKET,
                    ticketResult.getFailure());
        }
        final Ticket ticket = ticketResult.getSuccess();
        // For example, 3 activations used of a maximum of 3 fails, as 3 < 3 is false, while a
        // ticket with no maximum always passes.
        if (!hasRemainingActivationsPredicate.test(ticket.getActivationDetails())) {
            return notifyError(ActivationError.CODE_ACTIVATION_LIMIT_EXCEEDED,
                    ActivationError.DESCRIPTION_ACTIVATION_LIMIT_EXCEEDED, null);
        }
        // A ticket outside its usage period shows as used or unusable, never as live.
        if (!ticket.getState().isLive()) {
            return notifyError(ActivationError.CODE_INVALID_STATE, ActivationError.DESCRIPTION_INVALID_STATE, null);
        }
        // Reached only for a live ticket with activations left. The timestamp and end it gives
        // feed the summary below.
        final JobResult<GetUsagePeriodCalculationResultJob.Result> usagePeriodResult =
                getUsagePeriodCalculationResultJob.execute(ticket);
        // A failed calculation becomes an invalid-ticket error, as it does in ActivateTicketJob.
        if (usagePeriodResult.hasFailed()) {
            return notifyError(ActivationError.CODE_INVALID_TICKET, ActivationError.DESCRIPTION_INVALID_TICKET,
                    usagePeriodResult.getFailure());
        }
        // The summary is built at the calculation's own timestamp, so the summary and the
        // usage-period end come from one calculation.
        final ActivationSummary activationSummary = activationSummaryFactory.create(
                ticket.getActivationDetails(), usagePeriodResult.getSuccess().getCalculationTimestamp());
        // UsagePeriodSummaryFactory keeps the end no later than the usage period's end and, when a
        // start is set, recomputes the duration from it. With start 1000, activation end 5000 and
        // period end 4000, the preview shows end 4000 and duration 3000.
        return new JobResult<>(new TicketActivationPreview(ticketId, usagePeriodSummaryFactory.create(
                activationSummary, usagePeriodResult.getSuccess().getEndTimestamp())), null);
    }

    /**
     * Every refusal here is an ActivationError. The cause is null when a rule refused the ticket,
     * and holds the lower job's failure otherwise.
     */
    @Nonnull
    private JobResult<TicketActivationPreview> notifyError(final Integer code,
                                                           final String description,
                                                           @Nullable final Error cause) {
        return new JobResult<>(null, new ActivationError(code, description, cause));
    }

    /**
     * Holds the collaborators shared by every preview and makes one use case per ticket id.
     */
    public static class Factory {

        private final GetTicketJob getTicketJob;
        private final ActivationSummaryFactory activationSummaryFactory;
        private final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob;
        private final UsagePeriodSummaryFactory usagePeriodSummaryFactory;
        private final ApiEntitlements apiEntitlements;
        private final HasRemainingActivationsPredicate hasRemainingActivationsPredicate;

        public Factory(final GetTicketJob getTicketJob,
                       final ActivationSummaryFactory activationSummaryFactory,
                       final GetUsagePeriodCalculationResultJob getUsagePeriodCalculationResultJob,
                       final UsagePeriodSummaryFactory usagePeriodSummaryFactory,
                       final ApiEntitlements apiEntitlements,
                       final HasRemainingActivationsPredicate hasRemainingActivationsPredicate) {
            this.getTicketJob = getTicketJob;
            this.activationSummaryFactory = activationSummaryFactory;
            this.getUsagePeriodCalculationResultJob = getUsagePeriodCalculationResultJob;
            this.usagePeriodSummaryFactory = usagePeriodSummaryFactory;
            this.apiEntitlements = apiEntitlements;
            this.hasRemainingActivationsPredicate = hasRemainingActivationsPredicate;
        }

        @Nonnull
        public RequestTicketActivationPreviewUseCase create(@Nonnull final String ticketId) {
            // Each call returns a new use case bound to ticketId.
            return new RequestTicketActivationPreviewUseCase(getTicketJob, activationSummaryFactory,
                    getUsagePeriodCalculationResultJob, usagePeriodSummaryFactory, apiEntitlements,
                    hasRemainingActivationsPredicate, ticketId);
        }
    }
}
