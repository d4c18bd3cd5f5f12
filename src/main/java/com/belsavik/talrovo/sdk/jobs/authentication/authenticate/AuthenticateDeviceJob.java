package com.belsavik.talrovo.sdk.jobs.authentication.authenticate;

import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;

import javax.annotation.Nonnull;

/**
 * Makes sure the device holds a valid session: a stored token that has not expired is kept, else
 * the device logs in (or installs itself) for a new one.
 */
public class AuthenticateDeviceJob implements Job<Void> {

    @Nonnull private final CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob;
    @Nonnull private final DeviceAuthenticationJob deviceAuthenticationJob;

    public AuthenticateDeviceJob(@Nonnull final CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob,
                                 @Nonnull final DeviceAuthenticationJob deviceAuthenticationJob) {
        this.checkAuthenticationTokenValidityJob = checkAuthenticationTokenValidityJob;
        this.deviceAuthenticationJob = deviceAuthenticationJob;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final JobResult<Boolean> validityResult = checkAuthenticationTokenValidityJob.execute();
        // A failed check is passed on as is. No login is tried while validity is unknown.
        if (validityResult.hasFailed()) {
            return new JobResult<>(null, validityResult.getFailure());
        }
        // Comparing with Boolean.TRUE makes a null success count as not valid, which leads to a
        // new login.
        if (Boolean.TRUE.equals(validityResult.getSuccess())) {
            return new JobResult<>(null, null);
        }
        return deviceAuthenticationJob.execute();
    }
}
