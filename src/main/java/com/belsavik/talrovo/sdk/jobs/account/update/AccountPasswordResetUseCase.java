/*
 * Sends one password-reset request for a username through the broker client and reduces the reply
 * to success or a mapped error. The Factory binds the shared client once and makes one use case
 * per username. execute builds the request, runs the HTTP job and waits for its result. It keeps
 * no reply body and holds no state beyond the two fields.
 */
package com.belsavik.talrovo.sdk.jobs.account.update;

import com.belsavik.talrovo.sdk.api.broker.account.update.AccountPasswordResetClient;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.internal.models.account.AccountPasswordResetRequest;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;

import javax.annotation.Nonnull;

/**
 * Asks the broker to reset the password of the account with a username; the owner completes the
 * reset outside the app. Nobody need be logged in.
 */
public class AccountPasswordResetUseCase implements UseCase<Void> {

    /**
     * Lets callers supply only the username, while the client is wired in one place.
     */
    public static class Factory {

        @Nonnull private final AccountPasswordResetClient accountPasswordResetClient;

        public Factory(@Nonnull final AccountPasswordResetClient accountPasswordResetClient) {
            this.accountPasswordResetClient = accountPasswordResetClient;
        }

        @Nonnull
        public AccountPasswordResetUseCase create(final String username) {
            // The username is passed on as given. Null or empty values are not checked here, so
            // the request carries them to the broker unchanged.
            return new AccountPasswordResetUseCase(accountPasswordResetClient, username);
        }
    }

    @Nonnull private final AccountPasswordResetClient accountPasswordResetClient;
    private final String username;

    private AccountPasswordResetUseCase(@Nonnull final AccountPasswordResetClient accountPasswordResetClient,
                                        final String username) {
        this.accountPasswordResetClient = accountPasswordResetClient;
        this.username = username;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final JobResult<EmptyBrokerResponse> result = accountPasswordResetClient
                .getHttpJob(new AccountPasswordResetRequest(username)).execute();
        if (result.hasFailed()) {
            // The mapper is built with the account domain and no code mappings of its own, so this
            // use case adds no translation of specific broker codes.
            return new JobResult<>(null, new BrokerHttpErrorMapper.Builder(AccountError.DOMAIN_ACCOUNT)
                    .build().mapError(result.getFailure()));
        }
        // A success carries no value, because the empty broker reply has nothing worth returning.
        return new JobResult<>(null, null);
    }
}
