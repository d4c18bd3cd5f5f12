/*
 * Changes the password of the logged-in account. It first checks the login status on the device,
 * then sends the old and new passwords to the broker in one request. It maps the broker's
 * failed-login and weak-password errors to login and account errors. A missing login ends the call
 * before any network request.
 */
package com.belsavik.talrovo.sdk.jobs.account.update;

import com.belsavik.talrovo.sdk.api.broker.account.update.AccountPasswordChangeClient;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.account.AccountPasswordChangeRequest;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

/**
 * Changes the logged-in account's password. The session stays as it is.
 */
public class AccountPasswordChangeUseCase {

    @Nonnull private final AccountPasswordChangeClient accountPasswordChangeClient;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;

    public AccountPasswordChangeUseCase(@Nonnull final AccountPasswordChangeClient accountPasswordChangeClient,
                                        @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        this.accountPasswordChangeClient = accountPasswordChangeClient;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
    }

    @Nonnull
    public JobResult<Void> execute(final String oldPassword, final String newPassword) {
        // Checks the device's own record of the login before calling the broker, so a logged-out
        // device gets CODE_NOT_LOGGED_IN instead of a broker refusal.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // 900 with the status failure as cause, the same generic code the other account use
            // cases use.
            return new JobResult<>(null, new AccountError(900, "Unexpected error", loginStatusResult.getFailure()));
        }
        if (!loginStatusResult.getSuccess().isLoggedIn()) {
            return new JobResult<>(null, new AccountError(AccountError.CODE_NOT_LOGGED_IN,
                    "There is no user logged in.", null));
        }

        // Both passwords go to the broker as given; no checks on them are made on the device.
        final JobResult<EmptyBrokerResponse> result = accountPasswordChangeClient
                .getHttpJob(new AccountPasswordChangeRequest(oldPassword, newPassword)).execute();
        if (result.hasFailed()) {
            // A wrong old password is the broker's failed login; a weak new one its creation rule.
            final BrokerHttpErrorMapper errorMapper = new BrokerHttpErrorMapper.Builder(AccountError.DOMAIN_ACCOUNT)
                    .addErrorMapping(
                            UserServiceErrorConstants.DOMAIN_USER_SERVICE_ERROR,
                            UserServiceErrorConstants.CODE_LOGIN_FAILED,
                            LoginError.DOMAIN_LOGIN,
                            LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                            "The old password is invalid.")
                    .addErrorMapping(
                            UserServiceErrorConstants.DOMAIN_USER_SERVICE_ERROR,
                            UserServiceErrorConstants.CODE_CREATION_FAILED_BAD_PASSWORD,
                            AccountError.DOMAIN_ACCOUNT,
                            AccountError.CODE_WEAK_PASSWORD,
                            "The password provided is too weak.")
                    .build();
            // Failures not matched by the two mappings get the mapper's default handling under the
            // account domain.
            return new JobResult<>(null, errorMapper.mapError(result.getFailure()));
        }
        // Success carries neither a value nor a failure.
        return new JobResult<>(null, null);
    }
}
