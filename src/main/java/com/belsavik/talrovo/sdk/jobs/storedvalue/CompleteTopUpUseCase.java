/*
 * Finishes a stored-value top-up for an order and returns either a TopUpResponse or a
 * PurchaseError. The public completeTopUp turns secure card data into plain payment data, fetches
 * top-up variables, checks the amount against the account's minimum and maximum, and builds the
 * Payment. The private overload then marks the order as in progress, sends the request and records
 * success or failure in OrderProgressStore. On success it schedules a barcode token refresh. When
 * secure card data was used, the card number and security code held in encrypted memory are
 * cleared only after a successful top-up.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueRequest;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponse;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataException;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Every failure path returns a JobResult with a null success value rather than throwing, so
 * callers only check hasFailed.
 */
public class CompleteTopUpUseCase {

    @Nonnull
    private final PrepareForTopUpJob prepareForTopUpJob;
    @Nonnull
    private final PerformTopUpJob performTopUpJob;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase;
    @Nonnull
    private final PlatformJobExecutor platformJobExecutor;
    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public CompleteTopUpUseCase(
            @Nonnull final PrepareForTopUpJob prepareForTopUpJob,
            @Nonnull final PerformTopUpJob performTopUpJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase,
            @Nonnull final PlatformJobExecutor platformJobExecutor,
            @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull final PaymentDataFactory paymentDataFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.prepareForTopUpJob = prepareForTopUpJob;
        this.performTopUpJob = performTopUpJob;
        this.orderProgressStore = orderProgressStore;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.updateBarcodeTokenUseCase = updateBarcodeTokenUseCase;
        this.platformJobExecutor = platformJobExecutor;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Steps run in a fixed order: payment data conversion, preparation, amount validation, payment
     * construction, then the network call. A failure at any step returns before later steps run,
     * so no payment is initiated for an invalid amount or unusable card data.
     */
    @Nonnull
    public JobResult<TopUpResponse> completeTopUp(
            @Nonnull final PaymentData paymentData,
            final long amount,
            @Nonnull final String orderId,
            @Nonnull final PurchaseOptions purchaseOptions) {

        // Computed once because it decides both whether to convert the data here and whether to
        // clear the stored card details at the end.
        final boolean isPaymentDataSecure = isPaymentDataSecure(paymentData);
        final PaymentData convertedPaymentData;
        if (isPaymentDataSecure) {
            try {
                convertedPaymentData = paymentDataFactory
                        .convertSecurePaymentDataToPaymentData(paymentData, orderId);
            } catch (PaymentDataException paymentDataException) {
                // Conversion failures pass through notifyError, so non-purchase errors come back
                // wrapped as code 900.
                return notifyError(
                        exceptionToErrorConverter.convertExceptionToError(paymentDataException));
            }
        } else {
            convertedPaymentData = paymentData;
        }

        final JobResult<TopUpVariables> preparationResponse =
                prepareForTopUpJob.prepareTopUp(convertedPaymentData, orderId);
        if (preparationResponse.hasFailed()) {
            // Preparation failures are returned unchanged, without wrapping into a PurchaseError.
            return new JobResult<>(null, preparationResponse.getFailure());
        }

        final TopUpVariables topUpVariables = preparationResponse.getSuccess();
        final TopUpInfoInternal topUpInfo = topUpVariables.getTopUpInfoInternal();

        // Limits come from the prepared top-up info, so validation uses the bounds current for
        // this account rather than fixed values.
        final Error amountValidationError = validateTopUpAmountJob.validateAmount(
                amount,
                topUpInfo.getMinimumTopUp().getAmount(),
                topUpInfo.getMaximumTopUp().getAmount());

        if (amountValidationError != null) {
            return new JobResult<>(null, amountValidationError);
        }

        // Payment takes an int amount, while Money and validation use the original long.
        final int amt = (int) amount;
        // The currency is taken from the current balance, so the top-up is always in the account's
        // own currency.
        final Money money =
                new Money(amount, topUpInfo.getCurrentBalance().getCurrencyCode());
        final Auth3DSOptions auth3DSOptions = new Auth3DSOptions(
                purchaseOptions.getSupported3DSVersions());
        final Payment payment;
        try {
            final PaymentModel paymentModel = paymentDataFactory
                    .convertCardPaymentDataToPaymentModel(convertedPaymentData);
            payment = new Payment(
                    amt,
                    paymentModel,
                    auth3DSOptions);
        } catch (PaymentDataException paymentDataException) {
            return notifyError(
                    exceptionToErrorConverter.convertExceptionToError(paymentDataException));
        }

        final JobResult<TopUpResponse> completeTopUpResponse =
                completeTopUp(money, orderId, topUpVariables, payment);

        // Card details stay in encrypted memory after a failed top-up and are removed only when
        // the whole flow succeeded.
        if (isPaymentDataSecure && !completeTopUpResponse.hasFailed()) {
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }

        return completeTopUpResponse;
    }

    /**
     * Builds and sends the top-up request and maps the server outcome to a TopUpResponse.
     * OrderProgressStore is moved through initiate, then fail or succeed, around the network call.
     */
    @Nonnull
    private JobResult<TopUpResponse> completeTopUp(
            @Nonnull final Money amount,
            @Nonnull final String orderId,
            @Nonnull final TopUpVariables topUpVariables,
            @Nonnull final Payment payment) {

        // A fresh UUID from platformUUIDGenerator is generated for each request, and the account
        // ID appears both as the account and in the UserIdentity alongside the app ID.
        final TopUpStoredValueRequest topUpRequest = new TopUpStoredValueRequest(
                amount,
                Collections.singletonList(payment),
                "TOPUP",
                platformUUIDGenerator.generateUUID(),
                topUpVariables.getTopUpInfoInternal().getLedgerPosition(),
                topUpVariables.getAccountId(),
                new UserIdentity(
                        topUpVariables.getAppId(),
                        topUpVariables.getAccountId()));

        // The order is marked as initiated before anything is sent; if that fails, no request is
        // made and that failure is returned as is.
        final JobResult<Void> initiateResponse = orderProgressStore.initiatePayment(orderId);
        if (initiateResponse.hasFailed()) {
            return new JobResult<>(null, initiateResponse.getFailure());
        }

        final JobResult<TopUpStoredValueResponse> topUpResponse = performTopUpJob
                .topUpStoredValueAccount(topUpVariables.getEmailAddress(), topUpRequest);

        // A transport-level failure marks the order failed and is wrapped as code 200 "Underlying
        // network error." with the original error as cause.
        if (topUpResponse.hasFailed()) {
            orderProgressStore.failPayment(orderId);
            return notifyHttpError(topUpResponse.getFailure());
        }

        final TopUpStoredValueResponse response = topUpResponse.getSuccess();

        final String paymentError = response.getError();

        // A successful HTTP exchange can still carry a payment error string. "CVV_FAIL" maps to
        // the incorrect-security-code code, and any other text becomes a code 200 error whose
        // message is that text.
        if (!StringUtils.isEmpty(paymentError)) {
            orderProgressStore.failPayment(orderId);
            if (paymentError.equals("CVV_FAIL")) {
                return notifyError(PurchaseError.CODE_SECURITY_CODE_INCORRECT);
            } else {
                return notifyUnderlyingNetworkError(paymentError);
            }
        }

        // The balance is reported only when both amount and currency are present; otherwise the
        // consumer response carries null. The amount is narrowed with intValue.
        final Money balance = (response.getBalance() != null && response.getCurrencyCode() != null)
                ? new Money(response.getBalance().intValue(), response.getCurrencyCode())
                : null;
        final TopUpResponse consumerTopUpResponse = new TopUpResponse(response.getOutcome(),
                response.getPurchaseId(), getMerchantReference(response), balance);
        // Succeeded only after the consumer response is built, so a failure above leaves the order
        // in its initiated state.
        orderProgressStore.succeedPayment(orderId);

        // The barcode token refresh is handed to the job executor, and its outcome does not affect
        // the result returned here.
        platformJobExecutor.execute(updateBarcodeTokenUseCase::updateBarcodeToken);

        return new JobResult<>(consumerTopUpResponse, null);
    }

    /**
     * Only these two secure subtypes count as secure; any other PaymentData is passed on
     * unchanged.
     */
    private boolean isPaymentDataSecure(@Nonnull final PaymentData paymentData) {
        return paymentData instanceof SecureNewCardPaymentData
                || paymentData instanceof SecureSavedCardPaymentData;
    }

    @Nullable
    private String getMerchantReference(@Nonnull final TopUpStoredValueResponse response) {
        final List<PaymentReference> paymentReferences = response.getPaymentReferences();
        if (paymentReferences.isEmpty()) {
            return null;
        }

        return paymentReferences.get(0).getMerchantReference();
    }

    @Nonnull
    private JobResult<TopUpResponse> notifyError(@Nonnull final Error error) {
        if (error.getDomain().equals("purchase")) {
            return new JobResult<>(null, error);
        } else {
            final PurchaseError purchaseError = new PurchaseError(
                    900,
                    "Unexpected error",
                    error);
            return new JobResult<>(null, purchaseError);
        }
    }

    @Nonnull
    private JobResult<TopUpResponse> notifyError(@Nonnull final Integer code) {
        final PurchaseError purchaseError = new PurchaseError(
                code,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.");
        return new JobResult<>(null, purchaseError);
    }

    @Nonnull
    private JobResult<TopUpResponse> notifyHttpError(@Nonnull final Error error) {
        final PurchaseError purchaseError = new PurchaseError(
                200,
                "Underlying network error.",
                error);
        return new JobResult<>(null, purchaseError);
    }

    @Nonnull
    private JobResult<TopUpResponse> notifyUnderlyingNetworkError(
            @Nonnull final String message) {
        final PurchaseError error = new PurchaseError(
                200,
                message
        );
        return new JobResult<>(null, error);
    }
}
