/*
 * Mirrors AddProductToOrderUseCase. Its Factory binds one product, order and quantity, and execute
 * refuses a negative quantity. The rest is AddProductToOrderUseCase.updateOrder with the quantity
 * negated, so the order is looked up, changed, cached again and summarised just as when adding.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import javax.annotation.Nonnull;

/**
 * Takes a quantity of one of the order's products out of it and answers the updated order's
 * summary.
 */
public class RemoveProductFromOrderUseCase implements UseCase<OrderSummary> {

    /**
     * The same dependencies as AddProductToOrderUseCase, declared in a different order; execute
     * passes them in updateOrder's own parameter order.
     */
    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final UpdateOrderJob.Factory updateOrderJobFactory;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;
    @Nonnull
    private final ProductSummary productSummary;
    @Nonnull
    private final String orderId;
    @Nonnull
    private final Integer quantity;

    /**
     * Private, so instances come only from Factory.create.
     */
    private RemoveProductFromOrderUseCase(@Nonnull final OrdersCache ordersCache,
                                          @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
                                          @Nonnull final OrderSummary.Factory orderSummaryFactory,
                                          @Nonnull final ProductSummary productSummary,
                                          @Nonnull final String orderId,
                                          @Nonnull final Integer quantity) {
        this.ordersCache = ordersCache;
        this.updateOrderJobFactory = updateOrderJobFactory;
        this.orderSummaryFactory = orderSummaryFactory;
        this.productSummary = productSummary;
        this.orderId = orderId;
        this.quantity = quantity;
    }

    @Nonnull
    @Override
    public JobResult<OrderSummary> execute() {
        // Checked before negation: quantity 2 becomes a change of -2 and quantity 0 a change of 0.
        // Because quantity is never negative past this point, -quantity cannot overflow.
        if (quantity < 0) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_QUANTITY_CANNOT_BE_NEGATIVE,
                    "The quantity to remove cannot be negative"));
        }
        // Nothing here compares the quantity with how many of the product the order holds; only
        // UpdateOrderJob sees both.
        return AddProductToOrderUseCase.updateOrder(ordersCache, updateOrderJobFactory, orderSummaryFactory,
                orderId, productSummary.getProductId(), -quantity);
    }

    /**
     * The constructor order here is ordersCache, updateOrderJobFactory, orderSummaryFactory,
     * unlike AddProductToOrderUseCase.Factory, so wiring code must follow each factory's own
     * order.
     */
    public static class Factory {

        @Nonnull
        private final OrdersCache ordersCache;
        @Nonnull
        private final UpdateOrderJob.Factory updateOrderJobFactory;
        @Nonnull
        private final OrderSummary.Factory orderSummaryFactory;

        public Factory(@Nonnull final OrdersCache ordersCache,
                       @Nonnull final UpdateOrderJob.Factory updateOrderJobFactory,
                       @Nonnull final OrderSummary.Factory orderSummaryFactory) {
            this.ordersCache = ordersCache;
            this.updateOrderJobFactory = updateOrderJobFactory;
            this.orderSummaryFactory = orderSummaryFactory;
        }

        /**
         * Each call makes a new use case; only the injected dependencies are shared between them.
         */
        @Nonnull
        public RemoveProductFromOrderUseCase create(@Nonnull final ProductSummary productSummary,
                                                    @Nonnull final String orderId,
                                                    @Nonnull final Integer quantity) {
            return new RemoveProductFromOrderUseCase(ordersCache, updateOrderJobFactory, orderSummaryFactory,
                    productSummary, orderId, quantity);
        }
    }
}
