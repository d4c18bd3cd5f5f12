package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.OrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The products an order buys as the payment services name them: by their external product
 * reference and journey, with how many of each.
 */
public class OrderItemListFactory {

    /**
     * Line items carry no stations; the payment's products name them once for the whole order.
     */
    @Nonnull
    public List<OrderItem> create(@Nonnull final List<LineItem> lineItems) {
        // One item per line item, in list order. Both stations stay null.
        final List<OrderItem> orderItems = new ArrayList<>();
        for (final LineItem lineItem : lineItems) {
            orderItems.add(new OrderItem(
                    lineItem.getProduct().getExternalProductReference(),
                    lineItem.getProduct().getJourneyId(),
                    lineItem.getQuantity(),
                    null,
                    null));
        }
        return orderItems;
    }

    /**
     * An external order has no payment products around it, so each item names the order's
     * stations.
     */
    @Nonnull
    public List<OrderItem> create(@Nonnull final Order order) {
        final List<OrderItem> orderItems = new ArrayList<>();
        // Items follow the selection map's iteration order. Every selected id must be a key of the
        // available products.
        for (final Map.Entry<Integer, Integer> selected : order.getSelectedProducts().entrySet()) {
            final Product product = order.getAvailableProducts().get(selected.getKey());
            // Every item repeats the order's same two stations. Each is sent on its own even when
            // the other is null, unlike the purchase requests, which send stations only as a pair.
            orderItems.add(new OrderItem(
                    product.getExternalProductReference(),
                    product.getJourneyId(),
                    selected.getValue(),
                    stationId(order.getOriginStation()),
                    stationId(order.getDestinationStation())));
        }
        return orderItems;
    }

    @Nullable
    private static Integer stationId(@Nullable final Station station) {
        // A missing station gives a null id rather than throwing.
        return station == null ? null : station.getStationId();
    }
}
