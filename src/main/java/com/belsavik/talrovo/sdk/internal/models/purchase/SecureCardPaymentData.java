/*
 * Carries the cardholder name, expiry date, postal code, optional email address and save flag for
 * a card payment as an immutable value. The constructor is private, so instances come from the
 * nested Builder. Callers set fields in any order and then call build, which rejects missing
 * required values and defaults the save flag. Equality and hashing cover all five fields.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SecureCardPaymentData {

    @Nonnull
    private final String cardholderName;
    @Nonnull
    private final String cardExpiryDate;
    @Nonnull
    private final String postalCode;
    @Nullable
    private final String emailAddress;
    /**
     * Boxed Boolean, but never null in a built instance, because build replaces a missing value
     * with false.
     */
    @Nonnull
    private final Boolean shouldSave;

    private SecureCardPaymentData(
            @Nonnull final String cardholderName,
            @Nonnull final String cardExpiryDate,
            @Nonnull final String postalCode,
            @Nullable final String emailAddress,
            @Nonnull final Boolean shouldSave) {
        this.cardholderName = cardholderName;
        this.cardExpiryDate = cardExpiryDate;
        this.postalCode = postalCode;
        this.emailAddress = emailAddress;
        this.shouldSave = shouldSave;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nonnull
    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    @Nonnull
    public String getPostalCode() {
        return postalCode;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nonnull
    public Boolean getShouldSave() {
        return shouldSave;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SecureCardPaymentData that = (SecureCardPaymentData) o;
        // The three required strings are compared with equals directly, which relies on build
        // having rejected nulls. Only emailAddress needs Objects.equals.
        return cardholderName.equals(that.cardholderName)
                && cardExpiryDate.equals(that.cardExpiryDate)
                && postalCode.equals(that.postalCode)
                && Objects.equals(emailAddress, that.emailAddress)
                && shouldSave.equals(that.shouldSave);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                cardholderName,
                cardExpiryDate,
                postalCode,
                emailAddress,
                shouldSave);
    }

    /**
     * A mutable, reusable accumulator. Setters do no checks and return the same builder for
     * chaining, so all validation happens in build.
     */
    public static class Builder {

        @Nullable
        private String cardholderName;
        @Nullable
        private String cardExpiryDate;
        @Nullable
        private String postalCode;
        @Nullable
        private String emailAddress;
        @Nullable
        private Boolean shouldSave;

        @Nonnull
        public SecureCardPaymentData.Builder setCardholderName(@Nonnull final String cardholderName) {
            this.cardholderName = cardholderName;
            return this;
        }

        @Nonnull
        public SecureCardPaymentData.Builder setCardExpiryDate(@Nonnull final String cardExpiryDate) {
            this.cardExpiryDate = cardExpiryDate;
            return this;
        }

        @Nonnull
        public SecureCardPaymentData.Builder setPostalCode(@Nonnull final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        @Nonnull
        public SecureCardPaymentData.Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        @Nonnull
        public SecureCardPaymentData.Builder setShouldSave(@Nonnull final Boolean shouldSave) {
            this.shouldSave = shouldSave;
            return this;
        }

        @Nonnull
        public SecureCardPaymentData build() {
            // Checks run in field order, so with both name and expiry unset the exception reports
            // only the missing name. Only null is rejected; an empty or blank string passes.
            if (cardholderName == null) {
                throw new TalroVoSdkException("Card holder name required");
            }
            if (cardExpiryDate == null) {
                throw new TalroVoSdkException("Card expiry date required");
            }
            if (postalCode == null) {
                throw new TalroVoSdkException("Postal code required");
            }
            // The default is written back into the builder's own field, so a later build from the
            // same builder sees false as though it had been set.
            if (shouldSave == null) {
                shouldSave = false;
            }

            return new SecureCardPaymentData(
                    cardholderName,
                    cardExpiryDate,
                    postalCode,
                    emailAddress,
                    shouldSave);
        }
    }

}
