/*
 * Carries the details entered for a card not yet on file: cardholder name, expiry date, postal
 * code, an optional email and whether to save the card. Instances can only be created through the
 * nested Builder, because the constructor is private. The caller sets values in any order, and
 * build then checks the three required strings and turns the save choice into a primitive flag.
 * The result has final fields and value-based equals and hashCode over all five.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Payment data for a new card.
 */
public class SecureNewCardPaymentData implements PaymentData {

    @Nonnull
    private final String cardholderName;

    @Nonnull
    private final String cardExpiryDate;

    @Nonnull
    private final String postalCode;

    @Nullable
    private final String emailAddress;

    /**
     * Primitive, so it is never null; the builder turns a choice that was never set into false.
     */
    private final boolean shouldSave;

    /**
     * Private, so Builder.build, with its required-field checks, is the only path to an instance.
     */
    private SecureNewCardPaymentData(@Nonnull final String cardholderName, @Nonnull final String cardExpiryDate,
                                     @Nonnull final String postalCode, @Nullable final String emailAddress,
                                     final boolean shouldSave) {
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

    /**
     * Implements the PaymentData accessor; returns null when no email was given to the builder.
     */
    @Override
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean shouldSave() {
        return shouldSave;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SecureNewCardPaymentData that = (SecureNewCardPaymentData) o;
        return Objects.equals(cardholderName, that.cardholderName)
            && Objects.equals(cardExpiryDate, that.cardExpiryDate)
            && Objects.equals(postalCode, that.postalCode)
            && Objects.equals(emailAddress, that.emailAddress)
            && shouldSave == that.shouldSave;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardholderName, cardExpiryDate, postalCode, emailAddress, shouldSave);
    }

    /**
     * Collects values in mutable fields and can be reused; each build call makes a new instance
     * from whatever is set at that moment.
     */
    public static class Builder {
        private String cardholderName;
        private String cardExpiryDate;
        private String postalCode;
        private String emailAddress;
        /**
         * Boxed, so it stays null until setShouldSave is called.
         */
        private Boolean shouldSave;

        /**
         * There is no null check here: setCardholderName(null) is accepted, and only build then
         * throws "Card holder name required".
         */
        public Builder setCardholderName(@Nonnull final String cardholderName) {
            this.cardholderName = cardholderName;
            return this;
        }

        public Builder setCardExpiryDate(@Nonnull final String cardExpiryDate) {
            this.cardExpiryDate = cardExpiryDate;
            return this;
        }

        public Builder setPostalCode(@Nonnull final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Builder setShouldSave(final boolean shouldSave) {
            this.shouldSave = shouldSave;
            return this;
        }

        /**
         * Name, expiry date and postal code must be set or this throws TalroVoSdkException,
         * checked in that order so the first missing one is reported; email address may stay null.
         */
        public SecureNewCardPaymentData build() {
            if (cardholderName == null) {
                throw new TalroVoSdkException("Card holder name required");
            }

            if (cardExpiryDate == null) {
                throw new TalroVoSdkException("Card expiry date required");
            }

            if (postalCode == null) {
                throw new TalroVoSdkException("Postal code required");
            }

            // Boolean.TRUE.equals maps both null and false to false, so a builder that never
            // called setShouldSave yields an instance whose shouldSave() returns false.
            return new SecureNewCardPaymentData(cardholderName, cardExpiryDate, postalCode, emailAddress, Boolean.TRUE.equals(shouldSave));
        }
    }
}
