/*
 * Bundles an external top-up body with the brand id, the payment authorisation token and the
 * headers the app sends with it. All four are non-null. The headers map goes through
 * ImmutableMaps.copyOf at construction, while the body and the strings are kept as given.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableMaps;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Everything the app needs to top up stored value through F-Orc itself: the body, the brand id,
 * the payment token and the headers to send.
 */
public class ExternalTopUpRequest {

    @Nonnull
    private final ExternalTopUpRequestBody body;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final String paymentAuthorisationToken;
    @Nonnull
    private final Map<String, String> headers;

    public ExternalTopUpRequest(@Nonnull final ExternalTopUpRequestBody body,
                                @Nonnull final String brandId,
                                @Nonnull final String paymentAuthorisationToken,
                                @Nonnull final Map<String, String> headers) {
        this.body = body;
        this.brandId = brandId;
        this.paymentAuthorisationToken = paymentAuthorisationToken;
        // Only the headers pass through the helper. The body object is held by reference, the same
        // object the caller built.
        this.headers = ImmutableMaps.copyOf(headers);
    }

    @Nonnull
    public ExternalTopUpRequestBody getBody() {
        return body;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public String getPaymentAuthorisationToken() {
        return paymentAuthorisationToken;
    }

    @Nonnull
    public Map<String, String> getHeaders() {
        return headers;
    }
}
