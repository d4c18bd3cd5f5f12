/*
 * Collects locally stored ticket data into a LocalTicketSyncData for syncing with the server.
 * execute reads the ticket IDs and the storage version from the metadata repository and loads the
 * tickets through GetTicketsJob. extractSyncData then fetches each ticket's activation records,
 * and composeSyncData adds optional geolocation from the extra-info storage. A metadata read
 * failure or a storage version mismatch returns an empty successful result instead of an error.
 * Other failures are wrapped in a SyncProcessingError, and a failure for any single ticket aborts
 * the whole result.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.sync;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.ticket.SyncProcessingError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketActivationSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationExtraInfo;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Compose locally stored data about tickets into data, ready to be synced with the server.
 */
public class GetTicketSyncDataJob {

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;

    @Nonnull
    private final GetTicketActivationsJob getTicketActivationsJob;

    @Nonnull
    private final GetTicketsJob getTicketsJob;

    @Nonnull
    private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;

    /**
     * Compared with the stored version in isEmptySyncNeeded. Any difference, older or newer, leads
     * to an empty sync.
     */
    @Nonnull
    private final Integer supportedTicketStorageVersion;


    public GetTicketSyncDataJob(
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final GetTicketActivationsJob getTicketActivationsJob,
            @Nonnull final GetTicketsJob getTicketsJob,
            @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
            @Nonnull final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage,
            @Nonnull final Integer supportedTicketStorageVersion) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.getTicketActivationsJob = getTicketActivationsJob;
        this.getTicketsJob = getTicketsJob;
        this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
        this.supportedTicketStorageVersion = supportedTicketStorageVersion;
    }

    /**
     * Read sync data from the local store.
     *
     * @return JobResult containing the local ticket data
     */
    @Nonnull
    public JobResult<LocalTicketSyncData> execute() {
        // Find out which tickets we currently have in the local store.
        final List<String> ticketIds;
        final int ticketStorageVersion;
        // Both reads share one try, so a failure in either one goes through the same handling.
        try {
            ticketIds = localTicketsMetadataRepository.getTicketIds();
            ticketStorageVersion = localTicketsMetadataRepository.getTicketStorageVersion();
        } catch (final ConvertedErrorException exception) {
            final com.belsavik.talrovo.sdk.error.Error conversion =
                    exceptionToErrorConverter.convertExceptionToError(exception);
            // An unreadable metadata store is treated as having no tickets. Every other error is
            // wrapped and reported.
            if (failedReadingTicketsMetadata(conversion)) {
                return getEmptyLocalTicketSyncDataResult();
            }
            return notifyError(conversion);
        }

        // For example, with a supported version of 3 and a stored version of 2, no tickets are
        // loaded and the result is empty.
        if (isEmptySyncNeeded(ticketStorageVersion)) {
            return getEmptyLocalTicketSyncDataResult();
        }

        // Get the actual stored content of the tickets we found.
        final JobResult<List<Ticket>> ticketResult = getTicketsJob.getTickets(ticketIds, true);
        // A failure to load tickets is wrapped in the same SyncProcessingError as the other
        // failures.
        if (ticketResult.hasFailed()) {
            return notifyError(ticketResult.getFailure());
        }
        final List<Ticket> tickets = ticketResult.getSuccess();

        return extractSyncData(tickets);
    }

    /**
     * For every ticket that has been stored in the local store, get relevant data for the server.
     *
     * @param tickets The list of tickets for which to extract sync data.
     * @return JobResult containing LocalTicketSyncData, populated with all relevant data for each ticket.
     */
    @Nonnull
    private JobResult<LocalTicketSyncData> extractSyncData(@Nonnull final List<Ticket> tickets) {
        // Keyed by the Ticket object, so Ticket's equals and hashCode decide whether two tickets
        // share one entry.
        final Map<Ticket, TicketSyncData> syncData = new HashMap<>();
        for (final Ticket ticket : tickets) {
            final JobResult<List<TicketActivationRecord>> activationRecordsResult =
                    getTicketActivationsJob.execute(ticket.getId());
            // One ticket's failed activation lookup throws away the entries already collected and
            // fails the whole sync.
            if (activationRecordsResult.hasFailed()) {
                return notifyError(activationRecordsResult.getFailure());
            }

            syncData.put(ticket, composeSyncData(ticket, activationRecordsResult.getSuccess()));
        }
        final LocalTicketSyncData localTicketSyncData = new LocalTicketSyncData(syncData);
        return new JobResult<>(localTicketSyncData, null);
    }

    /**
     * Create sync data for one ticket, based on its activation records.
     *
     * @param ticket            The ticket for which to extract sync data.
     * @param activationRecords Activation records for the provided ticket.
     * @return ticketSyncData suitable for sending to server.
     */
    @Nonnull
    private TicketSyncData composeSyncData(
            @Nonnull final Ticket ticket,
            @Nonnull final List<TicketActivationRecord> activationRecords) {
        // Both lists are filled in the same order as the activation records, one entry each.
        final List<Long> activations = new ArrayList<>(activationRecords.size());
        final List<TicketActivationSyncData> syncActivationsData = new ArrayList<>(activationRecords.size());
        for (final TicketActivationRecord activationRecord : activationRecords) {
            final long timestamp = activationRecord.getTimestamp();
            activations.add(timestamp);

            final TicketActivationSyncData.Builder syncActivationDataBuilder = TicketActivationSyncData.builder();

            final JobResult<TicketActivationExtraInfo> extraInfoResult =
                    this.ticketActivationExtraInfoStorage.getTicketActivationExtraInfo(ticket.getId(), timestamp);
            // A failed extra-info lookup is not an error: the activation is still synced, only
            // without geolocation.
            if (!extraInfoResult.hasFailed()) {
                syncActivationDataBuilder.setGeolocation(extraInfoResult.getSuccess().getGeolocationData());
            }

            final TicketActivationSyncData syncData = syncActivationDataBuilder.build(timestamp);
            syncActivationsData.add(syncData);
        }

        // The broker name comes from the ticket's state, and the remaining count follows the rules
        // of getNumberOfRemainingActivations.
        return new TicketSyncData(
                activations,
                syncActivationsData,
                ticket.getId(),
                ticket.getState().getBrokerName(),
                getNumberOfRemainingActivations(ticket.getActivationDetails())
        );
    }

    @Nonnull
    private JobResult<LocalTicketSyncData> notifyError(@Nonnull final com.belsavik.talrovo.sdk.error.Error cause) {
        // Every failure path in this class is reported under this one code, with the underlying
        // error kept as the cause.
        final com.belsavik.talrovo.sdk.error.ticket.SyncProcessingError syncProcessingError =
                new SyncProcessingError(
                        SyncProcessingError.CODE_UNABLE_TO_LOAD_SYNC_DATA,
                        "Unable to load sync data",
                        cause
                );
        return new JobResult<>(null, syncProcessingError);
    }

    /**
     * Returns the number of remaining activations as (maxActivations) - (numberOfActivations) if
     * maxActivations is set, -1 otherwise. The difference is never negative.
     *
     * @param activationDetails ActivationDetails of a ticket
     * @return number of remaining activations
     */
    @Nonnull
    private Integer getNumberOfRemainingActivations(@Nonnull final ActivationDetails activationDetails) {
        final Integer maxActivations = activationDetails.getMaxActivations();
        // A null maximum means no limit and is reported as -1.
        if (maxActivations == null) {
            return -1;
        }
        final Integer numberOfActivations = activationDetails.getActivations();
        // With a maximum of 3 and 1 activation the result is 2. With a maximum of 3 and 5
        // activations the difference of -2 is clamped to 0.
        return Math.max((maxActivations - numberOfActivations), 0);
    }

    private boolean isEmptySyncNeeded(final int ticketStorageVersion) {
        // The int is autoboxed, so Integer.equals compares values rather than references.
        return !supportedTicketStorageVersion.equals(ticketStorageVersion);
    }

    private boolean failedReadingTicketsMetadata(@Nonnull final com.belsavik.talrovo.sdk.error.Error error) {
        // Matches the metadata-read failure code in the "ticket.access" domain anywhere inside the
        // converted error.
        return error.containsError("ticket.access", TicketAccessError.CODE_FAILED_READING_METADATA);
    }

    @Nonnull
    private JobResult<LocalTicketSyncData> getEmptyLocalTicketSyncDataResult() {
        // Has the same shape as a real result with no tickets, so callers cannot tell a skipped
        // sync from an empty store.
        final LocalTicketSyncData localTicketSyncData = new LocalTicketSyncData(Collections.emptyMap());
        return new JobResult<>(localTicketSyncData, null);
    }
}
