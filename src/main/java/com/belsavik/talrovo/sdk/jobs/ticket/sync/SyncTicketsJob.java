/*
 * Runs one full ticket synchronisation against the broker and returns the resulting wallet status.
 * syncTickets reads the local sync data and sends it as the request body. It then hands the
 * response and the same local data to a ProcessTicketSyncJob, stores the response's session token,
 * reads the wallet status and posts a WalletSyncEvent. Each stage returns early on failure. HTTP
 * failures go through BrokerHttpErrorMapper, any other failure is wrapped in a SyncError with code
 * 900, and the event is posted only when every stage succeeds.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.sync;

import com.belsavik.talrovo.sdk.api.broker.ticket.sync.TicketSyncClient;
import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.SyncError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequest;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncRequestBody;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponse;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncResponseBody;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.events.WalletSyncEvent;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * In order to sync, it is necessary to:
 * 1. Determine local wallet state
 * See {@link GetTicketSyncDataJob}
 * 2. Send sync request
 * See {@link TicketSyncClient}
 * 3. Process sync response
 * See {@link ProcessTicketSyncJob}
 *
 */
public class SyncTicketsJob {

    private final GetTicketSyncDataJob getTicketSyncDataJob;
    private final ProcessTicketSyncJob.Factory processTicketSyncJobFactory;
    private final GetWalletStatusUseCase getWalletStatusUseCase;
    private final TicketSyncClient ticketSyncClient;
    private final PlatformEventsNotifier platformEventsNotifier;
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public SyncTicketsJob(
            final GetTicketSyncDataJob getTicketSyncDataJob,
            final ProcessTicketSyncJob.Factory processTicketSyncJobFactory,
            final GetWalletStatusUseCase getWalletStatusUseCase,
            final TicketSyncClient ticketSyncClient,
            final PlatformEventsNotifier platformEventsNotifier,
            final LocalTicketsMetadataRepository localTicketsMetadataRepository,
            final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.getTicketSyncDataJob = getTicketSyncDataJob;
        this.processTicketSyncJobFactory = processTicketSyncJobFactory;
        this.getWalletStatusUseCase = getWalletStatusUseCase;
        this.ticketSyncClient = ticketSyncClient;
        this.platformEventsNotifier = platformEventsNotifier;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    JobResult<WalletStatus> syncTickets() {
        final JobResult<LocalTicketSyncData> ticketSyncDataResult = getTicketSyncDataJob.execute();

        if (ticketSyncDataResult.hasFailed()) {
            return notifyUnexpectedError(ticketSyncDataResult.getFailure());
        }

        return syncTicketData(ticketSyncDataResult.getSuccess());
    }

    /**
     * The same LocalTicketSyncData instance builds the request and later drives response
     * processing, so processing acts on exactly the state that was sent.
     */
    private JobResult<WalletStatus> syncTicketData(final LocalTicketSyncData ticketSyncData) {
        final TicketSyncRequest ticketSyncRequest = getTicketSyncRequest(ticketSyncData);
        final JobResult<TicketSyncResponse> ticketSyncResult =
                ticketSyncClient.getHttpJob(ticketSyncRequest).execute();

        if (ticketSyncResult.hasFailed()) {
            return notifyHttpError(ticketSyncResult.getFailure());
        }

        return processResult(ticketSyncResult.getSuccess(), ticketSyncData);
    }

    private TicketSyncRequest getTicketSyncRequest(final LocalTicketSyncData ticketSyncData) {
        final TicketSyncRequest ticketSyncRequest = new TicketSyncRequest();
        final TicketSyncRequestBody body = new TicketSyncRequestBody();

        // The request carries only the map's values, in the map's iteration order. The Ticket keys
        // stay local and are used again when the response is processed.
        body.setTicketSyncData(new ArrayList<>(ticketSyncData.getTicketSyncDataMap().values()));
        ticketSyncRequest.setBody(body);

        return ticketSyncRequest;
    }

    private JobResult<WalletStatus> processResult(
            final TicketSyncResponse response,
            final LocalTicketSyncData ticketSyncData) {
        final TicketSyncResponseBody responseBody = response.getBody();

        final JobResult<Void> processingResult = processTicketSyncJobFactory
                .create(
                        ticketSyncData,
                        responseBody.getTicketList(),
                        responseBody.getTicketToDeletedIds())
                .execute();

        // When processing fails the session token is not stored, so the last-synchronisation
        // metadata keeps its previous values.
        if (processingResult.hasFailed()) {
            return notifyUnexpectedError(processingResult.getFailure());
        }

        try {
            final String sessionToken = response.getHeader().getSessionToken();
            // Reached only after processing succeeded. A ConvertedErrorException from the
            // repository becomes an unexpected-error result, and no wallet status is read.
            localTicketsMetadataRepository.updateLastSynchronisationSessionTokenAndTimestamp(sessionToken);
        } catch (final ConvertedErrorException e) {
            return notifyUnexpectedError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        return getWalletStatus();
    }

    private JobResult<WalletStatus> getWalletStatus() {
        // Read only after the response has been processed and the session token stored.
        final JobResult<WalletStatus> walletStatus = getWalletStatusUseCase.execute();
        if (walletStatus.hasFailed()) {
            return notifyUnexpectedError(walletStatus.getFailure());
        }

        // Posted only on this fully successful path. No event is sent for any failure.
        postWalletSyncNotification(walletStatus.getSuccess());

        return new JobResult<>(walletStatus.getSuccess(), null);
    }

    /**
     * Only builds a failed result wrapping the cause with code 900. Nothing is posted to
     * platformEventsNotifier.
     */
    private JobResult<WalletStatus> notifyUnexpectedError(final Error error) {
        final SyncError syncError = new SyncError(900, "Unexpected error", error);
        return new JobResult<>(null, syncError);
    }

    private JobResult<WalletStatus> notifyHttpError(final Error error) {
        final BrokerHttpErrorMapper httpMapper =
                new BrokerHttpErrorMapper.Builder("ticket.sync").build();
        return new JobResult<>(null, httpMapper.mapError(error));
    }

    private void postWalletSyncNotification(final WalletStatus walletStatus) {
        final WalletSyncEvent walletSyncEvent = new WalletSyncEvent(walletStatus);
        platformEventsNotifier.notify(walletSyncEvent);
    }

}
