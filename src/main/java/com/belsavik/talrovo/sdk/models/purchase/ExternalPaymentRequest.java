package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Everything the app needs to pay a finalised order through F-Orc itself: the body, the full brand
 * id for the path, the payment token and the headers to send.
 */
public class ExternalPaymentRequest {

    /**
     * Every field may be null, so the app checks each before building the call.
     */
    @Nullable
    private final ExternalPaymentRequestBody body;
    @Nullable
    private final String fullBrandId;
    @Nullable
    private final String paymentAuthorisationToken;
    @Nullable
    private final Map<String, String> headers;

    public ExternalPaymentRequest(@Nullable final ExternalPaymentRequestBody body,
                                  @Nullable final String fullBrandId,
                                  @Nullable final String paymentAuthorisationToken,
                                  @Nullable final Map<String, String> headers) {
        this.body = body;
        this.fullBrandId = fullBrandId;
        this.paymentAuthorisationToken = paymentAuthorisationToken;
        // The headers map is kept as passed, not wrapped, so changes the caller makes to it
        // afterwards show through getHeaders.
        this.headers = headers;
    }

    @Nullable
    public ExternalPaymentRequestBody getBody() {
        return body;
    }

    @Nullable
    public String getFullBrandId() {
        return fullBrandId;
    }

    @Nullable
    public String getPaymentAuthorisationToken() {
        return paymentAuthorisationToken;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }
}
