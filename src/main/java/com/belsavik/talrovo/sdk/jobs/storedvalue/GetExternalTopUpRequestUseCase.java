/*
 * Builds, without sending anything, the request a caller needs to perform a stored-value top-up
 * through an external payment gateway. getExternalTopUpRequest runs a chain of checks:
 * stored-value entitlement, external purchase mode, gateway headers, cached top-up info for the
 * order, amount limits, login state, wallet ID and gateway token. The first failing check ends the
 * chain. On success it combines the amount in the account currency, ledger position, the "TOPUP"
 * reason, order ID, account and wallet identity, brand ID, token and headers into one
 * ExternalTopUpRequest.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.storedvalue.ExternalTopUpRequest;
import com.belsavik.talrovo.sdk.models.storedvalue.ExternalTopUpRequestBody;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import java.util.Map;

import javax.annotation.Nonnull;

public class GetExternalTopUpRequestUseCase {

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetTokenJob getTokenJob;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final TopUpInfoCache topUpInfoCache;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;
    @Nonnull
    private final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob;

    /**
     * Fixed reason sent in every external top-up body; CompleteTopUpUseCase uses the same literal.
     */
    static final String REASON = "TOPUP";

    public GetExternalTopUpRequestUseCase(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final PurchaseModes purchaseModes,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetTokenJob getTokenJob,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
            @Nonnull final TopUpInfoCache topUpInfoCache,
            @Nonnull final String brandId,
            @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob) {
        this.apiEntitlements = apiEntitlements;
        this.purchaseModes = purchaseModes;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getTokenJob = getTokenJob;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.topUpInfoCache = topUpInfoCache;
        this.brandId = brandId;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.getExternalFOrcHeadersJob = getExternalFOrcHeadersJob;
    }

    /**
     * Configuration checks come first, so a missing entitlement or purchase mode is reported
     * without any header, token or account lookups.
     */
    public JobResult<ExternalTopUpRequest> getExternalTopUpRequest(
            @Nonnull final String orderId,
            final long amount) {

        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED);
        }

        if (!purchaseModes.isExternalMPGPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND);
        }

        final JobResult<Map<String, String>> fOrcHeadersResult = getExternalFOrcHeadersJob
                .getExternalFOrcHeaders();

        if (fOrcHeadersResult.hasFailed()) {
            // Header, login-status and wallet-ID failures are all wrapped as code 900 "Unexpected
            // error", while a token failure below is wrapped as code 200.
            return notifyUnexpectedError(fOrcHeadersResult.getFailure());
        }

        // Top-up info must already be cached for this exact order ID; otherwise the request fails
        // with CODE_TOP_UP_INFO_NOT_FOUND before the amount is checked.
        final TopUpInfoInternal topUpInfo = topUpInfoCache.getTopUpInfoInternal(orderId);
        if (topUpInfo == null) {
            return notifyError(PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND);
        }

        final Error amountValidationError = validateTopUpAmountJob.validateAmount(
                amount,
                topUpInfo.getMinimumTopUp().getAmount(),
                topUpInfo.getMaximumTopUp().getAmount());

        if (amountValidationError != null) {
            return new JobResult<>(null, amountValidationError);
        }

        final JobResult<LoginStatus> getLoginStatusResponse = getLoginStatusUseCase.execute();
        if (getLoginStatusResponse.hasFailed()) {
            return notifyUnexpectedError(getLoginStatusResponse.getFailure());
        }

        final LoginStatus loginStatus = getLoginStatusResponse.getSuccess();
        // A successful status call with a logged-out user is a distinct error from the status call
        // itself failing.
        if (!loginStatus.isLoggedIn()) {
            return notifyError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN);
        }

        final JobResult<String> getWalletIdResponse = getWalletIdUseCase.execute();
        if (getWalletIdResponse.hasFailed()) {
            return notifyUnexpectedError(getWalletIdResponse.getFailure());
        }

        final String walletId = getWalletIdResponse.getSuccess();

        final JobResult<String> getTokenResponse = getTokenJob.getMPGToken();
        if (getTokenResponse.hasFailed()) {
            return notifyHttpError(getTokenResponse.getFailure());
        }

        final String token = getTokenResponse.getSuccess();
        // The account ID from the login status is used both for the account field and, with the
        // wallet ID, in the UserIdentity.
        final ExternalTopUpRequestBody requestBody = new ExternalTopUpRequestBody(
                new Money(amount, topUpInfo.getCurrentBalance().getCurrencyCode()),
                topUpInfo.getLedgerPosition(),
                REASON,
                orderId,
                loginStatus.getUserAccount().getAccountId(),
                new UserIdentity(walletId, loginStatus.getUserAccount().getAccountId()));
        final Map<String, String> headers = fOrcHeadersResult.getSuccess();
        final ExternalTopUpRequest request =
                new ExternalTopUpRequest(requestBody, brandId, token, headers);
        return new JobResult<>(request, null);
    }

    /**
     * Error codes here come from PurchaseError constants and share a fixed message pointing to the
     * SDK error handling page.
     */
    private JobResult<ExternalTopUpRequest> notifyError(final int errorCode) {
        final PurchaseError error = new PurchaseError(
                errorCode,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.");
        return new JobResult<>(null, error);
    }

    private JobResult<ExternalTopUpRequest> notifyUnexpectedError(@Nonnull final Error error) {
        final PurchaseError purchaseError = new PurchaseError(
                900,
                "Unexpected error",
                error);
        return new JobResult<>(null, purchaseError);
    }

    private JobResult<ExternalTopUpRequest> notifyHttpError(@Nonnull final Error error) {
        final PurchaseError purchaseError = new PurchaseError(
                200,
                "Underlying network error.",
                error);
        return new JobResult<>(null, purchaseError);
    }
}
