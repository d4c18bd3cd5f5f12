/*
 * Completes an externally provisioned order by fetching its tickets. The Factory holds the
 * purchase modes and the sync executor and makes one use case per request. execute first checks
 * that the external provisioning purchase mode is available; if it is, it runs the ticket sync
 * shared with CompleteExternalPaymentRequestUseCase, whose failure comes back as a PurchaseError
 * with code 900. Unlike the external payment path, no finalised order is looked up and no order
 * progress is recorded.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;

import javax.annotation.Nonnull;

/**
 * Told by the app that the brand's own systems have provisioned an external order: the wallet
 * syncs to fetch its tickets.
 */
public class CompleteExternalOrderRequestUseCase implements UseCase<Void> {

    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final SyncTicketsJobExecutor syncTicketsJobExecutor;

    private CompleteExternalOrderRequestUseCase(@Nonnull final PurchaseModes purchaseModes,
                                                @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor) {
        this.purchaseModes = purchaseModes;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // Without the external provisioning mode nothing is synced, and the call fails with that
        // mode's not-found code.
        if (!purchaseModes.isExternalProvisioningPurchaseModeAvailable()) {
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/spaces/SDK/pages/57455398) for information about this error."));
        }
        // The sync helper is a package-private static method of the external payment use case, so
        // both external completions report sync failures the same way.
        return CompleteExternalPaymentRequestUseCase.syncTickets(syncTicketsJobExecutor);
    }

    public static class Factory {

        @Nonnull private final PurchaseModes purchaseModes;
        @Nonnull private final SyncTicketsJobExecutor syncTicketsJobExecutor;

        public Factory(@Nonnull final PurchaseModes purchaseModes,
                       @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor) {
            this.purchaseModes = purchaseModes;
            this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        }

        /**
         * The request was built by GetExternalOrderRequestUseCase and carried out outside the SDK;
         * nothing of it is needed to fetch its tickets.
         */
        @Nonnull
        public CompleteExternalOrderRequestUseCase create(@Nonnull final ExternalOrderRequest externalOrderRequest) {
            return new CompleteExternalOrderRequestUseCase(purchaseModes, syncTicketsJobExecutor);
        }
    }
}
