/*
 * Assembles an ExternalPaymentRequest through chained setters, each of which stores one part and
 * returns the same builder. build() packs the user identity, request reference, amount and
 * products into an ExternalPaymentRequestBody, then wraps that body with the brand id,
 * authorisation token and headers. Nothing is validated, so any part that was never set reaches
 * the request as null. Headers come from setHeaders, or from the empty map that setAmount creates
 * while headers are still unset; if neither setter runs, they stay null.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.helpers.ImmutableMaps;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequestBody;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.PaymentProducts;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

class ExternalPaymentRequestBuilder {

    private Price amount;
    private PaymentProducts products;
    private String requestReference;
    private UserIdentity userIdentity;
    private String fullBrandId;
    private String paymentAuthorisationToken;
    private Map<String, String> headers;

    @Nonnull
    ExternalPaymentRequestBuilder setAmount(final Price amount) {
        // Headers are only filled in when still null, so a map already given to setHeaders
        // survives a later setAmount call.
        this.amount = amount;
        // Setting the amount also defaults the headers to an empty map when none were set.
        if (this.headers == null) {
            this.headers = new LinkedHashMap<>();
        }
        return this;
    }

    @Nonnull
    ExternalPaymentRequestBuilder setProducts(
            final Integer originStationId,
            final Integer destinationStationId,
            final List<LineItem> lineItems,
            final String riderEmailAddress) {

        // The raw line items are turned into order items by a new OrderItemListFactory on every
        // call. The fifth constructor argument is always null here.
        this.products = new PaymentProducts(
                originStationId,
                destinationStationId,
                new OrderItemListFactory().create(lineItems),
                riderEmailAddress,
                null
        );
        return this;
    }

    @Nonnull
    ExternalPaymentRequestBuilder setRequestReference(final String requestReference) {
        this.requestReference = requestReference;
        return this;
    }

    @Nonnull
    ExternalPaymentRequestBuilder setUserIdentity(final String appId, final String accountId) {
        this.userIdentity = new UserIdentity(appId, accountId);
        return this;
    }

    @Nonnull
    ExternalPaymentRequestBuilder setFullBrandId(final String fullBrandId) {
        this.fullBrandId = fullBrandId;
        return this;
    }

    @Nonnull
    ExternalPaymentRequestBuilder setPaymentAuthorisationToken(final String paymentAuthorisationToken) {
        this.paymentAuthorisationToken = paymentAuthorisationToken;
        return this;
    }

    @Nonnull
    ExternalPaymentRequestBuilder setHeaders(@Nonnull final Map<String, String> headers) {
        // Whatever is stored here replaces the empty default map that an earlier setAmount call
        // may have created.
        this.headers = ImmutableMaps.copyOf(headers);
        return this;
    }

    @Nonnull
    ExternalPaymentRequest build() {
        // Only these four parts go into the body. Brand, token and headers stay outside it on the
        // request itself.
        final ExternalPaymentRequestBody body = new ExternalPaymentRequestBody(
                userIdentity,
                requestReference,
                amount,
                products
        );

        return new ExternalPaymentRequest(body, fullBrandId, paymentAuthorisationToken, headers);
    }
}
