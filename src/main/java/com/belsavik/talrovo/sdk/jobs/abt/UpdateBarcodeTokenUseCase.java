/*
 * Refreshes the locally stored barcode token from the ETA barcode endpoint and sends the stored
 * token's issue version when one exists. After the entitlement and login checks, the response code
 * decides the outcome. A 204 deletes the stored token, a 304 leaves it as it is, and a 200 with a
 * non-empty body stores that body. Every other response fails. Success is a JobResult with both
 * success and failure null, so callers learn only that the update went through. Storage failures
 * are nested under code 900, while transport and HTTP failures are nested under code 200.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED;
import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_EMPTY_RESPONSE_FROM_NETWORK;
import static com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError.CODE_USER_NOT_LOGGED_IN;

public class UpdateBarcodeTokenUseCase {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final ETAHttpJob etaHttpJob;
    @Nonnull
    private final BarcodeTokenStorage barcodeTokenStorage;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    /**
     * The storage argument is named barcodeTokenHolder but kept in barcodeTokenStorage; it is the
     * store both read and written by updateBarcodeToken.
     */
    public UpdateBarcodeTokenUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                     @Nonnull final ETAHttpJob etaHttpJob,
                                     @Nonnull final BarcodeTokenStorage barcodeTokenHolder,
                                     @Nonnull final ApiEntitlements apiEntitlements) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.etaHttpJob = etaHttpJob;
        this.barcodeTokenStorage = barcodeTokenHolder;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    public JobResult<Void> updateBarcodeToken() {
        if (!apiEntitlements.hasAccountBasedTicketing()) {
            return notifyError(CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED);
        }

        JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            return notifyUnexpectedError(getLoginStatusResult.getFailure());
        }
        LoginStatus loginStatus = getLoginStatusResult.getSuccess();
        if (!loginStatus.isLoggedIn()) {
            return notifyError(CODE_USER_NOT_LOGGED_IN);
        }

        // Only the success value of the local read is used; when it is null, the request goes out
        // with an empty query, and an issue version of 7 gives "?issueVersion=7".
        JobResult<BarcodeTokenInternal> localTokenJobResult =
                barcodeTokenStorage.getBarcodeToken();
        BarcodeTokenInternal barcodeToken = localTokenJobResult.getSuccess();
        String issueVersionQueryParam = barcodeToken != null
                ? String.format("?issueVersion=%d", barcodeToken.getIssueVersion())
                : "";

        // This call passes the query string as a fourth argument, unlike the three-argument tokens
        // request.
        JobResult<HttpResponse> tokenJobResult = etaHttpJob.makeRequest(
                ETAEndpoint.GET_BARCODE,
                loginStatus.getUserAccount().getAccountId(),
                "",
                issueVersionQueryParam
        );
        if (tokenJobResult.hasFailed()) {
            return notifyUnderlyingNetworkError(tokenJobResult.getFailure());
        }
        HttpResponse tokenResponse = tokenJobResult.getSuccess();
        int responseCode = tokenResponse.getStatusCode();
        byte[] responseBodyBytes = tokenResponse.getResponseBody();
        String responseBody = new String(responseBodyBytes, StandardCharsets.UTF_8);

        // 204 must be handled before the 200 test below, or it would be rejected as an HttpError;
        // it clears the stored token, and a failed delete is nested under code 900.
        if ((responseCode == HttpURLConnection.HTTP_NO_CONTENT)) {
            JobResult<Void> deleteResult = barcodeTokenStorage.deleteBarcodeToken();
            if (deleteResult.hasFailed()) {
                return notifyUnexpectedError(deleteResult.getFailure());
            }
            return new JobResult<>(null, null);
        }

        // 304 means the stored token, matched by the issue version sent, needs no change, so
        // storage is left untouched.
        if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return new JobResult<>(null, null);
        }

        // Any other status, such as 500 with body "err", becomes HttpError(500, "err") nested
        // under code 200.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            HttpError error = new HttpError(responseCode, responseBody);
            return notifyUnderlyingNetworkError(error);
        }

        // A 200 whose body StringUtils.isEmpty judges empty is rejected, so an empty body can
        // never overwrite a stored token.
        if (StringUtils.isEmpty(responseBody)) {
            return notifyError(CODE_EMPTY_RESPONSE_FROM_NETWORK);
        }
        // The raw response text is passed to storage without being parsed here, and a failed write
        // is nested under code 900.
        JobResult<Void> setResult = barcodeTokenStorage.setBarcodeToken(responseBody);
        if (setResult.hasFailed()) {
            return notifyUnexpectedError(setResult.getFailure());
        }
        return new JobResult<>(null, null);
    }

    /**
     * Every failure is built here, so all errors share the same help-page message and differ only
     * in code and nested cause.
     */
    @Nonnull
    private JobResult<Void> notifyError(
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

    @Nonnull
    private JobResult<Void> notifyUnexpectedError(@Nonnull final Error nestedError) {
        return notifyError(900, nestedError);
    }

    @Nonnull
    private JobResult<Void> notifyUnderlyingNetworkError(@Nonnull final Error nestedError) {
        return notifyError(200, nestedError);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Integer code) {
        return notifyError(code, null);
    }
}
