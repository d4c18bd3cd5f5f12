/*
 * Returns the app id as the wallet id, and authenticates the device first when no id is stored
 * yet. execute reads the id, and a missing id triggers requestNewAppId, which runs the
 * authentication executor and then reads the id again. Authentication failures go through a
 * BrokerHttpErrorMapper. Any other failure, or a second read that still has no id, becomes a
 * WalletError with id 900.
 */
package com.belsavik.talrovo.sdk.jobs.wallet.get;

import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;

import javax.annotation.Nonnull;

public class GetWalletIdUseCase {

    private final AuthenticateDeviceJobExecutor authenticateDeviceJobExecutor;
    private final GetAppIdJob getAppIdJob;

    public GetWalletIdUseCase(
        final AuthenticateDeviceJobExecutor authenticateDeviceJobExecutor,
        final GetAppIdJob getAppIdJob
    ) {
        this.authenticateDeviceJobExecutor = authenticateDeviceJobExecutor;
        this.getAppIdJob = getAppIdJob;
    }

    @Nonnull
    public JobResult<String> execute() {
        final JobResult<String> getAppIdJobResult = getAppIdJob.execute();

        if (getAppIdJobResult.hasFailed()) {
            return notifyUnexpectedError(getAppIdJobResult.getFailure());
        }

        // A successful read with a null value means no id exists yet, which is distinct from a
        // failed read.
        if (getAppIdJobResult.getSuccess() == null) {
            return requestNewAppId();
        }

        return new JobResult<>(getAppIdJobResult.getSuccess(), null);
    }

    @Nonnull
    private JobResult<String> requestNewAppId() {
        final JobResult<Void> authenticationResult = authenticateDeviceJobExecutor.execute();

        if (authenticationResult.hasFailed()) {
            return notifyAuthenticationError(authenticationResult.getFailure());
        }

        // The id is read again after authentication. If it is still null the run fails rather than
        // retrying.
        final JobResult<String> jobResult = getAppIdJob.execute();

        if (jobResult.hasFailed() || jobResult.getSuccess() == null) {
            return notifyUnexpectedError(jobResult.getFailure());
        }

        return new JobResult<>(jobResult.getSuccess(), null);
    }

    @Nonnull
    private JobResult<String> notifyAuthenticationError(final com.belsavik.talrovo.sdk.error.Error cause) {
        // A new mapper tagged with "wallet" is built on each authentication failure. Its mapped
        // error is returned as is, not wrapped in a WalletError.
        final BrokerHttpErrorMapper brokerHttpErrorMapper = new BrokerHttpErrorMapper.Builder("wallet")
            .build();

        final com.belsavik.talrovo.sdk.error.Error mappedError = brokerHttpErrorMapper.mapError(cause);

        return new JobResult<>(
            null,
            mappedError
        );
    }

    @Nonnull
    private JobResult<String> notifyUnexpectedError(final com.belsavik.talrovo.sdk.error.Error cause) {
        return notifyError(
            900,
            "Unexpected error",
            cause
        );
    }

    @Nonnull
    private JobResult<String> notifyError(
        final Integer errorId,
        final String errorTitle,
        final com.belsavik.talrovo.sdk.error.Error cause
    ) {
        final WalletError walletError = new WalletError(
            errorId,
            errorTitle,
            cause
        );
        return new JobResult<>(null, walletError);
    }
}
