package com.belsavik.talrovo.sdk.internal.models.purchase;

import javax.annotation.Nonnull;

/**
 * The billing address of a new card; the payment service checks only its postal code.
 */
public class Address {

    @Nonnull
    private final String postalCode;

    public Address(@Nonnull final String postalCode) {
        this.postalCode = postalCode;
    }

    @Nonnull
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // postalCode is never null by contract, so it is used directly here and in hashCode(); a
        // null would throw NullPointerException.
        return postalCode.equals(((Address) o).postalCode);
    }

    @Override
    public int hashCode() {
        return postalCode.hashCode();
    }
}
