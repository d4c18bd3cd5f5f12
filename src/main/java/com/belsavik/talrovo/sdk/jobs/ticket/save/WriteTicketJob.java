/*
 * Writes the ticket's JSON text unchanged, as UTF-8 bytes, to the tickets folder, using the ticket
 * id as the file name. The JSON is neither parsed nor checked here. A storage failure comes back
 * as an unable-to-save ticket access error that keeps the storage error as its cause. Success
 * carries no value.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.save;

import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Stores one ticket as the broker sent it, under its id in the tickets folder, replacing any
 * earlier copy.
 */
public class WriteTicketJob {

    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public WriteTicketJob(final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    public JobResult<Void> execute(@Nonnull final RawTicket rawTicket) {
        // The file name is the bare ticket id, so every save for the same id targets the same
        // file.
        final Result<Void> result = encryptedFileStorage.saveFileContents(
                Folder.getTicketsFolderName(),
                rawTicket.getTicketId(),
                rawTicket.getTicketJson().getBytes(StandardCharsets.UTF_8));
        if (result.hasFailed()) {
            return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_UNABLE_TO_SAVE,
                    TicketAccessError.DESCRIPTION_UNABLE_TO_SAVE, result.getFailure()));
        }
        return new JobResult<>(null, null);
    }
}
