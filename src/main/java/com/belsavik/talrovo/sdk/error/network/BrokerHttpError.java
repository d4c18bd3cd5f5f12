/*
 * Fixes the domain to "network.http.broker". Codes 100 to 102 mark failures of the broker
 * exchange, such as a response that would not decrypt.
 */
package com.belsavik.talrovo.sdk.error.network;

import com.belsavik.talrovo.sdk.error.Error;

/**
 * Errors of requests to the broker service, whose requests and responses are encrypted.
 */
public class BrokerHttpError extends Error {

    public static final String DOMAIN_BROKER = "network.http.broker";

    public static final Integer CODE_FAILED_DECRYPTING_RESPONSE = 100;
    public static final Integer CODE_UNSUPPORTED_HTTP_METHOD = 101;
    public static final Integer CODE_RETAIL_ACCESS_ENTITLEMENT_REQUIRED = 102;

    /**
     * Without a cause, the chain stops here and isNetworkConnectivityError is false.
     */
    public BrokerHttpError(Integer code, String description) {
        this(code, description, null);
    }

    /**
     * A failure from the HTTP client below goes in as cause, so a lost connection is still found
     * through the chain.
     */
    public BrokerHttpError(Integer code, String description, Error cause) {
        super(DOMAIN_BROKER, code, description, cause);
    }
}
