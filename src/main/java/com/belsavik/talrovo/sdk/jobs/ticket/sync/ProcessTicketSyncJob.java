/*
 * Applies a server ticket-sync response to local storage. execute first splits the local tickets
 * that have activation starts into those that survive and those the server is deleting, using the
 * shared LocalTicketSyncData. It then saves critical activation details, clears activation records
 * and their extra infos, saves the server's tickets, and deletes the listed ticket ids, in that
 * fixed order. Each step runs even when an earlier one fails. Failures are collected in one list,
 * and the first of them is wrapped in a SyncProcessingError. Factory holds the long-lived
 * collaborators and builds one job for each sync response.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.sync;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.SyncProcessingError;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketSyncData;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.delete.DeleteTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveCriticalTicketDetailsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.delete.DeleteTicketActivationsJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The response data is fixed at construction, so each sync response needs its own instance, built
 * through Factory.
 */
public class ProcessTicketSyncJob implements Job<Void> {

    private final SaveCriticalTicketDetailsJob saveCriticalTicketDetailsJob;
    private final DeleteTicketActivationsJob.Factory deleteTicketActivationsJobFactory;
    private final DeleteTicketsJob deleteTicketsJob;
    private final SaveTicketsJob saveTicketsJob;
    private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;
    /**
     * Local state that was sent in the sync request. It is read twice, by getTicketsToUpdate and
     * getTicketsToDelete, and both calls walk its ticket-to-sync-data map.
     */
    private final LocalTicketSyncData localTicketSyncData;
    /**
     * Tickets returned by the server. The same ticket id may appear more than once, and in that
     * case the later entry wins in getTicketsToSave.
     */
    private final List<RawTicket> ticketsFromServer;
    /**
     * Ids the server marked deleted, with duplicates already collapsed by Factory. The set decides
     * which server tickets are not saved, whether a local ticket takes the update path or the
     * delete path, and which tickets have all their activation records cleared.
     */
    private final Set<String> ticketIdsToDelete;
    private final Integer supportedTicketStorageVersion;

    ProcessTicketSyncJob(
            final SaveCriticalTicketDetailsJob saveCriticalTicketDetailsJob,
            final DeleteTicketActivationsJob.Factory deleteTicketActivationsJobFactory,
            final DeleteTicketsJob deleteTicketsJob,
            final SaveTicketsJob saveTicketsJob,
            final Integer supportedTicketStorageVersion,
            final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage,
            final LocalTicketSyncData localTicketSyncData,
            final List<RawTicket> ticketsFromServer,
            final Set<String> ticketIdsToDelete) {
        this.saveCriticalTicketDetailsJob = saveCriticalTicketDetailsJob;
        this.deleteTicketActivationsJobFactory = deleteTicketActivationsJobFactory;
        this.deleteTicketsJob = deleteTicketsJob;
        this.saveTicketsJob = saveTicketsJob;
        this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
        this.localTicketSyncData = localTicketSyncData;
        this.ticketsFromServer = ticketsFromServer;
        this.ticketIdsToDelete = ticketIdsToDelete;
        this.supportedTicketStorageVersion = supportedTicketStorageVersion;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final List<Error> errors = new ArrayList<>();
        // Computed once and passed to the next two steps, so both act on the same tickets.
        final Map<Ticket, List<Long>> ticketsToUpdate = getTicketsToUpdate();

        // None of these steps stops the rest. Critical details for surviving tickets are saved
        // before their activation records are cleared, and ticket saving and deletion come last.
        saveCriticalTicketDetails(ticketsToUpdate, errors);
        clearUploadedActivationRecords(ticketsToUpdate, errors);
        clearInvalidatedActivationRecords(errors);
        saveTickets(errors);
        deleteTickets(errors);

        // Only the first collected error becomes the cause, and later ones are not part of the
        // result. For example, if both saveTickets and deleteTickets fail, the cause is the save
        // failure, because saveTickets runs first.
        if (errors.isEmpty()) {
            return new JobResult<>(null, null);
        } else {
            final SyncProcessingError syncProcessingError =
                    new SyncProcessingError(
                            SyncProcessingError.CODE_UNABLE_TO_PROCESS_RESULT,
                            "Unable to process sync result",
                            errors.get(0));
            return new JobResult<>(null, syncProcessingError);
        }
    }

    /**
     * Tickets are added to a LinkedHashMap based on the {@link RawTicket}'s `ticketId`. If the map already
     * contains a ticket with the `ticketId`, it will be overwritten with the new ticket.
     * Once all tickets have been added to the map, any ticketIds listed in `ticketIdsToDelete` are removed.
     * As the map is a LinkedHashMap, the original insertion order is retained.
     * The ticketList rebuilt from the values of the map and returned.
     * @return the tickets to save
     */
    private List<RawTicket> getTicketsToSave() {
        // Example: the server list [T1 with id "a", T2 with id "b", T3 with id "a"] and the delete
        // set {"b"} give [T3]. T3 replaces T1 but keeps the first slot of "a", and then "b" is
        // removed.
        final Map<String, RawTicket> ticketMap = new LinkedHashMap<>();

        for (final RawTicket ticket : ticketsFromServer) {
            ticketMap.put(ticket.getTicketId(), ticket);
        }

        for (final String ticketIdToDelete : ticketIdsToDelete) {
            ticketMap.remove(ticketIdToDelete);
        }

        return new ArrayList<>(ticketMap.values());
    }

    private void saveTickets(final List<Error> errors) {
        final List<RawTicket> ticketsToSave = getTicketsToSave();
        // Saves the deduplicated, deletion-filtered server list along with the supported storage
        // version. A failure is recorded and processing continues.
        final JobResult<Void> result =
                saveTicketsJob.execute(ticketsToSave, supportedTicketStorageVersion, true);

        if (result.hasFailed()) {
            addError(errors, result.getFailure());
        }
    }

    private void deleteTickets(final List<Error> errors) {
        // Passes every id the server marked deleted, including ids with no local activation data.
        // A failure is recorded, not thrown.
        final JobResult<Void> result = deleteTicketsJob.execute(ticketIdsToDelete);

        if (result.hasFailed()) {
            addError(errors, result.getFailure());
        }
    }

    private void saveCriticalTicketDetails(
            final Map<Ticket, List<Long>> ticketsToUpdate,
            final List<Error> errors) {
        // One save for each ticket that has activation starts and is not being deleted. A failure
        // for one ticket does not stop the others.
        for (final Ticket ticket : ticketsToUpdate.keySet()) {
            final JobResult<Void> result =
                    saveCriticalTicketDetailsJob.execute(ticket.getId(), ticket.getActivationDetails());

            if (result.hasFailed()) {
                addError(errors, result.getFailure());
            }
        }
    }

    private void clearUploadedActivationRecords(
            final Map<Ticket, List<Long>> ticketsToUpdate,
            final List<Error> errors) {
        for (final Map.Entry<Ticket, List<Long>> entry : ticketsToUpdate.entrySet()) {
            final String ticketId = entry.getKey().getId();
            final List<Long> activationStarts = entry.getValue();
            // Collections.max never sees an empty list here, because getTicketsToUpdate keeps only
            // tickets with non-empty starts. Example: starts [100, 250, 180] give 250 as the bound
            // passed to the factory, and extra infos are then deleted for all three starts.
            final Long latestActivationStart = Collections.max(activationStarts);

            final JobResult<Void> activationsForTicketDeletionResult =
                    deleteTicketActivationsJobFactory
                            .create(ticketId, latestActivationStart)
                            .execute();

            if (activationsForTicketDeletionResult.hasFailed()) {
                addError(errors, activationsForTicketDeletionResult.getFailure());
            }

            // Runs even when the activation deletion above failed, so extra infos are cleared
            // regardless.
            clearActivationExtraInfos(ticketId, activationStarts, errors);
        }
    }

    /**
     * Keeps local tickets that have at least one activation start and whose id is not in
     * ticketIdsToDelete. getTicketsToDelete applies the opposite id test, so each entry with
     * starts meets exactly one of the two filters.
     */
    private Map<Ticket, List<Long>> getTicketsToUpdate() {
        final Map<Ticket, TicketSyncData> ticketSyncDataMap =
                localTicketSyncData.getTicketSyncDataMap();

        final Map<Ticket, List<Long>> ticketsToUpdate = new HashMap<>();

        for (final Map.Entry<Ticket, TicketSyncData> entry : ticketSyncDataMap.entrySet()) {
            final Ticket ticket = entry.getKey();
            final TicketSyncData ticketSyncData = entry.getValue();
            final List<Long> activationStarts = ticketSyncData.getActivationStarts();

            if (!activationStarts.isEmpty() && !ticketIdsToDelete.contains(ticket.getId())) {
                ticketsToUpdate.put(ticket, activationStarts);
            }
        }

        return ticketsToUpdate;
    }

    /**
     * Keyed by id string rather than Ticket. If two local Ticket keys share an id, the one later
     * in iteration order replaces the earlier one's starts.
     */
    private Map<String, List<Long>> getTicketsToDelete() {
        final Map<Ticket, TicketSyncData> ticketSyncDataMap =
                localTicketSyncData.getTicketSyncDataMap();

        final Map<String, List<Long>> ticketsToDelete = new HashMap<>();

        for (final Map.Entry<Ticket, TicketSyncData> entry : ticketSyncDataMap.entrySet()) {
            final String ticketId = entry.getKey().getId();
            final TicketSyncData ticketSyncData = entry.getValue();
            final List<Long> activationStarts = ticketSyncData.getActivationStarts();

            if (!activationStarts.isEmpty() && ticketIdsToDelete.contains(ticketId)) {
                ticketsToDelete.put(ticketId, activationStarts);
            }
        }

        return ticketsToDelete;
    }

    private void clearInvalidatedActivationRecords(final List<Error> errors) {
        // Every deleted id has its activations removed through the single-argument factory call,
        // whether or not local data exists for it. Extra infos are then cleared only for deleted
        // tickets that had local activation starts.
        for (final String ticketIdToDelete : ticketIdsToDelete) {
            final JobResult<Void> result =
                    deleteTicketActivationsJobFactory
                            .create(ticketIdToDelete)
                            .execute();

            if (result.hasFailed()) {
                addError(errors, result.getFailure());
            }
        }

        final Map<String, List<Long>> ticketsToDelete = getTicketsToDelete();

        for (final Map.Entry<String, List<Long>> entry : ticketsToDelete.entrySet()) {
            final String ticketId = entry.getKey();
            final List<Long> activationStarts = entry.getValue();

            clearActivationExtraInfos(ticketId, activationStarts, errors);
        }
    }

    private void clearActivationExtraInfos(
            final String ticketId,
            final List<Long> activationStarts,
            final List<Error> errors) {
        // Makes one storage delete for each start, and an empty list does nothing. Each failure is
        // recorded separately, so one ticket can add several errors.
        for (final long start : activationStarts) {
            final JobResult<Void> result =
                    ticketActivationExtraInfoStorage
                            .deleteTicketActivationExtraInfo(ticketId, start);

            if (result.hasFailed()) {
                addError(errors, result.getFailure());
            }
        }
    }

    /**
     * The single place where step failures are collected. Their order here decides which one
     * execute reports.
     */
    private void addError(final List<Error> errors, final Error error) {
        errors.add(error);
    }

    /**
     * Holds the collaborators that stay the same across syncs. create combines them with the data
     * of one response.
     */
    public static class Factory {

        private final SaveCriticalTicketDetailsJob saveCriticalTicketDetailsJob;
        private final DeleteTicketActivationsJob.Factory deleteTicketActivationsJobFactory;
        private final DeleteTicketsJob deleteTicketsJob;
        private final SaveTicketsJob saveTicketsJob;
        private final Integer supportedTicketStorageVersion;
        private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;

        public Factory(
                final SaveCriticalTicketDetailsJob saveCriticalTicketDetailsJob,
                final DeleteTicketActivationsJob.Factory deleteTicketActivationsJobFactory,
                final DeleteTicketsJob deleteTicketsJob,
                final SaveTicketsJob saveTicketsJob,
                final Integer supportedTicketStorageVersion,
                final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage) {
            this.saveCriticalTicketDetailsJob = saveCriticalTicketDetailsJob;
            this.deleteTicketActivationsJobFactory = deleteTicketActivationsJobFactory;
            this.deleteTicketsJob = deleteTicketsJob;
            this.saveTicketsJob = saveTicketsJob;
            this.supportedTicketStorageVersion = supportedTicketStorageVersion;
            this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
        }

        public ProcessTicketSyncJob create(
                final LocalTicketSyncData localTicketSyncData,
                final List<RawTicket> ticketList,
                final List<String> ticketToDeletedIds) {
            // Building a HashSet drops duplicate ids and their order. A null list makes the
            // HashSet constructor throw NullPointerException.
            return new ProcessTicketSyncJob(
                    saveCriticalTicketDetailsJob,
                    deleteTicketActivationsJobFactory,
                    deleteTicketsJob,
                    saveTicketsJob,
                    supportedTicketStorageVersion,
                    ticketActivationExtraInfoStorage,
                    localTicketSyncData,
                    ticketList,
                    new HashSet<>(ticketToDeletedIds));
        }
    }
}
