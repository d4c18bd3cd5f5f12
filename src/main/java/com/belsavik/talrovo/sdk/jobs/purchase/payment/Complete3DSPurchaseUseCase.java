/*
 * Takes an order id, card payment data and options through one 3-D Secure card payment and returns
 * the transformed reply. Secure card data is first turned into plain payment data.
 * PrepareForPaymentJob then supplies the finalised order, login status and app id, from which a
 * PurchaseRequestV2 is built with a fresh UUID and the supported 3-D Secure versions. The order is
 * marked as paying in OrderProgressStore before MakePurchaseJob sends the request, and is marked
 * failed or succeeded by the outcome. Errors outside the purchase domain are wrapped in
 * PurchaseErrors: code 200 for the purchase call, code 900 for anything else.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Pays for a finalised order with a card under 3-D Secure, as CompletePurchaseUseCase pays for it
 * without: the answer may carry a challenge the user completes with the card's issuer before the
 * payment goes through, and the tickets come with a later sync.
 */
public class Complete3DSPurchaseUseCase {

    @Nonnull private final MakePurchaseJob makePurchaseJob;
    @Nonnull private final OrderProgressStore orderProgressStore;
    @Nonnull private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull private final PrepareForPaymentJob prepareForPaymentJob;
    @Nonnull private final PaymentDataFactory paymentDataFactory;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;
    /**
     * Holds the card number and security code behind secure payment data; this class clears them
     * only after a successful purchase.
     */
    @Nonnull private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    @Nonnull private final PurchaseResponseV2Transformer purchaseResponseV2Transformer;

    public Complete3DSPurchaseUseCase(
            @Nonnull final MakePurchaseJob makePurchaseJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final PrepareForPaymentJob prepareForPaymentJob,
            @Nonnull final PaymentDataFactory paymentDataFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull final PurchaseResponseV2Transformer purchaseResponseV2Transformer) {
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.purchaseResponseV2Transformer = purchaseResponseV2Transformer;
    }

    @Nonnull
    public JobResult<PaymentResponse> complete3DSPurchase(@Nonnull final String orderId,
                                                          @Nonnull PaymentData paymentData,
                                                          @Nullable final PurchaseOptions options) {
        // Only the two secure card types are converted, and only they have their stored card
        // number and security code removed after success; any other payment data is used as given.
        final boolean isPaymentDataSecure = paymentData instanceof SecureNewCardPaymentData
                || paymentData instanceof SecureSavedCardPaymentData;
        try {
            if (isPaymentDataSecure) {
                // The parameter is reassigned, so every later step reads the converted payment
                // data, including the email address sent for a guest.
                paymentData = paymentDataFactory.convertSecurePaymentDataToPaymentData(paymentData, orderId);
            }
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        final JobResult<PaymentVariables> preparePaymentResult =
                prepareForPaymentJob.prepareForPayment(orderId, paymentData, options);
        // No payment has been initiated at this point, so a failed preparation leaves the order's
        // progress as it was.
        if (preparePaymentResult.hasFailed()) {
            return notifyError(preparePaymentResult.getFailure());
        }
        final PaymentVariables paymentVariables = preparePaymentResult.getSuccess();
        final FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        final LoginStatus loginStatus = paymentVariables.getLoginStatus();
        // As with the card purchase, stations go as a pair and only a guest's email address goes.
        final boolean hasStations =
                finalisedOrder.getOriginStation() != null && finalisedOrder.getDestinationStation() != null;

        // The request is built inside a try because turning card data into the payment model can
        // throw PaymentDataException, which becomes an error result just like a failed conversion
        // above.
        final PurchaseRequestV2 purchaseRequest;
        try {
            // The user identity takes the app id, then the account id, as the card purchase's does.
            purchaseRequest = new PurchaseRequestV2Builder()
                    .setAuthRequest(
                            finalisedOrder.getPaymentDue(),
                            platformUUIDGenerator.generateUUID(),
                            paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData),
                            null,
                            paymentVariables.getAppId(),
                            PurchaseUtils.getAccountIdNullSafe(loginStatus),
                            PurchaseUtils.getSupported3DSVersions(options))
                    .setProducts(
                            hasStations ? finalisedOrder.getOriginStation().getStationId() : null,
                            hasStations ? finalisedOrder.getDestinationStation().getStationId() : null,
                            finalisedOrder.getLineItems(),
                            loginStatus.isLoggedIn() ? null : paymentData.getEmailAddress(),
                            PurchaseUtils.getEffectivePurchaseDateUTC(options))
                    .build();
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        // The first line item's product supplies the sub-brand passed to the purchase call, so
        // this step expects the finalised order to have at least one line item.
        final String subBrandId = finalisedOrder.getLineItems().get(0).getProduct().getSubBrandId();
        // The order is marked as paying before the request is sent. If that marking fails, no
        // purchase is attempted and the store's failure is returned as it came, without the
        // purchase-domain wrapping used elsewhere.
        final JobResult<Void> initiatePaymentResult = orderProgressStore.initiatePayment(orderId);
        if (initiatePaymentResult.hasFailed()) {
            return new JobResult<>(null, initiatePaymentResult.getFailure());
        }
        final JobResult<PurchaseResponseV2> purchaseResult = makePurchaseJob.purchaseV2(subBrandId, purchaseRequest);
        if (purchaseResult.hasFailed()) {
            // A failed purchase call marks the payment failed before the error is returned,
            // closing the progress opened above.
            orderProgressStore.failPayment(orderId);
            return notifyHttpError(purchaseResult.getFailure());
        }
        // The payment is with the issuer now; any challenge is settled between it and the user.
        orderProgressStore.succeedPayment(orderId);
        // Card details are cleared only on this success path; after any failure they stay in
        // encrypted memory storage.
        if (isPaymentDataSecure) {
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }
        return new JobResult<>(purchaseResponseV2Transformer.transform(purchaseResult.getSuccess()), null);
    }

    @Nonnull
    private JobResult<PaymentResponse> notifyError(@Nonnull final Error error) {
        // An error already in the purchase domain is returned unchanged; any other becomes the
        // cause of a PurchaseError with code 900, "Unexpected error".
        if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new PurchaseError(900, "Unexpected error", error));
    }

    @Nonnull
    private JobResult<PaymentResponse> notifyHttpError(@Nonnull final Error error) {
        // Follows the same rule as notifyError, but a foreign error from the purchase call gets
        // code 200, "Underlying network error.", so a caller can tell it apart from other
        // unexpected failures.
        if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new PurchaseError(200, "Underlying network error.", error));
    }
}
