package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.purchase.OrderItem;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order the app has provisioned and paid for outside the SDK: the items, who they are for and,
 * for a guest, where the receipt goes.
 */
public class ExternalOrderRequest {

    @Nonnull
    private final List<OrderItem> orderItems;
    @Nonnull
    private final ExternalOrderUserIdentity userIdentity;
    /**
     * Set for a guest order, whose userIdentity then carries the wallet id with type APPLICATION.
     * For an account order it may be null.
     */
    @Nullable
    private final String riderEmailAddress;

    public ExternalOrderRequest(@Nonnull final List<OrderItem> orderItems,
            @Nonnull final ExternalOrderUserIdentity userIdentity,
            @Nullable final String riderEmailAddress) {
        // Only orderItems passes through ImmutableLists.copyOf; the identity is kept as passed.
        this.orderItems = ImmutableLists.copyOf(orderItems);
        this.userIdentity = userIdentity;
        this.riderEmailAddress = riderEmailAddress;
    }

    @Nonnull
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    @Nonnull
    public ExternalOrderUserIdentity getUserIdentity() {
        return userIdentity;
    }

    @Nullable
    public String getRiderEmailAddress() {
        return riderEmailAddress;
    }
}
