/*
 * Logs a user in with an externally issued token. First it checks the API entitlement and that
 * nobody is logged in. It then makes sure the device has its own session and reads the app id and
 * the device token. Next it posts a JSON body with the device token as bearer to the identity
 * service's external login endpoint. The answer is parsed and split into success, device-switch or
 * unexpected cases. On success the session token's expiry is read, then token and account are
 * saved under the repository's lock and a LoginEvent is sent. Factory holds the shared
 * dependencies, and each use case instance carries one token and one flag.
 */
package com.belsavik.talrovo.sdk.jobs.account.login;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.internal.models.account.AdditionalInfo;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.authentication.ProcessBadAuthenticationTokenJob;
import com.belsavik.talrovo.sdk.jobs.authentication.authenticate.AuthenticateDeviceJobExecutor;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.NetworkConstants;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.jobs.token.JWTTokenParser;
import com.belsavik.talrovo.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.platform.events.LoginEvent;
import com.belsavik.talrovo.sdk.platform.events.PlatformEventsNotifier;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a token the brand's own sign-in issued instead of a username and password (the
 * "external-authentication" API entitlement). The identity service checks the token, finds the
 * account and answers as the broker's login does, with the account's session token, a JSON web
 * token whose expiry the token itself carries. The device's session authorises the call.
 */
public class ExternalAccountLoginUseCase implements UseCase<LoginResponse> {

    /**
     * JSON keys of the request body; the identity service reads these names.
     */
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_DEVICE_CHANGE_ACCEPTED = "deviceChangeAccepted";

    /**
     * Holds the long-lived dependencies and configuration; create() binds them to one login
     * attempt's token and flag. The use case reads these fields directly, as the outer class may
     * access the nested class's private members.
     */
    public static class Factory {

        @Nonnull private final AuthenticateDeviceJobExecutor authenticateDeviceJobExecutor;
        @Nonnull private final GetAppIdJob getAppIdJob;
        @Nonnull private final AuthenticationTokenRepository authenticationTokenRepository;
        @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull private final PlainHttpJob.Factory plainHttpJobFactory;
        @Nonnull private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
        @Nonnull private final ApiEntitlements apiEntitlements;
        @Nonnull private final CommonHeadersProvider commonHeadersProvider;
        @Nonnull private final JsonConverter jsonConverter;
        @Nonnull private final PlatformEventsNotifier platformEventsNotifier;
        @Nonnull private final JWTTokenParser jwtTokenParser;
        @Nonnull private final ProcessBadAuthenticationTokenJob processBadAuthenticationTokenJob;
        /**
         * Host and brand id form the endpoint URL in execute().
         */
        @Nonnull private final String hostName;
        @Nonnull private final String brandId;

        public Factory(@Nonnull final AuthenticateDeviceJobExecutor authenticateDeviceJobExecutor,
                       @Nonnull final GetAppIdJob getAppIdJob,
                       @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
                       @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                       @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
                       @Nonnull final SaveUserAccountJob.Factory saveUserAccountJobFactory,
                       @Nonnull final ApiEntitlements apiEntitlements,
                       @Nonnull final CommonHeadersProvider commonHeadersProvider,
                       @Nonnull final JsonConverter jsonConverter,
                       @Nonnull final PlatformEventsNotifier platformEventsNotifier,
                       @Nonnull final JWTTokenParser jwtTokenParser,
                       @Nonnull final ProcessBadAuthenticationTokenJob processBadAuthenticationTokenJob,
                       @Nonnull final String hostName,
                       @Nonnull final String brandId) {
            this.authenticateDeviceJobExecutor = authenticateDeviceJobExecutor;
            this.getAppIdJob = getAppIdJob;
            this.authenticationTokenRepository = authenticationTokenRepository;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.plainHttpJobFactory = plainHttpJobFactory;
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.apiEntitlements = apiEntitlements;
            this.commonHeadersProvider = commonHeadersProvider;
            this.jsonConverter = jsonConverter;
            this.platformEventsNotifier = platformEventsNotifier;
            this.jwtTokenParser = jwtTokenParser;
            this.processBadAuthenticationTokenJob = processBadAuthenticationTokenJob;
            this.hostName = hostName;
            this.brandId = brandId;
        }

        @Nonnull
        public ExternalAccountLoginUseCase create(final String token, final boolean deviceChangeAccepted) {
            return new ExternalAccountLoginUseCase(this, token, deviceChangeAccepted);
        }
    }

    @Nonnull private final Factory factory;
    private final String token;
    private final boolean deviceChangeAccepted;

    private ExternalAccountLoginUseCase(@Nonnull final Factory factory, final String token,
                                        final boolean deviceChangeAccepted) {
        this.factory = factory;
        this.token = token;
        this.deviceChangeAccepted = deviceChangeAccepted;
    }

    @Nonnull
    @Override
    public JobResult<LoginResponse> execute() {
        // Checked before any storage or network work, so a brand without the entitlement gets an
        // answer with no side effects.
        if (!factory.apiEntitlements.hasExternalAuthentication()) {
            return notifyError(LoginError.CODE_EXTERNAL_AUTHENTICATION_ENTITLEMENT_REQUIRED,
                    "The external-authentication entitlement is required.", null);
        }
        final JobResult<LoginStatus> loginStatusResult = factory.getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // 900 is the generic "Unexpected error" code used for every internal step failure
            // here, with the underlying failure as cause.
            return notifyError(900, "Unexpected error", loginStatusResult.getFailure());
        }
        // Whose the token is shows only in the answer, so any logged-in user is in the way.
        if (loginStatusResult.getSuccess().isLoggedIn()) {
            return notifyError(LoginError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    "Another user is currently logged in. Please log out and retry.", null);
        }

        // Ensures the device has an authenticated session of its own; the token read two steps
        // later is that session's and authorises the request.
        final JobResult<Void> deviceResult = factory.authenticateDeviceJobExecutor.execute();
        if (deviceResult.hasFailed()) {
            return notifyError(900, "Unexpected error", deviceResult.getFailure());
        }
        final JobResult<String> appIdResult = factory.getAppIdJob.execute();
        if (appIdResult.hasFailed()) {
            return notifyError(900, "Unexpected error", appIdResult.getFailure());
        }
        final JobResult<AuthenticationToken> deviceTokenResult = factory.authenticationTokenRepository.getToken();
        // A success holding no token also ends here; its failure is then null, so the LoginError
        // has no cause.
        if (deviceTokenResult.hasFailed() || deviceTokenResult.getSuccess() == null) {
            return notifyError(900, "Unexpected error", deviceTokenResult.getFailure());
        }
        final String deviceToken = deviceTokenResult.getSuccess().getToken();

        final byte[] body;
        try {
            // Example body: {"appId":<app id>,"token":<token>,"deviceChangeAccepted":false}. The
            // flag is sent as a JSON boolean.
            body = new JSONObject()
                    .put(KEY_APP_ID, appIdResult.getSuccess())
                    .put(KEY_TOKEN, token)
                    .put(KEY_DEVICE_CHANGE_ACCEPTED, deviceChangeAccepted)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (final JSONException e) {
            return notifyError(900, "Unexpected error", new JsonError(e.getMessage()));
        }
        // The returned map is mutated on the next line, so provide() must hand back a modifiable
        // map.
        final Map<String, String> headers = factory.commonHeadersProvider.provide();
        headers.put(NetworkConstants.AUTHORIZATION_HEADER_NAME, "Bearer " + deviceToken);
        final String url = "https://" + factory.hostName + "/edge/identity/v1/" + factory.brandId + "/login/external";
        // A plain HTTP job, not a broker client, so broker error mapping and token handling do not
        // apply; notifyHttpError does that work.
        final JobResult<HttpResponse> httpResult = factory.plainHttpJobFactory
                .create(url, HttpMethod.POST, headers, Collections.emptyMap(), body)
                .execute();
        if (httpResult.hasFailed()) {
            // The device token in use is passed along so exactly that token can be reported as bad
            // on a 401.
            return notifyHttpError(httpResult.getFailure(), deviceToken);
        }

        final AccountLoginResponse response;
        try {
            // The response body is decoded as UTF-8, like the request body.
            response = factory.jsonConverter.convert(
                    new String(httpResult.getSuccess().getResponseBody(), StandardCharsets.UTF_8),
                    AccountLoginResponse.class);
        } catch (final JSONException e) {
            return notifyError(900, "Unexpected error", new JsonError(e.getMessage()));
        }
        return analyseResponse(response);
    }

    @Nonnull
    private JobResult<LoginResponse> analyseResponse(@Nonnull final AccountLoginResponse response) {
        // The account is built before the reason is inspected so both the success and the
        // device-switch answers can return it.
        final UserAccount userAccount =
                new UserAccount(response.getUsername(), response.getAccountId(), response.getEmailAddress());
        final String reason = response.getLoginResult().getReason();
        // Each reason LoginResult.parse does not map to SUCCESS or
        // FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE takes the default branch, and the raw reason
        // text goes into the error description.
        switch (LoginResult.parse(reason)) {
            case SUCCESS:
                // Only the success branch stores anything or sends an event.
                return saveSession(response.getHeader().getSessionToken(), userAccount);
            case FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE:
                final AdditionalInfo additionalInfo = response.getLoginResult().getAdditionalInfo();
                // The device-switch answer is useless to the caller without its details, so their
                // absence is an error rather than a partial answer.
                if (additionalInfo == null) {
                    return notifyError(LoginError.CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_ACCOUNT_LOGIN_RESPONSE,
                            "Device switch information missing from server response.", null);
                }
                // Returned as a success value, not an error: nothing is saved, no event fires, and
                // the caller gets the account and the switch details to decide on.
                return new JobResult<>(new LoginResponse(new DeviceSwitchInformation(additionalInfo),
                        LoginResult.FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE, userAccount), null);
            default:
                return notifyError(LoginError.CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE,
                        "Unexpected reason in the server response: " + reason, null);
        }
    }

    /**
     * As after a password login: the token and the account are stored together, then the login
     * is told.
     */
    @Nonnull
    private JobResult<LoginResponse> saveSession(@Nonnull final String sessionToken,
                                                 @Nonnull final UserAccount userAccount) {
        // Expiry is read before the lock is taken and before anything is stored, so a token that
        // cannot be parsed leaves storage untouched.
        final JobResult<Long> expiryResult = factory.jwtTokenParser.getExpiry(sessionToken);
        if (expiryResult.hasFailed()) {
            return notifyError(900, "Unexpected error", expiryResult.getFailure());
        }
        // The repository's own lock, so other holders of it see the token and the account being
        // written as one step. If the account save fails, the token saved just before it stays
        // stored.
        synchronized (factory.authenticationTokenRepository.getLock()) {
            final JobResult<Void> tokenResult = factory.authenticationTokenRepository
                    .saveToken(new AuthenticationToken(sessionToken, expiryResult.getSuccess()));
            if (tokenResult.hasFailed()) {
                return notifyError(LoginError.CODE_FAILED_SAVING_AUTHENTICATION_TOKEN,
                        "Failed saving the authentication token", tokenResult.getFailure());
            }
            final JobResult<Void> accountResult = factory.saveUserAccountJobFactory.create(userAccount).execute();
            if (accountResult.hasFailed()) {
                return notifyError(900, "Unexpected error", accountResult.getFailure());
            }
        }
        // Sent after the lock is released, and only once both writes succeeded.
        factory.platformEventsNotifier.notify(new LoginEvent(new LoginStatus(userAccount)));
        return new JobResult<>(new LoginResponse(null, LoginResult.SUCCESS, userAccount), null);
    }

    /**
     * A refused device session is ended as a broker's refusal ends it, so the next attempt opens a
     * new one; a refused external token is the caller's bad credentials.
     */
    @Nonnull
    private JobResult<LoginResponse> notifyHttpError(@Nonnull final Error error, @Nonnull final String deviceToken) {
        // On 401 the device token is handed to processBadToken and the method then falls through
        // to the network error below; no branch returns early.
        if (error.containsError(HttpError.DOMAIN_NETWORK_HTTP, HttpError.CODE_UNAUTHORIZED)) {
            factory.processBadAuthenticationTokenJob.processBadToken(deviceToken);
        } else if (error.containsError(HttpError.DOMAIN_NETWORK_HTTP, HttpError.CODE_BAD_REQUEST)) {
            // A 400 is read as the external token being rejected and reported with the same code
            // as a wrong username or password.
            return notifyError(LoginError.CODE_USERNAME_OR_PASSWORD_INVALID, "The external token is invalid.", error);
        }
        // Code 200 covers the 401 case and every other HTTP or network failure, keeping the
        // original error as cause.
        return notifyError(200, "Underlying network error.", error);
    }

    @Nonnull
    private JobResult<LoginResponse> notifyError(@Nonnull final Integer code, @Nonnull final String description,
                                                 @Nullable final Error cause) {
        // Every failure from this use case reaches the caller as a LoginError; cause may be null
        // where the failure starts here.
        return new JobResult<>(null, new LoginError(code, description, cause));
    }
}
