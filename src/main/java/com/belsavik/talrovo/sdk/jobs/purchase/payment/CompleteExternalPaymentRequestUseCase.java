/*
 * Completes an external payment in three guarded steps. execute checks that the external MPG
 * purchase mode is available, then reads the finalised order id from the request body's reference
 * and confirms the order is in FinalisedOrdersCache. It then marks that order's payment succeeded
 * in OrderProgressStore and syncs tickets. The Factory carries the shared cache, store, modes and
 * sync executor, and binds one ExternalPaymentRequest to each use case it makes. The static
 * syncTickets helper is also used by CompleteExternalOrderRequestUseCase.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.state.FinalisedOrdersCache;

import javax.annotation.Nonnull;

/**
 * Told by the app that the payment page it sent an external payment request to has taken the
 * payment: the finalised order counts as paid, so it is not paid for again, and the wallet syncs
 * to fetch its tickets.
 */
public class CompleteExternalPaymentRequestUseCase implements UseCase<Void> {

    @Nonnull private final FinalisedOrdersCache finalisedOrdersCache;
    @Nonnull private final OrderProgressStore orderProgressStore;
    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    /**
     * The request this use case was made for; only its body's request reference is read.
     */
    @Nonnull private final ExternalPaymentRequest externalPaymentRequest;

    private CompleteExternalPaymentRequestUseCase(@Nonnull final FinalisedOrdersCache finalisedOrdersCache,
                                                  @Nonnull final OrderProgressStore orderProgressStore,
                                                  @Nonnull final PurchaseModes purchaseModes,
                                                  @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
                                                  @Nonnull final ExternalPaymentRequest externalPaymentRequest) {
        this.finalisedOrdersCache = finalisedOrdersCache;
        this.orderProgressStore = orderProgressStore;
        this.purchaseModes = purchaseModes;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.externalPaymentRequest = externalPaymentRequest;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The mode check comes first, so with the mode off the request is never read and no order
        // is marked paid.
        if (!purchaseModes.isExternalMPGPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page (https://docs.sdk-provider.example/wiki/spaces/SDK/pages/57455398) for information about this error.");
        }
        // The request's reference is the finalised order's id (see GetExternalPaymentRequestUseCase).
        final String finalisedOrderId = externalPaymentRequest.getBody() == null
                ? null : externalPaymentRequest.getBody().getRequestReference();
        // A missing body, a missing reference, and a reference the cache does not know all give
        // the same no-finalised-order error, with no progress recorded.
        if (finalisedOrderId == null || finalisedOrdersCache.getFinalisedOrderById(finalisedOrderId) == null) {
            return notifyError(PurchaseError.CODE_NO_FINALISED_ORDER_FOUND,
                    PurchaseError.DESCRIPTION_NO_FINALISED_ORDER_FOUND);
        }
        // The payment is recorded as succeeded before the sync runs, and a sync failure below does
        // nothing to undo that record.
        orderProgressStore.succeedPayment(finalisedOrderId);
        return syncTickets(syncTicketsJobExecutor);
    }

    /**
     * The tickets of an order paid outside the SDK come with a sync; a failed sync fails the call.
     */
    @Nonnull
    static JobResult<Void> syncTickets(@Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor) {
        // The WalletStatus from a successful sync is dropped; the caller learns only success or
        // failure.
        final JobResult<WalletStatus> syncResult = syncTicketsJobExecutor.execute();
        if (syncResult.hasFailed()) {
            // The sync's failure becomes the cause of a PurchaseError with code 900, "Unexpected
            // error", whatever its domain, unlike the purchase use cases, which pass
            // purchase-domain errors through unchanged.
            return new JobResult<>(null, new PurchaseError(900, "Unexpected error", syncResult.getFailure()));
        }
        // A null value with a null failure is the success result for a Void job.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Integer code, @Nonnull final String description) {
        // Every failure of this use case is built here except a failed sync, which syncTickets
        // wraps itself.
        return new JobResult<>(null, new PurchaseError(code, description));
    }

    public static class Factory {

        @Nonnull private final FinalisedOrdersCache finalisedOrdersCache;
        @Nonnull private final OrderProgressStore orderProgressStore;
        @Nonnull private final PurchaseModes purchaseModes;
        @Nonnull private final SyncTicketsJobExecutor syncTicketsJobExecutor;

        public Factory(@Nonnull final FinalisedOrdersCache finalisedOrdersCache,
                       @Nonnull final OrderProgressStore orderProgressStore,
                       @Nonnull final PurchaseModes purchaseModes,
                       @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor) {
            this.finalisedOrdersCache = finalisedOrdersCache;
            this.orderProgressStore = orderProgressStore;
            this.purchaseModes = purchaseModes;
            this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        }

        @Nonnull
        public CompleteExternalPaymentRequestUseCase create(@Nonnull final ExternalPaymentRequest externalPaymentRequest) {
            return new CompleteExternalPaymentRequestUseCase(finalisedOrdersCache, orderProgressStore, purchaseModes,
                    syncTicketsJobExecutor, externalPaymentRequest);
        }
    }
}
