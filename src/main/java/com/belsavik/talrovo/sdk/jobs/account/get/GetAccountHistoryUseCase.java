/*
 * Fetches one page of the logged-in user's account history from the data store and returns it as a
 * JSON string. getAccountHistory checks the page size and asks GetLoginStatusUseCase for the
 * current account. It then builds a request path and query parameters, sends them through
 * DataStoreHttpJob, and passes the decoded body to AccountHistoryTransformer. Every failure comes
 * back as a JobResult holding an AccountError instead of an exception, built by the private notify
 * helpers.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountHistoryUseCase {
    /**
     * Upper bound for pageSize: a request for exactly 1000 is accepted, and 1001 is rejected.
     */
    static final int MAXIMUM_PAGE_SIZE = 1_000;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final DataStoreHttpJob dataStoreHttpJob;
    @Nonnull
    private final AccountHistoryTransformer accountHistoryTransformer;

    public GetAccountHistoryUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                    @Nonnull final DataStoreHttpJob dataStoreHttpJob,
                                    @Nonnull final AccountHistoryTransformer accountHistoryTransformer) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.dataStoreHttpJob = dataStoreHttpJob;
        this.accountHistoryTransformer = accountHistoryTransformer;
    }

    /**
     * The dates are optional bounds, sent as epoch milliseconds. nextPageId continues a previous
     * page and is sent unchanged.
     */
    @Nonnull
    public JobResult<String> getAccountHistory(final long pageSize,
                                               @Nullable final String nextPageId,
                                               @Nullable final Date fromDate,
                                               @Nullable final Date toDate) {
        // Page size is checked before the login lookup, so a bad size fails without any call. A
        // size of 0 or -5 gives the positive-size error, and 1001 gives the maximum error.
        if (pageSize <= 0) {
            return notifyError(
                    AccountError.CODE_PAGE_SIZE_MUST_BE_POSITIVE,
                    "The page size supplied must be positive."
            );
        }
        if (pageSize > MAXIMUM_PAGE_SIZE) {
            return notifyError(
                    AccountError.CODE_PAGE_SIZE_EXCEEDS_MAXIMUM,
                    String.format("The page size supplied must be less than or equal to %d.", MAXIMUM_PAGE_SIZE)
            );
        }
        // A failed login lookup is reported as an unexpected error that wraps the cause. A
        // successful lookup that shows no user gives the dedicated not-logged-in code instead.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyUnexpectedError(loginStatusResult.getFailure());
        }

        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        if (!loginStatus.isLoggedIn()) {
            return notifyError(AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.");
        }

        // The account id from the login status is placed in the path, so history is requested only
        // for the account currently logged in.
        final String historyPath = "/account/" + loginStatus.getUserAccount().getAccountId() + "/history";
        final Map<String, String> params = new HashMap<>();
        // Only size is always sent; each of the other parameters is added only when its argument
        // is non-null.
        params.put("size", String.valueOf(pageSize));
        if (nextPageId != null) {
            params.put("nextPageId", nextPageId);
        }
        if (fromDate != null) {
            params.put("startTime", String.valueOf(fromDate.getTime()));
        }
        if (toDate != null) {
            params.put("endTime", String.valueOf(toDate.getTime()));
        }

        final JobResult<HttpResponse> httpResult = dataStoreHttpJob.makeRequest(historyPath, params);
        if (httpResult.hasFailed()) {
            return notifyHttpError(httpResult.getFailure());
        }

        final byte[] responseBody = httpResult.getSuccess().getResponseBody();

        // The body is decoded as UTF-8 and must be a JSON object. A JSONException from parsing or
        // from the transform is wrapped in a JsonError.
        final String accountHistoryString = new String(responseBody, StandardCharsets.UTF_8);

        final String transformedAccountHistoryString;
        try {
            final JSONObject accountHistory = new JSONObject(accountHistoryString);
            transformedAccountHistoryString = accountHistoryTransformer.transform(accountHistory).toString();
        } catch (final JSONException exception) {
            return notifyUnexpectedError(new JsonError(exception.getMessage()));
        }

        return new JobResult<>(transformedAccountHistoryString, null);
    }

    /**
     * Used for validation failures, which have no underlying cause.
     */
    @Nonnull
    private JobResult<String> notifyError(@Nonnull final Integer errorCode,
                                          @Nonnull final String reason) {
        return notifyError(errorCode, reason, null);
    }

    /**
     * HTTP failures are reported with code 200, and the HTTP error is kept as the cause.
     */
    @Nonnull
    private JobResult<String> notifyHttpError(
            @Nonnull final com.belsavik.talrovo.sdk.error.Error httpError
    ) {
        return notifyError(
                200,
                "See the 'Handling Errors from the SDK' page (https://wiki.example/sdk/handling-errors) for information about this error.",
                httpError
        );
    }

    /**
     * Used for failures from other components or from JSON handling, with code 900 and the
     * original error as the cause.
     */
    @Nonnull
    private JobResult<String> notifyUnexpectedError(
            @Nonnull final com.belsavik.talrovo.sdk.error.Error cause
    ) {
        return notifyError(
                900,
                "See the 'Handling Errors from the SDK' page (https://wiki.example/sdk/handling-errors) for information about this error.",
                cause
        );
    }

    /**
     * Every error path ends here: the result has a null success value and the AccountError as its
     * failure.
     */
    @Nonnull
    private JobResult<String> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String message,
            @Nullable final com.belsavik.talrovo.sdk.error.Error cause
    ) {
        final AccountError error = new AccountError(code, message, cause);
        return new JobResult<>(null, error);
    }
}
