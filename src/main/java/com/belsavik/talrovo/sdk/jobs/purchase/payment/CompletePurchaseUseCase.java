/*
 * Turns a caller's payment details into a purchase request for a prepared order and submits it,
 * either as one payment or as two split payments. Each public entry point first checks or converts
 * the payment data. It then asks PrepareForPaymentJob for the finalised order, login status and
 * app id, builds a PurchaseRequestV1 through generateRequestV1Builder, and adds one payment per
 * card. executePayment guards the order through OrderProgressStore, calls MakePurchaseJob and
 * records success or failure. Failures from preparation, conversion, validation and submission
 * come back as a failed JobResult, and errors from other domains are wrapped as purchase errors.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV1;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Complete Purchase use case for making purchases within the SDK.
 * <br>
 * Prepares the payment for an order and submits it, either as a single payment via
 * {@link #completePurchase(String, PaymentData, PurchaseOptions)} or split across two payments via
 * {@link #completePurchase(String, PaymentData, long, PaymentData, long, PurchaseOptions)}.
 */
public class CompletePurchaseUseCase {

    /**
     * Sends the built request to the server; it is called only from executePayment.
     */
    @Nonnull
    private final MakePurchaseJob makePurchaseJob;

    /**
     * Holds per-order state that refuses a second payment for an order that is already paying or
     * already paid. executePayment moves an order through initiate, then succeed or fail.
     */
    @Nonnull
    private final OrderProgressStore orderProgressStore;

    /**
     * Supplies a new request reference for every request that is built.
     */
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;

    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;

    @Nonnull
    private final PaymentDataFactory paymentDataFactory;

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    /**
     * Holds the card number and security code used with secure card data. This class clears them
     * only after a successful single payment.
     */
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    public CompletePurchaseUseCase(
            @Nonnull final MakePurchaseJob makePurchaseJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final PrepareForPaymentJob prepareForPaymentJob,
            @Nonnull final PaymentDataFactory paymentDataFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage
    ) {
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
    }

    /**
     * Completes payment for the encoded order, preparing it with {@link PrepareForPaymentJob}.
     * @param orderId Unique identifier for the order.
     * @param paymentData The payment data; secure card data is converted to plain payment data first.
     * @param options Optional {@link PurchaseOptions} object.
     * @return A {@link JobResult}. The result will be successful if payment was processed successfully,
     * and unsuccessful otherwise.
     */
    public @Nonnull
    JobResult<Void> completePurchase(
            @Nonnull final String orderId,
            @Nonnull PaymentData paymentData,
            @Nullable final PurchaseOptions options
    ) {
        // Secure new-card and saved-card data are replaced by plain payment data that the factory
        // builds for this order, so preparation and the request below only ever see the plain
        // form. A conversion failure ends the purchase before anything is prepared.
        boolean isPaymentDataSecure = isPaymentDataSecure(paymentData);
        if (isPaymentDataSecure) {
            try {
                paymentData = paymentDataFactory.convertSecurePaymentDataToPaymentData(paymentData, orderId);
            } catch (PaymentDataException e) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }
        }

        final JobResult<PaymentVariables> preparePaymentResult = prepareForPaymentJob.prepareForPayment(
                orderId,
                paymentData,
                options
        );
        // notifyError keeps purchase-domain errors as they are and wraps any other error, so the
        // caller always gets a purchase error back.
        if (preparePaymentResult.hasFailed()) {
            return notifyError(preparePaymentResult.getFailure());
        }
        final PaymentVariables paymentVariables = preparePaymentResult.getSuccess();
        final FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        // The email is passed on, but the builder uses it as a guest email only when the user is
        // not logged in.
        final PurchaseRequestV1Builder requestBuilder = generateRequestV1Builder(paymentVariables, paymentData.getEmailAddress(), options);

        final PurchaseRequestV1 purchaseRequest;
        try {
            // The single payment is the whole amount due, the same amount the builder already set
            // for the request.
            purchaseRequest = requestBuilder.addPayment(
                    finalisedOrder.getPaymentDue(),
                    paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData)
            ).build();
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        JobResult<Void> paymentResult =  executePayment(
                finalisedOrder,
                purchaseRequest
        );
        // The stored card number and security code are removed only for secure data and only after
        // the payment has succeeded. After any failure they stay in memory.
        if (isPaymentDataSecure && !paymentResult.hasFailed()) {
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }
        return paymentResult;
    }

    /**
     * Completes split payment for the encoded order, preparing it with {@link PrepareForPaymentJob}.
     * Secure payment data is not supported here.
     * @param orderId Unique identifier for the order.
     * @param firstPaymentData The first payment data.
     * @param firstAmount The first split payment amount.
     * @param secondPaymentData The second payment data.
     * @param secondAmount The second split payment amount.
     * @param options Optional {@link PurchaseOptions} object.
     * @return A {@link JobResult}. The result will be successful if payment was processed successfully,
     * and unsuccessful otherwise.
     */
    public @Nonnull
    JobResult<Void> completePurchase(
            @Nonnull final String orderId,
            @Nonnull final PaymentData firstPaymentData,
            final long firstAmount,
            @Nonnull final PaymentData secondPaymentData,
            final long secondAmount,
            @Nullable final PurchaseOptions options
    ) {
        // Split payments reject secure card data before any preparation, because this path never
        // converts it to plain payment data.
        boolean isFirstPaymentSecure = isPaymentDataSecure(firstPaymentData);
        boolean isSecondPaymentSecure = isPaymentDataSecure(secondPaymentData);
        if (isFirstPaymentSecure || isSecondPaymentSecure) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_SPLIT_PAYMENT_DOES_NOT_SUPPORT_SECURE_PAYMENTS,
                    "See the 'Handling Errors from the SDK' page " +
                            "(https://wiki.example/wiki/spaces/SDK/pages/57455398) " +
                            "for information about this error."
            ));
        }
        // The first card's email is used; the second card's email is used only when the first has
        // none. The chosen address goes both to preparation and to the request builder.
        String emailAddress = firstPaymentData.getEmailAddress();
        if (emailAddress == null) {
            emailAddress = secondPaymentData.getEmailAddress();
        }

        final JobResult<PaymentVariables> preparePaymentResult = prepareForPaymentJob.prepareForSplitPayment(
                orderId,
                firstPaymentData,
                secondPaymentData,
                emailAddress,
                options
        );
        if (preparePaymentResult.hasFailed()) {
            return notifyError(preparePaymentResult.getFailure());
        }
        final PaymentVariables paymentVariables = preparePaymentResult.getSuccess();
        final FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        final Price totalAmount = finalisedOrder.getPaymentDue();

        final SplitPaymentOptions splitPaymentOptions = finalisedOrder.getPaymentOptions()
                .getSplitPaymentOptions();
        // An order whose payment options carry no split settings cannot be split, so the purchase
        // stops here.
        if (splitPaymentOptions == null) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_SPLIT_PAYMENT_NOT_SUPPORTED,
                    "See the 'Handling Errors from the SDK' page " +
                            "(https://wiki.example/wiki/spaces/SDK/pages/57455398) " +
                            "for information about this error."
            ));
        }
        // The amounts are checked before they are cast to int below; verifySplitPaymentAmounts
        // explains the order of the checks.
        final Error validationError = verifySplitPaymentAmounts(
                firstAmount,
                secondAmount,
                splitPaymentOptions.getMinimumSplitPaymentAmount(),
                totalAmount.getAmount().intValue()
        );
        if (validationError != null) {
            return notifyError(validationError);
        }

        // Each part keeps the currency of the total. Amounts above Integer.MAX_VALUE were already
        // rejected before these int casts.
        final Price firstSplitAmount = new Price(totalAmount.getCurrencyCode(), (int)firstAmount);
        final Price secondSplitAmount = new Price(totalAmount.getCurrencyCode(), (int)secondAmount);

        final PurchaseRequestV1Builder requestBuilder = generateRequestV1Builder(paymentVariables, emailAddress, options);
        final PurchaseRequestV1 purchaseRequest;
        try {
            // Payments are added in the caller's order, first then second. The request amount
            // stays the full payment due set by the builder.
            purchaseRequest = requestBuilder.addPayment(
                    firstSplitAmount,
                    paymentDataFactory.convertCardPaymentDataToPaymentModel(firstPaymentData)
            ).addPayment(
                    secondSplitAmount,
                    paymentDataFactory.convertCardPaymentDataToPaymentModel(secondPaymentData)
            ).build();
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        // No stored card data is cleared here, since secure data is rejected at the start of this
        // method.
        return executePayment(
                finalisedOrder,
                purchaseRequest
        );
    }

    /**
     * Only the two secure card types count as secure; any other PaymentData subtype is treated as
     * plain.
     */
    private boolean isPaymentDataSecure(@Nonnull final PaymentData data) {
        return data instanceof SecureNewCardPaymentData || data instanceof SecureSavedCardPaymentData;
    }

    /**
     * Builds the parts of the request that both payment paths share and leaves the payments for
     * the caller to add before build(). Each call draws a new UUID as the request reference, so
     * two attempts for the same order get different references.
     */
    private @Nonnull
    PurchaseRequestV1Builder generateRequestV1Builder(
            @Nonnull final PaymentVariables paymentVariables,
            @Nullable final String emailAddress,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        final FinalisedOrderInternal finalisedOrderInternal = paymentVariables.getFinalisedOrderInternal();
        final LoginStatus loginStatus = paymentVariables.getLoginStatus();
        final String appId = paymentVariables.getAppId();

        final Integer originStationId;
        final Integer destinationStationId;
        // Station ids are sent only as a pair: if either station is missing, both ids are null.
        if (finalisedOrderInternal.getOriginStation() == null || finalisedOrderInternal.getDestinationStation() == null) {
            originStationId = null;
            destinationStationId = null;
        } else {
            originStationId = finalisedOrderInternal.getOriginStation().getStationId();
            destinationStationId = finalisedOrderInternal.getDestinationStation().getStationId();
        }

        final String guestEmail;
        // Logged-in users are identified by app id and account id, so the email is sent only for
        // guests. For example, a logged-out user with an address sends it as the guest email,
        // while a logged-in user sends null.
        if (!loginStatus.isLoggedIn()) {
            guestEmail = emailAddress;
        } else {
            guestEmail = null;
        }

        return new PurchaseRequestV1Builder()
                .setRequestReference(platformUUIDGenerator.generateUUID())
                .setUserIdentity(appId, PurchaseUtils.getAccountIdNullSafe(loginStatus))
                .setAmount(finalisedOrderInternal.getPaymentDue())
                .setProducts(
                        originStationId,
                        destinationStationId,
                        finalisedOrderInternal.getLineItems(),
                        guestEmail,
                        PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions)
                );
    }

    /**
     * Runs one submission under the order's progress guard. The order id comes from the finalised
     * order. The sub-brand comes from the product of the first line item and selects the endpoint
     * path in MakePurchaseJob.
     */
    private @Nonnull
    JobResult<Void> executePayment(
            @Nonnull final FinalisedOrderInternal finalisedOrder,
            @Nonnull final PurchaseRequestV1 purchaseRequest
    ) {
        final String orderId = finalisedOrder.getFinalisedOrderId();

        final String subBrandId = finalisedOrder.getLineItems().get(0).getProduct().getSubBrandId();

        // The order must be claimed before the network call. If another attempt is in progress or
        // has already succeeded, the store refuses and its error is returned without contacting
        // the server.
        final JobResult<Void> initiatePaymentResult = orderProgressStore.initiatePayment(orderId);
        if (initiatePaymentResult.hasFailed()) {
            return initiatePaymentResult;
        }
        final JobResult<PurchaseResponseV1> purchaseResult = makePurchaseJob.purchaseV1(subBrandId, purchaseRequest);
        // A failed call marks the order FAILED, so a later attempt can claim it again. The error
        // goes through notifyHttpError, which wraps non-purchase errors with code 200.
        if (purchaseResult.hasFailed()) {
            orderProgressStore.failPayment(orderId);
            return notifyHttpError(purchaseResult.getFailure());
        }
        // Once the order is marked SUCCEEDED, every later initiatePayment for this order is
        // refused.
        orderProgressStore.succeedPayment(orderId);
        return new JobResult<>(null, null);
    }

    /**
     * Helper method to ensure the split payment amounts do not breach any restrictions.
     * @param firstAmount The amount to be paid on the first payment method.
     * @param secondAmount The amount to be paid on the second payment method.
     * @param minimumSplitPaymentAmount Minimum payment amount for any one transaction.
     * @param paymentDue The overall payment due amount (firstAmount + secondAmount).
     * @return If no validation errors occurred, a null {@link Error} object (as opposed to a
     * {@link JobResult} that has failed) will be returned.
     */
    private @Nullable
    Error verifySplitPaymentAmounts(
            final long firstAmount,
            final long secondAmount,
            final long minimumSplitPaymentAmount,
            final long paymentDue
    ) {
        // The checks run in this order: size, then minimum, then sum. The size check comes first
        // because the caller casts the amounts to int. Example with 1000 due and a minimum of 100:
        // 300 and 700 pass, 50 and 950 fail the minimum, and 300 and 600 fail the sum.
        if (firstAmount > Integer.MAX_VALUE || secondAmount > Integer.MAX_VALUE) {
            return new PurchaseError(
                    PurchaseError.CODE_AMOUNT_ABOVE_INTEGER_MAX,
                    "See the 'Handling Errors from the SDK' page " +
                            "(https://wiki.example/wiki/spaces/SDK/pages/57455398) " +
                            "for information about this error."
            );
        }
        if (minimumSplitPaymentAmount > firstAmount || minimumSplitPaymentAmount > secondAmount) {
            return new PurchaseError(
                    PurchaseError.CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT,
                    "See the 'Handling Errors from the SDK' page " +
                            "(https://wiki.example/wiki/spaces/SDK/pages/57455398) " +
                            "for information about this error."
            );
        }
        // The due amount is the total's amount as an int, and it must match the sum exactly, with
        // no tolerance.
        if (paymentDue != firstAmount + secondAmount) {
            return new PurchaseError(
                    PurchaseError.CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE,
                    "See the 'Handling Errors from the SDK' page " +
                            "(https://wiki.example/wiki/spaces/SDK/pages/57455398) " +
                            "for information about this error."
            );
        }
        return null;
    }

    /**
     * Errors in the "purchase" domain pass through unchanged. Any other error is wrapped in a
     * PurchaseError with code 900, and the original error is passed along.
     */
    private @Nonnull
    JobResult<Void> notifyError(
            @Nonnull final Error error
    ) {
        if (error.getDomain().equals("purchase")) {
            return new JobResult<>(null, error);
        } else {
            Error purchaseError = new PurchaseError(
                    900,
                    "Unexpected error",
                    error
            );
            return new JobResult<>(null, purchaseError);
        }
    }

    /**
     * Used for errors from submission. Errors in the "purchase" domain pass through; any other
     * error is wrapped with code 200, and the original error is passed along.
     */
    private @Nonnull
    JobResult<Void> notifyHttpError(
            @Nonnull final Error error
    ) {
        if (error.getDomain().equals("purchase")) {
            return new JobResult<>(null, error);
        } else {
            PurchaseError purchaseError = new PurchaseError(
                    200,
                    "Underlying network error.",
                    error
            );
            return new JobResult<>(null, purchaseError);
        }
    }
}
