/*
 * Fetches the stored value balance of the logged-in account through ETAHttpJob and parses the JSON
 * body into a StoredValueInfo. getStoredValueInfo checks, in a fixed order, the stored value
 * entitlement, the login status, the HTTP call, its status code and the parsing. It returns at the
 * first failure. Every failure comes back as a PurchaseError built by notifyError, with the
 * underlying error, when there is one, kept as its cause.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Reads the logged-in account's stored value balance from the ETA service.
 */
public class GetStoredValueInfoUseCase {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final ETAHttpJob etaHttpJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    GetStoredValueInfoUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                              @Nonnull final ETAHttpJob etaHttpJob,
                              @Nonnull final JsonConverter jsonConverter,
                              @Nonnull final ApiEntitlements apiEntitlements) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.etaHttpJob = etaHttpJob;
        this.jsonConverter = jsonConverter;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    public JobResult<StoredValueInfo> getStoredValueInfo() {
        // The entitlement is checked first, so an app without it gets its own code without a login
        // lookup or a network call.
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED, null);
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // A failure to read the login status counts as unexpected, so it takes code 900 with
            // the original failure as its cause.
            return notifyError(900, loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // Only an account has stored value; a guest's device has none.
        if (!loginStatus.isLoggedIn()) {
            return notifyError(PurchaseError.CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY, null);
        }

        // The logged-in user's account id picks whose balance is read; a guest never reaches this
        // call.
        final JobResult<HttpResponse> result = etaHttpJob.makeRequest(
                ETAEndpoint.GET_STORED_VALUE,
                loginStatus.getUserAccount().getAccountId(),
                "");
        // A request that could not be made at all is wrapped as code 200 with its own failure as
        // cause.
        if (result.hasFailed()) {
            return notifyError(200, result.getFailure());
        }
        // The body is decoded as UTF-8 before the status check, so a non-200 response still passes
        // its text on inside the HttpError.
        final String body = new String(result.getSuccess().getResponseBody(), StandardCharsets.UTF_8);
        // Any status other than 200 is treated as a failure, other 2xx codes such as 204 included.
        if (result.getSuccess().getStatusCode() != HttpURLConnection.HTTP_OK) {
            return notifyError(200, new HttpError(result.getSuccess().getStatusCode(), body));
        }
        // A body that does not parse as StoredValueInfo gives code 900 with a JsonError carrying
        // the parser's message.
        try {
            return new JobResult<>(jsonConverter.convert(body, StoredValueInfo.class), null);
        } catch (final JSONException e) {
            return notifyError(900, new JsonError(e.getLocalizedMessage()));
        }
    }

    /**
     * Code 200 is a network failure (the ETA status kept in the cause), 900 any other unexpected
     * one.
     */
    @Nonnull
    private JobResult<StoredValueInfo> notifyError(@Nonnull final Integer code, @Nullable final Error cause) {
        return new JobResult<>(null, new PurchaseError(code,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                cause));
    }
}
