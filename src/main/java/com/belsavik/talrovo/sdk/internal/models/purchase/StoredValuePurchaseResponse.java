package com.belsavik.talrovo.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * F-Orc's answer to a purchase paid from stored value: the purchase id, or an error when the
 * balance could not cover it.
 */
public class StoredValuePurchaseResponse {

    /**
     * The constructor lets purchaseId and error both be set, or both be null. Callers decide which
     * one wins.
     */
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String error;

    public StoredValuePurchaseResponse(@Nullable final String purchaseId,
            @Nullable final String error) {
        this.purchaseId = purchaseId;
        this.error = error;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getError() {
        return error;
    }
}
