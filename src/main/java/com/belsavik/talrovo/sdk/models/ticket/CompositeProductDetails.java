/*
 * Holds four optional descriptive values about a composite product in final fields set once by the
 * constructor. equals and hashCode compare and hash all four fields with null-safe Objects
 * helpers. Any mix of null fields is allowed, and two instances that are entirely null are equal.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The composite product a ticket is part of, and how many tickets make it up.
 */
public class CompositeProductDetails {

    @Nullable private final String fareType;
    @Nullable private final String name;
    @Nullable private final String productStrapline;
    /**
     * Boxed so that a missing count stays null rather than becoming 0. equals treats null and 0 as
     * different, and it also compares 2 and 3 by value, not by the identity of the Integer
     * objects.
     */
    @Nullable private final Integer size;

    public CompositeProductDetails(@Nullable final String fareType,
                                   @Nullable final String name,
                                   @Nullable final String productStrapline,
                                   @Nullable final Integer size) {
        this.fareType = fareType;
        this.name = name;
        this.productStrapline = productStrapline;
        this.size = size;
    }

    @Nullable
    public String getFareType() {
        return fareType;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getProductStrapline() {
        return productStrapline;
    }

    @Nullable
    public Integer getSize() {
        return size;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CompositeProductDetails that = (CompositeProductDetails) o;
        // Every field goes through Objects.equals, because any of them may be null. Values must
        // match exactly, including case, so a fareType of "ADULT" is not equal to "adult".
        return Objects.equals(fareType, that.fareType)
                && Objects.equals(name, that.name)
                && Objects.equals(productStrapline, that.productStrapline)
                && Objects.equals(size, that.size);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fareType, name, productStrapline, size);
    }
}
