/*
 * Carries the four parts of an externally sent payment body: the payer's identity, a request
 * reference, the amount as a Price, and the products paid for. Each part is nullable and is stored
 * and returned as given. The class defines no equality, so two bodies compare by identity only.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nullable;

/**
 * The body of a payment the app sends to F-Orc itself: who pays, for which finalised order, how
 * much, and for which products.
 */
public class ExternalPaymentRequestBody {

    @Nullable
    private final UserIdentity userIdentity;
    @Nullable
    private final String requestReference;
    /**
     * Typed as Price, whereas the top-up body holds its amount as Money.
     */
    @Nullable
    private final Price amount;
    @Nullable
    private final PaymentProducts products;

    public ExternalPaymentRequestBody(@Nullable final UserIdentity userIdentity,
                                      @Nullable final String requestReference,
                                      @Nullable final Price amount,
                                      @Nullable final PaymentProducts products) {
        this.userIdentity = userIdentity;
        this.requestReference = requestReference;
        this.amount = amount;
        this.products = products;
    }

    @Nullable
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    @Nullable
    public String getRequestReference() {
        return requestReference;
    }

    @Nullable
    public Price getAmount() {
        return amount;
    }

    @Nullable
    public PaymentProducts getProducts() {
        return products;
    }
}
