package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.network.HttpJob;

import javax.annotation.Nonnull;

/**
 * Wraps a broker job so that the device holds a valid session before the job runs: it installs or
 * logs in the device first when its token is missing or expired.
 */
public class BrokerHttpJobInterceptor {

    @Nonnull private final AuthenticateDeviceJobExecutor authenticateDeviceJobExecutor;

    public BrokerHttpJobInterceptor(@Nonnull final AuthenticateDeviceJobExecutor authenticateDeviceJobExecutor) {
        this.authenticateDeviceJobExecutor = authenticateDeviceJobExecutor;
    }

    @Nonnull
    public <T> HttpJob<T> createInterceptedHttpJob(@Nonnull final HttpJob<T> httpJob) {
        // Authentication runs each time the returned job executes, not when the job is wrapped.
        return () -> {
            final JobResult<Void> authenticationResult = authenticateDeviceJobExecutor.execute();
            if (authenticationResult.hasFailed()) {
                // When authentication fails, the request is never sent and the authentication
                // failure becomes the job's own.
                return new JobResult<>(null, authenticationResult.getFailure());
            }
            return httpJob.execute();
        };
    }
}
