/*
 * Pairs each broker operation with its HTTP method and path, which a request builder reads through
 * the two getters.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;

import javax.annotation.Nonnull;

/**
 * The broker calls the typed clients make: each one's method and path after the brand's broker
 * URL (see BrokerUrlBuilder). Broker requests carry their encrypted body, so none is a GET.
 */
public enum BrokerEndpoint {

    DEVICE_INSTALL(HttpMethod.POST, "/device/install"),
    DEVICE_LOGIN(HttpMethod.POST, "/device/login"),
    TOKENS(HttpMethod.POST, "/tokens"),
    /**
     * Shares its path with UPDATE_ENTITLEMENT, so only the method, POST here and PUT there, tells
     * creating and updating an entitlement apart.
     */
    CREATE_ENTITLEMENT(HttpMethod.POST, "/account/entitlement"),
    /**
     * A read, yet sent as POST like the other non-PUT calls.
     */
    GET_ENTITLEMENTS(HttpMethod.POST, "/account/entitlements"),
    UPDATE_ENTITLEMENT(HttpMethod.PUT, "/account/entitlement"),
    PRODUCT_RESTRICTIONS(HttpMethod.POST, "/productRestrictions"),
    CREATE_ACCOUNT(HttpMethod.POST, "/account/create"),
    ACCOUNT_LOGIN(HttpMethod.POST, "/account/login"),
    ACCOUNT_LOGIN_WITH_DEVICE_CHANGE(HttpMethod.POST, "/account/login/deviceChange"),
    ACCOUNT_LOGOUT(HttpMethod.POST, "/account/logout"),
    ACCOUNT_PASSWORD_CHANGE(HttpMethod.PUT, "/account/password"),
    ACCOUNT_PASSWORD_RESET(HttpMethod.POST, "/account/password/reset"),
    TICKET_SYNC(HttpMethod.POST, "/ticket/sync"),
    PRODUCT_LOOKUP(HttpMethod.POST, "/product/lookup"),
    CALCULATE_FEE(HttpMethod.POST, "/fee/calculate"),
    RESEND_RECEIPT(HttpMethod.POST, "/ticket/receipt");

    @Nonnull private final HttpMethod httpMethod;
    /**
     * Each path starts with a slash, ready to be appended to the base URL.
     */
    @Nonnull private final String path;

    BrokerEndpoint(@Nonnull final HttpMethod httpMethod, @Nonnull final String path) {
        this.httpMethod = httpMethod;
        this.path = path;
    }

    @Nonnull
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    @Nonnull
    public String getPath() {
        return path;
    }
}
