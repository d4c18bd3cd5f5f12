/*
 * Checks the ticket-details entitlement, loads the ticket through GetTicketJob with tickets of
 * other owners refused, and converts the loaded ticket with TicketDetailsFactory.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import javax.annotation.Nonnull;

/**
 * One ticket's details, for brands with the ticket-details entitlement; an unknown ticket fails
 * with the ticket access error that says so.
 */
public class GetTicketDetailsUseCase {

    private final GetTicketJob getTicketJob;
    private final ApiEntitlements apiEntitlements;
    private final TicketDetailsFactory ticketDetailsFactory;

    public GetTicketDetailsUseCase(final GetTicketJob getTicketJob,
                                   final ApiEntitlements apiEntitlements,
                                   final TicketDetailsFactory ticketDetailsFactory) {
        this.getTicketJob = getTicketJob;
        this.apiEntitlements = apiEntitlements;
        this.ticketDetailsFactory = ticketDetailsFactory;
    }

    @Nonnull
    public JobResult<TicketDetails> execute(@Nonnull final String ticketId) {
        // The entitlement is checked before any storage read, so without it every id, known or
        // not, gets the no-entitlement error.
        if (!apiEntitlements.hasTicketDetails()) {
            return new JobResult<>(null, new TicketAccessError(
                    TicketAccessError.CODE_NO_ENTITLEMENT, TicketAccessError.DESCRIPTION_NO_ENTITLEMENT));
        }
        final JobResult<Ticket> ticketResult = getTicketJob.execute(ticketId);
        // Load failures, such as a ticket of another account or a failed backup read, are passed
        // on unwrapped.
        if (ticketResult.hasFailed()) {
            return new JobResult<>(null, ticketResult.getFailure());
        }
        // The conversion returns its own JobResult, so it can fail as well; that result is
        // returned as it is.
        return ticketDetailsFactory.convert(ticketResult.getSuccess());
    }
}
