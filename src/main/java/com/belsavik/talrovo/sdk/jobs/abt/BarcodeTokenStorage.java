package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Keeps the logged-in account's barcode token in the credentials folder. So far only its deletion,
 * which ending a session needs; account-based ticketing adds reading and saving.
 */
public class BarcodeTokenStorage {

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
    public JobResult<Void> deleteBarcodeToken() {
        final Result<Void> result =
                encryptedFileStorage.deleteFile(Folder.getCredentialsFolderName(), BARCODE_TOKEN_FILENAME);
        return new JobResult<>(null, result.getFailure());
    }
}
