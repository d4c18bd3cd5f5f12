/*
 * Holds a top-up response as six final fields. Outcome, purchaseId, error, balance and
 * currencyCode may each be null. The paymentReferences list is non-null and stored as
 * ImmutableLists.copyOf returns it. The constructor assigns the fields and the getters return them
 * unchanged; nothing here combines balance and currency into Money.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentReference;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * F-Orc's answer to a top-up: its outcome and the new balance, or an error (such as "CVV_FAIL")
 * when the payment was refused.
 */
public class TopUpStoredValueResponse {

    @Nullable
    private final String outcome;
    @Nullable
    private final String purchaseId;
    @Nullable
    private final String error;
    /**
     * A boxed Long, so an absent balance is null rather than 0; a caller that unboxes it without a
     * null check gets a NullPointerException.
     */
    @Nullable
    private final Long balance;
    /**
     * Kept apart from balance, so a response can carry either one without the other; both must be
     * present to rebuild an amount.
     */
    @Nullable
    private final String currencyCode;
    @Nonnull
    private final List<PaymentReference> paymentReferences;

    public TopUpStoredValueResponse(@Nullable final String outcome,
            @Nullable final String purchaseId,
            @Nullable final String error,
            @Nullable final Long balance,
            @Nullable final String currencyCode,
            @Nonnull final List<PaymentReference> paymentReferences) {
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.error = error;
        this.balance = balance;
        this.currencyCode = currencyCode;
        this.paymentReferences = ImmutableLists.copyOf(paymentReferences);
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

    @Nullable
    public Long getBalance() {
        return balance;
    }

    @Nullable
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nonnull
    public List<PaymentReference> getPaymentReferences() {
        return paymentReferences;
    }
}
