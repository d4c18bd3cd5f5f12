/*
 * Removes every stored ticket by deleting the files under the tickets folder through the encrypted
 * file storage. A storage failure is reported as a StorageError that wraps the storage's own
 * failure.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.delete;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * A job to delete all tickets from local storage
 */
public class DeleteAllTicketsJob implements Job<Void> {

    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public DeleteAllTicketsJob(final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    /**
     * Deletes in one call on the whole folder rather than ticket by ticket. Because the job
     * produces Void, success is a JobResult with neither a value nor an error.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final String path = Folder.getTicketsFolderName();
        final Result<Void> result = encryptedFileStorage.deleteFiles(path);

        if (result.hasFailed()) {
            return notifyError(
                    StorageError.CODE_DELETE_TICKET_FAILED,
                    "Deleting ticket from local file storage failed",
                    result.getFailure());
        } else {
            return new JobResult<>(null, null);
        }
    }

    /**
     * Attaches the storage failure as the cause, so callers can match on the delete-ticket code
     * and still see the underlying reason.
     */
    @Nonnull
    private JobResult<Void> notifyError(
            final Integer code,
            final String message,
            final Error cause) {
        final Error error = new StorageError(code, message, cause);
        return new JobResult<>(null, error);
    }

}
