/*
 * Converts the whole metadata object to JSON, encodes it as UTF-8 and writes the bytes to the
 * tickets folder. The file name is GetTicketsMetadataJob's constant, so reader and writer always
 * agree on the file. A conversion failure returns before storage is touched. Conversion and
 * storage failures both come back as an unable-to-save ticket access error that carries the
 * original error as its cause.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.save;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Replaces the stored tickets' metadata, in the place GetTicketsMetadataJob reads it from.
 */
public class SaveTicketsMetadataJob {

    private final PlatformEncryptedFileStorage encryptedFileStorage;
    private final JsonConverter jsonConverter;

    public SaveTicketsMetadataJob(final PlatformEncryptedFileStorage encryptedFileStorage,
                                  final JsonConverter jsonConverter) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<Void> execute(@Nonnull final LocalTicketsMetadata metadata) {
        final String json;
        try {
            // Only the exception's message survives, wrapped in a JsonError.
            json = jsonConverter.convert(metadata);
        } catch (final JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }
        // The bytes are UTF-8, so whatever reads the file must decode with the same charset for
        // the text to round-trip.
        final Result<Void> result = encryptedFileStorage.saveFileContents(
                Folder.getTicketsFolderName(), GetTicketsMetadataJob.METADATA_FILENAME, json.getBytes(StandardCharsets.UTF_8));
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error cause) {
        // This is the same code and description WriteTicketJob uses for its failures; the cause
        // distinguishes JSON problems from storage problems.
        return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_UNABLE_TO_SAVE,
                TicketAccessError.DESCRIPTION_UNABLE_TO_SAVE, cause));
    }
}
