/*
 * Fetches the logged-in user's account tokens from the ETA tokens endpoint and turns the response
 * into a list of AccountToken models. Checks run in a fixed order: entitlement, login status, HTTP
 * request, status code, JSON parsing, and then the list factory. Each failure returns a JobResult
 * with a null success and an AccountBasedTicketingError whose code marks the stage, with the
 * underlying Error nested when there is one. Code 200 wraps transport failures and non-200
 * responses, while code 900 wraps login-status and JSON failures.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.abt.GetAllAccountTokensResponse;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED;
import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN;

public class GetAllAccountTokensUseCase {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final ETAHttpJob etaHttpJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final AccountTokenListFactory accountTokenListFactory;

    /**
     * Package-private, so instances are built inside this package; the five collaborators are kept
     * as given and reused on every call.
     */
    GetAllAccountTokensUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                               @Nonnull final ETAHttpJob etaHttpJob,
                               @Nonnull final JsonConverter jsonConverter,
                               @Nonnull final ApiEntitlements apiEntitlements,
                               @Nonnull final AccountTokenListFactory accountTokenListFactory) {

        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.etaHttpJob = etaHttpJob;
        this.jsonConverter = jsonConverter;
        this.apiEntitlements = apiEntitlements;
        this.accountTokenListFactory = accountTokenListFactory;
    }

    /**
     * Gets all account tokens on a user's account.
     *
     * @return a JobResult wrapping a successful List, possibly empty, of all tokens, or an
     * entitlement, login, network or unexpected error contained within an
     * AccountBasedTicketingError.
     */
    @Nonnull
    public JobResult<List<AccountToken>> getAllAccountTokens() {
        // Entitlement is checked first, so an app without account-based ticketing gets that code
        // without any login-status lookup or network call.
        if (!apiEntitlements.hasAccountBasedTicketing()) {
            return notifyError(CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED);
        }

        // A failed login-status lookup is nested under code 900, while a logged-out user gets
        // CODE_USER_NOT_LOGGED_IN with nothing nested.
        JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            return notifyUnexpectedError(getLoginStatusResult.getFailure());
        }
        LoginStatus loginStatus = getLoginStatusResult.getSuccess();
        if (!loginStatus.isLoggedIn()) {
            return notifyError(CODE_USER_NOT_LOGGED_IN);
        }

        // The request is addressed by the logged-in user's account id, which is why the login
        // check must come first.
        JobResult<HttpResponse> tokenJobResult = etaHttpJob.makeRequest(
                ETAEndpoint.GET_TOKENS,
                loginStatus.getUserAccount().getAccountId(),
                ""
        );
        if (tokenJobResult.hasFailed()) {
            return notifyUnderlyingNetworkError(tokenJobResult.getFailure());
        }
        HttpResponse tokenResponse = tokenJobResult.getSuccess();
        int responseCode = tokenResponse.getStatusCode();
        byte[] responseBodyBytes = tokenResponse.getResponseBody();
        // The body is decoded as UTF-8 before the status check so that a non-200 HttpError can
        // carry the server's text.
        String responseBody = new String(responseBodyBytes, StandardCharsets.UTF_8);

        // Any status other than 200, including other 2xx codes such as 204, is a failure; for
        // example, a 404 with body "x" becomes HttpError(404, "x") nested under code 200.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            HttpError error = new HttpError(responseCode, responseBody);
            return notifyUnderlyingNetworkError(error);
        }
        GetAllAccountTokensResponse response;
        // Only JSONException is caught, and its localized message becomes a JsonError under code
        // 900; other exceptions from the converter propagate to the caller.
        try {
            response = jsonConverter.convert(responseBody, GetAllAccountTokensResponse.class);
        } catch (JSONException exception) {
            return notifyUnexpectedError(new JsonError(exception.getLocalizedMessage()));
        }
        // The factory's list, which may be empty, is the success value with a null failure;
        // deciding what an empty list means is left to callers.
        return new JobResult<>(
                accountTokenListFactory.create(response),
                null
        );
    }

    /**
     * Used for login-status and JSON-parse failures, which are wrapped under code 900.
     */
    @Nonnull
    private JobResult<List<AccountToken>> notifyUnexpectedError(@Nonnull final Error nestedError) {
        return notifyError(900, nestedError);
    }

    /**
     * Used both for a failed request job and for a non-200 HttpError, so callers see code 200 with
     * different nested errors.
     */
    @Nonnull
    private JobResult<List<AccountToken>> notifyUnderlyingNetworkError(
            @Nonnull final Error nestedError
    ) {
        return notifyError(200, nestedError);
    }

    @Nonnull
    private JobResult<List<AccountToken>> notifyError(@Nonnull final Integer code) {
        return notifyError(code, null);
    }

    /**
     * Single point where every error is built, so all of them share the same help-page message and
     * differ only in code and nested cause.
     */
    @Nonnull
    private JobResult<List<AccountToken>> notifyError(
            @Nonnull final Integer code,
            @Nullable final Error nestedError
    ) {
        AccountBasedTicketingError error = new AccountBasedTicketingError(
                code,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                nestedError
        );
        return new JobResult<>(null, error);
    }
}
