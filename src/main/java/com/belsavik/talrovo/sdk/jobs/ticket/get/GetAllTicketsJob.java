/*
 * Loads every locally known ticket: it reads the stored ticket ids, fetches those tickets through
 * GetTicketsJob, and drops any whose state is UNKNOWN. A failure in reading the ids is converted
 * and wrapped in a TicketAccessError with code 900. A failure from GetTicketsJob is returned
 * unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A job to get an internal representation of all tickets.
 */
public class GetAllTicketsJob {

    private final ExceptionToErrorConverter exceptionToErrorConverter;
    private final GetTicketsJob getTicketsJob;
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;

    public GetAllTicketsJob(
            final ExceptionToErrorConverter exceptionToErrorConverter,
            final GetTicketsJob getTicketsJob,
            final LocalTicketsMetadataRepository localTicketsMetadataRepository) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.getTicketsJob = getTicketsJob;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
    }

    @Nonnull
    public JobResult<List<Ticket>> execute() {

        final List<String> localTicketsIds;
        try {
            localTicketsIds = localTicketsMetadataRepository.getTicketIds();
        } catch (final ConvertedErrorException ex) {
            return notifyUnexpectedError(exceptionToErrorConverter.convertExceptionToError(ex));
        }

        // On failure the fetched result object itself is returned, so its error is not wrapped
        // again.
        JobResult<List<Ticket>> result = getTicketsJob.getTickets(localTicketsIds, false);
        if (result.hasFailed()) {
            return result;
        }

        // Filtering keeps the fetched order: for tickets in states LIVE, UNKNOWN and EXPIRED, the
        // result holds the first and third.
        final List<Ticket> knownTickets = new ArrayList<>();
        for (final Ticket t : result.getSuccess()) {
            if (t.getState() != TicketState.UNKNOWN) {
                knownTickets.add(t);
            }
        }

        return new JobResult<>(knownTickets, null);
    }

    /**
     * Code 900 with a generic message marks any failure in reading the ids, and the converted
     * error stays attached as the cause.
     */
    @Nonnull
    private JobResult<List<Ticket>> notifyUnexpectedError(@Nonnull final Error error) {
        final TicketAccessError ticketError = new TicketAccessError(900, "Unexpected error", error);
        return new JobResult<>(null, ticketError);
    }
}
