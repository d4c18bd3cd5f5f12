/*
 * Issues a cash-payment barcode for a top-up request prepared earlier. getInCommBarcodePayload
 * first has PrepareForTopUpJob turn the request id into the account and top-up info. It then picks
 * the first cash payment option that has a URL and marks the payment as started in
 * OrderProgressStore before calling the barcode job at that URL. Each call that reaches the job
 * ends with failPayment or succeedPayment on the same id. Failures before initiatePayment leave
 * the store untouched.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.InCommBarcodeRequest;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.InCommBarcodeResponse;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;

import javax.annotation.Nonnull;

/**
 * Gets the barcode a shop scans to take cash for a top-up of the logged-in account, from the
 * InComm service its top-up info's cash option names. The barcode pays for that top-up request, so
 * once it is issued the request can't be paid again, by card or by another barcode.
 */
public class GetInCommBarcodePayloadUseCase {

    @Nonnull private final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob;
    @Nonnull private final PrepareForTopUpJob prepareForTopUpJob;
    @Nonnull private final OrderProgressStore orderProgressStore;
    @Nonnull private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull private final String brandId;

    GetInCommBarcodePayloadUseCase(@Nonnull final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob,
                                   @Nonnull final PrepareForTopUpJob prepareForTopUpJob,
                                   @Nonnull final OrderProgressStore orderProgressStore,
                                   @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
                                   @Nonnull final String brandId) {
        this.getInCommBarcodePayloadJob = getInCommBarcodePayloadJob;
        this.prepareForTopUpJob = prepareForTopUpJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<InCommBarcode> getInCommBarcodePayload(@Nonnull final String topUpRequestId) {
        final JobResult<TopUpVariables> preparation = prepareForTopUpJob.prepareTopUpVariables(topUpRequestId);
        if (preparation.hasFailed()) {
            return new JobResult<>(null, preparation.getFailure());
        }
        final TopUpVariables topUpVariables = preparation.getSuccess();

        // Only an option with a URL can be used, because that URL is where the barcode request is
        // sent; options without one are skipped and the first usable one wins.
        CashPaymentOptionInternal cashPaymentOption = null;
        for (final CashPaymentOptionInternal option
                : topUpVariables.getTopUpInfoInternal().getPaymentOptionsInternal().getCashPaymentOptions()) {
            if (option.getUrl() != null) {
                cashPaymentOption = option;
                break;
            }
        }
        // This is reached both when there are no cash options and when none has a URL; no payment
        // is initiated in either case.
        if (cashPaymentOption == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_PAYMENT_OPTIONS_AVAILABLE,
                    "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error."));
        }

        // Marking the payment as started comes before the request, so the id is recorded as being
        // paid while the barcode is fetched. If initiatePayment itself fails, its error is
        // returned and no barcode is requested.
        final JobResult<Void> initiateResult = orderProgressStore.initiatePayment(topUpRequestId);
        if (initiateResult.hasFailed()) {
            return new JobResult<>(null, initiateResult.getFailure());
        }
        // A fresh UUID is generated on every call, so a retry after a failed call sends a
        // different identifier.
        final InCommBarcodeRequest request = new InCommBarcodeRequest(
                brandId,
                platformUUIDGenerator.generateUUID(),
                topUpVariables.getAccountId(),
                cashPaymentOption.getBillerId(),
                cashPaymentOption.getUpc());
        final JobResult<InCommBarcodeResponse> result =
                getInCommBarcodePayloadJob.getIncommBarcodePayload(request, cashPaymentOption.getUrl());
        // failPayment runs for both kinds of failure, pairing with the initiatePayment above. A
        // failure outside the purchase domain is wrapped as code 200 with the original kept as its
        // cause.
        if (result.hasFailed()) {
            orderProgressStore.failPayment(topUpRequestId);
            // The job's JSON failures are purchase errors already; its HTTP ones are not.
            return new JobResult<>(null, PurchaseError.DOMAIN_PURCHASE.equals(result.getFailure().getDomain())
                    ? result.getFailure()
                    : new PurchaseError(200, "Underlying network error.", result.getFailure()));
        }
        // Only a successful response reaches this point; the returned barcode takes the response's
        // payload and expiration date unchanged.
        orderProgressStore.succeedPayment(topUpRequestId);
        return new JobResult<>(
                new InCommBarcode(result.getSuccess().getPayload(), result.getSuccess().getExpirationDate()), null);
    }
}
