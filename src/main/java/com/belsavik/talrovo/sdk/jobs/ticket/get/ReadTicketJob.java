/*
 * Fetches the encrypted file named by the ticket id from the tickets folder and parses its UTF-8
 * JSON into a Ticket. Each outcome maps to one result. A storage failure or malformed JSON gives
 * an unable-to-read access error that keeps the underlying error as its cause. A missing file
 * gives a not-found error with no cause.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Reads one ticket as it was stored from the broker, without bringing it up to date.
 */
public class ReadTicketJob {

    private final PlatformEncryptedFileStorage encryptedFileStorage;
    private final JsonConverter jsonConverter;

    public ReadTicketJob(final PlatformEncryptedFileStorage encryptedFileStorage,
                         final JsonConverter jsonConverter) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<Ticket> execute(@Nonnull final String ticketId) {
        // The ticket id is used as the file name inside the tickets folder.
        final Result<byte[]> result =
                encryptedFileStorage.getFileContents(Folder.getTicketsFolderName(), ticketId);
        // The storage failure is kept as the cause so that the underlying reason is not lost.
        if (result.hasFailed()) {
            return notifyError(TicketAccessError.CODE_UNABLE_TO_READ,
                    TicketAccessError.DESCRIPTION_UNABLE_TO_READ, result.getFailure());
        }
        // The storage answers a missing file with no contents rather than an error.
        if (result.getSuccess() == null) {
            // Not-found has no underlying error to report, so the cause is null.
            return notifyError(TicketAccessError.CODE_NOT_FOUND, TicketAccessError.DESCRIPTION_NOT_FOUND, null);
        }
        try {
            // Decoding and parsing run only after the null check, so a missing file never reaches
            // the converter.
            return new JobResult<>(jsonConverter.convert(
                    new String(result.getSuccess(), StandardCharsets.UTF_8), Ticket.class), null);
        } catch (final JSONException e) {
            return notifyError(TicketAccessError.CODE_UNABLE_TO_READ,
                    TicketAccessError.DESCRIPTION_UNABLE_TO_READ, new JsonError(e.getMessage()));
        }
    }

    /**
     * Builds the failed result for execute. The cause may be null, as it is for not-found.
     */
    @Nonnull
    private JobResult<Ticket> notifyError(final Integer code, final String description, @Nullable final Error cause) {
        return new JobResult<>(null, new TicketAccessError(code, description, cause));
    }
}
