/*
 * Removes the app id and then the password from the credential storage, stopping at the first
 * failure. Each failure is wrapped in a StorageError with its own code, so a caller can tell which
 * key is still stored.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.delete;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Forgets the device's app id and password, so it installs itself again on its next call.
 */
public class DeleteAppIdAndPasswordJob implements Job<Void> {

    @Nonnull private final PlatformCredentialStorage credentialStorage;

    public DeleteAppIdAndPasswordJob(@Nonnull final PlatformCredentialStorage credentialStorage) {
        this.credentialStorage = credentialStorage;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The app id goes first. If this fails, the password is not touched and both values stay.
        final Result<Void> appIdResult = credentialStorage.deleteValueForKey(DeviceAccountFilenames.APP_ID.fileName);
        if (appIdResult.hasFailed()) {
            return new JobResult<>(null, new StorageError(StorageError.CODE_DELETE_APP_ID_FAILED,
                    StorageError.DESCRIPTION_DELETE_APP_ID_FAILED, appIdResult.getFailure()));
        }
        final Result<Void> passwordResult =
                credentialStorage.deleteValueForKey(DeviceAccountFilenames.APP_PASSWORD.fileName);
        if (passwordResult.hasFailed()) {
            return new JobResult<>(null, new StorageError(StorageError.CODE_DELETE_APP_PASSWORD_FAILED,
                    StorageError.DESCRIPTION_DELETE_APP_PASSWORD_FAILED, passwordResult.getFailure()));
        }
        return new JobResult<>(null, null);
    }
}
