/*
 * Lists the wallet tickets kept by the historical-tickets filter, as TicketSummary objects. Each
 * execute reads the wallet, applies the fixed filter function, and converts the kept tickets
 * through GetTicketSummaryListJob. No sort order is taken, and any failure is wrapped in a
 * WalletError with code 900.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.wallet.Wallet;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.FilterHistoricalTicketsFunction;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A use case for getting tickets that are historic - out of date, not currently usable.
 */
public class GetHistoricalTicketsUseCase implements UseCase<List<TicketSummary>> {

    @Nonnull
    private final GetWalletJob getWalletJob;
    @Nonnull
    private final FilterHistoricalTicketsFunction filterHistoricalTicketsFunction;
    @Nonnull
    private final GetTicketSummaryListJob getTicketSummaryListJob;

    public GetHistoricalTicketsUseCase(
            @Nonnull final GetWalletJob getWalletJob,
            @Nonnull final FilterHistoricalTicketsFunction filterHistoricalTicketsFunction,
            @Nonnull final GetTicketSummaryListJob getTicketSummaryListJob) {
        this.getWalletJob = getWalletJob;
        this.filterHistoricalTicketsFunction = filterHistoricalTicketsFunction;
        this.getTicketSummaryListJob = getTicketSummaryListJob;
    }

    @Override
    @Nonnull
    public JobResult<List<TicketSummary>> execute() {

        final JobResult<Wallet> walletResult = getWalletJob.execute();
        if (walletResult.hasFailed()) {
            return notifyError(walletResult.getFailure());
        }

        final List<Ticket> unfilteredTickets = walletResult.getSuccess().getTickets();

        // The filter is applied to the whole wallet list in one call, and the filter function
        // alone decides which tickets count as historical.
        final List<Ticket> filteredTickets = filterHistoricalTicketsFunction.apply(unfilteredTickets);

        final JobResult<List<TicketSummary>> getTicketSummaryListResult =
                getTicketSummaryListJob.execute(filteredTickets);
        if (getTicketSummaryListResult.hasFailed()) {
            return notifyError(getTicketSummaryListResult.getFailure());
        }

        // A fresh JobResult carries the summaries, with a null error.
        return new JobResult<>(getTicketSummaryListResult.getSuccess(), null);
    }

    /**
     * Wallet and summary failures get the same code and message and differ only in the attached
     * cause.
     */
    private JobResult<List<TicketSummary>> notifyError(final Error cause) {
        final Error error = new WalletError(900, "Unexpected error", cause);
        return new JobResult<>(null, error);
    }
}
