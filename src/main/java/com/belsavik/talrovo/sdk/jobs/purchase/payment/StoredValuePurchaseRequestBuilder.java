package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.talrovo.sdk.jobs.purchase.get.OrderItemListFactory;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collects the parts of a stored value purchase; each setter overwrites its field and returns this
 * for chaining.
 */
public class StoredValuePurchaseRequestBuilder {

    private String ledgerPosition;
    private Price price;
    private PaymentProducts paymentProducts;
    private String reason;
    private String svaId;
    private UserIdentity userIdentity;

    public StoredValuePurchaseRequestBuilder setLedgerPosition(@Nonnull final String ledgerPosition) {
        this.ledgerPosition = ledgerPosition;
        return this;
    }

    public StoredValuePurchaseRequestBuilder setPrice(@Nonnull final Price price) {
        this.price = price;
        return this;
    }

    /**
     * orderId is stored as the products reference; the line items are converted to order items
     * when this is called.
     */
    public StoredValuePurchaseRequestBuilder setProducts(
            @Nullable final Integer minModificationDays,
            @Nullable final Integer maxModificationDays,
            @Nonnull final List<LineItem> products,
            @Nonnull final String orderId,
            @Nullable final Long effectivePurchaseDateUTC) {
        this.paymentProducts = new PaymentProducts(
                minModificationDays,
                maxModificationDays,
                new OrderItemListFactory().create(products),
                orderId,
                effectivePurchaseDateUTC
        );
        return this;
    }

    public StoredValuePurchaseRequestBuilder setReason(@Nonnull final String reason) {
        this.reason = reason;
        return this;
    }

    public StoredValuePurchaseRequestBuilder setSvaId(@Nonnull final String svaId) {
        this.svaId = svaId;
        return this;
    }

    /**
     * The user name fills the first UserIdentity field, the place where the payment builder passes
     * the account id.
     */
    public StoredValuePurchaseRequestBuilder setUserIdentity(
            @Nonnull final String userName,
            @Nonnull final String userEmail) {
        this.userIdentity = new UserIdentity(userName, userEmail);
        return this;
    }

    /**
     * Performs no checks; any setter not called leaves its field null in the request.
     */
    public StoredValuePurchaseRequest build() {
        return new StoredValuePurchaseRequest(
                ledgerPosition,
                price,
                paymentProducts,
                reason,
                svaId,
                userIdentity
        );
    }
}
