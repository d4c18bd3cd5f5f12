/*
 * Pairs a required Money balance with an optional status string, both fixed in final fields when
 * the object is built. Equality and hash code are based on the values of both fields, so two
 * instances built from equal parts compare equal and hash alike.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The balance of the logged-in account's stored value, and the health status the back end gives
 * the account.
 */
public class StoredValueInfo {

    @Nonnull
    private final Money balance;
    @Nullable
    private final String healthStatus;

    public StoredValueInfo(@Nonnull final Money balance, @Nullable final String healthStatus) {
        this.balance = balance;
        this.healthStatus = healthStatus;
    }

    @Nonnull
    public Money getBalance() {
        return balance;
    }

    @Nullable
    public String getHealthStatus() {
        return healthStatus;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValueInfo that = (StoredValueInfo) o;
        // balance is dereferenced directly, so this relies on it being non-null as the constructor
        // requires. healthStatus goes through Objects.equals, so two null statuses are equal,
        // while null against any text is unequal.
        return balance.equals(that.balance) && Objects.equals(healthStatus, that.healthStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(balance, healthStatus);
    }
}
