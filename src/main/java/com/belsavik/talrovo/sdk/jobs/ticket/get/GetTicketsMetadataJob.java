/*
 * Fetches the encrypted metadata file from the tickets folder and parses its UTF-8 JSON into
 * LocalTicketsMetadata. A storage failure and a malformed file both come back as a
 * failed-metadata-read access error, with the underlying error kept as its cause. A file that is
 * not there is not an error: it yields default metadata built from constants. Storage and JSON
 * conversion come from the constructor, so one instance can be called many times without shared
 * mutable state.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.TicketAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the stored tickets' metadata. A device that never stored any has an empty ticket list, no
 * storage version and no sync yet.
 */
public class GetTicketsMetadataJob {

    /**
     * Kept beside the tickets, so deleting every ticket also forgets their list.
     */
    public static final String METADATA_FILENAME = "metadata";

    /**
     * No supported version is 0, so a device with nothing stored syncs its whole wallet.
     */
    private static final int NO_STORAGE_VERSION = 0;

    private final PlatformEncryptedFileStorage encryptedFileStorage;
    private final JsonConverter jsonConverter;

    public GetTicketsMetadataJob(final PlatformEncryptedFileStorage encryptedFileStorage,
                                 final JsonConverter jsonConverter) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<LocalTicketsMetadata> execute() {
        final Result<byte[]> result =
                encryptedFileStorage.getFileContents(Folder.getTicketsFolderName(), METADATA_FILENAME);
        // A storage error is wrapped rather than passed through, so every failed read gives
        // callers the same code and description.
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }
        // Null contents mean no metadata file exists yet; the defaults use an empty unmodifiable
        // list, NO_STORAGE_VERSION, null and 0.
        if (result.getSuccess() == null) {
            return new JobResult<>(new LocalTicketsMetadata(
                    Collections.<String>emptyList(), NO_STORAGE_VERSION, null, 0), null);
        }
        // The bytes are decoded as UTF-8 only after the null check, so the String constructor
        // never receives null.
        try {
            return new JobResult<>(jsonConverter.convert(
                    new String(result.getSuccess(), StandardCharsets.UTF_8), LocalTicketsMetadata.class), null);
        } catch (final JSONException e) {
            // The JSONException's message is carried in a JsonError, which becomes the cause of
            // the access error.
            return notifyError(new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<LocalTicketsMetadata> notifyError(@Nonnull final Error cause) {
        // Both failure paths in execute end here, so only the cause tells a storage failure from a
        // parse failure.
        return new JobResult<>(null, new TicketAccessError(TicketAccessError.CODE_FAILED_READING_METADATA,
                TicketAccessError.DESCRIPTION_FAILED_READING_METADATA, cause));
    }
}
