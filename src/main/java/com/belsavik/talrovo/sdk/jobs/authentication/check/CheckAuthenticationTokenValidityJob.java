/*
 * Reports whether the stored authentication token is still unexpired. When a token exists but has
 * expired, it tears down the user account: the account is read first, then deleted, then a
 * SessionExpiredEvent carrying the account read before deletion is posted. The whole check runs
 * inside a synchronized block on the repository's lock object. Errors from the
 * "authentication.token.access" domain are returned unchanged, while all others are wrapped as
 * code 900 access errors.
 */
package com.belsavik.talrovo.sdk.jobs.authentication.check;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.authentication.AuthenticationTokenAccessError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.events.SessionExpiredEvent;

import java.util.Date;

import javax.annotation.Nonnull;

public class CheckAuthenticationTokenValidityJob {

    @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull private final PlatformEventsNotifier platformEventsNotifier;
    @Nonnull private final GetUserAccountJob getUserAccountJob;
    @Nonnull private final DeleteUserAccountJob deleteUserAccountJob;

    public CheckAuthenticationTokenValidityJob(
        @Nonnull AuthenticationTokenRepository authenticationTokenRepository,
        @Nonnull GetUserAccountJob getUserAccountJob,
        @Nonnull DeleteUserAccountJob deleteUserAccountJob,
        @Nonnull PlatformEventsNotifier platformEventsNotifier
    ) {
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.getUserAccountJob = getUserAccountJob;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.platformEventsNotifier = platformEventsNotifier;
    }

    /**
     * If the token is invalid, the user account will be deleted.
     *
     * @return a {@link JobResult} containing a boolean value representing the validity of the Authentication Token.
     * If the token is invalid a {@link SessionExpiredEvent} will be sent to the Platform, post user account deletion.
     */
    @Nonnull
    public JobResult<Boolean> execute() {
        // The lock is held across the read, the expiry check and any account deletion, so for
        // anyone synchronizing on the same object the read-check-delete sequence acts as one step.
        synchronized (authenticationTokenRepository.getLock()) {
            final JobResult<AuthenticationToken> jobResult = authenticationTokenRepository.getToken();
            if (jobResult.hasFailed()) {
                return notifyError(jobResult.getFailure());
            }

            final AuthenticationToken authenticationToken = jobResult.getSuccess();
            final boolean isTokenValid = isTokenValid(authenticationToken);

            // A missing token yields false without deleting anything; a present, unexpired token
            // yields true. Only a present, expired token leads to deletion.
            if (authenticationToken != null && !isTokenValid) {
                return deleteUserAccount();
            } else {
                return new JobResult<>(isTokenValid, null);
            }
        }
    }

    /**
     * Expiry is compared with Date.getTime(), in milliseconds since the epoch, so getExpiry must
     * use the same unit. Equality counts as valid: with expiry 1000, now 1000 gives true and now
     * 1001 gives false.
     */
    private boolean isTokenValid(AuthenticationToken authenticationToken) {
        if (authenticationToken == null) {
            return false;
        } else {
            Date now = new Date();
            return now.getTime() <= authenticationToken.getExpiry();
        }
    }

    private JobResult<Boolean> deleteUserAccount() {
        // The account is read before deletion because the session-expired event sent afterwards
        // needs it.
        final JobResult<UserAccount> getUserAccountJobResult = getUserAccountJob.execute();
        if (getUserAccountJobResult.hasFailed()) {
            return notifyError(getUserAccountJobResult.getFailure());
        }

        final UserAccount userAccount = getUserAccountJobResult.getSuccess();

        final JobResult<Void> deleteAccountJobResult = deleteUserAccountJob.deleteUserAccount();
        if (deleteAccountJobResult.hasFailed()) {
            return notifyError(deleteAccountJobResult.getFailure());
        }

        // Reached only when both the read and the delete succeed. If either fails, no event is
        // posted and the failure is returned instead of false.
        platformEventsNotifier.notify(new SessionExpiredEvent(userAccount));
        return new JobResult<>(false, null);
    }

    @Nonnull
    private JobResult<Boolean> notifyError(@Nonnull Error error) {
        if (isAuthenticationTokenAccessError(error)) {
            return new JobResult<>(null, error);
        } else {
            final AuthenticationTokenAccessError authenticationTokenAccessError = new AuthenticationTokenAccessError(
                Integer.valueOf(900),
                "Unexpected error",
                error
            );
            return new JobResult<>(null, authenticationTokenAccessError);

        }
    }

    private boolean isAuthenticationTokenAccessError(@Nonnull Error error) {
        return error.getDomain().equals("authentication.token.access");
    }


}
