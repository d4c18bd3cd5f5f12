/*
 * Wraps a provider name that may be null as a value object. Two providers are equal when their
 * names are equal or both null, and the hash is the name's hash, or 0 when the name is null.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A provider a payment option can be paid through, such as a card scheme.
 */
public class PaymentProvider {

    @Nullable
    private final String name;

    public PaymentProvider(@Nullable final String name) {
        this.name = name;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(name, ((PaymentProvider) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
