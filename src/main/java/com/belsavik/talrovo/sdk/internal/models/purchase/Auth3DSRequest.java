/*
 * Keeps the amount, the optional merchant reference, the payments, the optional callback url and
 * the user identity of a 3-D Secure payment in final fields, set once by the constructor. It
 * defines no equals or hashCode, so two requests compare by identity even when every value
 * matches.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The payment part of a 3-D Secure purchase: what is paid, with which cards, and where the
 * challenge sends the user back to.
 */
public class Auth3DSRequest {

    @Nonnull
    private final Price amount;
    @Nullable
    private final String merchantReference;
    @Nonnull
    private final List<Payment> payments;
    @Nullable
    private final String callbackUrl;
    @Nonnull
    private final UserIdentity userIdentity;

    public Auth3DSRequest(@Nonnull final Price amount,
            @Nullable final String merchantReference,
            @Nonnull final List<Payment> payments,
            @Nullable final String callbackUrl,
            @Nonnull final UserIdentity userIdentity) {
        this.amount = amount;
        this.merchantReference = merchantReference;
        // Only the payments list goes through ImmutableLists.copyOf; the other four values are
        // stored exactly as passed, and the two nullable ones may stay null.
        this.payments = ImmutableLists.copyOf(payments);
        this.callbackUrl = callbackUrl;
        this.userIdentity = userIdentity;
    }

    @Nonnull
    public Price getAmount() {
        return amount;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
    }

    @Nonnull
    public List<Payment> getPayments() {
        return payments;
    }

    @Nullable
    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
