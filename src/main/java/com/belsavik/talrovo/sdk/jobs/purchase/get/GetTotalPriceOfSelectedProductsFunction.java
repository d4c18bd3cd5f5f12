package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The price of an order's selected products, each product's price times its quantity, without
 * fees. An order with nothing selected costs nothing, in the currency of its products.
 */
public class GetTotalPriceOfSelectedProductsFunction {

    @Nonnull
    public Price apply(@Nonnull final Order order) {
        // An order is only made with products, all priced in the brand's one currency.
        final String currencyCode =
                order.getAvailableProducts().values().iterator().next().getPrice().getCurrencyCode();
        int total = 0;
        // Every selected id must be a key of the available products. Each adds unit price times
        // quantity: two at 250 add 500. An empty selection stays at 0.
        for (final Map.Entry<Integer, Integer> selected : order.getSelectedProducts().entrySet()) {
            final Product product = order.getAvailableProducts().get(selected.getKey());
            total += product.getPrice().getAmount() * selected.getValue();
        }
        return new Price(currencyCode, total);
    }
}
