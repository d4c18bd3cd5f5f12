/*
 * Builds a new Order from an existing one with one product's selected quantity moved by a signed
 * amount. execute runs three checks in order: the product is on offer, the result is not below
 * zero, and the result stays within the product's maximum. It returns the first failure as a
 * PurchaseError with no order. On success it copies the selection map, removes or replaces the
 * product's entry, and rebuilds the order with every other field carried over. Instances come only
 * from the nested Factory, since the constructor is private.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The order with a product's selected quantity changed by the given amount: more to add it, less
 * to remove it. A product that drops to none leaves the selection.
 */
public class UpdateOrderJob implements Job<Order> {

    @Nonnull
    private final Order order;
    @Nonnull
    private final Integer productId;
    private final int quantityChange;

    private UpdateOrderJob(@Nonnull final Order order, @Nonnull final Integer productId, final int quantityChange) {
        this.order = order;
        this.productId = productId;
        this.quantityChange = quantityChange;
    }

    @Nonnull
    @Override
    public JobResult<Order> execute() {
        final Product product = order.getAvailableProducts().get(productId);
        if (product == null) {
            return notifyError(PurchaseError.CODE_NO_PRODUCT_FOUND_WITH_GIVEN_ID,
                    "The order offers no product with the given id");
        }
        final Integer selected = order.getSelectedProducts().get(productId);
        // A product not yet selected counts as zero, so a change of +2 on it gives 2, while -1 on
        // a selection of 3 also gives 2.
        final int quantity = (selected == null ? 0 : selected) + quantityChange;
        // Removing 3 from a selection of 1 gives -2 and fails here, before the maximum is looked
        // at.
        if (quantity < 0) {
            return notifyError(PurchaseError.CODE_QUANTITY_CANNOT_BE_NEGATIVE,
                    "The order holds fewer of this product than the quantity to remove");
        }
        // A null maximum means no upper limit. With a maximum of 4, a selection of 3 plus 2 gives
        // 5 and fails, while 3 plus 1 is allowed.
        if (product.getMaxQuantity() != null && quantity > product.getMaxQuantity()) {
            return notifyError(PurchaseError.CODE_EXCEEDS_MAX_PURCHASE_LIMIT,
                    "An order may hold at most " + product.getMaxQuantity() + " of this product");
        }

        // The map is copied so the given order's own selection map is not modified by the put or
        // remove below.
        final Map<Integer, Integer> selectedProducts = new HashMap<>(order.getSelectedProducts());
        // A result of exactly zero drops the entry rather than storing a zero, so the rebuilt
        // selection holds only products with a positive count.
        if (quantity == 0) {
            selectedProducts.remove(productId);
        } else {
            selectedProducts.put(productId, quantity);
        }
        return new JobResult<>(new Order.Builder()
                .setOrderId(order.getOrderId())
                .setStartTimeStamp(order.getStartTimestamp())
                .setAvailableProducts(order.getAvailableProducts())
                .setSelectionKeys(order.getSelectionKeys())
                .setSelectedProducts(selectedProducts)
                .setUnsupportedProductsCount(order.getUnsupportedProductsCount())
                .setOriginStation(order.getOriginStation())
                .setDestinationStation(order.getDestinationStation())
                .build(), null);
    }

    @Nonnull
    private JobResult<Order> notifyError(@Nonnull final Integer code, @Nonnull final String description) {
        return new JobResult<>(null, new PurchaseError(code, description));
    }

    public static class Factory {

        @Nonnull
        public UpdateOrderJob create(@Nonnull final Order order, @Nonnull final Integer productId,
                                     final int quantityChange) {
            return new UpdateOrderJob(order, productId, quantityChange);
        }
    }
}
