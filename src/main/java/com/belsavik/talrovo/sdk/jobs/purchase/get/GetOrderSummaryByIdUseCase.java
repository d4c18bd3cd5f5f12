package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import javax.annotation.Nonnull;

/**
 * Looks up a cached {@link Order} by id, converts it to an {@link OrderSummary}, and returns it to the client.
 */
public class GetOrderSummaryByIdUseCase implements UseCase<OrderSummary> {

    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;
    @Nonnull
    private final String orderSummaryId;

    GetOrderSummaryByIdUseCase(@Nonnull OrdersCache ordersCache,
                               @Nonnull OrderSummary.Factory orderSummaryFactory,
                               @Nonnull String orderSummaryId) {
        this.ordersCache = ordersCache;
        this.orderSummaryFactory = orderSummaryFactory;
        this.orderSummaryId = orderSummaryId;
    }

    @Nonnull
    @Override
    public JobResult<OrderSummary> execute() {
        // A cache miss becomes a CODE_NO_ORDER_FOUND_WITH_GIVEN_ID purchase error instead of a
        // null success. This is the only failure path this use case returns.
        Order order = ordersCache.getOrderById(orderSummaryId);
        if (order == null) {
            final Error error = new PurchaseError(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID,
                    "See the 'Handling Errors from the SDK' page (https://docs.sdk-provider.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                    null);
            return new JobResult<>(null, error);
        }

        // The summary is built from the order read from the cache at the time execute runs, so
        // calling execute again can give a different result if the cache has changed.
        return new JobResult<>(orderSummaryFactory.create(order), null);
    }

    /**
     * Constructs an {@link GetOrderSummaryByIdUseCase} {@link UseCase}.
     */
    public static class Factory {

        @Nonnull
        private final OrdersCache ordersCache;
        @Nonnull
        private final OrderSummary.Factory orderSummaryFactory;

        public Factory(@Nonnull OrdersCache ordersCache, @Nonnull OrderSummary.Factory orderSummaryFactory) {
            this.ordersCache = ordersCache;
            this.orderSummaryFactory = orderSummaryFactory;
        }

        /**
         * Create this use case using a given id that refers to the location of the underlying cached order to convert.
         *
         * @param orderSummaryId a reference to {@link Order} data found in the cache
         * @return A {@link GetOrderSummaryByIdUseCase}.
         */
        @Nonnull
        public GetOrderSummaryByIdUseCase create(@Nonnull String orderSummaryId) {
            // Each call binds one order id. The cache and summary factory are shared across every
            // use case this factory creates.
            return new GetOrderSummaryByIdUseCase(ordersCache,
                                                  orderSummaryFactory,
                                                  orderSummaryId);
        }
    }
}
