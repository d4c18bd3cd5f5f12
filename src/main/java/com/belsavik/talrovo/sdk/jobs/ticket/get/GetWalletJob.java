/*
 * Loads every stored ticket, passes the list through the supported-ticket filter and builds a
 * wallet from the tickets that remain, together with how many were removed. If loading fails, its
 * failure is passed on and no wallet is built.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.wallet.Wallet;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.FilterSupportedTicketsFunction;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The wallet: every stored ticket this SDK can show, and a count of those it cannot.
 */
public class GetWalletJob {

    private final GetAllTicketsJob getAllTicketsJob;
    private final FilterSupportedTicketsFunction filterSupportedTicketsFunction;

    public GetWalletJob(final GetAllTicketsJob getAllTicketsJob,
                        final FilterSupportedTicketsFunction filterSupportedTicketsFunction) {
        this.getAllTicketsJob = getAllTicketsJob;
        this.filterSupportedTicketsFunction = filterSupportedTicketsFunction;
    }

    @Nonnull
    public JobResult<Wallet> execute() {
        final JobResult<List<Ticket>> result = getAllTicketsJob.execute();
        // The failure is wrapped again only to change the result's type; the error itself is
        // unchanged.
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final List<Ticket> tickets = result.getSuccess();
        final List<Ticket> supportedTickets = filterSupportedTicketsFunction.apply(tickets);
        // The unsupported count is the difference in sizes: for example, 7 loaded and 5 supported
        // gives 2. The count is right only while the filter returns a subset of its input.
        return new JobResult<>(new Wallet(supportedTickets, tickets.size() - supportedTickets.size()), null);
    }
}
