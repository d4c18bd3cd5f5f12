package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketJob;

import javax.annotation.Nonnull;

/**
 * A use case which will fetch and return the specified ticket and if necessary implicitly activate a ticket, returning
 * the now activated ticket.
 */
public class GetImplicitlyActivatedTicketUseCase implements UseCase<Ticket> {
    private GetTicketJob getTicketJob;
    private ActivateTicketJob activateTicketJob;
    private String ticketId;

    GetImplicitlyActivatedTicketUseCase(
            final GetTicketJob getTicketJob,
            final ActivateTicketJob activateTicketJob,
            final String ticketId) {
        this.getTicketJob = getTicketJob;
        this.activateTicketJob = activateTicketJob;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<Ticket> execute() {
        // A failure to load the ticket is returned unchanged, and no activation is tried.
        final JobResult<Ticket> getTicketResult = getTicketJob.execute(ticketId);
        if (getTicketResult.hasFailed()) {
            return getTicketResult;
        }

        if (!shouldImplicitlyActivateTicket(getTicketResult.getSuccess())) {
            return getTicketResult;
        }

        // The activation job is bound to this ticket id when the factory creates the use case.
        final JobResult<?> activateTicketResult = activateTicketJob.execute();
        if (activateTicketResult.hasFailed()) {
            // A failed activation is not reported; the ticket as first loaded is returned instead,
            // so callers see success with the unactivated ticket.
            return getTicketResult;
        }

        /*
         * Fetch the ticket again so that the returned ticket reflects the activation.
         */
        return getTicketJob.execute(ticketId);
    }

    /**
     * Determines if a ticket should be implicitly activated. A ticket should be automatically activated if it is in a
     * live state and the ticket is eligible for implicit activation.
     *
     * @param ticket the ticket to check.
     * @return true if the ticket should be implicitly activated, otherwise false.
     */
    private boolean shouldImplicitlyActivateTicket(final Ticket ticket) {
        // Tickets that are not live are returned without activation, even if they allow implicit
        // activation.
        return ticket.getState() == TicketState.LIVE && eligibleForImplicitActivation(ticket.getActivationDetails());
    }

    /**
     * Determines if a ticket is eligible for implicit activation based on its activation details.
     *
     * @param activationDetails details representing the tickets current state regarding activations.
     * @return true if the ticket is eligible for implicit activation, otherwise false.
     */
    private boolean eligibleForImplicitActivation(final ActivationDetails activationDetails) {
        // Requires at least one activation left; with 0 remaining the ticket is returned
        // unactivated.
        return activationDetails.isImplicitActivation()
                && (activationDetails.getMaxActivations() == null
                        || activationDetails.getActivations() < activationDetails.getMaxActivations());
    }

    /**
     * A factory for {@link GetImplicitlyActivatedTicketUseCase} instances.
     */
    public static class Factory {
        private GetTicketJob getTicketJob;
        private ActivateTicketJob.Factory activateTicketJobFactory;

        public Factory(
                final GetTicketJob getTicketJob,
                final ActivateTicketJob.Factory activateTicketJobFactory) {
            this.getTicketJob = getTicketJob;
            this.activateTicketJobFactory = activateTicketJobFactory;
        }

        public GetImplicitlyActivatedTicketUseCase create(final String ticketId) {
            // Each call makes a new activation job for the given id, so each use case serves one
            // ticket only.
            return new GetImplicitlyActivatedTicketUseCase(
                    getTicketJob,
                    activateTicketJobFactory.create(ticketId),
                    ticketId);
        }
    }
}
