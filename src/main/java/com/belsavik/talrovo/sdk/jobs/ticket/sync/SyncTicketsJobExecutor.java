/*
 * Runs ticket syncs one at a time on a given executor instance and skips a sync that another
 * caller has already covered. execute captures the request time before taking the lock. Inside the
 * lock it compares that time with the stored last-synchronisation timestamp. If the stored time is
 * not after the request time, or ShouldSyncJob asks for a sync, it runs SyncTicketsJob; otherwise
 * it returns the current wallet status without contacting the server. Repository failures become a
 * SyncError with code 900.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.sync;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.SyncError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.wallet.ShouldSyncJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An executor for {@link SyncTicketsJob}.
 */
public class SyncTicketsJobExecutor implements Job<WalletStatus> {

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    @Nonnull
    private final GetWalletStatusUseCase getWalletStatusUseCase;

    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;

    @Nonnull
    private final ShouldSyncJob shouldSyncJob;

    @Nonnull
    private final SyncTicketsJob syncTicketsJob;

    public SyncTicketsJobExecutor(
            @Nonnull final CurrentTimeProvider currentTimeProvider,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final GetWalletStatusUseCase getWalletStatusUseCase,
            @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
            @Nonnull final ShouldSyncJob shouldSyncJob,
            @Nonnull final SyncTicketsJob syncTicketsJob) {
        this.currentTimeProvider = currentTimeProvider;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.getWalletStatusUseCase = getWalletStatusUseCase;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.shouldSyncJob = shouldSyncJob;
        this.syncTicketsJob = syncTicketsJob;
    }

    @Nonnull
    @Override
    public JobResult<WalletStatus> execute() {
        // Read before entering the lock. A caller that waited while another sync ran can then find
        // a stored timestamp later than its own request.
        final long syncRequestTimestamp = currentTimeProvider.provide();

        // The lock ensures only one ticket sync processing action per time
        synchronized (this) {
            // Read inside the lock, so it reflects any sync that finished while this caller was
            // waiting.
            final long lastSyncTimestamp;
            try {
                lastSyncTimestamp =
                        localTicketsMetadataRepository.getLastSynchronisationTimestamp();
            } catch (ConvertedErrorException e) {
                return notifyUnexpectedError(
                        exceptionToErrorConverter.convertExceptionToError(e));
            }

            // Check if another sync operation was already executed
            final boolean shouldSync;
            try {
                final boolean lastSyncIsOutdated =
                        lastSyncCompletedBeforeCurrentOneWasRequested(syncRequestTimestamp, lastSyncTimestamp);
                // Example: with a request at 1000, a stored 900 forces a sync. A stored 1005 syncs
                // only if shouldSyncJob says so, and shouldSyncJob is consulted only when the
                // first check is false.
                shouldSync = lastSyncIsOutdated || shouldSyncJob.shouldSync();
            } catch (final ConvertedErrorException error) {
                return notifyUnexpectedError(exceptionToErrorConverter.convertExceptionToError(error));
            }

            if (shouldSync) {
                return syncTicketsJob.syncTickets();
            } else {
                // Returns the use case's result as is, without wrapping a failure in SyncError.
                return getWalletStatusUseCase.execute();
            }
        }
    }

    @Nonnull
    private JobResult<WalletStatus> notifyUnexpectedError(@Nullable final Error error) {
        // Uses the two-argument SyncError constructor, so unlike SyncTicketsJob no message is
        // attached.
        final SyncError syncError = new SyncError(900, error);
        return new JobResult<>(null, syncError);
    }

    private boolean lastSyncCompletedBeforeCurrentOneWasRequested(
            final long syncRequestTimestamp,
            final long lastSyncTimestamp) {
        // Equal timestamps count as outdated. A stored time equal to the request time does not
        // suppress a new sync.
        return lastSyncTimestamp <= syncRequestTimestamp;
    }
}
