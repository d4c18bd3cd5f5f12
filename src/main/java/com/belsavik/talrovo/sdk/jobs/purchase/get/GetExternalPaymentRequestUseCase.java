/*
 * Builds an ExternalPaymentRequest for a single finalised order by running a fixed sequence of
 * checks and lookups, stopping at the first one that fails. It first checks that the external MPG
 * purchase mode is available. It then fetches the external FOrc headers, the MPG token, the
 * finalised order, the login status and the wallet id, in that order, and hands them to
 * ExternalPaymentRequestBuilder. Each failure comes back as a JobResult with a null success value,
 * built by one of three notifyError overloads that either pass a purchase-domain error through or
 * wrap it in a PurchaseError. The nested Factory keeps the unchanging dependencies and creates one
 * use case per order id and optional rider email.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PurchaseUtils;
import com.belsavik.talrovo.sdk.jobs.token.GetTokenJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequest;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collects the necessary data from the SDK and constructs an immutable {@link ExternalPaymentRequest}
 * for a finalised order.
 */
public class GetExternalPaymentRequestUseCase implements UseCase<ExternalPaymentRequest> {

    @Nonnull
    private final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetTokenJob getTokenJob;
    /**
     * Base brand id; getFullBrandId appends the order's sub-brand to it when one is present.
     */
    @Nonnull
    private final String brandId;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final PurchaseModes purchaseModes;

    @Nonnull
    private final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob;
    @Nonnull
    private final String finalisedOrderId;
    /**
     * Read only when the user is not logged in; for a logged-in user it is ignored and no email is
     * passed to setProducts.
     */
    @Nullable
    private final String riderEmailAddress;

    /**
     * Package-private, so callers outside this package obtain instances through Factory.create.
     */
    GetExternalPaymentRequestUseCase(@Nonnull GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase,
                                     @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
                                     @Nonnull GetTokenJob getTokenJob,
                                     @Nonnull String brandId,
                                     @Nonnull GetWalletIdUseCase getWalletIdUseCase,
                                     @Nonnull PurchaseModes purchaseModes,
                                     @Nonnull GetExternalFOrcHeadersJob getExternalFOrcHeadersJob,
                                     @Nonnull String finalisedOrderId,
                                     @Nullable String riderEmailAddress) {

        this.getFinalisedOrderByIdUseCase = getFinalisedOrderByIdUseCase;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getTokenJob = getTokenJob;
        this.brandId = brandId;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.purchaseModes = purchaseModes;
        this.getExternalFOrcHeadersJob = getExternalFOrcHeadersJob;
        this.finalisedOrderId = finalisedOrderId;
        this.riderEmailAddress = riderEmailAddress;
    }

    @Nonnull
    @Override
    public JobResult<ExternalPaymentRequest> execute() {
        // Checked before any job runs, so no headers, token or order lookup is requested when the
        // external MPG mode is unavailable.
        if (!purchaseModes.isExternalMPGPurchaseModeAvailable()) {
            return notifyError(
                PurchaseError.CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND,
                "See the 'Handling Errors from the SDK' page (https://docs.sdk-provider.example/wiki/spaces/SDK/pages/57455398) for information about this error."
            );
        }

        // The headers are fetched here but only read when the request is built; a failure ends the
        // run before the token is requested.
        final JobResult<Map<String, String>> externalForcHeadersResult = getExternalFOrcHeadersJob.getExternalFOrcHeaders();
        if (externalForcHeadersResult.hasFailed()) {
            // Purchase-domain failures pass through unchanged; any other domain is wrapped as code
            // 900 with the original as its cause.
            return notifyError(externalForcHeadersResult.getFailure());
        }

        final JobResult<String> paymentAuthorisationTokenResult = getTokenJob.getMPGToken();
        if (paymentAuthorisationTokenResult.hasFailed()) {
            return notifyError(paymentAuthorisationTokenResult.getFailure());
        }

        final String paymentAuthorisationToken = paymentAuthorisationTokenResult.getSuccess();

        final JobResult<FinalisedOrderInternal> finalisedOrderResult =
                getFinalisedOrderByIdUseCase.getFinalisedOrderById(finalisedOrderId);
        if (finalisedOrderResult.hasFailed()) {
            return notifyError(finalisedOrderResult.getFailure());
        }
        final FinalisedOrderInternal finalisedOrder = finalisedOrderResult.getSuccess();

        // Requires at least one line item; the sub-brand of the first item's product is used for
        // the whole order, so sub-brands on later items do not affect the full brand id.
        final String subBrandId = finalisedOrder.getLineItems().get(0).getProduct().getSubBrandId();

        Integer originStationId = null;
        Integer destinationStationId = null;

        // Station ids are set only when both stations exist; if either is missing, both stay null
        // rather than passing a one-sided pair to setProducts.
        if (finalisedOrder.getOriginStation() != null && finalisedOrder.getDestinationStation() != null) {
            originStationId = finalisedOrder.getOriginStation().getStationId();
            destinationStationId = finalisedOrder.getDestinationStation().getStationId();
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // Unlike the single-argument notifyError, this wraps the failure as code 900 whatever
            // its domain, so even a purchase-domain login error reaches the caller nested inside a
            // new PurchaseError.
            return notifyError(Integer.valueOf(900), "Unexpected error", loginStatusResult.getFailure());
        }

        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // Stays null for logged-in users; only the guest branch below assigns it.
        String emailAddress = null;
        // Guests need an email address to receive the purchase receipt
        if (!loginStatus.isLoggedIn()) {
            if (riderEmailAddress != null) {
                emailAddress = riderEmailAddress;
            } else {
                // A guest without a rider email fails here, after the headers, token and order
                // have already been fetched.
                return notifyError(
                    PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS,
                    "An email address must be included when the user is on a guest account so that they can receive a purchase receipt"
                );
            }
        }

        final JobResult<String> walletIdResult = getWalletIdUseCase.execute();
        if (walletIdResult.hasFailed()) {
            // Same wrapping as the login-status failure: code 900 regardless of the wallet error's
            // domain.
            return notifyError(Integer.valueOf(900), "Unexpected error", walletIdResult.getFailure());
        }

        final Map<String, String> headers = externalForcHeadersResult.getSuccess();
        final String walletId = walletIdResult.getSuccess();

        // The request reference comes from the fetched order's own id rather than the
        // finalisedOrderId field, and the user identity pairs the wallet id with the account id
        // read null-safely from the login status.
        final ExternalPaymentRequest externalPaymentRequest = new ExternalPaymentRequestBuilder()
                .setRequestReference(finalisedOrder.getFinalisedOrderId())
                .setUserIdentity(walletId, PurchaseUtils.getAccountIdNullSafe(loginStatus))
                .setAmount(finalisedOrder.getPaymentDue())
                .setProducts(originStationId, destinationStationId, finalisedOrder.getLineItems(), emailAddress)
                .setFullBrandId(getFullBrandId(brandId, subBrandId))
                .setPaymentAuthorisationToken(paymentAuthorisationToken)
                .setHeaders(headers)
                .build();

        return new JobResult<>(externalPaymentRequest, null);
    }

    /**
     * Joins the two ids with a hyphen, e.g. brandId "abc" and subBrandId "x" give "abc-x"; when
     * StringUtils.isEmpty reports the sub-brand empty, "abc" is returned alone.
     */
    private String getFullBrandId(String brandId, String subBrandId) {
        if (StringUtils.isEmpty(subBrandId)) {
            return brandId;
        }
        return brandId + "-" + subBrandId;
    }

    /**
     * Creates a fresh PurchaseError with no underlying cause, used for the mode check and the
     * missing guest email.
     */
    private JobResult<ExternalPaymentRequest> notifyError(Integer errorCode, String errorMessage) {
        final Error error = new PurchaseError(errorCode, errorMessage);
        return new JobResult<>(null, error);
    }

    private JobResult<ExternalPaymentRequest> notifyError(Error error) {
        // Errors already in the "purchase" domain are returned as they are, so their codes reach
        // the caller intact.
        if (error.getDomain().equals("purchase")) {
            return new JobResult<ExternalPaymentRequest>(null, error);
        }
        return new JobResult<ExternalPaymentRequest>(
                null,
                new PurchaseError(
                    Integer.valueOf(900),
                    "Unexpected error",
                    error
                )
        );
    }

    /**
     * Always wraps: the given code and message form a new PurchaseError whose cause is the passed
     * error.
     */
    private JobResult<ExternalPaymentRequest> notifyError(final Integer errorCode,
                                                          final String errorMessage,
                                                          final Error error) {
        return new JobResult<>(
                null,
                new PurchaseError(
                        errorCode,
                        errorMessage,
                        error
                )
        );
    }

    /**
     * Constructs an {@link GetExternalPaymentRequestUseCase} {@link UseCase}.
     */
    public static class Factory {

        @Nonnull
        private final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase;
        @Nonnull
        private final GetTokenJob getTokenJob;
        @Nonnull
        private final PurchaseModes purchaseModes;
        @Nonnull
        private final String brandId;
        @Nonnull
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull
        private final GetWalletIdUseCase getWalletIdUseCase;
        @Nonnull
        private final GetExternalFOrcHeadersJob getExternalFOrcHeadersJob;

        /**
         * Holds the dependencies shared by every use case it creates; only the order id and rider
         * email vary per call.
         */
        public Factory(@Nonnull GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase,
                       @Nonnull GetTokenJob getTokenJob,
                       @Nonnull PurchaseModes purchaseModes,
                       @Nonnull String brandId,
                       @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
                       @Nonnull GetWalletIdUseCase getWalletIdUseCase,
                       @Nonnull GetExternalFOrcHeadersJob getExternalFOrcHeadersJob) {

            this.getFinalisedOrderByIdUseCase = getFinalisedOrderByIdUseCase;
            this.getTokenJob = getTokenJob;
            this.purchaseModes = purchaseModes;
            this.brandId = brandId;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.getWalletIdUseCase = getWalletIdUseCase;
            this.getExternalFOrcHeadersJob = getExternalFOrcHeadersJob;
        }

        /**
         * @param finalisedOrderId the ID of the finalised order that will be used to construct
         *                         the {@link ExternalPaymentRequest}.
         * @param riderEmailAddress the email address required when the user is on a guest account.
         * @return Returns an {@link GetExternalPaymentRequestUseCase}.
         */
        @Nonnull
        public GetExternalPaymentRequestUseCase create(@Nonnull final String finalisedOrderId,
                                                       @Nullable final String riderEmailAddress) {
            // Each call returns a new instance; the use-case constructor takes its arguments in a
            // different order from this Factory's constructor, so a new dependency must be placed
            // correctly in both.
            return new GetExternalPaymentRequestUseCase(
                    getFinalisedOrderByIdUseCase,
                    getLoginStatusUseCase,
                    getTokenJob,
                    brandId,
                    getWalletIdUseCase,
                    purchaseModes,
                    getExternalFOrcHeadersJob,
                    finalisedOrderId,
                    riderEmailAddress);
        }

    }
}
