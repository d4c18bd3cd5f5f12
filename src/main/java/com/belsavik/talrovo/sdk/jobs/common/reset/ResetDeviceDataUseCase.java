/*
 * Resets stored device data in two steps guarded by the device-reset entitlement: it first deletes
 * the user account, then the app id and password, and stops at the first failure. Without the
 * entitlement it returns a ResetError with CODE_ENTITLEMENT_NOT_FOUND and no cause, and neither
 * deletion runs. A failed step is passed to notifyUnexpectedError, which wraps it in a ResetError
 * with code 900 that carries that step's failure.
 */
package com.belsavik.talrovo.sdk.jobs.common.reset;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.common.ResetError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.delete.DeleteAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Completes all required steps to reset the Just Ride data stored on this device.
 *
 * This will:
 *      Remove the authentication credentials.
 *      Remove the account identifiers.
 *
 */
public class ResetDeviceDataUseCase {

    @Nonnull private final DeleteAppIdAndPasswordJob deleteAppIdAndPasswordJob;
    @Nonnull private final DeleteUserAccountJob deleteUserAccountJob;
    @Nonnull private final ApiEntitlements apiEntitlements;

    public ResetDeviceDataUseCase(
            @Nonnull final DeleteAppIdAndPasswordJob deleteAppIdAndPasswordJob,
            @Nonnull final DeleteUserAccountJob deleteUserAccountJob,
            @Nonnull final ApiEntitlements apiEntitlements
    ) {
        this.deleteAppIdAndPasswordJob = deleteAppIdAndPasswordJob;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    public JobResult<Void> execute() {
        // Checked before any deletion, so a missing entitlement leaves the stored data untouched.
        if (!apiEntitlements.hasDeviceReset()) {
            final Error deviceResetAccessError = new ResetError(
                    ResetError.CODE_ENTITLEMENT_NOT_FOUND,
                    "The device-reset entitlement is required",
                    null
            );

            return new JobResult<>(null, deviceResetAccessError);
        }

        // Account deletion runs before credential deletion; if it fails, the credentials are left
        // in place.
        final JobResult<Void> deleteUserAccountResult =
                deleteUserAccountJob.deleteUserAccount();

        if (deleteUserAccountResult.hasFailed()) {
            return notifyUnexpectedError(deleteUserAccountResult.getFailure());
        }

        final JobResult<Void> deleteAppIdAndPasswordResult =
                deleteAppIdAndPasswordJob.execute();

        // Reached only after the account was deleted, so a failure here leaves the data partly
        // reset: the account is removed but the credentials are kept.
        if (deleteAppIdAndPasswordResult.hasFailed()) {
            return notifyUnexpectedError(deleteAppIdAndPasswordResult.getFailure());
        }

        return new JobResult<>(null, null);
    }

    /**
     * Wraps any step failure, including a null one, as the cause of a code 900 ResetError returned
     * in a failed JobResult.
     */
    @Nonnull
    private JobResult<Void> notifyUnexpectedError(@Nullable final Error cause) {
        final Error unexpectedError = new ResetError(
                900,
                "Unexpected error",
                cause
        );

        return new JobResult<>(null, unexpectedError);
    }

}
