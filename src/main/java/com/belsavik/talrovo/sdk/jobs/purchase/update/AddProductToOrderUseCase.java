/*
 * Each instance is made by its Factory for one product, order and quantity, and execute refuses a
 * negative quantity before handing off to the static updateOrder. updateOrder looks the order up
 * in OrdersCache and has a new UpdateOrderJob apply the change. It then stores the resulting order
 * in the cache and builds an OrderSummary from it. RemoveProductFromOrderUseCase calls the same
 * updateOrder with the quantity negated, so adding and removing share one path and one cache.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import javax.annotation.Nonnull;

/**
 * Adds a quantity of one of the order's products to it and answers the updated order's summary.
 */
public class AddProductToOrderUseCase implements UseCase<OrderSummary> {

    /**
     * These three dependencies come from the Factory and are passed on unchanged to updateOrder.
     */
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;
    @Nonnull
    private final UpdateOrderJob.Factory updateOrderJobFactory;
    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final ProductSummary productSummary;
    /**
     * The order is looked up by this id when execute runs, not when the use case is created.
     */
    @Nonnull
    private final String orderId;
    @Nonnull
    private final Integer quantity;

    /**
     * Private, so instances come only from Factory.create.
     */
    private AddProductToOrderUseCase(@Nonnull final OrderSummary.Factory orderSummaryFactory,
                                     @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
                                     @Nonnull final OrdersCache ordersCache,
                                     @Nonnull final ProductSummary productSummary,
                                     @Nonnull final String orderId,
                                     @Nonnull final Integer quantity) {
        this.orderSummaryFactory = orderSummaryFactory;
        this.updateOrderJobFactory = updateOrderJobFactory;
        this.ordersCache = ordersCache;
        this.productSummary = productSummary;
        this.orderId = orderId;
        this.quantity = quantity;
    }

    @Nonnull
    @Override
    public JobResult<OrderSummary> execute() {
        // A negative quantity would remove products, which is RemoveProductFromOrderUseCase's part.
        if (quantity < 0) {
            // Zero is not refused; it goes on to the update as a change of 0.
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_QUANTITY_CANNOT_BE_NEGATIVE,
                    "The quantity to add cannot be negative"));
        }
        // Only the product's id is used; quantity 3 becomes a quantityChange of +3.
        return updateOrder(ordersCache, updateOrderJobFactory, orderSummaryFactory, orderId,
                productSummary.getProductId(), quantity);
    }

    /**
     * Shared with RemoveProductFromOrderUseCase: the cached order changed by quantityChange of the
     * product, cached again in its place.
     */
    @Nonnull
    static JobResult<OrderSummary> updateOrder(@Nonnull final OrdersCache ordersCache,
                                               @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
                                               @Nonnull final OrderSummary.Factory orderSummaryFactory,
                                               @Nonnull final String orderId,
                                               @Nonnull final Integer productId,
                                               final int quantityChange) {
        // A missing order fails before any update job is created.
        final Order order = ordersCache.getOrderById(orderId);
        if (order == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID,
                    "No order found with the given id"));
        }
        // Each call creates a new job from the currently cached order, the product id and the
        // change.
        final JobResult<Order> updateResult = updateOrderJobFactory.create(order, productId, quantityChange).execute();
        if (updateResult.hasFailed()) {
            // The failure is copied into a new result because the value type differs; the cache
            // keeps its previous order.
            return new JobResult<>(null, updateResult.getFailure());
        }
        // The cache is written only on success, and before the summary is made, so later lookups
        // by this id see the updated order.
        ordersCache.addOrder(updateResult.getSuccess());
        return new JobResult<>(orderSummaryFactory.create(updateResult.getSuccess()), null);
    }

    /**
     * Holds the shared dependencies, so each create call supplies only the product, the order id
     * and the quantity.
     */
    public static class Factory {

        @Nonnull
        private final OrderSummary.Factory orderSummaryFactory;
        @Nonnull
        private final UpdateOrderJob.Factory updateOrderJobFactory;
        @Nonnull
        private final OrdersCache ordersCache;

        public Factory(@Nonnull final OrderSummary.Factory orderSummaryFactory,
                       @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
                       @Nonnull final OrdersCache ordersCache) {
            this.orderSummaryFactory = orderSummaryFactory;
            this.updateOrderJobFactory = updateOrderJobFactory;
            this.ordersCache = ordersCache;
        }

        @Nonnull
        public AddProductToOrderUseCase create(@Nonnull final ProductSummary productSummary,
                                               @Nonnull final String orderId,
                                               @Nonnull final Integer quantity) {
            return new AddProductToOrderUseCase(orderSummaryFactory, updateOrderJobFactory, ordersCache,
                    productSummary, orderId, quantity);
        }
    }
}
