package com.belsavik.talrovo.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * The payment service's reference for one payment of a top-up.
 */
public class PaymentReference {

    /**
     * May be null and is stored without any check.
     */
    @Nullable
    private final String merchantReference;

    public PaymentReference(@Nullable final String merchantReference) {
        this.merchantReference = merchantReference;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }
}
