/*
 * Converts each ticket to a wallet summary through the injected factory and collects the results.
 * The first conversion that throws stops the loop and returns a missing-field access error, and no
 * partial list is returned.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Summarises tickets for the wallet, in their order; a ticket that cannot be summarised fails the
 * list.
 */
public class GetTicketSummaryListJob {

    private final TicketSummaryFactory ticketSummaryFactory;

    public GetTicketSummaryListJob(final TicketSummaryFactory ticketSummaryFactory) {
        this.ticketSummaryFactory = ticketSummaryFactory;
    }

    @Nonnull
    public JobResult<List<TicketSummary>> execute(@Nonnull final List<Ticket> tickets) {
        // A new list is made on each call, so results from earlier calls are never shared or added
        // to.
        final List<TicketSummary> summaries = new ArrayList<>();
        for (final Ticket ticket : tickets) {
            try {
                summaries.add(ticketSummaryFactory.convert(ticket));
            } catch (final TicketSummaryBuilderException e) {
                // The exception's message becomes the error description; any summaries built
                // before this ticket are dropped with the list.
                return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_MISSING_FIELD, e.getMessage()));
            }
        }
        // An empty input list gives a successful empty list, not a failure.
        return new JobResult<>(summaries, null);
    }
}
