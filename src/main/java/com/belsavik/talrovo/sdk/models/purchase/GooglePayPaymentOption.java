package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Google Pay for an order: the JSON requests the app hands to Google Pay's client, first to ask
 * whether the device can pay, then to show the payment sheet.
 */
public class GooglePayPaymentOption {

    /**
     * Both requests are required and kept as raw JSON text, unparsed, for the app to pass on
     * unchanged.
     */
    @Nonnull
    private final String isReadyToPayRequest;
    @Nonnull
    private final String paymentDataRequest;

    public GooglePayPaymentOption(@Nonnull final String isReadyToPayRequest,
                                  @Nonnull final String paymentDataRequest) {
        this.isReadyToPayRequest = isReadyToPayRequest;
        this.paymentDataRequest = paymentDataRequest;
    }

    @Nonnull
    public String getIsReadyToPayRequest() {
        return isReadyToPayRequest;
    }

    @Nonnull
    public String getPaymentDataRequest() {
        return paymentDataRequest;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GooglePayPaymentOption that = (GooglePayPaymentOption) o;
        // Plain string comparison: two requests holding the same JSON with different spacing or
        // key order are not equal.
        return isReadyToPayRequest.equals(that.isReadyToPayRequest)
                && paymentDataRequest.equals(that.paymentDataRequest);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isReadyToPayRequest, paymentDataRequest);
    }
}
