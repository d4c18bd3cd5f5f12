/*
 * Builds the wallet contents view. It loads the wallet, turns its tickets into summaries, sorts
 * each summary into one of four lists by its parsed state, adds the locally stored last
 * synchronisation date and returns all of it in a WalletContents. A failure at any step stops the
 * run and is returned, not thrown, as a WalletError with id 900 that carries the original error as
 * its cause. A ConvertedErrorException from the metadata repository is first turned back into an
 * error by the converter.
 */
package com.belsavik.talrovo.sdk.jobs.wallet.get;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.internal.models.wallet.Wallet;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketSummaryListJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetWalletJob;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.models.wallet.WalletContents;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class GetWalletContentsUseCase implements UseCase<WalletContents> {

    @Nonnull private final GetWalletJob getWalletJob;
    @Nonnull private final GetTicketSummaryListJob getTicketSummaryListJob;
    @Nonnull private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;

    public GetWalletContentsUseCase(
        @Nonnull final GetWalletJob getWalletJob,
        @Nonnull final GetTicketSummaryListJob getTicketSummaryListJob,
        @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
        @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.getWalletJob = getWalletJob;
        this.getTicketSummaryListJob = getTicketSummaryListJob;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    @Override
    public JobResult<WalletContents> execute() {
        final JobResult<Wallet> walletResult = getWalletJob.execute();

        if (walletResult.hasFailed()) {
            return notifyError(walletResult.getFailure());
        }

        final List<Ticket> tickets = walletResult.getSuccess().getTickets();
        final List<TicketSummary> inactive = new ArrayList<>();
        final List<TicketSummary> active = new ArrayList<>();
        final List<TicketSummary> notYetValid = new ArrayList<>();
        final List<TicketSummary> finalState = new ArrayList<>();
        // Summaries are computed from the wallet's full ticket list. The four lists above are
        // filled only after this call succeeds.
        final JobResult<List<TicketSummary>> ticketSummaries = getTicketSummaryListJob.execute(tickets);

        if (ticketSummaries.hasFailed()) {
            return notifyError(ticketSummaries.getFailure());
        }

        for (final TicketSummary summary : ticketSummaries.getSuccess()) {
            // The summary's state is parsed back into a TicketState before the switch.
            final TicketState ticketState = TicketState.parse(summary.getState());

            // There is no default branch, so a state not named in these cases leaves the summary
            // out of every list. For example, summaries in ACTIVE, LIVE, LIVE_UNUSABLE and USED
            // give one active, two inactive and one final-state entry.
            switch (ticketState) {
                case ACTIVE:
                    active.add(summary);
                    break;
                // Both live states go into the list named inactive, which matches the live count
                // in GetWalletStatusUseCase.
                case LIVE_UNUSABLE:
                case LIVE:
                    inactive.add(summary);
                    break;
                case BEFORE_VP:
                    notYetValid.add(summary);
                    break;
                case EXPIRED:
                case USED:
                case REFUNDED:
                case CANCELLED:
                    finalState.add(summary);
                    break;
            }
        }

        final Date lastSynchronisationDate;

        try {
            lastSynchronisationDate = localTicketsMetadataRepository.getLastSynchronisationDate();
        } catch(ConvertedErrorException wrappedError) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(wrappedError));
        }

        final WalletContents walletContents = new WalletContents.Builder()
            .setInactive(inactive)
            .setActive(active)
            .setNotYetValid(notYetValid)
            .setFinalState(finalState)
            .setLastSynchronisationDate(lastSynchronisationDate)
            .build();

        // A result holds either a value or an error; the null error slot marks success.
        return new JobResult<WalletContents>(walletContents, null);
    }

    @Nonnull
    private JobResult<WalletContents> notifyError(final com.belsavik.talrovo.sdk.error.Error cause) {
        final WalletError error = new WalletError(
            900,
            "Unexpected error",
            cause
        );
        return new JobResult<>(null, error);
    }
}
