package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nonnull;

/**
 * A purchase paid from the account's stored value.
 */
public class StoredValuePaymentResponse {

    /**
     * Unlike PaymentResponse there is no challenge step; the purchase id is always present.
     */
    @Nonnull
    private final String purchaseId;

    public StoredValuePaymentResponse(@Nonnull final String purchaseId) {
        this.purchaseId = purchaseId;
    }

    @Nonnull
    public String getPurchaseId() {
        return purchaseId;
    }
}
