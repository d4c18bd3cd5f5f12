/*
 * Each constant pairs an HTTP method, a path segment and an API version for one ETA call. Every
 * constant reports the same identifier type.
 */
package com.belsavik.talrovo.sdk.jobs.network.eta;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;

import javax.annotation.Nonnull;

/**
 * The ETA calls of account-based ticketing and stored value, each on the account's id: the URL is
 * {@code /edge/eta/<apiVersion>/rider/<brand>/<identifierType>/<id>/<path>} (see ETAUrlBuilder).
 */
public enum ETAEndpoint {

    GET_TOKENS(HttpMethod.GET, "tokens", ETAUrlBuilder.VERSION_V1),
    /**
     * GET_BARCODE and ENROL_BARCODE share the "barcode" segment and are told apart only by their
     * HTTP method.
     */
    GET_BARCODE(HttpMethod.GET, "barcode", ETAUrlBuilder.VERSION_V1),
    ENROL_BARCODE(HttpMethod.POST, "barcode", ETAUrlBuilder.VERSION_V1),
    /**
     * The two smart card constants share the method and the path, so the version segment alone
     * tells the server which request form it gets.
     */
    ASSOCIATE_SMART_CARD_V1(HttpMethod.POST, "smartcard", ETAUrlBuilder.VERSION_V1),
    // Version 2 adds the card's verification code to the request.
    ASSOCIATE_SMART_CARD_V2(HttpMethod.POST, "smartcard", "v2"),
    GET_STORED_VALUE(HttpMethod.GET, "storedvalue", ETAUrlBuilder.VERSION_V1);

    /**
     * getIdentifierType returns this for every constant, whatever the call.
     */
    private static final String IDENTIFIER_TYPE_ACCOUNT = "account";

    @Nonnull private final HttpMethod httpMethod;
    @Nonnull private final String path;
    @Nonnull private final String apiVersion;

    ETAEndpoint(@Nonnull final HttpMethod httpMethod, @Nonnull final String path, @Nonnull final String apiVersion) {
        this.httpMethod = httpMethod;
        this.path = path;
        this.apiVersion = apiVersion;
    }

    @Nonnull
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    @Nonnull
    public String getPath() {
        return path;
    }

    @Nonnull
    public String getApiVersion() {
        return apiVersion;
    }

    @Nonnull
    public String getIdentifierType() {
        return IDENTIFIER_TYPE_ACCOUNT;
    }
}
