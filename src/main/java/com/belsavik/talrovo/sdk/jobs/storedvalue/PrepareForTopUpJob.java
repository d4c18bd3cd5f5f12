/*
 * Checks that a stored-value top-up can go ahead and gathers what it needs: the wallet id, the
 * logged-in user's account id and email, and the cached top-up info for a request id. prepareTopUp
 * verifies the payment data first and then hands off to prepareTopUpVariables, which runs its
 * checks in a fixed order and returns at the first one that fails. Each failure comes back as a
 * JobResult with no success value and either a PurchaseError or an error whose domain is
 * "purchase". A full pass returns those values bundled in TopUpVariables.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.VerifyPaymentCardJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

/**
 * Package-private; StoredValueJobsModule builds one instance and passes it to both
 * CompleteTopUpUseCase and GetInCommBarcodePayloadUseCase.
 */
class PrepareForTopUpJob {

    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final VerifyPaymentCardJob verifyPaymentCardJob;
    @Nonnull private final TopUpInfoCache topUpInfoCache;
    @Nonnull private final ApiEntitlements apiEntitlements;

    PrepareForTopUpJob(
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final VerifyPaymentCardJob verifyPaymentCardJob,
            @Nonnull final TopUpInfoCache topUpInfoCache,
            @Nonnull final ApiEntitlements apiEntitlements) {
        this.purchaseModes = purchaseModes;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.verifyPaymentCardJob = verifyPaymentCardJob;
        this.topUpInfoCache = topUpInfoCache;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    JobResult<TopUpVariables> prepareTopUp(final PaymentData paymentData, final String expectedRequestId) {
        // Card verification runs before any mode, entitlement or cache check, so an invalid card
        // is the error reported even when those checks would also fail.
        final JobResult<Void> verifyResult = verifyPaymentCardJob.verifyPaymentData(paymentData);
        if (verifyResult.hasFailed()) {
            return notifyError(verifyResult.getFailure());
        }
        return prepareTopUpVariables(expectedRequestId);
    }

    @Nonnull
    JobResult<TopUpVariables> prepareTopUpVariables(final String expectedRequestId) {
        // The order of checks decides the error code a caller sees: with the SDK purchase mode off
        // and no stored-value entitlement, the result is CODE_SDK_PURCHASE_MODE_NOT_FOUND, never
        // the entitlement code.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(
                    PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398)"
                            + " for information about this error.");

        } else if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(
                    PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398)"
                            + " for information about this error.");
        }

        // Top-up info is looked up by the caller's request id; a null from the cache ends the job
        // with CODE_TOP_UP_INFO_NOT_FOUND before any wallet or login call is made.
        final TopUpInfoInternal topUpInfo = topUpInfoCache.getTopUpInfoInternal(expectedRequestId);
        if (topUpInfo == null) {
            return notifyError(
                    PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398)"
                            + " for information about this error.");
        }

        // The wallet id is fetched before the login status, so a wallet failure is reported even
        // for a user who is not logged in.
        final JobResult<String> getWalletResult = getWalletIdUseCase.execute();
        if (getWalletResult.hasFailed()) {
            return notifyError(getWalletResult.getFailure());
        }
        final String walletId = getWalletResult.getSuccess();

        final JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            return notifyError(getLoginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = getLoginStatusResult.getSuccess();
        // A successful status call is not enough; a logged-out status is its own error, because
        // the account id and email below are read from the logged-in account.
        if (!loginStatus.isLoggedIn()) {
            return notifyError(
                    PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398)"
                            + " for information about this error.");
        }

        // Only reached when isLoggedIn() is true.
        final String userAccountId = loginStatus.getUserAccount().getAccountId();
        final String userEmailAddress = loginStatus.getUserAccount().getEmailAddress();

        final TopUpVariables topUpVariables = new TopUpVariables(
                walletId,
                userAccountId,
                userEmailAddress,
                topUpInfo);
        // Success carries the variables and a null failure, matching the (success, failure) order
        // used by every result built in this class.
        return new JobResult<>(topUpVariables, null);
    }

    @Nonnull
    private JobResult<TopUpVariables> notifyError(
            @Nonnull final Integer errorCode,
            @Nonnull final String message) {
        // Used for checks made in this class, which have no underlying error to carry.
        final PurchaseError purchaseError = new PurchaseError(errorCode, message);
        return new JobResult<>(null, purchaseError);
    }

    // Purchase errors pass through; errors from other domains are wrapped in a purchase error.
    @Nonnull
    private JobResult<TopUpVariables> notifyError(@Nonnull final com.belsavik.talrovo.sdk.error.Error error) {
        if (error.getDomain().equals("purchase")) {
            return new JobResult<>(null, error);
        }
        // Errors from other domains are not passed through as they are: they become a
        // PurchaseError with code 900 and "Unexpected error", with the original error as the third
        // argument.
        return new JobResult<>(null, new PurchaseError(
                900,
                "Unexpected error", error
        ));
    }
}
