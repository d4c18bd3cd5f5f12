/*
 * Authenticates the device with the broker. It reads the stored device account and logs in with it
 * when both an app id and a password are present. Otherwise it generates a new password and
 * installs with a null app id. On success it stores the session token from the response header in
 * the token repository. On the install path it then persists the returned app id together with the
 * generated password. Lookup and save failures are wrapped as code 900 errors. Network failures
 * pass through unchanged unless they carry the blocked user-service code, in which case a
 * device-blocked error is returned and a BlockedEvent is posted.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.authenticate;

import com.belsavik.talrovo.sdk.api.broker.authentication.authenticate.DeviceInstallClient;
import com.belsavik.talrovo.sdk.api.broker.authentication.authenticate.DeviceLoginClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.authentication.DeviceAuthenticationError;
import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.authentication.DeviceAuthenticationRequest;
import com.belsavik.talrovo.sdk.internal.models.authentication.DeviceAuthenticationResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetDeviceAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.save.SaveAppIdAndPasswordJob;
import com.belsavik.talrovo.sdk.jobs.network.broker.PasswordGenerator;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.models.authentication.DeviceAccount;
import com.belsavik.talrovo.sdk.platform.events.BlockedEvent;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;

import javax.annotation.Nonnull;

public class DeviceAuthenticationJob {

    private final GetDeviceAccountJob getDeviceAccountJob;
    @Nonnull private final PlatformEventsNotifier platformEventsNotifier;
    private final DeviceInstallClient deviceInstallClient;
    private final SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory;
    private final DeviceLoginClient deviceLoginClient;
    @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull private final PasswordGenerator passwordGenerator;

    public DeviceAuthenticationJob(@Nonnull DeviceInstallClient deviceInstallClient,
                                   @Nonnull DeviceLoginClient deviceLoginClient,
                                   GetDeviceAccountJob getDeviceAccountJob,
                                   SaveAppIdAndPasswordJob.Factory saveAppIdAndPasswordJobFactory,
                                   @Nonnull AuthenticationTokenRepository authenticationTokenRepository,
                                   @Nonnull PasswordGenerator passwordGenerator,
                                   @Nonnull PlatformEventsNotifier platformEventsNotifier) {
        this.deviceInstallClient = deviceInstallClient;
        this.deviceLoginClient = deviceLoginClient;
        this.getDeviceAccountJob = getDeviceAccountJob;
        this.saveAppIdAndPasswordJobFactory = saveAppIdAndPasswordJobFactory;
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.passwordGenerator = passwordGenerator;
        this.platformEventsNotifier = platformEventsNotifier;
    }

    /**
     * Success is reported as a JobResult whose success and failure are both null. A failure to
     * read the stored account is reported as an unexpected error, not as a network error.
     */
    @Nonnull
    public JobResult<Void> execute() {
        final JobResult<DeviceAccount> jobResult = getDeviceAccountJob.execute();
        if (jobResult.hasFailed()) {
            return notifyUnexpectedError(jobResult.getFailure());
        } else {
            return onDeviceAccountRetrieved(jobResult.getSuccess());
        }
    }

    @Nonnull
    private JobResult<Void> onDeviceAccountRetrieved(DeviceAccount storedDeviceAccount) {
        // Stays null on the login path; saveAppIdAndPassword relies on that null to skip
        // persisting, so existing stored credentials are left untouched after a login.
        String newPassword = null;
        JobResult<DeviceAuthenticationResponse> jobResult;
        final DeviceAuthenticationRequest deviceAuthenticationRequest = new DeviceAuthenticationRequest();

        if (hasValidDeviceAccount(storedDeviceAccount)) {
            deviceAuthenticationRequest.setAppId(storedDeviceAccount.getAppId());
            deviceAuthenticationRequest.setPassword(storedDeviceAccount.getPassword());

            jobResult = deviceLoginClient
                .getHttpJob(deviceAuthenticationRequest)
                .execute();
        } else {
            // Install path: the request carries no app id, and the app id used later comes from
            // the response.
            newPassword = passwordGenerator.generatePassword();

            deviceAuthenticationRequest.setAppId(null);
            deviceAuthenticationRequest.setPassword(newPassword);

            jobResult = deviceInstallClient
                .getHttpJob(deviceAuthenticationRequest)
                .execute();
        }

        // Network failures go through notifyError rather than notifyUnexpectedError, so the
        // server's own error is returned as is unless it marks the device as blocked.
        if (jobResult.hasFailed()) {
            return notifyError(jobResult.getFailure());
        }

        final DeviceAuthenticationResponse actualDeviceAuthenticationResponse = jobResult.getSuccess();

        final AuthenticationToken authenticationToken = new AuthenticationToken(
            actualDeviceAuthenticationResponse.getHeader().getSessionToken(),
            actualDeviceAuthenticationResponse.getHeader().getSessionTokenExpiry()
        );

        // The token is saved before the credentials. If the credential save that follows fails,
        // the token stays stored while the job still returns a failure.
        final JobResult<Void> saveAuthenticationTokenJobResult = authenticationTokenRepository.saveToken(authenticationToken);
        if (saveAuthenticationTokenJobResult.hasFailed()) {
            return notifyUnexpectedError(saveAuthenticationTokenJobResult.getFailure());
        }

        // On the login path the response's app id is passed along but ignored, because newPassword
        // is null.
        return saveAppIdAndPassword(actualDeviceAuthenticationResponse.getAppId(), newPassword);
    }

    /**
     * Only the blocked case is rewrapped, with the original error kept inside the new
     * DeviceAuthenticationError; the blocked event is posted before the result is returned.
     */
    private JobResult<Void> notifyError(Error error) {
        if (isDeviceBlocked(error)) {
            final DeviceAuthenticationError deviceAuthenticationError = new DeviceAuthenticationError(
                DeviceAuthenticationError.CODE_DEVICE_BLOCKED,
                "Device Blocked",
                error
            );
            postDeviceBlockedNotification(deviceAuthenticationError);
            return new JobResult<>(null, deviceAuthenticationError);
        }
        return new JobResult<>(null, error);
    }

    /**
     * Matches on the "UserServiceError" domain together with the blocked code via
     * Error.containsError.
     */
    private boolean isDeviceBlocked(Error error) {
        return error.containsError(
            "UserServiceError",
            UserServiceErrorConstants.CODE_BLOCKED
        );
    }

    private void postDeviceBlockedNotification(DeviceAuthenticationError deviceAuthenticationError) {
        final BlockedEvent blockedEvent = new BlockedEvent(deviceAuthenticationError);

        platformEventsNotifier.notify(blockedEvent);
    }

    @Nonnull
    private JobResult<Void> saveAppIdAndPassword(String appId, String password) {
        if (password != null) {
            final JobResult<Void> jobResult = saveAppIdAndPasswordJobFactory
                .create(appId, password)
                .execute();
            if (jobResult.hasFailed()) {
                return notifyUnexpectedError(jobResult.getFailure());
            }
        }

        return new JobResult<>(null, null);
    }

    /**
     * Both fields are required; an account with an app id but no password counts as absent and
     * triggers a fresh install with a newly generated password.
     */
    private boolean hasValidDeviceAccount(DeviceAccount deviceAccount) {
        return deviceAccount != null && deviceAccount.getAppId() != null && deviceAccount.getPassword() != null;
    }

    /**
     * Code 900 marks failures outside the broker exchange, such as storage errors; the original
     * error is kept inside the wrapper.
     */
    @Nonnull
    private JobResult<Void> notifyUnexpectedError(Error error) {
        final DeviceAuthenticationError deviceAuthenticationError = new DeviceAuthenticationError(
            900,
            "Unexpected error",
            error
        );

        return new JobResult<>(null, deviceAuthenticationError);
    }
}
