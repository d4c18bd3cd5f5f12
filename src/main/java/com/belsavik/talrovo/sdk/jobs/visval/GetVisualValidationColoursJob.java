/*
 * Decides whether a ticket may show visual validation colours. Execute reads the ticket's state
 * and, only when it is active, builds a new internal generator with the job's dimming flag and
 * wraps it in the public VisualValidationColoursGenerator; otherwise it returns a
 * TicketValidationError with code 105 and no generator. The constructor is private, so jobs come
 * only from the nested Factory, which holds the internal-generator factory and takes a ticket and
 * flag for each job. No colours are computed here; that happens when the caller asks the
 * generator.
 */
package com.belsavik.talrovo.sdk.jobs.visval;

import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;

/**
 * Gives a colours generator for an active ticket; any other ticket has no colours to show.
 */
public class GetVisualValidationColoursJob implements Job<VisualValidationColoursGenerator> {

    /**
     * Package-private, so code in this package can recognise the not-active failure by its code.
     */
    static final int CODE_TICKET_NOT_ACTIVE = 105;

    @Nonnull private final VisualValidationColoursInternalGenerator.Factory internalGeneratorFactory;
    @Nonnull private final Ticket ticket;
    private final boolean dimmingEnabled;

    private GetVisualValidationColoursJob(@Nonnull final VisualValidationColoursInternalGenerator.Factory internalGeneratorFactory,
                                          @Nonnull final Ticket ticket,
                                          final boolean dimmingEnabled) {
        this.internalGeneratorFactory = internalGeneratorFactory;
        this.ticket = ticket;
        this.dimmingEnabled = dimmingEnabled;
    }

    @Nonnull
    @Override
    public JobResult<VisualValidationColoursGenerator> execute() {
        // The state is read when execute runs, not when the job is created.
        if (!ticket.getState().isActive()) {
            return new JobResult<>(null, new TicketValidationError(CODE_TICKET_NOT_ACTIVE, "The ticket is not active"));
        }
        // Each execute makes its own internal generator from the factory, so repeated runs never
        // share one.
        return new JobResult<>(new VisualValidationColoursGenerator(internalGeneratorFactory.create(dimmingEnabled)), null);
    }

    public static class Factory {

        @Nonnull private final VisualValidationColoursInternalGenerator.Factory internalGeneratorFactory;

        public Factory(@Nonnull final VisualValidationColoursInternalGenerator.Factory internalGeneratorFactory) {
            this.internalGeneratorFactory = internalGeneratorFactory;
        }

        @Nonnull
        public GetVisualValidationColoursJob create(@Nonnull final Ticket ticket, final boolean dimmingEnabled) {
            return new GetVisualValidationColoursJob(internalGeneratorFactory, ticket, dimmingEnabled);
        }
    }
}
