/*
 * Reads the saved App ID from platform credential storage under the APP_ID file name and returns
 * it as a JobResult. A failed read becomes a StorageError with the get-App-ID code, a fixed
 * message and the storage failure as its cause. A successful read passes the stored value through
 * unchanged, and that value may be null.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.DeviceAccountFilenames;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

public class GetAppIdJob {

    private final PlatformCredentialStorage credentialStorage;

    public GetAppIdJob(PlatformCredentialStorage credentialStorage) {
        this.credentialStorage = credentialStorage;
    }

    @Nonnull
    public JobResult<String> execute() {
        // The key is the file name held by DeviceAccountFilenames.APP_ID, so the ID is read from
        // that storage entry.
        Result<String> getValueForKeyResult =
                credentialStorage.getValueForKey(DeviceAccountFilenames.APP_ID.fileName);
        if (getValueForKeyResult.hasFailed()) {
            return notifyError(StorageError.CODE_GET_APP_ID_FAILED, "Failed getting the App ID", getValueForKeyResult.getFailure());
        }
        // Success, may be null or may contain data.
        return new JobResult<>(getValueForKeyResult.getSuccess(), null);
    }

    /**
     * Builds a failed result with a null value and the StorageError in the error slot, so callers
     * must check hasFailed before reading the value.
     */
    @Nonnull
    private JobResult<String> notifyError(Integer errorCode, String message, Error underlyingError) {
        StorageError storageError = new StorageError(errorCode, message, underlyingError);
        return new JobResult<String>(null, storageError);
    }
}
