package com.belsavik.talrovo.sdk.models.common;

import javax.annotation.Nonnull;

/**
 * An amount of money in the currency's minor unit (pence, cents), with its ISO 4217 currency code.
 */
public class Money {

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
}
