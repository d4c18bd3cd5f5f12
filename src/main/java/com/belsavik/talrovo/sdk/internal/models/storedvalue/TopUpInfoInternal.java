/*
 * Holds the facts one top-up is checked against as six final fields, assigned by the constructor
 * and read through getters: a request id, the current balance, the minimum and maximum top-up, an
 * optional ledger position and the PaymentOptionsInternal. Nothing is validated or copied. There
 * is no equals or hashCode, so two instances are equal only when they are the same object.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a top-up may be: the balance now, the amounts allowed, how it can be paid, and the ledger
 * position the top-up is made against. Kept in the top-up info cache under its request id.
 */
public class TopUpInfoInternal {

    @Nonnull
    private final String topUpRequestId;
    @Nonnull
    private final Money currentBalance;
    /**
     * Minimum and maximum are not checked against each other or against currentBalance here; code
     * that uses them must make its own comparison.
     */
    @Nonnull
    private final Money minimumTopUp;
    @Nonnull
    private final Money maximumTopUp;
    /**
     * The only nullable field; TopUpStoredValueRequest also takes a nullable ledgerPosition, so a
     * null here can be handed on as is.
     */
    @Nullable
    private final String ledgerPosition;
    @Nonnull
    private final PaymentOptionsInternal paymentOptionsInternal;

    public TopUpInfoInternal(@Nonnull final String topUpRequestId,
            @Nonnull final Money currentBalance,
            @Nonnull final Money minimumTopUp,
            @Nonnull final Money maximumTopUp,
            @Nullable final String ledgerPosition,
            @Nonnull final PaymentOptionsInternal paymentOptionsInternal) {
        this.topUpRequestId = topUpRequestId;
        this.currentBalance = currentBalance;
        this.minimumTopUp = minimumTopUp;
        this.maximumTopUp = maximumTopUp;
        this.ledgerPosition = ledgerPosition;
        this.paymentOptionsInternal = paymentOptionsInternal;
    }

    @Nonnull
    public String getTopUpRequestId() {
        return topUpRequestId;
    }

    @Nonnull
    public Money getCurrentBalance() {
        return currentBalance;
    }

    @Nonnull
    public Money getMinimumTopUp() {
        return minimumTopUp;
    }

    @Nonnull
    public Money getMaximumTopUp() {
        return maximumTopUp;
    }

    @Nullable
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nonnull
    public PaymentOptionsInternal getPaymentOptionsInternal() {
        return paymentOptionsInternal;
    }
}
