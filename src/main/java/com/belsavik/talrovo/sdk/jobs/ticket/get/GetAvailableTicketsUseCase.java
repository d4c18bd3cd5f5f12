/*
 * Lists the wallet tickets that the available-tickets filter keeps, as TicketSummary objects.
 * Outside code gets instances from the nested Factory, which turns a sort order into a Strategy
 * through AvailableTicketsPrimaryStrategyFactory and fixes that Strategy for the instance. Each
 * execute reads the wallet, builds a filter function from the strategy, applies it, and converts
 * the kept tickets with GetTicketSummaryListJob. A failure at the wallet or summary step is
 * wrapped in a WalletError with code 900.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.wallet.Wallet;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.FilterAvailableTicketsFunction;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.AvailableTicketsPrimaryStrategyFactory;
import com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy.Strategy;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A use case for getting tickets that are available for use.
 */
public class GetAvailableTicketsUseCase implements UseCase<List<TicketSummary>> {

    @Nonnull
    private final GetWalletJob getWalletJob;
    @Nonnull
    private final FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory;
    @Nonnull
    private final GetTicketSummaryListJob getTicketSummaryListJob;
    /**
     * Chosen when the instance is created, so every execute on one instance uses the same sort
     * order.
     */
    @Nonnull
    private final Strategy availableTicketsSortStrategy;

    /**
     * Private, so outside code obtains instances through Factory.create, which supplies the
     * strategy.
     */
    private GetAvailableTicketsUseCase(
            @Nonnull final GetWalletJob getWalletJob,
            @Nonnull final FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory,
            @Nonnull final GetTicketSummaryListJob getTicketSummaryListJob,
            @Nonnull final Strategy availableTicketsSortStrategy) {
        this.getWalletJob = getWalletJob;
        this.filterAvailableTicketsFunctionFactory = filterAvailableTicketsFunctionFactory;
        this.getTicketSummaryListJob = getTicketSummaryListJob;
        this.availableTicketsSortStrategy = availableTicketsSortStrategy;
    }

    @Override
    @Nonnull
    public JobResult<List<TicketSummary>> execute() {

        final JobResult<Wallet> walletResult = getWalletJob.execute();
        if (walletResult.hasFailed()) {
            return notifyError(walletResult.getFailure());
        }

        final List<Ticket> unfilteredTickets = walletResult.getSuccess().getTickets();

        // A new filter function is created on every execute from the stored strategy, and the
        // unfiltered list comes straight from the wallet.
        final List<Ticket> filteredTickets = filterAvailableTicketsFunctionFactory
                .create(availableTicketsSortStrategy)
                .apply(unfilteredTickets);

        final JobResult<List<TicketSummary>> getTicketSummaryListResult =
                getTicketSummaryListJob.execute(filteredTickets);
        if (getTicketSummaryListResult.hasFailed()) {
            return notifyError(getTicketSummaryListResult.getFailure());
        }

        // The summaries are copied into a fresh JobResult with no error, rather than returning the
        // summary job's result object.
        return new JobResult<>(getTicketSummaryListResult.getSuccess(), null);
    }

    /**
     * Wallet and summary failures share this code-900 wrapper, so callers can tell them apart only
     * through the attached cause.
     */
    private JobResult<List<TicketSummary>> notifyError(final Error cause) {
        final Error error = new WalletError(900, "Unexpected error", cause);
        return new JobResult<>(null, error);
    }

    /**
     * Factory class for {@link GetAvailableTicketsUseCase}
     */
    public static class Factory {

        @Nonnull
        private final GetWalletJob getWalletJob;
        @Nonnull
        private final FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory;
        @Nonnull
        private final GetTicketSummaryListJob getTicketSummaryListJob;
        @Nonnull
        private final AvailableTicketsPrimaryStrategyFactory availableTicketsPrimaryStrategyFactory;

        public Factory(
                @Nonnull final GetWalletJob getWalletJob,
                @Nonnull final FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory,
                @Nonnull final GetTicketSummaryListJob getTicketSummaryListJob,
                @Nonnull final AvailableTicketsPrimaryStrategyFactory availableTicketsPrimaryStrategyFactory) {
            this.getWalletJob = getWalletJob;
            this.filterAvailableTicketsFunctionFactory = filterAvailableTicketsFunctionFactory;
            this.getTicketSummaryListJob = getTicketSummaryListJob;
            this.availableTicketsPrimaryStrategyFactory = availableTicketsPrimaryStrategyFactory;
        }

        /**
         * Each call asks the primary strategy factory for a strategy matching the given order and
         * pairs it with the shared jobs. Use cases with different orders can therefore exist side
         * by side.
         */
        @Nonnull
        public GetAvailableTicketsUseCase create(
                @Nonnull final AvailableTicketsSortOrder availableTicketsSortOrder) {
            return new GetAvailableTicketsUseCase(
                    getWalletJob,
                    filterAvailableTicketsFunctionFactory,
                    getTicketSummaryListJob,
                    availableTicketsPrimaryStrategyFactory.create(availableTicketsSortOrder));
        }
    }
}
