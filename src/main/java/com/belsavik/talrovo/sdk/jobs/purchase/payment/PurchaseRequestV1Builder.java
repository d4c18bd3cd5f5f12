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
     * Only NewCard and SavedCard are accepted. A null paymentType throws NullPointerException from
     * getClass() instead of PaymentDataException.
     */
    PurchaseRequestV1Builder addPayment(
            final Price price,
            final PaymentModel paymentType)
            throws PaymentDataException {

        if (paymentType instanceof NewCard) {
            return addNewCard(price, (NewCard) paymentType);
        }
        else if (paymentType instanceof SavedCard) {
            return addSavedCard(price, (SavedCard) paymentType);
        }
        else {
            throw new PaymentDataException(
                    "Unsupported payment with class "
                            + paymentType.getClass()
                            + " to the request.");
        }
    }

    /**
     * Every call appends another payment. Nothing checks that the payment amounts add up to the
     * total set by setAmount.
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
     * The line items are converted right away through OrderItemListFactory. Calling this again
     * replaces the earlier products instead of merging them.
     */
    PurchaseRequestV1Builder setProducts(
            @Nullable final Integer ticketValidationDelay,
            @Nullable final Integer ticketRetryPeriod,
            @Nonnull final List<LineItem> items,
            @Nullable final String invoiceReference,
            @Nullable final Long failureAllowance) {

        this.products =
                new PaymentProducts(
                        ticketValidationDelay,
                        ticketRetryPeriod,
                        new OrderItemListFactory().create(items),
                        invoiceReference,
                        failureAllowance);
        return this;
    }

    PurchaseRequestV1Builder setRequestReference(final String requestReference) {
        this.requestReference = requestReference;
        return this;
    }

    PurchaseRequestV1Builder setUserIdentity(final String internalValue, final String providerId) {
        this.userIdentity = new UserIdentity(internalValue, providerId);
        return this;
    }

    /**
     * Fields that were never set reach the request as null; payments defaults to an empty list.
     */
    PurchaseRequestV1 build() {
        return new PurchaseRequestV1(
                amount, description, payments, products, requestReference, userIdentity);
    }
}
