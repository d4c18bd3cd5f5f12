/*
 * Gathers a broker request header's inputs in turn: the stored session token from the repository,
 * then the device and app details from the local environment use case. A failure of either is
 * returned at once. On success, both are combined with this job's reporting channel into a
 * RequestHeader.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.internal.models.network.RequestHeader;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds the header of a broker request from the stored session token (none before the device is
 * first authenticated) and the device's details. Failures are handed back as they are.
 */
public class GetBrokerRequestHeaderJob implements Job<RequestHeader> {

    @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    /**
     * May be null; it goes into every header unchanged.
     */
    @Nullable private final String reportingChannel;

    public GetBrokerRequestHeaderJob(@Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
                                     @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                                     @Nullable final String reportingChannel) {
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.reportingChannel = reportingChannel;
    }

    @Nonnull
    @Override
    public JobResult<RequestHeader> execute() {
        // The token is read first; if that fails, the environment is never read.
        final JobResult<AuthenticationToken> tokenResult = authenticationTokenRepository.getToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, tokenResult.getFailure());
        }
        final JobResult<LocalEnvironmentInfo> environmentResult = getLocalEnvironmentInfoUseCase.execute();
        if (environmentResult.hasFailed()) {
            return new JobResult<>(null, environmentResult.getFailure());
        }
        // A successful token result may still hold no token; the header then carries a null token
        // instead of the job failing.
        final AuthenticationToken token = tokenResult.getSuccess();
        final LocalEnvironmentInfo environment = environmentResult.getSuccess();
        // RequestHeader takes the token, reporting channel, device id, platform name, SDK version,
        // app version and locale in this order, so keep it when adding a field.
        return new JobResult<>(new RequestHeader(
                token == null ? null : token.getToken(),
                reportingChannel,
                environment.getDeviceId(),
                environment.getPlatformName(),
                environment.getSdkVersion(),
                environment.getAppVersion(),
                environment.getLocale()), null);
    }
}
