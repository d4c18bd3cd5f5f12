/*
 * Serialises one UserAccount to JSON and writes it as UTF-8 bytes to the account file in the
 * credentials folder. The folder and file name are the ones GetUserAccountJob reads and
 * DeleteUserAccountJob removes. Factory holds the storage and converter and binds them to one
 * account per job. A JSON failure returns a JsonError before anything is written, and a storage
 * failure is returned as it is.
 */
package com.belsavik.talrovo.sdk.jobs.account.save;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Stores the account logged in on this device where GetUserAccountJob reads it, replacing any
 * stored before.
 */
public class SaveUserAccountJob implements Job<Void> {

    /**
     * Lets callers such as the external login build a job per account while sharing one storage
     * and converter.
     */
    public static class Factory {

        @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
        @Nonnull private final JsonConverter jsonConverter;

        public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                       @Nonnull final JsonConverter jsonConverter) {
            this.encryptedFileStorage = encryptedFileStorage;
            this.jsonConverter = jsonConverter;
        }

        @Nonnull
        public SaveUserAccountJob create(@Nonnull final UserAccount userAccount) {
            return new SaveUserAccountJob(encryptedFileStorage, jsonConverter, userAccount);
        }
    }

    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final UserAccount userAccount;

    private SaveUserAccountJob(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                               @Nonnull final JsonConverter jsonConverter,
                               @Nonnull final UserAccount userAccount) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.jsonConverter = jsonConverter;
        this.userAccount = userAccount;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final String json;
        try {
            // Conversion runs before the write, so a JSONException means the stored file is left
            // as it was.
            json = jsonConverter.convert(userAccount);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
        // Written as UTF-8, which is the encoding GetUserAccountJob decodes with.
        final Result<Void> result = encryptedFileStorage.saveFileContents(Folder.getCredentialsFolderName(),
                DeviceAccountFilenames.USER_ACCOUNT.fileName, json.getBytes(StandardCharsets.UTF_8));
        // A storage success gives a null failure, making this a success with no value.
        return new JobResult<>(null, result.getFailure());
    }
}
