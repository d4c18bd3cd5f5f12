/*
 * Logs a user in with a username and password and, on success, stores the session token and the
 * user account before announcing the login. execute first asks GetLoginStatusUseCase who is logged
 * in. login then sends the credentials through one of two clients, analyseResponse branches on the
 * server's reason, and saveUserAccount and postLoginNotification finish the success path. Failures
 * come back as a JobResult carrying an error rather than as exceptions. An account assigned to
 * another device comes back as a successful result whose LoginResponse carries device switch
 * information. Instances are built for each attempt by the nested Factory.
 */
package com.belsavik.talrovo.sdk.jobs.account.login;

import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginWithDeviceChangeClient;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResult;
import com.belsavik.talrovo.sdk.internal.models.account.AdditionalInfo;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.platform.events.LoginEvent;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;

import javax.annotation.Nonnull;

/**
 * The Account Login Use Case performs the required steps to login the user to talrovo. These are:
 * 1. Ensuring no separate account is currently logged in.
 * 2. Log user in, saves the token and returning the user account info.
 */
public class AccountLoginUseCase implements UseCase<LoginResponse> {
    /**
     * These collaborators are shared across attempts and supplied by Factory. username, password
     * and deviceChange hold the values for this attempt only.
     */
    private final AccountLoginClient loginClient;
    private final AccountLoginWithDeviceChangeClient loginWithDeviceChangeClient;
    private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
    private final AuthenticationTokenRepository authenticationTokenRepository;
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    private final PlatformEventsNotifier platformEventsNotifier;
    private final String username;
    private final String password;
    /**
     * When true, login uses the device-change client instead of the normal one.
     */
    private final boolean deviceChange;

    /**
     * Use create method in {@link Factory}.
     */
    AccountLoginUseCase(final AccountLoginClient loginClient,
                        final AccountLoginWithDeviceChangeClient loginWithDeviceChangeClient,
                        final SaveUserAccountJob.Factory saveUserAccountJobFactory,
                        final AuthenticationTokenRepository authenticationTokenRepository,
                        final GetLoginStatusUseCase getLoginStatusUseCase,
                        final PlatformEventsNotifier platformEventsNotifier,
                        final String username,
                        final String password,
                        final boolean deviceChange) {
        this.loginClient = loginClient;
        this.loginWithDeviceChangeClient = loginWithDeviceChangeClient;
        this.saveUserAccountJobFactory = saveUserAccountJobFactory;
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.platformEventsNotifier = platformEventsNotifier;

        this.username = username;
        this.password = password;
        this.deviceChange = deviceChange;
    }

    @Nonnull
    @Override
    public JobResult<LoginResponse> execute() {
        // A failed status lookup stops the attempt with code 900 before any credentials are sent.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(
                    900,
                    "Unexpected error",
                    loginStatusResult.getFailure()
            );
        }

        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // Logging in again as the user who is already logged in is allowed; only a different
        // username is refused. The match uses equals, so it is case-sensitive: 'Ana' against 'ana'
        // is refused.
        if (loginStatus.isLoggedIn() && !loginStatus.getUserAccount().getUsername().equals(username)) {
            return notifyError(
                    LoginError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    "Another user is currently logged in. Please log out and retry."
            );
        }

        return login();
    }

    /**
     * Log the device into talrovo using username and password.
     */
    private JobResult<LoginResponse> login() {
        // The request carries only the username and password; deviceChange decides which endpoint
        // receives it.
        final AccountLoginRequest accountLoginRequest = new AccountLoginRequest();
        accountLoginRequest.setUsername(username);
        accountLoginRequest.setPassword(password);

        final JobResult<AccountLoginResponse> httpJobResult = (deviceChange
                ? loginWithDeviceChangeClient.getHttpJob(accountLoginRequest)
                : loginClient.getHttpJob(accountLoginRequest)).execute();
        // Transport and server failures are translated by notifyHttpError. Only a response that
        // actually arrived goes on to analyseResponse.
        if (httpJobResult.hasFailed()) {
            return notifyHttpError(httpJobResult.getFailure());
        }

        return analyseResponse(httpJobResult.getSuccess());
    }

    /**
     * Retrieves the reason from the server response and handle accordingly
     */
    private JobResult<LoginResponse> analyseResponse(final AccountLoginResponse response) {
        // These values come from the server response. The local username shadows the field, so the
        // saved account uses the server's username, not the one passed in.
        final String accountId = response.getAccountId();
        final String username = response.getUsername();
        final String email = response.getEmailAddress();

        final AccountLoginResult accountLoginResult = response.getLoginResult();
        // The server's reason text is mapped to a LoginResult. Any result other than the two
        // handled cases becomes an error quoting the raw reason.
        final LoginResult loginResult = LoginResult.parse(accountLoginResult.getReason());

        switch (loginResult) {
            case SUCCESS:
                // Both the token save and the account save that follows run while holding the
                // repository lock. Code that synchronises on the same lock therefore waits until
                // the whole success path has finished.
                synchronized (authenticationTokenRepository.getLock()) {
                    // The token and its expiry are taken from the response header.
                    final AuthenticationToken authenticationToken = new AuthenticationToken(
                            response.getHeader().getSessionToken(),
                            response.getHeader().getSessionTokenExpiry()
                    );

                    final JobResult<Void> jobResult = authenticationTokenRepository.saveToken(authenticationToken);
                    // SDK could not save the token so cannot proceed
                    if (jobResult.hasFailed()) {
                        // If the token cannot be stored, the account is not saved and no login
                        // event is sent.
                        return notifyError(
                                LoginError.CODE_FAILED_SAVING_AUTHENTICATION_TOKEN,
                                "Failed saving the authentication token",
                                jobResult.getFailure()
                        );
                    }

                    return saveUserAccount(username, accountId, email);
                }
            case FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE:
                // This is not an error result: the caller receives a LoginResponse with the
                // device-change data and must check its LoginResult.
                return notifyDeviceSwitchInformation(username, accountId, email, accountLoginResult);
            default:
                return notifyError(
                        LoginError.CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE,
                        "Unexpected reason in the server response: " + accountLoginResult.getReason()
                );
        }
    }

    /**
     * This is to obtain, store and notify the SDK client that the user is now logged in.
     */
    private JobResult<LoginResponse> saveUserAccount(final String username,
                                                     final String accountId,
                                                     final String emailAddress) {
        // The account is built from the server's username, account id and email, and saved through
        // a job created for this account.
        final UserAccount userAccount = new UserAccount(username, accountId, emailAddress);
        final SaveUserAccountJob saveUserAccountJob = saveUserAccountJobFactory.create(userAccount);
        final JobResult<Void> saveUserAccountResult = saveUserAccountJob.execute();

        // SDK could not save the user so cannot proceed
        if (saveUserAccountResult.hasFailed()) {
            // A failed account save returns code 900 wrapping the job's failure, and no login
            // event is sent.
            return notifyError(
                    900,
                    "Unexpected error",
                    saveUserAccountResult.getFailure()
            );
        }

        // Device switch information is null on success. The login event is posted before the
        // result is returned to the caller.
        final LoginResponse successfulLoginResponse = new LoginResponse(null, LoginResult.SUCCESS, userAccount);
        postLoginNotification(userAccount);
        return new JobResult<>(successfulLoginResponse, null);
    }

    /**
     * Sends an event to the client app to notify them that the user has logged in.
     */
    private void postLoginNotification(final UserAccount userAccount) {
        // The event carries a LoginStatus built from the new account, the same shape
        // GetLoginStatusUseCase returns for a logged-in user.
        final LoginStatus loginStatus = new LoginStatus(userAccount);
        final LoginEvent loginEvent = new LoginEvent(loginStatus);
        platformEventsNotifier.notify(loginEvent);
    }

    /**
     * Account login failed because the account is assigned to another device.
     * Returns the device switch information needed for a device change.
     */
    private JobResult<LoginResponse> notifyDeviceSwitchInformation(final String username,
                                                                   final String accountId,
                                                                   final String emailAddress,
                                                                   final AccountLoginResult accountLoginResult) {
        final AdditionalInfo additionalInfo = accountLoginResult.getAdditionalInfo();
        // Without additional info there is nothing to offer for a device change, so this case
        // becomes an error instead.
        if (additionalInfo == null) {
            return notifyError(
                    LoginError.CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_ACCOUNT_LOGIN_RESPONSE,
                    "Device switch information missing from server response."
            );
        }

        // Nothing is saved and no login event is sent on this path. The account values are passed
        // back only inside the response.
        final UserAccount userAccount = new UserAccount(username, accountId, emailAddress);
        final DeviceSwitchInformation deviceSwitchInformation = new DeviceSwitchInformation(additionalInfo);
        final LoginResponse loginResponse = new LoginResponse(
                deviceSwitchInformation,
                LoginResult.FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE,
                userAccount
        );
        return new JobResult<>(loginResponse, null);
    }

    /**
     * Returns an HTTP Error based on the HTTP code and the service code. {@see UserServiceErrorConstants}
     */
    private JobResult<LoginResponse> notifyHttpError(final com.belsavik.talrovo.sdk.error.Error error) {
        // The mapper is built on each call. Its two mappings translate the user service's
        // login-failed and blocked codes into the matching LoginError codes and messages under
        // account.login.
        final BrokerHttpErrorMapper talrovoErrorMapper = new BrokerHttpErrorMapper.Builder("account.login")
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_LOGIN_FAILED,
                        "account.login",
                        LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                        "Username or password is invalid."
                )
                .addErrorMapping(
                        "UserServiceError",
                        UserServiceErrorConstants.CODE_BLOCKED,
                        "account.login",
                        LoginError.CODE_USER_BLOCKED,
                        "User is blocked"
                )
                .build();
        // Whatever the mapper returns becomes the failure; errors matching neither mapping are
        // left to the mapper's own handling.
        return new JobResult<>(null, talrovoErrorMapper.mapError(error));
    }

    /**
     * Overload for errors with no underlying cause.
     */
    private JobResult<LoginResponse> notifyError(
            final Integer code,
            final String message) {
        final LoginError loginError = new LoginError(
                code,
                message
        );
        return this.notifyError(loginError);
    }

    /**
     * Overload that keeps the failing job's error as the cause.
     */
    private JobResult<LoginResponse> notifyError(
            final Integer code,
            final String message,
            final com.belsavik.talrovo.sdk.error.Error cause) {
        final LoginError loginError = new LoginError(
                code,
                message,
                cause
        );
        return this.notifyError(loginError);
    }

    /**
     * Every error path ends here, giving a result with a null success value and the LoginError as
     * its failure.
     */
    private JobResult<LoginResponse> notifyError(final LoginError loginError) {
        return new JobResult<>(
                null,
                loginError
        );
    }

    /**
     * Holds the long-lived collaborators so that callers supply only credentials for each attempt.
     * The use case constructor is package-private, so code outside this package must go through
     * create.
     */
    public static class Factory {
        private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
        private final AuthenticationTokenRepository authenticationTokenRepository;
        private final AccountLoginClient loginClient;
        private final AccountLoginWithDeviceChangeClient loginWithDeviceChangeClient;
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        private final PlatformEventsNotifier platformEventsNotifier;

        public Factory(final SaveUserAccountJob.Factory saveUserAccountJobFactory,
                       final AuthenticationTokenRepository authenticationTokenRepository,
                       final AccountLoginClient loginClient,
                       final AccountLoginWithDeviceChangeClient loginWithDeviceChangeClient,
                       final GetLoginStatusUseCase getLoginStatusUseCase,
                       final PlatformEventsNotifier platformEventsNotifier) {
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.authenticationTokenRepository = authenticationTokenRepository;
            this.loginClient = loginClient;
            this.loginWithDeviceChangeClient = loginWithDeviceChangeClient;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.platformEventsNotifier = platformEventsNotifier;
        }

        /**
         * Each call returns a new use case bound to one set of credentials; isDeviceChange selects
         * the device-change endpoint.
         */
        public AccountLoginUseCase create(
                final String username,
                final String password,
                final boolean isDeviceChange) {
            return new AccountLoginUseCase(
                    loginClient,
                    loginWithDeviceChangeClient,
                    saveUserAccountJobFactory,
                    authenticationTokenRepository,
                    getLoginStatusUseCase,
                    platformEventsNotifier,
                    username,
                    password,
                    isDeviceChange
            );
        }
    }
}
