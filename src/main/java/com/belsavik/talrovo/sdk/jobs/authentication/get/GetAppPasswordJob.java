/*
 * Reads the saved App Password from platform credential storage under the APP_PASSWORD file name
 * and returns it through the Job interface. A failed read becomes a StorageError with the
 * get-App-Password code, a fixed message and the storage failure as its cause. A successful read
 * passes the stored value through unchanged, and that value may be null.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

public class GetAppPasswordJob implements Job<String> {

    private final PlatformCredentialStorage credentialStorage;

    public GetAppPasswordJob(PlatformCredentialStorage credentialStorage) {
        this.credentialStorage = credentialStorage;
    }

    @Nonnull
    @Override
    public JobResult<String> execute() {
        // The password has its own storage key, separate from the App ID, so each value is read
        // and can fail on its own.
        Result<String> getValueForKeyResult =
                credentialStorage.getValueForKey(DeviceAccountFilenames.APP_PASSWORD.fileName);
        if (getValueForKeyResult.hasFailed()) {
            return notifyError(StorageError.CODE_GET_APP_PASSWORD_FAILED, "Failed getting the App Password", getValueForKeyResult.getFailure());
        }
        // Success, may be null or may contain data.
        return new JobResult<>(getValueForKeyResult.getSuccess(), null);
    }

    /**
     * The value slot is null and the error slot holds the StorageError that wraps the storage
     * failure.
     */
    @Nonnull
    private JobResult<String> notifyError(Integer errorCode, String message, Error underlyingError) {
        StorageError storageError = new StorageError(errorCode, message, underlyingError);
        return new JobResult<String>(null, storageError);
    }
}
