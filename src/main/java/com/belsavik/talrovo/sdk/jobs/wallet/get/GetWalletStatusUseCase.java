/*
 * Summarises the wallet as ticket counts per state group plus the last synchronisation date.
 * execute loads the wallet, counts its tickets in one pass, takes the unsupported count straight
 * from the wallet, reads the date from local metadata and packs all six values into a
 * WalletStatus. A failure at any step is returned as a WalletError with id 900 wrapping the cause,
 * and no partial status is returned.
 */
package com.belsavik.talrovo.sdk.jobs.wallet.get;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.wallet.Wallet;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetWalletJob;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;

import java.util.Date;

import javax.annotation.Nonnull;

public class GetWalletStatusUseCase implements UseCase<WalletStatus> {

    @Nonnull final GetWalletJob getWalletJob;
    @Nonnull private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;

    public GetWalletStatusUseCase(
        @Nonnull final GetWalletJob getWalletJob,
        @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
        @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.getWalletJob = getWalletJob;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    @Override
    public JobResult<WalletStatus> execute() {
        final JobResult<Wallet> walletResult = getWalletJob.execute();

        if (walletResult.hasFailed()) {
            return notifyError(walletResult.getFailure());
        }

        int liveTickets = 0;
        int activeTickets = 0;
        int notYetValidTickets = 0;
        int endStateTickets = 0;

        // The grouping matches GetWalletContentsUseCase: LIVE and LIVE_UNUSABLE share one count,
        // the four end states share another, and a state not named here is counted nowhere. For
        // example, ACTIVE, LIVE, LIVE_UNUSABLE and EXPIRED give active 1, live 2, not yet valid 0
        // and end state 1.
        for (final Ticket ticket : walletResult.getSuccess().getTickets()) {
            switch (ticket.getState()) {
                case ACTIVE:
                    activeTickets++;
                    break;
                case LIVE_UNUSABLE:
                case LIVE:
                    liveTickets++;
                    break;
                case BEFORE_VP:
                    notYetValidTickets++;
                    break;
                case EXPIRED:
                case USED:
                case REFUNDED:
                case CANCELLED:
                    endStateTickets++;
                    break;
            }
        }

        // This comes from the wallet's own count, not from the loop above, so the loop never
        // changes it.
        final int unsupportedTickets = walletResult.getSuccess().getUnsupportedTicketsCount();
        final Date lastSynchronisationDate;

        try {
            lastSynchronisationDate = localTicketsMetadataRepository.getLastSynchronisationDate();
        } catch(ConvertedErrorException wrappedError) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(wrappedError));
        }

        // The constructor argument order is active, live, not-yet-valid, end-state, unsupported,
        // then date.
        final WalletStatus walletStatus = new WalletStatus(
            activeTickets,
            liveTickets,
            notYetValidTickets,
            endStateTickets,
            unsupportedTickets,
            lastSynchronisationDate
        );

        return new JobResult<>(walletStatus, null);
    }

    @Nonnull
    private JobResult<WalletStatus> notifyError(final com.belsavik.talrovo.sdk.error.Error cause) {
        final WalletError error = new WalletError(
            900,
            "Unexpected error",
            cause
        );
        return new JobResult<>(null, error);
    }
}
