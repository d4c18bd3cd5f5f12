/*
 * Handles a token the broker rejected by deleting the stored user account and sending a
 * SessionExpiredEvent, but only while the rejected token is still the stored one. The whole
 * check-and-clear runs inside the repository's lock, so a save of a new token cannot slip in
 * between the comparison and the deletion. The steps run in order: read token, compare, read
 * account, delete account, notify. Each failure along the way stops the sequence and is returned
 * as an AuthenticationTokenAccessError with code 900.
 */
package com.belsavik.talrovo.sdk.jobs.authentication;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.authentication.AuthenticationTokenAccessError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.talrovo.sdk.platform.events.SessionExpiredEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Ends a session the broker refused, as an expired one is ended (see
 * CheckAuthenticationTokenValidityJob): the account and the token are deleted and a
 * SessionExpiredEvent sent, so the next broker call authenticates the device again.
 */
public class ProcessBadAuthenticationTokenJob {

    @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull private final GetUserAccountJob getUserAccountJob;
    @Nonnull private final DeleteUserAccountJob deleteUserAccountJob;
    @Nonnull private final PlatformEventsNotifier platformEventsNotifier;

    public ProcessBadAuthenticationTokenJob(@Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
                                            @Nonnull final GetUserAccountJob getUserAccountJob,
                                            @Nonnull final DeleteUserAccountJob deleteUserAccountJob,
                                            @Nonnull final PlatformEventsNotifier platformEventsNotifier) {
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.getUserAccountJob = getUserAccountJob;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.platformEventsNotifier = platformEventsNotifier;
    }

    /**
     * Only the stored token is processed: a token that another call has replaced since it was sent
     * (or none sent) leaves the new session alone.
     */
    @Nonnull
    public JobResult<Void> processBadToken(@Nullable final String badToken) {
        // The repository's own methods take this same monitor again below; reentrancy lets that
        // work while it is held here.
        synchronized (authenticationTokenRepository.getLock()) {
            final JobResult<AuthenticationToken> tokenResult = authenticationTokenRepository.getToken();
            if (tokenResult.hasFailed()) {
                return notifyUnexpectedError(tokenResult.getFailure());
            }
            final AuthenticationToken storedToken = tokenResult.getSuccess();
            // With stored token "B" and badToken "A", this returns success and deletes nothing. A
            // null badToken never equals a stored value, so it is always a no-op.
            if (storedToken == null || !storedToken.getToken().equals(badToken)) {
                return new JobResult<>(null, null);
            }

            // The account is read before it is deleted, so the event can carry it. A failed read
            // stops here, before anything is removed.
            final JobResult<UserAccount> userAccountResult = getUserAccountJob.execute();
            if (userAccountResult.hasFailed()) {
                return notifyUnexpectedError(userAccountResult.getFailure());
            }
            // If the delete fails, no event is sent.
            final JobResult<Void> deleteResult = deleteUserAccountJob.deleteUserAccount();
            if (deleteResult.hasFailed()) {
                return notifyUnexpectedError(deleteResult.getFailure());
            }
            // Sent only after the delete has succeeded. It carries the account as read before
            // deletion.
            platformEventsNotifier.notify(new SessionExpiredEvent(userAccountResult.getSuccess()));
            return new JobResult<>(null, null);
        }
    }

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(@Nonnull final Error cause) {
        return new JobResult<>(null, new AuthenticationTokenAccessError(900, "Unexpected error", cause));
    }
}
