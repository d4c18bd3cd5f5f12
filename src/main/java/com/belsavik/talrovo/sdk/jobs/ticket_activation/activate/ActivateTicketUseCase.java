/*
 * Checks the brand's entitlement and the ticket's disclaimer, then hands the activation to an
 * ActivateTicketJob built for the same ticket id. The ticket is read here only to look at its
 * disclaimer; the job reads it again and runs the full set of activation checks itself. Any
 * refusal here returns an ActivationError before the job runs, so nothing is stored.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;

import javax.annotation.Nonnull;

/**
 * Activates a ticket for an app, for brands with the ticket-activation entitlement. A ticket with
 * an activation disclaimer is refused: the user must see it first, through the activation preview.
 */
public class ActivateTicketUseCase implements UseCase<Void> {

    private final ApiEntitlements apiEntitlements;
    private final GetTicketJob getTicketJob;
    /**
     * Built by Factory.create for the same ticketId as this use case, so the ticket checked here
     * is the one that gets activated.
     */
    private final ActivateTicketJob activateTicketJob;
    private final String ticketId;

    ActivateTicketUseCase(final ApiEntitlements apiEntitlements,
                          final GetTicketJob getTicketJob,
                          final ActivateTicketJob activateTicketJob,
                          final String ticketId) {
        this.apiEntitlements = apiEntitlements;
        this.getTicketJob = getTicketJob;
        this.activateTicketJob = activateTicketJob;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The entitlement is checked first, so a brand without it gets that error even for a
        // ticket id that does not exist.
        if (!apiEntitlements.hasTicketActivation()) {
            return new JobResult<>(null, new ActivationError(ActivationError.CODE_ENTITLEMENT_REQUIRED,
                    ActivationError.DESCRIPTION_ENTITLEMENT_REQUIRED, null));
        }
        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);
        if (ticketResult.hasFailed()) {
            return new JobResult<>(null, new ActivationError(ActivationError.CODE_INVALID_TICKET,
                    ActivationError.DESCRIPTION_INVALID_TICKET, ticketResult.getFailure()));
        }
        // The disclaimer check lives here and not in the job, which lets
        // ConfirmTicketActivationUseCase run the same job for tickets that have a disclaimer.
        if (ticketResult.getSuccess().getActivationDetails().getActivationDisclaimer() != null) {
            return new JobResult<>(null, new ActivationError(ActivationError.CODE_DISCLAIMER_PRESENT,
                    ActivationError.DESCRIPTION_DISCLAIMER_PRESENT, null));
        }
        return activateTicketJob.execute();
    }

    public static class Factory {

        private final ApiEntitlements apiEntitlements;
        private final GetTicketJob getTicketJob;
        private final ActivateTicketJob.Factory activateTicketJobFactory;

        public Factory(final ApiEntitlements apiEntitlements,
                       final GetTicketJob getTicketJob,
                       final ActivateTicketJob.Factory activateTicketJobFactory) {
            this.apiEntitlements = apiEntitlements;
            this.getTicketJob = getTicketJob;
            this.activateTicketJobFactory = activateTicketJobFactory;
        }

        @Nonnull
        public ActivateTicketUseCase create(@Nonnull final String ticketId) {
            // The job is created together with the use case, not when execute runs.
            return new ActivateTicketUseCase(
                    apiEntitlements, getTicketJob, activateTicketJobFactory.create(ticketId), ticketId);
        }
    }
}
