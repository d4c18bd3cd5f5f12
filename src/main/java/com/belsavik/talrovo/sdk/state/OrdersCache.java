package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.purchase.Order;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The orders being put together, by id, for as long as the SDK runs; adding an order again
 * replaces it with its updated form.
 */
public class OrdersCache {

    private final Map<String, Order> orders = new ConcurrentHashMap<>();

    public void addOrder(@Nonnull final Order order) {
        // ConcurrentHashMap rejects a null id, so every order added must have one.
        orders.put(order.getOrderId(), order);
    }

    @Nullable
    public Order getOrderById(@Nonnull final String orderId) {
        return orders.get(orderId);
    }
}
