/*
 * Copies each selected product id and its quantity from an order into a new list of fee line item
 * summaries, in the selection map's iteration order; an order with nothing selected gives an empty
 * list.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest.LineItemSummary;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * An order's selected products by id and quantity, as the broker's fee calculation takes them.
 */
public class LineItemSummaryListFactory {

    @Nonnull
    public List<LineItemSummary> create(@Nonnull final Order order) {
        final List<LineItemSummary> lineItems = new ArrayList<>();
        for (final Map.Entry<Integer, Integer> selected : order.getSelectedProducts().entrySet()) {
            lineItems.add(new LineItemSummary(selected.getKey(), selected.getValue()));
        }
        return lineItems;
    }
}
