/*
 * Deletes the token file from the credentials folder of the encrypted storage, and reports a
 * storage failure as a StorageError with the delete-token code. It takes no lock itself;
 * AuthenticationTokenRepository.deleteToken calls it while holding the repository lock.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.delete;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Deletes the stored session token; with none stored it succeeds.
 */
public class DeleteAuthenticationTokenJob {

    @Nonnull private final PlatformEncryptedFileStorage encryptedFileStorage;

    public DeleteAuthenticationTokenJob(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    public JobResult<Void> deleteToken() {
        // The same folder and file name as in the get and save jobs, so all three act on one file.
        final Result<Void> result = encryptedFileStorage.deleteFile(
                Folder.getCredentialsFolderName(), DeviceAccountFilenames.AUTHENTICATION_TOKEN.fileName);
        if (result.hasFailed()) {
            return new JobResult<>(null, new StorageError(StorageError.CODE_DELETE_AUTH_TOKEN_FAILED,
                    StorageError.DESCRIPTION_DELETE_AUTH_TOKEN_FAILED, result.getFailure()));
        }
        return new JobResult<>(null, null);
    }
}
