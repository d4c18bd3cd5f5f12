/*
 * Collects the two parts of a V2 purchase request, a 3-D Secure authorization request and the
 * products being bought, and joins them in build(). Callers pick one of the three auth setters,
 * according to whether the payment source is a PaymentModel, a NewCard or a SavedCard. Each auth
 * setter wraps that source in a single Payment for the whole price amount. setProducts fills in
 * the items, and build() then returns a PurchaseRequestV2 from whatever the two fields hold at
 * that moment.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;
import com.belsavik.talrovo.sdk.jobs.purchase.get.OrderItemListFactory;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Collections;
import java.util.List;

/**
 * Abstraction of the building of the Purchase Request V2.
 */
public class PurchaseRequestV2Builder {

    /**
     * Holds the result of whichever auth setter ran last; it stays null until one of them is
     * called, and build() passes it on unchecked.
     */
    private Auth3DSRequest auth3DSRequest;
    /**
     * Only setProducts sets this; without that call build() passes null for the products.
     */
    private PaymentProducts paymentProducts;

    /**
     * Declares PaymentDataException, so callers in this package must catch it or pass it on,
     * unlike the card variants.
     */
    PurchaseRequestV2Builder setAuthRequest(
            final Price price,
            final String merchantReference,
            final PaymentModel paymentModel,
            final String callbackUrl,
            final String appId,
            final String accountId,
            final List<String> acceptedVersions) throws PaymentDataException {

        // Makes a one-element immutable list: the whole price amount is charged to this one
        // source, with the caller's accepted 3-D Secure versions attached.
        List<Payment> paymentList = Collections.singletonList(
                new Payment(price.getAmount(), paymentModel, new Auth3DSOptions(acceptedVersions))
        );
        // Replaces any earlier auth request, so calling two auth setters keeps only the second;
        // the app id and account id become the request's user identity.
        this.auth3DSRequest = new Auth3DSRequest(
                price,
                merchantReference,
                paymentList,
                callbackUrl,
                new UserIdentity(appId, accountId)
        );
        return this;
    }

    PurchaseRequestV2Builder setAuthRequestForNewCard(
            final Price price,
            final String merchantReference,
            final NewCard newCard,
            final String callbackUrl,
            final String appId,
            final String accountId,
            final List<String> acceptedVersions) {

        // Same single-payment shape as setAuthRequest, but the payment is built from new card
        // details.
        List<Payment> paymentList = Collections.singletonList(
                new Payment(price.getAmount(), newCard, new Auth3DSOptions(acceptedVersions))
        );
        this.auth3DSRequest = new Auth3DSRequest(
                price,
                merchantReference,
                paymentList,
                callbackUrl,
                new UserIdentity(appId, accountId)
        );
        return this;
    }

    PurchaseRequestV2Builder setAuthRequestForSavedCard(
            final Price price,
            final String merchantReference,
            final SavedCard savedCard,
            final String callbackUrl,
            final String appId,
            final String accountId,
            final List<String> acceptedVersions) {

        // Same single-payment shape again, with a saved card as the payment source.
        List<Payment> paymentList = Collections.singletonList(
                new Payment(price.getAmount(), savedCard, new Auth3DSOptions(acceptedVersions))
        );
        this.auth3DSRequest = new Auth3DSRequest(
                price,
                merchantReference,
                paymentList,
                callbackUrl,
                new UserIdentity(appId, accountId)
        );
        return this;
    }

    PurchaseRequestV2Builder setProducts(final Integer originStationId,
                                         final Integer destinationStationId,
                                         final List<LineItem> lineItems,
                                         final String riderEmailAddress,
                                         final Long effectivePurchaseDateUTC) {

        // Each call replaces the products. OrderItemListFactory turns the LineItem list into order
        // items, and the effective date is a nullable Long passed through as given.
        this.paymentProducts = new PaymentProducts(
                originStationId,
                destinationStationId,
                new OrderItemListFactory().create(lineItems),
                riderEmailAddress,
                effectivePurchaseDateUTC);
        return this;
    }

    /**
     * Does no validation and leaves the builder unchanged, so repeated calls give new requests
     * built from the same field values.
     */
    PurchaseRequestV2 build() {
        return new PurchaseRequestV2(
                auth3DSRequest,
                paymentProducts
        );
    }
}
