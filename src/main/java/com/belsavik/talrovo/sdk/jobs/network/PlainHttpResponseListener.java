/*
 * Turns HTTP client callbacks into a single JobResult that is handed to the job listener.
 * Responses with status 200 to 399 become successes; any other status becomes an HttpError
 * carrying the status code and the body text. Transport errors also become an HttpError:
 * certificate failures get the certificate-validation code, everything else gets 900, and the
 * original error is kept as the cause.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.HttpClientError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PlainHttpResponseListener implements HttpResponseListener {

    @Nonnull
    private final OnJobExecutedListener<HttpResponse> jobExecutedListener;

    PlainHttpResponseListener(
            @Nonnull final OnJobExecutedListener<HttpResponse> jobExecutedListener) {
        this.jobExecutedListener = jobExecutedListener;
    }

    @Override
    public void onResponse(@Nonnull final HttpResponse httpResponse) {

        final JobResult<HttpResponse> jobResult;
        // Redirects count as success here: 302 succeeds, while 199 and 404 fail.
        if (httpResponse.getStatusCode() >= 200 && httpResponse.getStatusCode() < 400) {
            jobResult = new JobResult<>(httpResponse, null);
        } else {
            // The body is decoded with the platform default charset, and no cause is attached
            // because the failure is the status itself.
            jobResult = getHttpErrorJobResult(
                httpResponse.getStatusCode(),
                new String(httpResponse.getResponseBody()),
                null
            );
        }
        jobExecutedListener.onJobExecuted(jobResult);
    }

    @Override
    public void onError(@Nonnull final Error error) {
        final JobResult<HttpResponse> jobResult = getHttpErrorJobResult(error);

        jobExecutedListener.onJobExecuted(jobResult);
    }

    /**
     * Each error is mapped to exactly one of two codes; only the certificate case is told apart.
     */
    @Nonnull
    private JobResult<HttpResponse> getHttpErrorJobResult(@Nonnull final Error error) {
        if (HttpClientError.CODE_CERTIFICATE_VALIDATION_ERROR.equals(error.getCode())) {
            return getHttpErrorJobResult(
                HttpError.CODE_CERTIFICATE_VALIDATION_ERROR,
                "HTTPS certificate validation failure",
                error
            );
        }

        return getHttpErrorJobResult(
            900,
            "Unexpected error",
            error
        );
    }

    @Nonnull
    private JobResult<HttpResponse> getHttpErrorJobResult(
            @Nonnull final Integer errorCode,
            @Nonnull final String errorDescription,
            @Nullable final Error rootErrorCause) {
        final HttpError error = new HttpError(errorCode, errorDescription, rootErrorCause);

        return new JobResult<>(null, error);
    }
}
