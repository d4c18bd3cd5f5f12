package com.belsavik.talrovo.sdk.jobs.network.forc;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;

import javax.annotation.Nonnull;

/**
 * The FOrc (purchase, saved cards, refunds and stored value top-ups) calls: the start of each one's path, which the
 * callers complete with the brand and the ids (see FOrcHttpJob for the URL).
 */
public enum FOrcEndpoint {

    /**
     * Each path starts with "/" and has no trailing slash, so FOrcHttpJob leaves it as it is.
     */
    PURCHASE_V1(HttpMethod.POST, "/v1/purchase"),
    PURCHASE_V2(HttpMethod.POST, "/v2/purchase"),
    PURCHASE_STORED_VALUE(HttpMethod.POST, "/v1/purchase/storedvalue"),
    TOKENIZED_CARDS(HttpMethod.GET, "/v1/cards"),
    /**
     * Same path as TOKENIZED_CARDS, so the method alone picks listing or removal. The two refund
     * calls work the same way.
     */
    REMOVE_TOKENIZED_CARD(HttpMethod.DELETE, "/v1/cards"),
    PAYMENT_OPTIONS(HttpMethod.GET, "/v1/paymentoptions"),
    TICKET_REFUND_DETAILS(HttpMethod.GET, "/v1/refund"),
    TICKET_REFUND(HttpMethod.POST, "/v1/refund"),
    TOP_UP_OPTIONS(HttpMethod.GET, "/v1/topup/options"),
    TOP_UP(HttpMethod.POST, "/v1/topup");

    @Nonnull private final HttpMethod httpMethod;
    @Nonnull private final String path;

    FOrcEndpoint(@Nonnull final HttpMethod httpMethod, @Nonnull final String path) {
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
