/*
 * Holds what a purchase is for in final fields that are set once in the constructor and read back
 * through getters. The fields are optional origin and destination ids, the ordered order items, an
 * optional rider email and an optional effective purchase time kept as a Long. equals and hashCode
 * use all five fields, so two instances with the same values, including matching nulls, are
 * interchangeable as map or set keys.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentProducts {

    @Nullable
    private final Integer originId;

    @Nullable
    private final Integer destinationId;

    @Nonnull
    private final List<OrderItem> orderItems;

    @Nullable
    private final String riderEmailAddress;

    @Nullable
    private final Long effectivePurchaseDateUtc;

    public PaymentProducts(@Nullable final Integer originId,
                           @Nullable final Integer destinationId,
                           @Nonnull final List<OrderItem> orderItems,
                           @Nullable final String riderEmailAddress,
                           @Nullable final Long effectivePurchaseDateUtc) {
        this.originId = originId;
        this.destinationId = destinationId;
        // The item list goes through ImmutableLists.copyOf, and getOrderItems returns that stored
        // result rather than the caller's argument; the other four fields are kept exactly as
        // passed.
        this.orderItems = ImmutableLists.copyOf(orderItems);
        this.riderEmailAddress = riderEmailAddress;
        this.effectivePurchaseDateUtc = effectivePurchaseDateUtc;
    }

    @Nullable
    public Integer getOriginId() {
        return originId;
    }

    @Nullable
    public Integer getDestinationId() {
        return destinationId;
    }

    @Nonnull
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    @Nullable
    public String getRiderEmailAddress() {
        return riderEmailAddress;
    }

    @Nullable
    public Long getEffectivePurchaseDateUtc() {
        return effectivePurchaseDateUtc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentProducts that = (PaymentProducts) o;
        // Nullable fields compare through Objects.equals, so two instances with a null originId
        // and otherwise equal values are equal; the items are compared by List.equals, which needs
        // the same elements in the same order.
        return Objects.equals(originId, that.originId) &&
            Objects.equals(destinationId, that.destinationId) &&
            Objects.equals(orderItems, that.orderItems) &&
            Objects.equals(riderEmailAddress, that.riderEmailAddress) &&
            Objects.equals(effectivePurchaseDateUtc, that.effectivePurchaseDateUtc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(originId, destinationId, orderItems, riderEmailAddress, effectivePurchaseDateUtc);
    }
}
