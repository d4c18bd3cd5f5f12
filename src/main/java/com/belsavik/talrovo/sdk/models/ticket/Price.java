/*
 * A value type for a currency code and an integer amount, both required. Equality means the same
 * currency and the same amount.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An amount of money in the currency's minor unit (pence, cents), with its ISO 4217 currency code.
 */
public class Price {

    @Nonnull private final String currencyCode;
    @Nonnull private final Integer amount;

    public Price(@Nonnull final String currencyCode, @Nonnull final Integer amount) {
        this.currencyCode = currencyCode;
        // Stored unchecked. Nothing here limits the sign of the amount or the length of the code.
        // For example, 250 with GBP means 2.50.
        this.amount = amount;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nonnull
    public Integer getAmount() {
        return amount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Price that = (Price) o;
        // Both fields are dereferenced directly, which relies on their non-null contract. The same
        // amount in different currencies is unequal: 100 GBP is not equal to 100 EUR.
        return currencyCode.equals(that.currencyCode) && amount.equals(that.amount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(currencyCode, amount);
    }
}
