/*
 * Writes an app id and password into the credential storage under the fixed APP_ID and
 * APP_PASSWORD keys, one job per pair. The Factory binds the storage once, and create makes a job
 * holding the two values without writing anything. execute writes the app id, then the password,
 * and stops at the first failure. Each failure is wrapped in a StorageError with its own code, so
 * the caller knows which write failed.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.save;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Stores the app id and password a device installed itself with, the app id first.
 */
public class SaveAppIdAndPasswordJob implements Job<Void> {

    /**
     * Keeps storage wiring in one place, so callers pass only the values that came from
     * installation.
     */
    public static class Factory {

        @Nonnull private final PlatformCredentialStorage credentialStorage;

        public Factory(@Nonnull final PlatformCredentialStorage credentialStorage) {
            this.credentialStorage = credentialStorage;
        }

        @Nonnull
        public SaveAppIdAndPasswordJob create(@Nonnull final String appId, @Nonnull final String password) {
            // Nothing is stored until execute runs on the returned job.
            return new SaveAppIdAndPasswordJob(credentialStorage, appId, password);
        }
    }

    @Nonnull private final PlatformCredentialStorage credentialStorage;
    @Nonnull private final String appId;
    @Nonnull private final String password;

    private SaveAppIdAndPasswordJob(@Nonnull final PlatformCredentialStorage credentialStorage,
                                    @Nonnull final String appId,
                                    @Nonnull final String password) {
        this.credentialStorage = credentialStorage;
        this.appId = appId;
        this.password = password;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The app id is written first. If it fails, the password is not written.
        final Result<Void> appIdResult =
                credentialStorage.saveValueForKey(DeviceAccountFilenames.APP_ID.fileName, appId);
        if (appIdResult.hasFailed()) {
            return new JobResult<>(null, new StorageError(StorageError.CODE_SAVE_APP_ID_FAILED,
                    StorageError.DESCRIPTION_SAVE_APP_ID_FAILED, appIdResult.getFailure()));
        }
        final Result<Void> passwordResult =
                credentialStorage.saveValueForKey(DeviceAccountFilenames.APP_PASSWORD.fileName, password);
        if (passwordResult.hasFailed()) {
            return new JobResult<>(null, new StorageError(StorageError.CODE_SAVE_APP_PASSWORD_FAILED,
                    StorageError.DESCRIPTION_SAVE_APP_PASSWORD_FAILED, passwordResult.getFailure()));
        }
        return new JobResult<>(null, null);
    }
}
