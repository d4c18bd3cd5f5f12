/*
 * Checks the ticket-activation entitlement, then runs an ActivateTicketJob for the preview's
 * ticket. Unlike ActivateTicketUseCase, it does not refuse a ticket that has a disclaimer.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;

import javax.annotation.Nonnull;

/**
 * Activates the ticket of a preview the user has seen, disclaimer included; the activation's rules
 * are checked again, as the ticket may have changed since.
 */
public class ConfirmTicketActivationUseCase implements UseCase<Void> {

    private final ApiEntitlements apiEntitlements;
    private final ActivateTicketJob activateTicketJob;

    ConfirmTicketActivationUseCase(final ApiEntitlements apiEntitlements, final ActivateTicketJob activateTicketJob) {
        this.apiEntitlements = apiEntitlements;
        this.activateTicketJob = activateTicketJob;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // Without the entitlement, nothing is read or stored.
        if (!apiEntitlements.hasTicketActivation()) {
            return new JobResult<>(null, new ActivationError(ActivationError.CODE_ENTITLEMENT_REQUIRED,
                    ActivationError.DESCRIPTION_ENTITLEMENT_REQUIRED, null));
        }
        return activateTicketJob.execute();
    }

    public static class Factory {

        private final ApiEntitlements apiEntitlements;
        private final ActivateTicketJob.Factory activateTicketJobFactory;

        public Factory(final ApiEntitlements apiEntitlements, final ActivateTicketJob.Factory activateTicketJobFactory) {
            this.apiEntitlements = apiEntitlements;
            this.activateTicketJobFactory = activateTicketJobFactory;
        }

        @Nonnull
        public ConfirmTicketActivationUseCase create(@Nonnull final TicketActivationPreview ticketActivationPreview) {
            // Only the preview's ticket id is used and its summary plays no part, so the
            // activation follows the ticket as stored when execute runs, not as it was previewed.
            return new ConfirmTicketActivationUseCase(
                    apiEntitlements, activateTicketJobFactory.create(ticketActivationPreview.getTicketId()));
        }
    }
}
