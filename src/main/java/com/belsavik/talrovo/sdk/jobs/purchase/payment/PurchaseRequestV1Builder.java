/*
 * Collects the parts of a purchase request through chained setters, each returning the same
 * builder, and combines them into a PurchaseRequestV1 when build is called. Payments are appended
 * to one list in call order. Every other field is overwritten by its latest setter call and stays
 * null if never set.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;
import com.belsavik.talrovo.sdk.jobs.purchase.get.OrderItemListFactory;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builder for creating purchase requests.
 */
class PurchaseRequestV1Builder {

    private Price amount;
    private String description;
    /**
     * Starts empty, so a request built without payments carries an empty list rather than null.
     */
    private List<Payment> payments = new ArrayList<>();
    private PaymentProducts products;
    private String requestReference;
    private UserIdentity userIdentity;

    PurchaseRequestV1Builder setAmount(final Price amount) {
        this.amount = amount;
        return this;
    }

    PurchaseRequestV1Builder setDescription(final String description) {
        this.description = description;
        return this;
    }

    /**
     * Only NewCard and SavedCard are accepted. A null paymentModel throws NullPointerException from
     * getClass() instead of PaymentDataException.
     */
    PurchaseRequestV1Builder addPayment(
            final Price price,
            final PaymentModel paymentModel)
            throws PaymentDataException {

        // The subtypes are tested in this order and routed to the matching add method, so each
        // stored Payment keeps its concrete card model.
        if (paymentModel instanceof NewCard) {
            return addNewCard(price, (NewCard) paymentModel);
        }
        else if (paymentModel instanceof SavedCard) {
            return addSavedCard(price, (SavedCard) paymentModel);
        }
        else {
            throw new PaymentDataException(
                    "Unsupported payment with class "
                            + paymentModel.getClass()
                            + " to the request.");
        }
    }

    /**
     * Only the price's amount is kept. Both card add methods pass null as the third Payment
     * argument.
     */
    PurchaseRequestV1Builder addNewCard(final Price price, final NewCard newCard) {
        final Payment payment = new Payment(price.getAmount(), newCard, null);
        payments.add(payment);
        return this;
    }

    PurchaseRequestV1Builder addSavedCard(final Price price, final SavedCard savedCard) {
        final Payment payment = new Payment(price.getAmount(), savedCard, null);
        payments.add(payment);
        return this;
    }

    /**
     * Line items are converted to order items here, when this method is called. Calling this again
     * replaces the whole product set rather than adding to it.
     */
    PurchaseRequestV1Builder setProducts(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItem> lineItems,
            @Nullable final String riderEmailAddress,
            @Nullable final Long effectivePurchaseDateUtc) {

        this.products =
                new PaymentProducts(
                        originStationId,
                        destinationStationId,
                        new OrderItemListFactory().create(lineItems),
                        riderEmailAddress,
                        effectivePurchaseDateUtc);
        return this;
    }

    PurchaseRequestV1Builder setRequestReference(final String requestReference) {
        this.requestReference = requestReference;
        return this;
    }

    /**
     * Wraps both ids in a new UserIdentity on each call, replacing any earlier one.
     */
    PurchaseRequestV1Builder setUserIdentity(final String appId, final String accountId) {
        this.userIdentity = new UserIdentity(appId, accountId);
        return this;
    }

    /**
     * Reads the current field values without resetting them, so the builder stays usable after
     * build and any unset field reaches the request as null.
     */
    PurchaseRequestV1 build() {
        return new PurchaseRequestV1(
                amount, description, payments, products, requestReference, userIdentity);
    }
}
