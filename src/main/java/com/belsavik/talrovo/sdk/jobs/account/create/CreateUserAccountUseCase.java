/*
 * Registers a new user account, but only when nobody is logged in on the device. execute runs the
 * login status check, then sends the username and password through the create client. On success
 * it stores the session token from the response header and saves the returned account details,
 * both inside the token repository's lock. Local failures come back as AccountError results, and
 * server failures are translated by a broker error mapper. The nested Factory keeps the shared
 * collaborators, so each call supplies only credentials.
 */
package com.belsavik.talrovo.sdk.jobs.account.create;

import com.belsavik.talrovo.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountRequest;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

public class CreateUserAccountUseCase implements UseCase<UserAccount> {

    private final CreateUserAccountClient createUserAccountClient;
    private final AuthenticationTokenRepository authenticationTokenRepository;
    private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    /**
     * Per-call credentials, copied into the create request without local checks. Rejection of a
     * bad email, weak password or taken username comes from the server and is mapped in
     * notifyHttpError.
     */
    private final String username;
    private final String password;

    // Constructed by factory
    CreateUserAccountUseCase(
            final CreateUserAccountClient createUserAccountClient,
            final AuthenticationTokenRepository authenticationTokenRepository,
            final SaveUserAccountJob.Factory saveUserAccountJobFactory,
            final GetLoginStatusUseCase getLoginStatusUseCase,
            final String username,
            final String password) {
        this.createUserAccountClient = createUserAccountClient;
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.saveUserAccountJobFactory = saveUserAccountJobFactory;
        this.getLoginStatusUseCase = getLoginStatusUseCase;

        this.username = username;
        this.password = password;
    }

    @Nonnull
    @Override
    public JobResult<UserAccount> execute() {
        // Creation is refused before any network call if the status check fails or reports a
        // logged-in user.
        final JobResult<LoginStatus> getLoginStatusUseCaseJobResult = getLoginStatusUseCase.execute();
        if (getLoginStatusUseCaseJobResult.hasFailed()) {
            // The status failure is kept as the cause of an AccountError with code 900.
            return notifyError(
                    900,
                    "Unexpected error",
                    getLoginStatusUseCaseJobResult.getFailure());
        }

        // Any logged-in user, whoever it is, blocks creation with
        // CODE_ANOTHER_USER_ALREADY_LOGGED_IN.
        if (getLoginStatusUseCaseJobResult.getSuccess().isLoggedIn()) {
            return notifyError(
                    AccountError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    "Another user is currently logged in on this device.");
        }

        return createUserAccount();
    }

    private JobResult<UserAccount> createUserAccount() {
        final CreateUserAccountRequest request = new CreateUserAccountRequest();

        request.setUsername(username);
        request.setPassword(password);

        final JobResult<CreateUserAccountResponse> createUserAccountResponseJobResult =
                createUserAccountClient
                        .getHttpJob(request)
                        .execute();

        if (createUserAccountResponseJobResult.hasFailed()) {
            // Server failures go to notifyHttpError instead of the local AccountError path, so
            // their codes come from the mapper.
            return notifyHttpError(createUserAccountResponseJobResult.getFailure());
        }

        return saveUserAccount(createUserAccountResponseJobResult.getSuccess());
    }

    private JobResult<UserAccount> saveUserAccount(final CreateUserAccountResponse response) {
        // Holding the repository lock across both saves stops other code that synchronizes on the
        // same lock from running between the token save and the account save.
        synchronized (authenticationTokenRepository.getLock()) {
            // The session token and its expiry are read from the response header, while the
            // account details come from the response body fields.
            final AuthenticationToken authenticationToken = new AuthenticationToken(
                    response.getHeader().getSessionToken(),
                    response.getHeader().getSessionTokenExpiry()
            );

            final JobResult<Void> saveTokenJobResult =
                    authenticationTokenRepository.saveToken(authenticationToken);

            // If the token cannot be saved, the account save is not attempted and the call fails
            // with code 900.
            if (saveTokenJobResult.hasFailed()) {
                return notifyError(
                        900,
                        "Unexpected error",
                        saveTokenJobResult.getFailure());
            }

            // The stored account uses the username, account id and email returned by the server,
            // not the username that was sent.
            final UserAccount userAccount = new UserAccount(
                    response.getUsername(),
                    response.getAccountId(),
                    response.getEmailAddress()
            );

            final JobResult<Void> saveUserAccountJobResult =
                    saveUserAccountJobFactory.create(userAccount).execute();

            // A failed account save returns code 900 with the save failure as its cause.
            if (saveUserAccountJobResult.hasFailed()) {
                return notifyError(
                        900,
                        "Unexpected error",
                        saveUserAccountJobResult.getFailure());
            }

            // On success the caller gets the same UserAccount instance that was just saved.
            return new JobResult<>(userAccount, null);
        }
    }

    /**
     * Maps three UserServiceError codes under "account" (bad email, weak password and unavailable
     * username), each to its AccountError code and message. The mapper is rebuilt for every failed
     * request.
     */
    private JobResult<UserAccount> notifyHttpError(final Error error) {
        BrokerHttpErrorMapper errorMapper = new BrokerHttpErrorMapper.Builder("account")
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_CREATION_FAILED_BAD_EMAIL,
                        "account",
                        AccountError.CODE_CREATION_FAILED_INVALID_EMAIL_FORMAT,
                        "The email supplied was not in a valid format."
                )
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_CREATION_FAILED_BAD_PASSWORD,
                        "account",
                        AccountError.CODE_WEAK_PASSWORD,
                        "The password provided is too weak."
                )
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_CREATION_FAILED_UNAVAILABLE,
                        "account",
                        AccountError.CODE_CREATION_FAILED_USERNAME_UNAVAILABLE,
                        "An account with this username already exists"
                )
                .build();

        return new JobResult<>(null, errorMapper.mapError(error));
    }

    private JobResult<UserAccount> notifyError(final Integer errorCode, final String errorDescription) {
        return notifyError(errorCode, errorDescription, null);
    }

    /**
     * Wraps the code, description and optional cause in an AccountError and returns it as a failed
     * JobResult.
     */
    private JobResult<UserAccount> notifyError(final Integer errorCode, final String errorDescription, final Error cause) {
        final AccountError error = new AccountError(errorCode, errorDescription, cause);
        return new JobResult<>(null, error);
    }

    /**
     * Built once in AccountLoginJobsModule with the shared login status check and save factory.
     * create pairs these with one set of credentials.
     */
    public static class Factory {

        private final CreateUserAccountClient createUserAccountClient;
        private final AuthenticationTokenRepository authenticationTokenRepository;
        private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
        private final GetLoginStatusUseCase getLoginStatusUseCase;

        public Factory(
                final CreateUserAccountClient createUserAccountClient,
                final AuthenticationTokenRepository authenticationTokenRepository,
                final SaveUserAccountJob.Factory saveUserAccountJobFactory,
                final GetLoginStatusUseCase getLoginStatusUseCase) {

            this.createUserAccountClient = createUserAccountClient;
            this.authenticationTokenRepository = authenticationTokenRepository;
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
        }

        public CreateUserAccountUseCase create(
                final String username,
                final String password
        ) {
            return new CreateUserAccountUseCase(
                    createUserAccountClient,
                    authenticationTokenRepository,
                    saveUserAccountJobFactory,
                    getLoginStatusUseCase,
                    username,
                    password
            );
        }

    }
}
