/*
 * Combines the App ID and App Password reads into one DeviceAccount result. The ID job runs first
 * and the password job runs second. If either read fails, its error is wrapped in a
 * DeviceAccountAccessError with the read-failed code. A stored App ID alone decides whether an
 * account exists.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.authentication.DeviceAccountAccessError;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.authentication.DeviceAccount;

import javax.annotation.Nonnull;

/***
 * Use this Job to get the Device Account Credentials back if available.
 ***/
public class GetDeviceAccountJob implements Job<DeviceAccount> {

    private final GetAppIdJob getAppIdJob;
    private final GetAppPasswordJob getAppPasswordJob;

    public GetDeviceAccountJob(GetAppIdJob getAppIdJob, GetAppPasswordJob getAppPasswordJob) {
        this.getAppIdJob = getAppIdJob;
        this.getAppPasswordJob = getAppPasswordJob;
    }

    @Nonnull
    @Override
    public JobResult<DeviceAccount> execute() {
        // The ID is read first. If it fails, the method returns at once and the password is never
        // read.
        JobResult<String> getAppIdJobResult = getAppIdJob.execute();
        if (getAppIdJobResult.hasFailed()) {
            return notifyError(getAppIdJobResult.getFailure());
        }
        JobResult<String> getAppPasswordJobResult = getAppPasswordJob.execute();
        if (getAppPasswordJobResult.hasFailed()) {
            return notifyError(getAppPasswordJobResult.getFailure());
        }
        // Success, may be null or may contain data.
        String appId = getAppIdJobResult.getSuccess();
        // With no App ID stored, the result is a success with a null value, even when a password
        // is stored. Callers must treat a null value as "no account", not as an error.
        if (appId == null) {
            return new JobResult<>(null, null);
        } else {
            // The password is passed as read, so it may be null even when an App ID exists.
            DeviceAccount deviceAccount = new DeviceAccount(appId, getAppPasswordJobResult.getSuccess());
            return new JobResult<>(deviceAccount, null);
        }
    }

    @Nonnull
    private JobResult<DeviceAccount> notifyError(Error underlyingError) {
        // Both read paths share this single code, so a caller can tell which read failed only from
        // the wrapped underlying error.
        DeviceAccountAccessError error = new DeviceAccountAccessError(DeviceAccountAccessError.CODE_READ_FAILED, "Read failed", underlyingError);
        return new JobResult<>(null, error);
    }
}
