/*
 * Holds one top-up request as seven final fields: the Money amount, the payments, a reason, a
 * request reference, an optional ledger position, the account id and the user identity. The
 * constructor assigns them, storing the payments as ImmutableLists.copyOf returns them, and the
 * getters return them unchanged. Only ledgerPosition may be null.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A top-up of an account's stored value sent to F-Orc, paid by card.
 */
public class TopUpStoredValueRequest {

    @Nonnull
    private final Money amount;
    @Nonnull
    private final List<Payment> payments;
    @Nonnull
    private final String reason;
    @Nonnull
    private final String requestReference;
    @Nullable
    private final String ledgerPosition;
    @Nonnull
    private final String accountId;
    @Nonnull
    private final UserIdentity userIdentity;

    /**
     * reason, requestReference, ledgerPosition and accountId are four adjacent Strings; a swapped
     * pair compiles, so callers must keep this order.
     */
    public TopUpStoredValueRequest(@Nonnull final Money amount,
            @Nonnull final List<Payment> payments,
            @Nonnull final String reason,
            @Nonnull final String requestReference,
            @Nullable final String ledgerPosition,
            @Nonnull final String accountId,
            @Nonnull final UserIdentity userIdentity) {
        // Unlike in PurchaseRequestV1, the amount here is required and typed Money rather than a
        // nullable Price.
        this.amount = amount;
        this.payments = ImmutableLists.copyOf(payments);
        this.reason = reason;
        this.requestReference = requestReference;
        this.ledgerPosition = ledgerPosition;
        this.accountId = accountId;
        this.userIdentity = userIdentity;
    }

    @Nonnull
    public Money getAmount() {
        return amount;
    }

    @Nonnull
    public List<Payment> getPayments() {
        return payments;
    }

    @Nonnull
    public String getReason() {
        return reason;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nullable
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
