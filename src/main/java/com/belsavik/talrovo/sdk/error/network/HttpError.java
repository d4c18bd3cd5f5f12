package com.belsavik.talrovo.sdk.error.network;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * This error represents an http response from a service being a bad response, a bad request or failure to get a response.
 */
public class HttpError extends Error {

    public static final String DOMAIN_NETWORK_HTTP = "network.http";

    /**
     * Fixed text paired with CODE_CERTIFICATE_VALIDATION_ERROR.
     */
    public static final String  DESCRIPTION_CERTIFICATE_VALIDATION_ERROR = "HTTPS certificate validation failure";

    /**
     * These codes mirror HTTP status numbers, except 755, which is outside the HTTP status range
     * and marks a certificate check failure.
     */
    public static final Integer CODE_BAD_REQUEST                         = 400;
    public static final Integer CODE_UNAUTHORIZED                        = 401;
    public static final Integer CODE_NOT_FOUND                           = 404;
    public static final Integer CODE_CONFLICT                            = 409;
    public static final Integer CODE_BAD_GATEWAY                         = 502;
    public static final Integer CODE_CERTIFICATE_VALIDATION_ERROR        = 755;


    /**
     * Builds an error with no cause.
     */
    public HttpError(Integer domainCode, String description) {
        super(DOMAIN_NETWORK_HTTP, domainCode, description);
    }

    public HttpError(Integer domainCode, String description, Error cause) {
        super(DOMAIN_NETWORK_HTTP, domainCode, description, cause);
    }
}
