/*
 * Rewrites a ticket's stored activation list without the records at or before a cut-off timestamp,
 * or empties the list when no cut-off is given. The list is read through GetTicketActivationsJob,
 * filtered in memory, and written back whole through a SaveTicketActivationsJob built for the
 * ticket. A read or write failure becomes an ActivationAccessError with the delete-failed code,
 * carrying the lower failure as its cause. When the filter removes nothing, nothing is written.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.delete;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.save.SaveTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Removes a ticket's stored activation records: those up to and including a given activation
 * start, once the broker has them, or all of them.
 */
public class DeleteTicketActivationsJob implements Job<Void> {

    private final GetTicketActivationsJob getTicketActivationsJob;
    private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;
    private final String ticketId;
    /**
     * Null removes every record.
     */
    @Nullable
    private final Long latestActivationStart;

    /**
     * Package-private, so Factory.create chooses between the cut-off form and the remove-all form.
     */
    DeleteTicketActivationsJob(final GetTicketActivationsJob getTicketActivationsJob,
                               final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory,
                               final String ticketId,
                               @Nullable final Long latestActivationStart) {
        this.getTicketActivationsJob = getTicketActivationsJob;
        this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        this.ticketId = ticketId;
        this.latestActivationStart = latestActivationStart;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // A ticket with no stored records gives an empty list here, not a failure.
        final JobResult<List<TicketActivationRecord>> result = getTicketActivationsJob.execute(ticketId);
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }
        final List<TicketActivationRecord> records = result.getSuccess();
        // Records made after the synced start were not sent yet and stay for the next sync.
        final List<TicketActivationRecord> kept = new ArrayList<>();
        // With no cut-off the loop is skipped and kept stays empty, so every record goes.
        if (latestActivationStart != null) {
            for (final TicketActivationRecord record : records) {
                // The comparison is strictly greater, so a record stamped exactly at the cut-off
                // is removed. With records at 100, 200 and 300 and a cut-off of 200, only 300 is
                // kept.
                if (record.getTimestamp() > latestActivationStart) {
                    kept.add(record);
                }
            }
        }
        // Equal sizes mean nothing was filtered out, which includes the case of no stored records.
        // The write is skipped and the job succeeds.
        if (kept.size() == records.size()) {
            return new JobResult<>(null, null);
        }
        // The surviving records replace the stored list in one write, and the remove-all form
        // writes an empty list.
        final JobResult<Void> saveResult = saveTicketActivationsJobFactory.create(ticketId, kept).execute();
        if (saveResult.hasFailed()) {
            return notifyError(saveResult.getFailure());
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error cause) {
        return new JobResult<>(null, new ActivationAccessError(ActivationAccessError.CODE_DELETE_FAILED,
                ActivationAccessError.DESCRIPTION_DELETE_FAILED, cause));
    }

    public static class Factory {

        private final GetTicketActivationsJob getTicketActivationsJob;
        private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;

        public Factory(final GetTicketActivationsJob getTicketActivationsJob,
                       final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory) {
            this.getTicketActivationsJob = getTicketActivationsJob;
            this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        }

        @Nonnull
        public DeleteTicketActivationsJob create(@Nonnull final String ticketId) {
            // Passes a null cut-off, which removes every record.
            return new DeleteTicketActivationsJob(
                    getTicketActivationsJob, saveTicketActivationsJobFactory, ticketId, null);
        }

        @Nonnull
        public DeleteTicketActivationsJob create(@Nonnull final String ticketId,
                                                 @Nonnull final Long latestActivationStart) {
            // The cut-off is compared with each record's getTimestamp().
            return new DeleteTicketActivationsJob(
                    getTicketActivationsJob, saveTicketActivationsJobFactory, ticketId, latestActivationStart);
        }
    }
}
