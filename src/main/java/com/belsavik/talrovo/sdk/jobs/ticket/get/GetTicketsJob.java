package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Loads several stored tickets, in the order given. Any failure fails the whole list, except that
 * tickets of another account or device are left out when they are not asked for.
 */
public class GetTicketsJob {

    private final GetTicketJob getTicketJob;

    public GetTicketsJob(final GetTicketJob getTicketJob) {
        this.getTicketJob = getTicketJob;
    }

    @Nonnull
    public JobResult<List<Ticket>> getTickets(@Nonnull final List<String> ticketIds,
                                              final boolean includeOtherOwnersTickets) {
        final List<Ticket> tickets = new ArrayList<>();
        for (final String ticketId : ticketIds) {
            final JobResult<Ticket> result = getTicketJob.execute(ticketId, includeOtherOwnersTickets);
            if (result.hasFailed()) {
                // A ticket of another account or device is skipped whatever
                // includeOtherOwnersTickets is. Whether setting the flag keeps this error from
                // arising is up to getTicketJob.
                if (result.getFailure().containsError(TicketAccessError.DOMAIN_TICKET_ACCESS,
                        TicketAccessError.CODE_TICKET_BELONGS_TO_DIFFERENT_ACCOUNT)) {
                    continue;
                }
                // Any other failure is returned unchanged, and the tickets already loaded are
                // dropped.
                return new JobResult<>(null, result.getFailure());
            }
            tickets.add(result.getSuccess());
        }
        return new JobResult<>(tickets, null);
    }
}
