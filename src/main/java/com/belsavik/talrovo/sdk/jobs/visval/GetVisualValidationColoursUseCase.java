/*
 * Loads a ticket by id and turns it into a colours generator in a fixed order. The entitlement
 * check comes first, then GetTicketJob fetches the ticket, then a GetVisualValidationColoursJob is
 * made for that ticket and the dimming flag and run. Only a missing entitlement keeps its own
 * code, CODE_NO_ENTITLEMENT; because every later failure shares code 900, a caller must read the
 * attached cause to tell a failed lookup from an inactive ticket. A success from the colours job
 * is returned unchanged. Instances come only from the nested Factory, which keeps the shared
 * dependencies and takes the ticket id and flag for each use case.
 */
package com.belsavik.talrovo.sdk.jobs.visval;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;

import javax.annotation.Nonnull;

/**
 * Gets a {@link VisualValidationColoursGenerator} for a ticket, provided the ticket-validation
 * entitlement is present. Any failure after the entitlement check is reported as the unexpected
 * error (900) with its cause attached, as the barcode generator use case does.
 */
public class GetVisualValidationColoursUseCase implements UseCase<VisualValidationColoursGenerator> {

    /**
     * Used for both failure branches after the entitlement check, whatever code the underlying
     * error had.
     */
    private static final int CODE_UNEXPECTED_ERROR = 900;

    @Nonnull private final GetTicketJob getTicketJob;
    @Nonnull private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final String ticketId;
    private final boolean dimmingEnabled;

    private GetVisualValidationColoursUseCase(@Nonnull final GetTicketJob getTicketJob,
                                              @Nonnull final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
                                              @Nonnull final ApiEntitlements apiEntitlements,
                                              @Nonnull final String ticketId,
                                              final boolean dimmingEnabled) {
        this.getTicketJob = getTicketJob;
        this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
        this.apiEntitlements = apiEntitlements;
        this.ticketId = ticketId;
        this.dimmingEnabled = dimmingEnabled;
    }

    @Nonnull
    @Override
    public JobResult<VisualValidationColoursGenerator> execute() {
        // Checked before anything else, so without the entitlement no ticket is fetched and no
        // generator is built.
        if (!apiEntitlements.hasTicketValidation()) {
            return new JobResult<>(null, new TicketValidationError(
                    TicketValidationError.CODE_NO_ENTITLEMENT,
                    "This API requires the ticket-validation entitlement"));
        }

        // The ticket is fetched again on each execute, using the id given to the factory.
        final JobResult<Ticket> getTicketJobResult = getTicketJob.execute(ticketId);
        if (getTicketJobResult.hasFailed()) {
            return notifyUnexpectedError(getTicketJobResult.getFailure());
        }

        // The dimming flag chosen at creation passes straight through to the job and on to the
        // internal generator.
        final JobResult<VisualValidationColoursGenerator> result =
                getVisualValidationColoursJobFactory.create(getTicketJobResult.getSuccess(), dimmingEnabled).execute();
        if (result.hasFailed()) {
            // For example, an inactive ticket makes the job fail with code 105; here that becomes
            // a code 900 error whose cause is the 105 error.
            return notifyUnexpectedError(result.getFailure());
        }
        return result;
    }

    @Nonnull
    private JobResult<VisualValidationColoursGenerator> notifyUnexpectedError(@Nonnull final Error error) {
        return new JobResult<>(null, new TicketValidationError(CODE_UNEXPECTED_ERROR, "Unexpected error", error));
    }

    public static class Factory {

        @Nonnull private final GetTicketJob getTicketJob;
        @Nonnull private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
        @Nonnull private final ApiEntitlements apiEntitlements;

        public Factory(@Nonnull final GetTicketJob getTicketJob,
                       @Nonnull final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
                       @Nonnull final ApiEntitlements apiEntitlements) {
            this.getTicketJob = getTicketJob;
            this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
            this.apiEntitlements = apiEntitlements;
        }

        @Nonnull
        public GetVisualValidationColoursUseCase create(@Nonnull final String ticketId, final boolean dimmingEnabled) {
            return new GetVisualValidationColoursUseCase(getTicketJob, getVisualValidationColoursJobFactory,
                    apiEntitlements, ticketId, dimmingEnabled);
        }
    }
}
