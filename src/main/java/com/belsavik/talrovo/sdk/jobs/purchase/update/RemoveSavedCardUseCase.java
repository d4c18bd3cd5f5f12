/*
 * removeSavedCard runs three steps and stops at the first failure. The SDK purchase mode must be
 * available, and GetAccountIdForPaymentsJob must give an account id. Then one F-Orc request goes
 * to the REMOVE_TOKENIZED_CARD endpoint with the brand id, account id and token in its path.
 * Success returns a result with neither a value nor a failure.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;

import javax.annotation.Nonnull;

/**
 * Removes a card saved to the current user's account (or, for a guest, wallet), named by its
 * saved token, with the same checks as listing the saved cards.
 */
public class RemoveSavedCardUseCase {

    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob;
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    /**
     * Fixed at construction; it forms the first path segment after the endpoint path.
     */
    @Nonnull
    private final String brandId;

    public RemoveSavedCardUseCase(@Nonnull final PurchaseModes purchaseModes,
                                  @Nonnull final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
                                  @Nonnull final FOrcHttpJob forcHttpJob,
                                  @Nonnull final String brandId) {
        this.purchaseModes = purchaseModes;
        this.getAccountIdForPaymentsJob = getAccountIdForPaymentsJob;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<Void> removeSavedCard(@Nonnull final String savedToken) {
        // The same purchase mode check as when preparing a payment, reported with the
        // error-handling description.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page (https://docs.sdk-provider.example/wiki/spaces/SDK/pages/57455398) for information about this error."));
        }
        final JobResult<String> accountIdResult = getAccountIdForPaymentsJob.getAccountIdForPayments();
        if (accountIdResult.hasFailed()) {
            // Every account id failure, purchase errors included, is wrapped under 900 with it as
            // the cause.
            return new JobResult<>(null, new PurchaseError(900, "Unexpected error", accountIdResult.getFailure()));
        }
        final FOrcEndpoint endpoint = FOrcEndpoint.REMOVE_TOKENIZED_CARD;
        // With brand "b1", account "a9" and token "t7", the path is the endpoint path followed by
        // "/b1/a9/t7"; the token is appended as given.
        final JobResult<String> result = forcHttpJob.makeRequest(endpoint.getHttpMethod(),
                endpoint.getPath() + "/" + brandId + "/" + accountIdResult.getSuccess() + "/" + savedToken);
        if (result.hasFailed()) {
            // Network failures are wrapped under 200. On success the response body is not read.
            return new JobResult<>(null, new PurchaseError(200, "Underlying network error.", result.getFailure()));
        }
        return new JobResult<>(null, null);
    }
}
