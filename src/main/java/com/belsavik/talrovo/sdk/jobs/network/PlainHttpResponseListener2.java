/*
 * Works like PlainHttpResponseListener but without any status-code check. Every response,
 * including 4xx and 5xx, is passed on as a success, so callers must inspect the status themselves.
 * Transport errors are mapped the same way, to the certificate-validation code or to 900, with the
 * original error as the cause.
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

public class PlainHttpResponseListener2 implements HttpResponseListener {

    @Nonnull
    private final OnJobExecutedListener<HttpResponse> jobExecutedListener;

    PlainHttpResponseListener2(
        @Nonnull final OnJobExecutedListener<HttpResponse> jobExecutedListener
    ) {
        this.jobExecutedListener = jobExecutedListener;
    }

    @Override
    public void onResponse(@Nonnull final HttpResponse httpResponse) {
        // A 500 response therefore arrives as a success whose HttpResponse holds status 500.
        jobExecutedListener.onJobExecuted(new JobResult<>(httpResponse, null));
    }

    @Override
    public void onError(@Nonnull final Error error) {
        final JobResult<HttpResponse> jobResult = getHttpErrorJobResult(error);

        jobExecutedListener.onJobExecuted(jobResult);
    }

    /**
     * Any error code other than the client's certificate-validation code, including null, falls
     * through to 900.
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

    /**
     * The success slot is null, and the HttpError fills the failure slot.
     */
    @Nonnull
    private JobResult<HttpResponse> getHttpErrorJobResult(
        @Nonnull final Integer errorCode,
        @Nonnull final String errorDescription,
        @Nullable final Error rootErrorCause
    ) {
        final HttpError error = new HttpError(errorCode, errorDescription, rootErrorCause);

        return new JobResult<>(null, error);
    }
}
