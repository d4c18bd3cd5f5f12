/*
 * Removes the file named by a ticket's id from the tickets folder of the encrypted file storage.
 * It reports the outcome as a JobResult that never carries a value.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.delete;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Deletes one stored ticket's file; the ticket list in the metadata is the caller's to update.
 */
public class DeleteTicketJob {

    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public DeleteTicketJob(final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    public JobResult<Void> execute(@Nonnull final String ticketId) {
        final Result<Void> result = encryptedFileStorage.deleteFile(Folder.getTicketsFolderName(), ticketId);
        // A storage failure becomes a StorageError with the delete-ticket code, keeping the
        // storage's own failure as its cause so its details reach the caller.
        if (result.hasFailed()) {
            return new JobResult<>(null, new StorageError(StorageError.CODE_DELETE_TICKET_FAILED,
                    StorageError.DESCRIPTION_DELETE_TICKET_FAILED, result.getFailure()));
        }
        return new JobResult<>(null, null);
    }
}
