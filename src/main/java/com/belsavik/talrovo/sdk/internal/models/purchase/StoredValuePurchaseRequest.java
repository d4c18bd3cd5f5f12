/*
 * Holds a purchase paid from stored value as six nullable final fields, assigned once by the
 * constructor and returned unchanged by the getters. Nothing is validated or copied, so any field
 * may be null, and the Price, PaymentProducts and UserIdentity objects are shared with the caller.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nullable;

/**
 * A purchase paid from the account's stored value. The ledger position is the one the finalised
 * order saw, so the back end can refuse a payment from a balance that has since changed.
 */
public class StoredValuePurchaseRequest {

    @Nullable
    private final String ledgerPosition;
    /**
     * Typed Price, while TopUpStoredValueRequest uses Money for its amount.
     */
    @Nullable
    private final Price price;
    @Nullable
    private final PaymentProducts products;
    @Nullable
    private final String reason;
    @Nullable
    private final String svaId;
    @Nullable
    private final UserIdentity userIdentity;

    /**
     * ledgerPosition, reason and svaId are all Strings, in first, fourth and fifth place. Mixing
     * them up still compiles, so callers must keep this order.
     */
    public StoredValuePurchaseRequest(@Nullable final String ledgerPosition,
            @Nullable final Price price,
            @Nullable final PaymentProducts products,
            @Nullable final String reason,
            @Nullable final String svaId,
            @Nullable final UserIdentity userIdentity) {
        this.ledgerPosition = ledgerPosition;
        this.price = price;
        this.products = products;
        this.reason = reason;
        this.svaId = svaId;
        this.userIdentity = userIdentity;
    }

    @Nullable
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nullable
    public Price getPrice() {
        return price;
    }

    @Nullable
    public PaymentProducts getProducts() {
        return products;
    }

    @Nullable
    public String getReason() {
        return reason;
    }

    @Nullable
    public String getSvaId() {
        return svaId;
    }

    @Nullable
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
