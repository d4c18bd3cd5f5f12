/*
 * Holds the four strings needed to request an Apple Pay purchase and exposes them through the
 * PaymentData interface, whose getEmailAddress it overrides. Instances get their values once in
 * the constructor and never change them afterwards. Two instances are equal exactly when all four
 * strings match.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.purchase.PaymentData;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * This class contains the fields required to request a purchase with Apple Pay.
 */

public class ApplePayPaymentData implements PaymentData {
    @Nonnull
    private final String cardholderName;
    @Nonnull
    private final String postcode;
    @Nonnull
    private final String applePayToken;
    @Nonnull
    private final String emailAddress;

    public ApplePayPaymentData(@Nonnull final String cardholderName,
            @Nonnull final String postcode,
            @Nonnull final String applePayToken,
            @Nonnull final String emailAddress) {
        this.cardholderName = cardholderName;
        this.postcode = postcode;
        this.applePayToken = applePayToken;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nonnull
    public String getPostcode() {
        return postcode;
    }

    @Nonnull
    public String getApplePayToken() {
        return applePayToken;
    }

    @Nonnull
    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Comparing getClass rather than using instanceof means a subclass instance never equals a
     * plain instance, even when all four strings are the same.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ApplePayPaymentData that = (ApplePayPaymentData) o;
        return Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(postcode, that.postcode)
                && Objects.equals(applePayToken, that.applePayToken)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances always share a hash
        // code.
        return Objects.hash(cardholderName, postcode, applePayToken, emailAddress);
    }
}
