/*
 * Wraps one Money balance, named primary, as a value whose equals and hashCode depend on that
 * balance alone.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nonnull;

/**
 * The balances of an account's stored value; purchases and top-ups use the primary pot.
 */
public class StoredValuePots {

    @Nonnull
    private final Money primary;

    public StoredValuePots(@Nonnull final Money primary) {
        this.primary = primary;
    }

    @Nonnull
    public Money getPrimary() {
        return primary;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two pots are equal exactly when their primary balances are, and hashCode returns
        // primary.hashCode(), so the two stay consistent. A null primary would make both throw.
        return primary.equals(((StoredValuePots) o).primary);
    }

    @Override
    public int hashCode() {
        return primary.hashCode();
    }
}
