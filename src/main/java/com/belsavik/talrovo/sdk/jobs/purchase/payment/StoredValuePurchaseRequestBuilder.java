/*
 * Builds a stored-value purchase request by gathering six values through chained setters and
 * handing them all to StoredValuePurchaseRequest in build(). The setters may be called in any
 * order, and calling one again overwrites the value set before. setProducts and setUserIdentity
 * wrap their arguments in PaymentProducts and UserIdentity, while the other setters store their
 * argument as it is.
 */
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
     * Station ids and the effective date may be null. The order id fills the fourth
     * PaymentProducts argument, and line items are converted by OrderItemListFactory.
     */
    public StoredValuePurchaseRequestBuilder setProducts(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItem> lineItems,
            @Nonnull final String orderId,
            @Nullable final Long effectivePurchaseDateUTC) {
        this.paymentProducts = new PaymentProducts(
                originStationId,
                destinationStationId,
                new OrderItemListFactory().create(lineItems),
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
     * The app id fills the first UserIdentity field and the account id the second, as in the
     * payment builders.
     */
    public StoredValuePurchaseRequestBuilder setUserIdentity(
            @Nonnull final String appId,
            @Nonnull final String accountId) {
        this.userIdentity = new UserIdentity(appId, accountId);
        return this;
    }

    /**
     * No checks run before construction; each call makes a new request from the current field
     * values, so the builder can be changed and built again.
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
