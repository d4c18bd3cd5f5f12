/*
 * Looks up a finalised order by id in the shared FinalisedOrdersCache and wraps it in a JobResult.
 * A miss becomes a PurchaseError with the no-finalised-order code and description, and nothing is
 * fetched over the network.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.state.FinalisedOrdersCache;

import javax.annotation.Nonnull;

/**
 * A finalised order this SDK has made, by its id.
 */
public class GetFinalisedOrderByIdUseCase {

    @Nonnull
    private final FinalisedOrdersCache finalisedOrdersCache;

    public GetFinalisedOrderByIdUseCase(@Nonnull final FinalisedOrdersCache finalisedOrdersCache) {
        this.finalisedOrdersCache = finalisedOrdersCache;
    }

    @Nonnull
    public JobResult<FinalisedOrderInternal> getFinalisedOrderById(@Nonnull final String finalisedOrderId) {
        final FinalisedOrderInternal finalisedOrder = finalisedOrdersCache.getFinalisedOrderById(finalisedOrderId);
        // The cache answering null is the only failure case, and it is returned as a result rather
        // than thrown.
        if (finalisedOrder == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_FINALISED_ORDER_FOUND,
                    PurchaseError.DESCRIPTION_NO_FINALISED_ORDER_FOUND));
        }
        return new JobResult<>(finalisedOrder, null);
    }
}
