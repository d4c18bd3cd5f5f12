/*
 * Every entry point ends in preparePayment, which stops at the first failure. It checks the
 * purchase mode and the effective purchase date entitlement, finds the finalised order in the
 * cache, then fetches the wallet id and the login status. Card and split payments first run each
 * card through VerifyPaymentCardJob. Afterwards they fail when
 * PurchaseUtils.isEmailAddressAvailable is false for the login status and the given address.
 * Stored value payments instead check their entitlement before preparing and the login status
 * after. Each failure is a JobResult holding a purchase error and no value; a success holds the
 * gathered PaymentVariables.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.state.FinalisedOrdersCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks that a finalised order may be paid for in the way asked and gathers what the payment
 * request needs: the finalised order, the login status and the app (wallet) id. Failures come
 * back as purchase errors; the card data is checked first, before anything is looked up.
 */
public class PrepareForPaymentJob {

    /**
     * Description given with the missing purchase mode error and with both stored value errors.
     */
    private static final String HANDLING_ERRORS =
            "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.";

    /**
     * All collaborators are injected and final, and the job keeps no other state, so one instance
     * can serve every order.
     */
    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final FinalisedOrdersCache finalisedOrdersCache;
    @Nonnull private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final VerifyPaymentCardJob verifyPaymentCardJob;

    public PrepareForPaymentJob(@Nonnull final PurchaseModes purchaseModes,
                                @Nonnull final ApiEntitlements apiEntitlements,
                                @Nonnull final FinalisedOrdersCache finalisedOrdersCache,
                                @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
                                @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                @Nonnull final VerifyPaymentCardJob verifyPaymentCardJob) {
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
        this.finalisedOrdersCache = finalisedOrdersCache;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.verifyPaymentCardJob = verifyPaymentCardJob;
    }

    @Nonnull
    JobResult<PaymentVariables> prepareForPayment(@Nonnull final String orderId,
                                                  @Nonnull final PaymentData paymentData,
                                                  @Nullable final PurchaseOptions options) {
        // A failed check goes through notifyError(Error), so a purchase error from the verifier
        // reaches the caller unchanged.
        final JobResult<Void> verifyResult = verifyPaymentCardJob.verifyPaymentData(paymentData);
        if (verifyResult.hasFailed()) {
            return notifyError(verifyResult.getFailure());
        }
        // The address for the check is taken from the payment data itself, unlike the split
        // payment, which is given one separately.
        return prepareCardPayment(orderId, paymentData.getEmailAddress(), options);
    }

    @Nonnull
    JobResult<PaymentVariables> prepareForSplitPayment(@Nonnull final String orderId,
                                                       @Nonnull final PaymentData firstPaymentData,
                                                       @Nonnull final PaymentData secondPaymentData,
                                                       @Nullable final String emailAddress,
                                                       @Nullable final PurchaseOptions options) {
        // The cards are checked in order and the first failure is returned; if both are bad, only
        // the first card's error is reported. Neither card's own email address is used.
        for (final PaymentData paymentData : new PaymentData[]{firstPaymentData, secondPaymentData}) {
            final JobResult<Void> verifyResult = verifyPaymentCardJob.verifyPaymentData(paymentData);
            if (verifyResult.hasFailed()) {
                return notifyError(verifyResult.getFailure());
            }
        }
        return prepareCardPayment(orderId, emailAddress, options);
    }

    /**
     * Stored value is an account's balance, so the brand must offer stored value accounts and the
     * user must be logged in.
     */
    @Nonnull
    JobResult<PaymentVariables> prepareForStoredValuePayment(@Nonnull final String orderId,
                                                             @Nullable final PurchaseOptions options) {
        // This runs before preparePayment, so a brand without the entitlement gets this error even
        // when the purchase mode is also missing or the order is unknown.
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED, HANDLING_ERRORS);
        }
        // No card is verified and no email address is asked for on this path.
        final JobResult<PaymentVariables> result = preparePayment(orderId, options);
        // The login status exists only on success, so a failure from preparePayment is returned
        // unchanged and skips this check.
        if (!result.hasFailed() && !result.getSuccess().getLoginStatus().isLoggedIn()) {
            return notifyError(PurchaseError.CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY, HANDLING_ERRORS);
        }
        return result;
    }

    /**
     * A guest's receipt goes to the email address given with the payment, so a guest must give one.
     */
    @Nonnull
    private JobResult<PaymentVariables> prepareCardPayment(@Nonnull final String orderId,
                                                           @Nullable final String emailAddress,
                                                           @Nullable final PurchaseOptions options) {
        // A failed preparation has no login status, so the email check runs only when preparation
        // succeeded.
        final JobResult<PaymentVariables> result = preparePayment(orderId, options);
        if (!result.hasFailed()
                && !PurchaseUtils.isEmailAddressAvailable(result.getSuccess().getLoginStatus(), emailAddress)) {
            return notifyError(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS,
                    PurchaseError.DESCRIPTION_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS);
        }
        return result;
    }

    @Nonnull
    private JobResult<PaymentVariables> preparePayment(@Nonnull final String orderId,
                                                       @Nullable final PurchaseOptions options) {
        // Checked first, so a missing purchase mode is reported ahead of every other failure
        // below.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND, HANDLING_ERRORS);
        }
        // When the options set no effective purchase date, a brand lacking this entitlement still
        // passes.
        if (PurchaseUtils.isEffectivePurchaseDateSet(options) && !apiEntitlements.hasEffectivePurchaseDate()) {
            return notifyError(PurchaseError.CODE_EFFECTIVE_PURCHASE_DATE_ENTITLEMENT_NEEDED,
                    PurchaseError.DESCRIPTION_EFFECTIVE_PURCHASE_DATE_ENTITLEMENT_NEEDED);
        }
        // The order must already be in the finalised orders cache under this id.
        final FinalisedOrderInternal finalisedOrder = finalisedOrdersCache.getFinalisedOrderById(orderId);
        if (finalisedOrder == null) {
            return notifyError(PurchaseError.CODE_NO_FINALISED_ORDER_FOUND,
                    PurchaseError.DESCRIPTION_NO_FINALISED_ORDER_FOUND);
        }
        // The wallet id is fetched before the login status, so if both would fail, only the wallet
        // error is reported and the login status is never fetched.
        final JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            return notifyError(walletIdResult.getFailure());
        }
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(loginStatusResult.getFailure());
        }
        // A success carries the order, the login status and the wallet id, with a null failure.
        return new JobResult<>(new PaymentVariables(finalisedOrder, loginStatusResult.getSuccess(),
                walletIdResult.getSuccess()), null);
    }

    @Nonnull
    private JobResult<PaymentVariables> notifyError(@Nonnull final Integer code, @Nonnull final String description) {
        return new JobResult<>(null, new PurchaseError(code, description));
    }

    /**
     * Purchase errors pass through; any other is wrapped under code 900 with it as the cause.
     */
    @Nonnull
    private JobResult<PaymentVariables> notifyError(@Nonnull final Error error) {
        // A purchase error is returned as the same object, so its code and description reach the
        // caller unchanged.
        if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new PurchaseError(900, "Unexpected error", error));
    }
}
