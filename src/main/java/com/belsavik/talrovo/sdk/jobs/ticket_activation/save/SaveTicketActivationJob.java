/*
 * Adds one activation record to a ticket's stored activations by reading the current list, adding
 * the new record and writing the whole list back. execute runs GetTicketActivationsJob for the
 * ticket and passes the records it gets to appendActivationRecord. That method builds a
 * TicketActivationRecordList, adds the record and hands the list to a SaveTicketActivationsJob
 * made by the factory. A failure in either the read or the write ends the run and comes back
 * wrapped as a write-failed ActivationAccessError.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.save;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.List;

import javax.annotation.Nonnull;

public class SaveTicketActivationJob {
    private final GetTicketActivationsJob getTicketActivationsJob;
    private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;
    private final String ticketId;
    private final TicketActivationRecord ticketActivationRecord;

    /**
     * Package-private, so instances come from Factory, which supplies the shared read job and
     * save-job factory; the ticket id and record are fixed per instance, so each instance performs
     * one append.
     */
    SaveTicketActivationJob(GetTicketActivationsJob getTicketActivationsJob,
            SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory, String ticketId,
            TicketActivationRecord ticketActivationRecord) {
        this.getTicketActivationsJob = getTicketActivationsJob;
        this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        this.ticketId = ticketId;
        this.ticketActivationRecord = ticketActivationRecord;
    }

    @Nonnull
    public JobResult<Void> execute() {
        // The read comes first because the save step writes the complete list it is given under
        // the ticket's key, so the records already stored must be part of that list to be kept.
        JobResult<List<TicketActivationRecord>> result = getTicketActivationsJob.execute(ticketId);
        if (result.hasFailed()) {
            // A read failure is reported with the same write-failed code, with the original error
            // passed along inside it.
            return notifyError(result.getFailure());
        }
        return appendActivationRecord(result.getSuccess());
    }

    private JobResult<Void> appendActivationRecord(
            List<TicketActivationRecord> ticketActivationRecords) {
        TicketActivationRecordList activationRecordList = new TicketActivationRecordList(
                ticketActivationRecords);
        // The new record joins the records just read, so two stored records give a three-item list
        // to save.
        activationRecordList.add(ticketActivationRecord);
        JobResult<Void> result = saveTicketActivationsJobFactory
                .create(ticketId, activationRecordList).execute();
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }
        // Success is a result with neither a value nor a failure, so callers check hasFailed
        // rather than the value.
        return new JobResult<>(null, null);
    }

    /**
     * Every failure path of this job goes through here, so callers see one error type and code
     * whatever step failed.
     */
    private JobResult<Void> notifyError(Error error) {
        ActivationAccessError activationAccessError = new ActivationAccessError(
                ActivationAccessError.CODE_WRITE_FAILED,
                "Write failed",
                error);
        return new JobResult<>(null, activationAccessError);
    }

    /**
     * Holds the dependencies shared by all jobs, so callers supply only the ticket id and the
     * record for each append.
     */
    public static class Factory {
        private final GetTicketActivationsJob getTicketActivationsJob;
        private final SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory;

        public Factory(
                GetTicketActivationsJob getTicketActivationsJob,
                SaveTicketActivationsJob.Factory saveTicketActivationsJobFactory) {
            this.getTicketActivationsJob = getTicketActivationsJob;
            this.saveTicketActivationsJobFactory = saveTicketActivationsJobFactory;
        }

        public SaveTicketActivationJob create(
                String ticketId,
                TicketActivationRecord ticketActivationRecord) {
            return new SaveTicketActivationJob(getTicketActivationsJob,
                    saveTicketActivationsJobFactory,
                    ticketId,
                    ticketActivationRecord);
        }
    }
}
