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
    CREATE_ENTITLEMENT(HttpMethod.POST, "/account/entitlement"),
    TICKET_SYNC(HttpMethod.POST, "/ticket/sync"),
    RESEND_RECEIPT(HttpMethod.POST, "/ticket/receipt");

    @Nonnull private final HttpMethod httpMethod;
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
