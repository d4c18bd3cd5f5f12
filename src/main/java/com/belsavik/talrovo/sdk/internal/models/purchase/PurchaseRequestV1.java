/*
 * Holds one purchase request as six final fields, set once by the constructor and read back
 * through plain getters. Only payments is non-null; it is stored as ImmutableLists.copyOf returns
 * it. Amount, description, products, requestReference and userIdentity are kept as passed, null
 * included.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card purchase sent to F-Orc: the amount due, the payments that cover it (two for a split
 * payment) and the products bought. Built by PurchaseRequestV1Builder, which leaves unset parts
 * null.
 */
public class PurchaseRequestV1 {

    @Nullable
    private final Price amount;
    @Nullable
    private final String description;
    @Nonnull
    private final List<Payment> payments;
    @Nullable
    private final PaymentProducts products;
    @Nullable
    private final String requestReference;
    @Nullable
    private final UserIdentity userIdentity;

    public PurchaseRequestV1(@Nullable final Price amount,
            @Nullable final String description,
            @Nonnull final List<Payment> payments,
            @Nullable final PaymentProducts products,
            @Nullable final String requestReference,
            @Nullable final UserIdentity userIdentity) {
        this.amount = amount;
        this.description = description;
        this.payments = ImmutableLists.copyOf(payments);
        // Assigned by reference, as are amount and userIdentity, so this request shares those
        // objects with whoever built it.
        this.products = products;
        this.requestReference = requestReference;
        this.userIdentity = userIdentity;
    }

    @Nullable
    public Price getAmount() {
        return amount;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nonnull
    public List<Payment> getPayments() {
        return payments;
    }

    @Nullable
    public PaymentProducts getProducts() {
        return products;
    }

    @Nullable
    public String getRequestReference() {
        return requestReference;
    }

    @Nullable
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
