/*
 * Describes a card entered fresh for a payment, with its holder name, number, expiry, security
 * code, an Address and whether it should be saved. It implements PaymentModel, which lets Payment
 * accept it through its generic constructor and place it in the new card slot. Values are set only
 * by the constructor, since the class has no setters.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Models a new card.
 */

public class NewCard implements PaymentModel {

    @Nonnull
    private String cardholderName;
    @Nonnull
    private String cardNumber;
    @Nonnull
    private String expiryDate;
    @Nonnull
    private String securityCode;
    @Nonnull
    private Address address;
    private boolean shouldSave;

    public NewCard(@Nonnull final String cardholderName,
            @Nonnull final String cardNumber,
            @Nonnull final String expiryDate,
            @Nonnull final String securityCode,
            @Nonnull final Address address,
            final boolean shouldSave) {
        this.cardholderName = cardholderName;
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.securityCode = securityCode;
        this.address = address;
        this.shouldSave = shouldSave;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nonnull
    public String getCardNumber() {
        return cardNumber;
    }

    @Nonnull
    public String getExpiryDate() {
        return expiryDate;
    }

    @Nonnull
    public String getSecurityCode() {
        return securityCode;
    }

    @Nonnull
    public Address getAddress() {
        return address;
    }

    public boolean isShouldSave() {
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

        final NewCard newCard = (NewCard) o;

        // The cheap boolean comparison runs first, so cards that differ only in the save flag are
        // rejected before any string is compared; the address is compared last.
        if (shouldSave != newCard.shouldSave) {
            return false;
        }
        if (!cardholderName.equals(newCard.cardholderName)) {
            return false;
        }
        if (!cardNumber.equals(newCard.cardNumber)) {
            return false;
        }
        if (!expiryDate.equals(newCard.expiryDate)) {
            return false;
        }
        if (!securityCode.equals(newCard.securityCode)) {
            return false;
        }
        return address.equals(newCard.address);
    }

    @Override
    public int hashCode() {
        // Includes shouldSave alongside the five other fields, matching every check in equals;
        // Objects.hash boxes the boolean before hashing it.
        return Objects.hash(cardholderName,
                cardNumber,
                expiryDate,
                securityCode,
                address,
                shouldSave);
    }
}
