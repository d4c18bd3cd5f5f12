/*
 * Holds the four parts of a top-up reply exactly as they were given to the constructor, and any of
 * them may be null. The class has no equals or hashCode, so two responses compare by identity even
 * when their contents match.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nullable;

/**
 * The outcome of a top-up, with the new balance when the back end reports it.
 */
public class TopUpResponse {

    @Nullable
    private final String result;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String merchantReference;
    @Nullable
    private final Money balance;

    public TopUpResponse(@Nullable final String result,
                         @Nullable final String purchaseId,
                         @Nullable final String merchantReference,
                         @Nullable final Money balance) {
        this.result = result;
        this.purchaseId = purchaseId;
        this.merchantReference = merchantReference;
        this.balance = balance;
    }

    @Nullable
    public String getResult() {
        return result;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }

    /**
     * Null means no balance was reported, which is not the same as a zero amount.
     */
    @Nullable
    public Money getBalance() {
        return balance;
    }
}
