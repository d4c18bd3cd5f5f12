/*
 * Deletes a chosen set of tickets in two phases: it first rewrites the locally stored list of
 * ticket ids without the chosen ones, then deletes each ticket through DeleteTicketJob. A failure
 * in reading the id list, writing it, or deleting a single ticket ends the call at once. That
 * failure comes back wrapped in a TicketAccessError with the unable-to-delete code.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.delete;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A job to delete the given tickets from local storage.
 */
public class DeleteTicketsJob {

    private final DeleteTicketJob deleteTicketJob;
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;

    public DeleteTicketsJob(
            final DeleteTicketJob deleteTicketJob,
            final ExceptionToErrorConverter exceptionToErrorConverter,
            final LocalTicketsMetadataRepository localTicketsMetadataRepository) {
        this.deleteTicketJob = deleteTicketJob;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
    }

    @Nonnull
    public JobResult<Void> execute(
            @Nonnull final Collection<String> ticketIdsToDelete) {

        // Get tickets metadata from storage
        final List<String> localTicketsIds;
        try {
            localTicketsIds = localTicketsMetadataRepository.getTicketIds();
        } catch (ConvertedErrorException ex) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(ex));
        }

        // Copying leaves the repository's list untouched, and removeAll drops every occurrence of
        // each requested id. For example, local [a, b, c] minus [b, x] gives [a, c], and ids that
        // are not stored locally are ignored at this step.
        final List<String> updatedLocalTicketsIds = new ArrayList<>(localTicketsIds);
        updatedLocalTicketsIds.removeAll(ticketIdsToDelete);

        // Update local tickets metadata in order to not return tickets which are deleted
        try {
            localTicketsMetadataRepository.updateTicketIds(updatedLocalTicketsIds);
        } catch (ConvertedErrorException ex) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(ex));
        }

        // Delete tickets by loop
        for (String ticketId : ticketIdsToDelete) {
            final JobResult<Void> result = deleteTicketJob.execute(ticketId);
            if (result.hasFailed()) {
                return notifyError(result.getFailure());
            }
        }

        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nullable final Error error) {
        final Error ticketError = new TicketAccessError(
                TicketAccessError.CODE_UNABLE_TO_DELETE,
                "Delete failed",
                error);

        return new JobResult<>(null, ticketError);
    }
}
