/*
 * Holds a purchase response as four final fields: outcome, purchaseId and error, each possibly
 * null, and a non-null transaction list. The constructor assigns them and the getters return them
 * unchanged. No field is interpreted here, so callers must read the outcome and error themselves.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * F-Orc's answer to a 3-D Secure purchase: its outcome and, per payment, a transaction that may
 * carry the challenge the user has to complete.
 */
public class PurchaseResponseV2 {

    @Nullable
    private final String outcome;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String error;
    @Nonnull
    private final List<PaymentTransaction> transactions;

    public PurchaseResponseV2(@Nullable final String outcome,
            @Nullable final String purchaseId,
            @Nullable final String error,
            @Nonnull final List<PaymentTransaction> transactions) {
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.error = error;
        // Transactions are stored as ImmutableLists.copyOf returns them; pass an empty list, not
        // null, when the response has none.
        this.transactions = ImmutableLists.copyOf(transactions);
    }

    @Nullable
    public String getOutcome() {
        return outcome;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getError() {
        return error;
    }

    @Nonnull
    public List<PaymentTransaction> getTransactions() {
        return transactions;
    }
}
