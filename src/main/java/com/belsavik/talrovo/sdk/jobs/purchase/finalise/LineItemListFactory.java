/*
 * Walks the order's selected products map (product id to quantity), looks each id up in the
 * order's available products, and makes one line item per entry in the map's order. Each line's
 * price keeps the product's currency and multiplies its amount by the quantity.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * An order's selected products as line items: each product as the app shows it, its quantity
 * and what that many cost.
 */
public class LineItemListFactory {

    @Nonnull
    private final ProductSummary.Factory productSummaryFactory;

    public LineItemListFactory(@Nonnull final ProductSummary.Factory productSummaryFactory) {
        this.productSummaryFactory = productSummaryFactory;
    }

    @Nonnull
    public List<LineItem> create(@Nonnull final Order order) {
        final List<LineItem> lineItems = new ArrayList<>();
        for (final Map.Entry<Integer, Integer> selected : order.getSelectedProducts().entrySet()) {
            // The selected id must be among the available products. A missing id gives null here,
            // and the next line then throws a NullPointerException.
            final Product product = order.getAvailableProducts().get(selected.getKey());
            final Price price = product.getPrice();
            // For example, an amount of 250 with a quantity of 3 gives 750 in the same currency,
            // and a quantity of 0 gives an amount of 0.
            lineItems.add(new LineItem(
                    productSummaryFactory.create(product),
                    selected.getValue(),
                    new Price(price.getCurrencyCode(), price.getAmount() * selected.getValue())));
        }
        return lineItems;
    }
}
