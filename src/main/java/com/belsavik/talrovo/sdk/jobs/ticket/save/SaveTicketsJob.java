package com.belsavik.talrovo.sdk.jobs.ticket.save;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Job that persists tickets and saves their IDs to an ordered list.
 */
public class SaveTicketsJob {

    @Nonnull
    private final WriteTicketJob writeTicketJob;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    @Nonnull
    private final SaveCriticalTicketDetailsJob saveCriticalTicketDetailsJob;

    /**
     * @param writeTicketJob - Writes tickets.
     * @param exceptionToErrorConverter - Converts exceptions to errors.
     * @param localTicketsMetadataRepository - Used to update the ticket metadata.
     * @param saveCriticalTicketDetailsJob - Saves critical ticket details.
     */
    public SaveTicketsJob(
            @Nonnull final WriteTicketJob writeTicketJob,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
            @Nonnull final SaveCriticalTicketDetailsJob saveCriticalTicketDetailsJob
    ) {
        this.writeTicketJob = writeTicketJob;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.saveCriticalTicketDetailsJob = saveCriticalTicketDetailsJob;
    }

    /**
     * Persists raw tickets.
     *
     * @param rawTickets - Tickets to persist.
     * @return A void result.
     */
    @Nonnull
    public JobResult<Void> execute(@Nonnull final List<RawTicket> rawTickets) {
        return execute(rawTickets, null);
    }

    /**
     * Persists raw tickets and limits the total number of tickets allowed.
     *
     * @param rawTickets - Tickets to persist.
     * @param ticketLimit - The maximum number of tickets to save.
     * @return Void result.
     */
    @Nonnull
    public JobResult<Void> execute(
            @Nonnull final List<RawTicket> rawTickets,
            @Nullable final Integer ticketLimit
    ) {
        return execute(rawTickets, ticketLimit, false);
    }

    /**
     * Persists raw tickets and limits the total number of tickets allowed.
     *
     * @param rawTickets               - Tickets to persist.
     * @param ticketLimit              - The maximum number of tickets to save.
     * @param ignoreMetadataReadFailure - Whether errors caused by a failure to read metadata
     *                                 should be ignored.
     * @return Void result.
     */
    @Nonnull
    public JobResult<Void> execute(
            @Nonnull final List<RawTicket> rawTickets,
            @Nullable final Integer ticketLimit,
            boolean ignoreMetadataReadFailure
    ) {
        // The stored ID list is copied so new IDs can be appended without touching the
        // repository's list; its order is kept and new IDs go at the end.
        List<String> ticketIds;
        try {
            ticketIds = new ArrayList<>(localTicketsMetadataRepository.getTicketIds());
        } catch (final ConvertedErrorException exception) {
            final com.belsavik.talrovo.sdk.error.Error conversion =
                    exceptionToErrorConverter.convertExceptionToError(exception);

            // Only a metadata read failure can be skipped, and only when the caller asks; any
            // other error, or any error without the flag, stops the save before a ticket is
            // written.
            if (!ignoreMetadataReadFailure || !failedReadingTicketsMetadata(conversion)) {
                return notifyError(conversion);
            }

            // With the metadata unreadable, the saved list holds just the IDs from this batch, so
            // earlier entries are replaced when the list is written back.
            ticketIds = new ArrayList<>();
        }

        // The loop stops at the first failure; tickets written before it stay on storage, but the
        // ID list is not updated for them.
        for (final RawTicket rawTicket : rawTickets) {
            final JobResult<Void> writeResult = writeTicketJob.execute(rawTicket);

            if (writeResult.hasFailed()) {
                return notifyError(writeResult.getFailure());
            }

            // Critical details are saved only after the ticket itself is written, so a failed
            // write never leaves details behind for that ticket.
            final JobResult<Void> saveResult = saveCriticalTicketDetailsJob.execute(
                    rawTicket.getTicketId(),
                    rawTicket.getActivationDetails()
            );

            if (saveResult.hasFailed()) {
                return notifyError(saveResult.getFailure());
            }

            final String ticketId = rawTicket.getTicketId();
            // A ticket saved again keeps its old place in the list instead of being added twice;
            // an empty batch still rewrites the list unchanged.
            if (!ticketIds.contains(ticketId)) {
                ticketIds.add(ticketId);
            }
        }

        try {
            // A null limit uses the overload without a cap, so how many IDs are kept depends only
            // on the repository.
            if (ticketLimit == null) {
                localTicketsMetadataRepository.updateTicketIds(ticketIds);
            } else {
                localTicketsMetadataRepository.updateTicketIds(ticketIds, ticketLimit);
            }
        } catch (final ConvertedErrorException exception) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(exception));
        }

        return new JobResult<>(null, null);
    }

    /**
     * Every failure comes back wrapped as an unable-to-save access error, with the original error
     * kept as its cause.
     */
    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final com.belsavik.talrovo.sdk.error.Error cause) {
        final com.belsavik.talrovo.sdk.error.ticket.TicketAccessError ticketAccessError =
                new TicketAccessError(
                        TicketAccessError.CODE_UNABLE_TO_SAVE,
                        "Save failed",
                        cause
                );
        return new JobResult<>(null, ticketAccessError);
    }

    /**
     * Matches the metadata read error anywhere in the error chain, not just at the top.
     */
    private boolean failedReadingTicketsMetadata(@Nonnull final com.belsavik.talrovo.sdk.error.Error error) {
        return error.containsError("ticket.access", TicketAccessError.CODE_FAILED_READING_METADATA);
    }

}
