/*
 * Keeps a card's masked number and type as plain strings, either of which may be null, with
 * equality and hash code over both fields.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A card a ticket was paid with, its number masked.
 */
public class PaymentCardInfo {

    /**
     * Stored exactly as given. The class neither masks nor validates the value.
     */
    @Nullable private final String maskedPan;
    @Nullable private final String paymentCardType;

    public PaymentCardInfo(@Nullable final String maskedPan, @Nullable final String paymentCardType) {
        this.maskedPan = maskedPan;
        this.paymentCardType = paymentCardType;
    }

    @Nullable
    public String getMaskedPan() {
        return maskedPan;
    }

    @Nullable
    public String getPaymentCardType() {
        return paymentCardType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentCardInfo that = (PaymentCardInfo) o;
        // Null-safe on both fields. The same masked number with a different card type is unequal.
        return Objects.equals(maskedPan, that.maskedPan)
                && Objects.equals(paymentCardType, that.paymentCardType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(maskedPan, paymentCardType);
    }
}
