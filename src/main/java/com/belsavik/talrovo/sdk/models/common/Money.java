package com.belsavik.talrovo.sdk.models.common;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An amount of money in the currency's minor unit (pence, cents), with its ISO 4217 currency code.
 */
public class Money {

    /**
     * Kept in the minor unit as a long, so 1050 with "GBP" means ten pounds fifty and no fractions
     * arise.
     */
    private final long amount;
    @Nonnull private final String currencyCode;

    public Money(final long amount, @Nonnull final String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public long getAmount() {
        return amount;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Compared by value: payment options and top-up limits holding money are compared whole.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Money that = (Money) o;
        // Both parts must match exactly: 100 "GBP" and 100 "EUR" differ, and so do "GBP" and
        // "gbp".
        return amount == that.amount && currencyCode.equals(that.currencyCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, currencyCode);
    }
}
