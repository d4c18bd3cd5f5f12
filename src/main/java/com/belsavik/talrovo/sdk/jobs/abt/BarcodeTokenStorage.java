/*
 * Reads, writes and removes one encrypted file holding the barcode token's JSON. Each public
 * method goes through the platform storage and turns a storage or parse failure into an
 * AccountBasedTicketingError with a read, save or delete code. Each returns a JobResult rather
 * than throwing. getBarcodeToken converts the stored text to BarcodeTokenInternal, while
 * getBarcodeTokenJson parses it as a plain JSONObject. An event is posted only after a save or
 * delete has succeeded.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.events.BarcodeTokenUpdatedEvent;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the logged-in account's barcode token in the credentials folder as the ETA service sent
 * it. Nothing stored is a success holding null. Every save and delete posts a
 * BarcodeTokenUpdatedEvent (with no token after a delete), so screens showing the barcode refresh.
 */
public class BarcodeTokenStorage {

    /**
     * Save, read and delete all use this name in the credentials folder; renaming it leaves a
     * token saved under the old name unreadable.
     */
    private static final String BARCODE_TOKEN_FILENAME = "BarcodeToken";

    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final PlatformEventsNotifier platformEventsNotifier;
    @Nonnull private final BarcodeTokenFactory barcodeTokenFactory;

    public BarcodeTokenStorage(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                               @Nonnull final JsonConverter jsonConverter,
                               @Nonnull final PlatformEventsNotifier platformEventsNotifier,
                               @Nonnull final BarcodeTokenFactory barcodeTokenFactory) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
        this.platformEventsNotifier = platformEventsNotifier;
        this.barcodeTokenFactory = barcodeTokenFactory;
    }

    @Nonnull
    public JobResult<BarcodeTokenInternal> getBarcodeToken() {
        final JobResult<String> stored = getStoredJson();
        // Passes on a storage failure as it is; when storage gives no contents, the result has
        // neither value nor failure.
        if (stored.hasFailed() || stored.getSuccess() == null) {
            return new JobResult<>(null, stored.getFailure());
        }
        try {
            return new JobResult<>(jsonConverter.convert(stored.getSuccess(), BarcodeTokenInternal.class), null);
        } catch (final JSONException e) {
            // A stored file that no longer converts is reported as a read failure, carrying the
            // JSON error as its cause.
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_READ, new JsonError(e.getMessage()));
        }
    }

    /**
     * The stored token as a JSON object, so a caller can change one field and save it again.
     */
    @Nonnull
    public JobResult<JSONObject> getBarcodeTokenJson() {
        final JobResult<String> stored = getStoredJson();
        if (stored.hasFailed() || stored.getSuccess() == null) {
            return new JobResult<>(null, stored.getFailure());
        }
        try {
            // Needs only well-formed JSON object text, not what the converter requires.
            return new JobResult<>(new JSONObject(stored.getSuccess()), null);
        } catch (final JSONException e) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_READ, new JsonError(e.getMessage()));
        }
    }

    /**
     * Saves the token's JSON only once it reads as a token, so a stored token always reads back.
     */
    @Nonnull
    public JobResult<Void> setBarcodeToken(@Nonnull final String barcodeTokenJson) {
        final BarcodeTokenInternal barcodeToken;
        try {
            // Converted before anything is written, so text that does not read as a token returns
            // here with no file change and no event.
            barcodeToken = jsonConverter.convert(barcodeTokenJson, BarcodeTokenInternal.class);
        } catch (final JSONException e) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_SAVE, new JsonError(e.getMessage()));
        }
        // Saves the caller's own text, not a re-serialised token, so what is read back is exactly
        // what was given.
        final Result<Void> result = encryptedFileStorage.saveFileContents(Folder.getCredentialsFolderName(),
                BARCODE_TOKEN_FILENAME, barcodeTokenJson.getBytes(StandardCharsets.UTF_8));
        if (result.hasFailed()) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_SAVE, result.getFailure());
        }
        // Built from the parsed token, and only after the save succeeded; a failed save posts
        // nothing.
        platformEventsNotifier.notify(new BarcodeTokenUpdatedEvent(barcodeTokenFactory.create(barcodeToken)));
        return new JobResult<>(null, null);
    }

    @Nonnull
    public JobResult<Void> deleteBarcodeToken() {
        final Result<Void> result =
                encryptedFileStorage.deleteFile(Folder.getCredentialsFolderName(), BARCODE_TOKEN_FILENAME);
        if (result.hasFailed()) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_DELETE, result.getFailure());
        }
        // A null token tells listeners that the barcode is gone.
        platformEventsNotifier.notify(new BarcodeTokenUpdatedEvent(null));
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<String> getStoredJson() {
        final Result<byte[]> result =
                encryptedFileStorage.getFileContents(Folder.getCredentialsFolderName(), BARCODE_TOKEN_FILENAME);
        if (result.hasFailed()) {
            return notifyError(AccountBasedTicketingError.CODE_UNABLE_TO_READ, result.getFailure());
        }
        final byte[] contents = result.getSuccess();
        // Decoded as UTF-8, the same charset setBarcodeToken encodes with, so the text round-trips
        // unchanged.
        return new JobResult<>(contents == null ? null : new String(contents, StandardCharsets.UTF_8), null);
    }

    @Nonnull
    private static <T> JobResult<T> notifyError(@Nonnull final Integer code, @Nullable final Error cause) {
        return new JobResult<>(null, new AccountBasedTicketingError(code, "Unexpected error", cause));
    }
}
