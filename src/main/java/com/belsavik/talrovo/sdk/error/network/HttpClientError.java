package com.belsavik.talrovo.sdk.error.network;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of the HTTP client itself rather than answers of the server: 900 is a request that got
 * no answer at all, the loss of network connectivity the app may tell its user about.
 */
public class HttpClientError extends Error {

    public static final String DOMAIN_HTTP_CLIENT = "network.http.client";

    public static final Integer CODE_FAILED_GETTING_RESPONSE_BODY = 100;
    public static final Integer CODE_CERTIFICATE_VALIDATION_ERROR = 101;
    public static final Integer CODE_NETWORK_CONNECTIVITY_ERROR = 900;

    public HttpClientError(Integer code, String description, Error cause) {
        super(DOMAIN_HTTP_CLIENT, code, description, cause);
    }

    /**
     * Uses HttpError's description text for certificate failures.
     */
    public static HttpClientError createCertificateValidationError(Error cause) {
        return new HttpClientError(
                CODE_CERTIFICATE_VALIDATION_ERROR,
                HttpError.DESCRIPTION_CERTIFICATE_VALIDATION_ERROR,
                cause);
    }

    /**
     * Answers from its own code only and looks no further down, so a connectivity error beneath
     * another HttpClientError is not reported.
     */
    @Override
    public boolean isNetworkConnectivityError() {
        return CODE_NETWORK_CONNECTIVITY_ERROR.equals(getCode());
    }
}
