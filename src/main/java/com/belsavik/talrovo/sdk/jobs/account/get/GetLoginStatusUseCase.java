/*
 * Works out whether a user is logged in and, if so, which account, by first checking the stored
 * authentication token and only then reading the saved user account. If either job fails, the
 * result is a LoginError with code 900 that wraps the job's failure.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.check.CheckAuthenticationTokenValidityJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;

import javax.annotation.Nonnull;

public class GetLoginStatusUseCase {
    private final CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob;
    private final GetUserAccountJob getUserAccountJob;

    public GetLoginStatusUseCase(
            final CheckAuthenticationTokenValidityJob checkAuthenticationTokenValidityJob,
            final GetUserAccountJob getUserAccountJob
    ) {
        this.checkAuthenticationTokenValidityJob = checkAuthenticationTokenValidityJob;
        this.getUserAccountJob = getUserAccountJob;
    }

    @Nonnull
    public JobResult<LoginStatus> execute() {
        final JobResult<Boolean> tokenCheckResult = checkAuthenticationTokenValidityJob.execute();
        if (tokenCheckResult.hasFailed()) {
            return notifyError(tokenCheckResult.getFailure());
        }

        final Boolean isLoggedIn = tokenCheckResult.getSuccess();
        // A null or false answer is treated as logged out. It returns a status holding the
        // logged-out placeholder account and does not read the stored account.
        if (!Boolean.TRUE.equals(isLoggedIn)) {
            return new JobResult<>(new LoginStatus(LoginStatus.LOGGED_OUT_USER_ACCOUNT), null);
        }

        final JobResult<UserAccount> getUserAccountResult = getUserAccountJob.execute();
        if (getUserAccountResult.hasFailed()) {
            return notifyError(getUserAccountResult.getFailure());
        }

        final UserAccount userAccount = getUserAccountResult.getSuccess();
        return new JobResult<>(new LoginStatus(userAccount), null);
    }

    /**
     * Every failure uses the same code and message, so callers must look at the cause to tell the
     * two jobs apart.
     */
    @Nonnull
    private JobResult<LoginStatus> notifyError(
            final com.belsavik.talrovo.sdk.error.Error cause
    ) {
        final LoginError error = new LoginError(
                900,
                "Unexpected error",
                cause
        );
        return new JobResult<>(null, error);
    }
}
