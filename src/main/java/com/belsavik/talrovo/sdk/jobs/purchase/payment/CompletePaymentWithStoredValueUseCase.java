/*
 * Runs one stored value purchase for a finalised order and returns its purchase id.
 * PrepareForPaymentJob supplies the finalised order, login status and app id. A
 * StoredValuePurchaseRequest is then built from the order's ledger position, payment due, stations
 * and line items, keyed to the logged-in account. The order is marked as paying in
 * OrderProgressStore before MakePurchaseJob sends the request, and is marked failed or succeeded
 * afterwards. A purchase fails in one of two ways: the call itself fails, or a successful reply
 * carries an error string, which is mapped to purchase error codes.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePurchaseResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.StoredValuePaymentResponse;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Pays for a finalised order from the logged-in account's stored value. The request names the
 * ledger position the finalised order saw, so F-Orc refuses it if the balance has changed since.
 */
public class CompletePaymentWithStoredValueUseCase {

    /** F-Orc's refusals of a stored value payment. */
    static final String ERROR_INSUFFICIENT_FUNDS = "INSUFFICIENT_FUNDS";
    /**
     * Compared with the reply's error string by exact, case-sensitive equality; any other
     * non-empty string becomes a generic payment failure that carries that string.
     */
    static final String ERROR_STORED_VALUE_ALTERED = "STORED_VALUE_ALTERED";

    /**
     * Used as the description for the two mapped refusals, in place of F-Orc's own text.
     */
    private static final String HANDLING_ERRORS =
            "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.";

    @Nonnull private final PrepareForPaymentJob prepareForPaymentJob;
    @Nonnull private final MakePurchaseJob makePurchaseJob;
    @Nonnull private final OrderProgressStore orderProgressStore;

    public CompletePaymentWithStoredValueUseCase(@Nonnull final PrepareForPaymentJob prepareForPaymentJob,
                                                 @Nonnull final MakePurchaseJob makePurchaseJob,
                                                 @Nonnull final OrderProgressStore orderProgressStore) {
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
    }

    @Nonnull
    public JobResult<StoredValuePaymentResponse> completePaymentWithStoredValue(
            @Nonnull final String orderId,
            @Nullable final PurchaseOptions options) {
        final JobResult<PaymentVariables> prepareResult =
                prepareForPaymentJob.prepareForStoredValuePayment(orderId, options);
        // Preparation failures are returned as they came, without the domain wrapping used for the
        // purchase call, and before any progress is recorded.
        if (prepareResult.hasFailed()) {
            return new JobResult<>(null, prepareResult.getFailure());
        }
        final PaymentVariables paymentVariables = prepareResult.getSuccess();
        final FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        // Read without null checks, so a successful preparation must come with a login status
        // holding a user account, or this line throws.
        final String accountId = paymentVariables.getLoginStatus().getUserAccount().getAccountId();
        final boolean hasStations =
                finalisedOrder.getOriginStation() != null && finalisedOrder.getDestinationStation() != null;

        // The account's stored value account goes by the account's id; the user identity takes
        // the app id, then the account id, as the card purchase's does.
        final StoredValuePurchaseRequest request = new StoredValuePurchaseRequestBuilder()
                .setLedgerPosition(finalisedOrder.getStoredValueLedgerPosition())
                .setPrice(finalisedOrder.getPaymentDue())
                .setProducts(
                        hasStations ? finalisedOrder.getOriginStation().getStationId() : null,
                        hasStations ? finalisedOrder.getDestinationStation().getStationId() : null,
                        finalisedOrder.getLineItems(),
                        orderId,
                        PurchaseUtils.getEffectivePurchaseDateUTC(options))
                .setReason("PURCHASE")
                .setSvaId(accountId)
                .setUserIdentity(paymentVariables.getAppId(), accountId)
                .build();

        // The order is marked as paying before the request is sent; if that marking fails, the
        // call stops with the store's error and nothing is sent.
        final JobResult<Void> initiatePaymentResult = orderProgressStore.initiatePayment(orderId);
        if (initiatePaymentResult.hasFailed()) {
            return new JobResult<>(null, initiatePaymentResult.getFailure());
        }
        // The first line item's product gives the sub-brand, so the finalised order must have at
        // least one line item.
        final JobResult<StoredValuePurchaseResponse> purchaseResult = makePurchaseJob.storedValuePurchase(
                finalisedOrder.getLineItems().get(0).getProduct().getSubBrandId(), request);
        if (purchaseResult.hasFailed()) {
            // Both failure branches mark the payment failed before building their error, so each
            // failed attempt closes the progress opened above.
            orderProgressStore.failPayment(orderId);
            return notifyHttpError(purchaseResult.getFailure());
        }
        final String paymentError = purchaseResult.getSuccess().getError();
        // A reply can arrive successfully yet carry a refusal: "INSUFFICIENT_FUNDS" gives
        // CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE, while an unlisted "X" gives
        // CODE_FAILED_MAKING_PAYMENT with "X" as the description.
        if (StringUtils.isNotEmpty(paymentError)) {
            orderProgressStore.failPayment(orderId);
            if (ERROR_INSUFFICIENT_FUNDS.equals(paymentError)) {
                return notifyError(PurchaseError.CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE, HANDLING_ERRORS);
            }
            if (ERROR_STORED_VALUE_ALTERED.equals(paymentError)) {
                return notifyError(PurchaseError.CODE_STORED_VALUE_ALTERED, HANDLING_ERRORS);
            }
            return notifyError(PurchaseError.CODE_FAILED_MAKING_PAYMENT, paymentError);
        }
        // Success is recorded only after both the call and the reply's error string have been
        // checked.
        orderProgressStore.succeedPayment(orderId);
        return new JobResult<>(new StoredValuePaymentResponse(
                StringUtils.getNonNullString(purchaseResult.getSuccess().getPurchaseId())), null);
    }

    @Nonnull
    private JobResult<StoredValuePaymentResponse> notifyError(@Nonnull final Integer code,
                                                              @Nonnull final String description) {
        // Refusals built here carry no cause error; the code and description are all the caller
        // gets.
        return new JobResult<>(null, new PurchaseError(code, description));
    }

    @Nonnull
    private JobResult<StoredValuePaymentResponse> notifyHttpError(@Nonnull final Error error) {
        // Purchase-domain errors pass through unchanged; anything else from the purchase call is
        // wrapped with code 200, "Underlying network error.", as in the 3-D Secure purchase.
        if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new PurchaseError(200, "Underlying network error.", error));
    }
}
