/*
 * Describes a cash top-up option by its type string and a lower and an upper Money limit, and
 * compares options by all three. Money itself compares by amount and currency code. Nothing here
 * checks that the lower limit is below the upper one, or that both limits use the same currency.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A way to top up with cash at a shop, and the amounts it takes.
 */
public class CashPaymentOption {

    @Nonnull
    private final String type;
    @Nonnull
    private final Money lowerLimit;
    @Nonnull
    private final Money upperLimit;

    public CashPaymentOption(@Nonnull final String type,
                             @Nonnull final Money lowerLimit,
                             @Nonnull final Money upperLimit) {
        this.type = type;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nonnull
    public Money getLowerLimit() {
        return lowerLimit;
    }

    @Nonnull
    public Money getUpperLimit() {
        return upperLimit;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CashPaymentOption that = (CashPaymentOption) o;
        // Two options with the same limits in minor units but different currency codes are
        // unequal, because Money.equals checks the code as well as the amount.
        return type.equals(that.type)
                && lowerLimit.equals(that.lowerLimit)
                && upperLimit.equals(that.upperLimit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, lowerLimit, upperLimit);
    }
}
