package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The finalised orders, by id, for as long as the SDK runs: what a payment for one of them pays
 * for and how much.
 */
public class FinalisedOrdersCache {

    private final Map<String, FinalisedOrderInternal> finalisedOrders = new ConcurrentHashMap<>();

    public void addFinalisedOrder(@Nonnull final FinalisedOrderInternal finalisedOrder) {
        // ConcurrentHashMap throws on a null id, so an order must carry its id. A second order
        // with the same id replaces the first.
        finalisedOrders.put(finalisedOrder.getFinalisedOrderId(), finalisedOrder);
    }

    @Nullable
    public FinalisedOrderInternal getFinalisedOrderById(@Nonnull final String finalisedOrderId) {
        // Null when the order was never added or was added in an earlier run.
        return finalisedOrders.get(finalisedOrderId);
    }
}
