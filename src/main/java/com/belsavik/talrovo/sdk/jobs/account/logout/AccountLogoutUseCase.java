/*
 * Logs the current user out. It first checks that someone is logged in, then syncs tickets, then
 * ends the session at the broker and finally deletes the local account data through
 * DeleteUserAccountJob. A LogoutEvent is sent only after all of these succeed. Each step runs only
 * if the one before succeeded, so a failure before the broker call leaves both session and local
 * data intact. Internal failures become AccountError code 900, and broker failures are mapped into
 * the account domain.
 */
package com.belsavik.talrovo.sdk.jobs.account.logout;

import com.belsavik.talrovo.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.delete.DeleteUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.platform.events.LogoutEvent;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Logs the user out: the account's tickets are synced first, so that what happened to them on this
 * device (activations) reaches the broker before they are deleted; then the session ends at the
 * broker and the account, its tickets and its session token go from the device. The device's own
 * session is opened again by the next broker call.
 */
public class AccountLogoutUseCase implements UseCase<Void> {

    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final AccountLogoutClient accountLogoutClient;
    @Nonnull private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    @Nonnull private final DeleteUserAccountJob deleteUserAccountJob;
    @Nonnull private final PlatformEventsNotifier platformEventsNotifier;

    public AccountLogoutUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                @Nonnull final AccountLogoutClient accountLogoutClient,
                                @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
                                @Nonnull final DeleteUserAccountJob deleteUserAccountJob,
                                @Nonnull final PlatformEventsNotifier platformEventsNotifier) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.accountLogoutClient = accountLogoutClient;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.deleteUserAccountJob = deleteUserAccountJob;
        this.platformEventsNotifier = platformEventsNotifier;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // Reads the login status so a logout with nobody logged in is refused before any sync or
        // network call.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(900, "Unexpected error", loginStatusResult.getFailure());
        }
        if (!loginStatusResult.getSuccess().isLoggedIn()) {
            return notifyError(AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.", null);
        }

        // A failed sync aborts the logout, keeping the tickets and the session rather than
        // deleting unsynced changes.
        final JobResult<WalletStatus> syncResult = syncTicketsJobExecutor.execute();
        if (syncResult.hasFailed()) {
            return notifyError(900, "Unexpected error", syncResult.getFailure());
        }

        // Ends the session at the broker before anything local is removed; if this fails, the
        // device stays logged in with all its data.
        final JobResult<EmptyBrokerResponse> logoutResult =
                accountLogoutClient.getHttpJob(new BrokerRequest()).execute();
        if (logoutResult.hasFailed()) {
            return new JobResult<>(null, new BrokerHttpErrorMapper.Builder(AccountError.DOMAIN_ACCOUNT)
                    .build().mapError(logoutResult.getFailure()));
        }

        // Runs after the broker has ended the session, so a failure here returns an error while
        // the broker session is already gone and some local data may remain.
        final JobResult<Void> deleteResult = deleteUserAccountJob.deleteUserAccount();
        if (deleteResult.hasFailed()) {
            return notifyError(900, "Unexpected error", deleteResult.getFailure());
        }
        // The event carries the logged-out account constant, so listeners see the same state a
        // fresh device reports.
        platformEventsNotifier.notify(new LogoutEvent(new LoginStatus(LoginStatus.LOGGED_OUT_USER_ACCOUNT)));
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Integer code, @Nonnull final String description,
                                        @Nullable final Error cause) {
        // Wraps failures in AccountError; cause may be null, as for the not-logged-in case.
        return new JobResult<>(null, new AccountError(code, description, cause));
    }
}
