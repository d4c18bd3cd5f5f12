/*
 * Stores each activation's extra info as JSON text in UTF-8, in the encrypted tickets folder. The
 * file name is built from a prefix, the ticket id and the activation timestamp, so save, read and
 * delete for the same pair reach the same file. Every failure, whether JSON conversion or storage,
 * becomes an ActivationAccessError. Its code separates write, read and delete, and it keeps the
 * original error as its cause. Nothing here lists records or links them to tickets, so callers
 * must keep the ticket id and exact timestamp to reach a record again.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket_activation.ActivationAccessError;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationExtraInfo;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Keeps what else is known about each activation (where the device was) until the activation is
 * synced, one file per activation beside the tickets.
 */
public class TicketActivationExtraInfoStorage {

    /**
     * The prefix keeps these files apart from the ticket files in the same folder, which
     * WriteTicketJob names by bare ticket id.
     */
    private static final String FILENAME_PREFIX = "activationExtraInfo-";

    private final PlatformEncryptedFileStorage encryptedFileStorage;
    private final JsonConverter jsonConverter;

    public TicketActivationExtraInfoStorage(final PlatformEncryptedFileStorage encryptedFileStorage,
                                            final JsonConverter jsonConverter) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<Void> saveTicketActivationExtraInfo(@Nonnull final String ticketId,
                                                         final long activationTimestamp,
                                                         @Nonnull final TicketActivationExtraInfo extraInfo) {
        final String json;
        try {
            // Conversion runs before any storage call, so a JSON failure leaves storage untouched.
            json = jsonConverter.convert(extraInfo);
        } catch (final JSONException e) {
            return notifyError(ActivationAccessError.CODE_WRITE_EXTRA_INFO_FAILED,
                    ActivationAccessError.DESCRIPTION_WRITE_EXTRA_INFO_FAILED, new JsonError(e.getMessage()));
        }
        // Saving again for the same ticket id and timestamp targets the same file name.
        final Result<Void> result = encryptedFileStorage.saveFileContents(Folder.getTicketsFolderName(),
                getFilename(ticketId, activationTimestamp), json.getBytes(StandardCharsets.UTF_8));
        if (result.hasFailed()) {
            return notifyError(ActivationAccessError.CODE_WRITE_EXTRA_INFO_FAILED,
                    ActivationAccessError.DESCRIPTION_WRITE_EXTRA_INFO_FAILED, result.getFailure());
        }
        return new JobResult<>(null, null);
    }

    /**
     * An activation with nothing kept about it has empty extra info.
     */
    @Nonnull
    public JobResult<TicketActivationExtraInfo> getTicketActivationExtraInfo(@Nonnull final String ticketId,
                                                                           final long activationTimestamp) {
        final Result<byte[]> result = encryptedFileStorage.getFileContents(Folder.getTicketsFolderName(),
                getFilename(ticketId, activationTimestamp));
        // A storage failure is reported as an error. This is distinct from a successful read that
        // finds no contents, which is handled below.
        if (result.hasFailed()) {
            return notifyError(ActivationAccessError.CODE_READ_EXTRA_INFO_FAILED,
                    ActivationAccessError.DESCRIPTION_READ_EXTRA_INFO_FAILED, result.getFailure());
        }
        // This check has to come before decoding, because constructing a String from a null byte
        // array throws NullPointerException.
        if (result.getSuccess() == null) {
            return new JobResult<>(new TicketActivationExtraInfo(null), null);
        }
        try {
            // Decoded as UTF-8 to match the save. Malformed JSON becomes a read error rather than
            // an escaping exception.
            return new JobResult<>(jsonConverter.convert(new String(result.getSuccess(), StandardCharsets.UTF_8),
                    TicketActivationExtraInfo.class), null);
        } catch (final JSONException e) {
            return notifyError(ActivationAccessError.CODE_READ_EXTRA_INFO_FAILED,
                    ActivationAccessError.DESCRIPTION_READ_EXTRA_INFO_FAILED, new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    public JobResult<Void> deleteTicketActivationExtraInfo(@Nonnull final String ticketId,
                                                           final long activationTimestamp) {
        // The name must match exactly, so the timestamp passed here has to equal the one used when
        // saving.
        final Result<Void> result = encryptedFileStorage.deleteFile(Folder.getTicketsFolderName(),
                getFilename(ticketId, activationTimestamp));
        if (result.hasFailed()) {
            return notifyError(ActivationAccessError.CODE_DELETE_EXTRA_INFO_FAILED,
                    ActivationAccessError.DESCRIPTION_DELETE_EXTRA_INFO_FAILED, result.getFailure());
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private static String getFilename(@Nonnull final String ticketId, final long activationTimestamp) {
        // For example, ticket abc at timestamp 5000 gives activationExtraInfo-abc-5000.
        return FILENAME_PREFIX + ticketId + "-" + activationTimestamp;
    }

    @Nonnull
    private <T> JobResult<T> notifyError(final Integer code, final String description, @Nonnull final Error cause) {
        return new JobResult<>(null, new ActivationAccessError(code, description, cause));
    }
}
