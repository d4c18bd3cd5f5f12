package com.belsavik.talrovo.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * F-Orc's answer to a card purchase; a non-empty error (such as "CVV_FAIL") means the payment was
 * refused.
 */
public class PurchaseResponseV1 {

    /**
     * A null or empty error means the payment was not refused; anything else names the refusal.
     */
    @Nullable
    private final String error;

    public PurchaseResponseV1(@Nullable final String error) {
        this.error = error;
    }

    @Nullable
    public String getError() {
        return error;
    }
}
