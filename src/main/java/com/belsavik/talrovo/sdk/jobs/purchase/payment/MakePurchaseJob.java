/*
 * Sends purchase requests of three kinds to the F-Orc server and turns the replies into
 * JobResults. Each request method serialises its request with JsonConverter and hands the body to
 * makeForcRequest. makeForcRequest calls FOrcHttpJob with the endpoint's HTTP method, a path
 * ending in the full brand id, and the last known location. After a successful HTTP call it
 * triggers a ticket sync, and the caller then parses the reply. JSON failures in either conversion
 * become a JsonError, and the V1 and V2 replies are also checked for a payment error string.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV1;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePurchaseResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.platform.geolocation.PlatformGeolocationService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Internal use class: calls the F-Orc endpoint to submit payment for an order.
 */
public class MakePurchaseJob {

    @Nonnull
    private final JsonConverter jsonConverter;

    @Nonnull
    private final SyncTicketsJobExecutor syncTicketsJobExecutor;

    @Nonnull
    private final FOrcHttpJob forcHttpJob;

    @Nonnull
    private final PlatformGeolocationService platformGeolocationService;

    /**
     * The fixed brand part of every request path; a sub-brand is appended per call.
     */
    @Nonnull
    private final String brandId;

    public MakePurchaseJob(
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
            @Nonnull final FOrcHttpJob forcHttpJob,
            @Nonnull final PlatformGeolocationService platformGeolocationService,
            @Nonnull final String brandId
    ) {
        this.jsonConverter = jsonConverter;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.forcHttpJob = forcHttpJob;
        this.platformGeolocationService = platformGeolocationService;
        this.brandId = brandId;
    }

    /**
     * Called by CompletePurchaseUseCase.executePayment. A reply that parses but carries a
     * non-empty error string still fails, with its code mapped by notifyPaymentHttpError.
     */
    @Nonnull
    JobResult<PurchaseResponseV1> purchaseV1(
            @Nullable final String subBrandId,
            @Nonnull final PurchaseRequestV1 purchaseRequestV1
    ) {
        try {
            final String purchaseV1Body = jsonConverter.convert(purchaseRequestV1);
            final JobResult<String> forcRequestResult = makeForcRequest(FOrcEndpoint.PURCHASE_V1, subBrandId, purchaseV1Body);
            if (forcRequestResult.hasFailed()) {
                return new JobResult<>(null, forcRequestResult.getFailure());
            }
            final String responseString = forcRequestResult.getSuccess();
            final PurchaseResponseV1 purchaseResponseV1 = jsonConverter.convert(responseString, PurchaseResponseV1.class);
            final String paymentError  = purchaseResponseV1.getError();
            if (StringUtils.isNotEmpty(paymentError)) {
                final Error paymentHttpError = notifyPaymentHttpError(paymentError);
                return new JobResult<>(null, paymentHttpError);
            }
            return new JobResult<>(purchaseResponseV1, null);
        } catch (JSONException e) {
            JsonError jsonError = new JsonError(e.getMessage());
            return new JobResult<>(null, jsonError);
        }
    }

    /**
     * Same flow as purchaseV1, against the V2 endpoint and the V2 reply type.
     */
    @Nonnull
    JobResult<PurchaseResponseV2> purchaseV2(
            @Nullable final String subBrandId,
            @Nonnull final PurchaseRequestV2 purchaseRequestV2
    ) {
        try {
            final String purchaseRequestV2AsString = jsonConverter.convert(purchaseRequestV2);
            final JobResult<String> forcRequestResult = makeForcRequest(FOrcEndpoint.PURCHASE_V2, subBrandId, purchaseRequestV2AsString);
            if (forcRequestResult.hasFailed()) {
                return new JobResult<>(null, forcRequestResult.getFailure());
            }
            final String responseString = forcRequestResult.getSuccess();
            final PurchaseResponseV2 purchaseResponseV2 = jsonConverter.convert(responseString, PurchaseResponseV2.class);
            String paymentError = purchaseResponseV2.getError();
            if (StringUtils.isNotEmpty(paymentError)) {
                final Error paymentHttpError = notifyPaymentHttpError(paymentError);
                return new JobResult<>(null, paymentHttpError);
            }
            return new JobResult<>(purchaseResponseV2, null);
        } catch (JSONException e) {
            JsonError jsonError = new JsonError(e.getMessage());
            return new JobResult<>(null, jsonError);
        }
    }

    /**
     * Unlike the V1 and V2 calls, this reply is not checked for an error string, so any reply that
     * parses counts as success.
     */
    @Nonnull
    JobResult<StoredValuePurchaseResponse> storedValuePurchase(
            @Nullable final String subBrandId,
            @Nonnull final StoredValuePurchaseRequest storedValuePurchaseRequest
    ) {
        try {
            final String storedValuePurchaseRequestAsString = jsonConverter.convert(storedValuePurchaseRequest);
            final JobResult<String> forcRequestResult = makeForcRequest(
                    FOrcEndpoint.PURCHASE_STORED_VALUE,
                    subBrandId,
                    storedValuePurchaseRequestAsString
            );
            if (forcRequestResult.hasFailed()) {
                return new JobResult<>(null, forcRequestResult.getFailure());
            }
            final String responseString = forcRequestResult.getSuccess();
            final StoredValuePurchaseResponse storedValuePurchaseResponse = jsonConverter.convert(
                    responseString,
                    StoredValuePurchaseResponse.class
            );
            return new JobResult<>(storedValuePurchaseResponse, null);
        } catch (JSONException e) {
            JsonError jsonError = new JsonError(e.getMessage());
            return new JobResult<>(null, jsonError);
        }
    }

    private @Nonnull
    JobResult<String> makeForcRequest(
            @Nonnull final FOrcEndpoint endpoint,
            @Nullable final String subBrandId,
            @Nonnull final String requestContent
    ) {
        final JobResult<String> forcRequestResult = forcHttpJob.makeRequest(
                endpoint.getHttpMethod(),
                getPath(endpoint, subBrandId),
                requestContent,
                platformGeolocationService.getLastKnownLocation()
        );
        // A transport failure is wrapped as CODE_FAILED_MAKING_PAYMENT with the HTTP error
        // attached, so callers always see a purchase-domain error here.
        if (forcRequestResult.hasFailed()) {
            final PurchaseError forcError = new PurchaseError(
                    PurchaseError.CODE_FAILED_MAKING_PAYMENT,
                    "Failed making payment",
                    forcRequestResult.getFailure()
            );
            return new JobResult<>(null, forcError);
        }
        // The ticket sync starts after every successful HTTP call and before the caller parses the
        // reply. It therefore also runs when the reply later turns out to carry a payment error.
        syncTicketsJobExecutor.execute();
        return forcRequestResult;
    }

    private @Nonnull
    Error notifyPaymentHttpError(@Nonnull final String paymentErrorCode) {
        // Only "CVV_FAIL" gets its own code. Any other string becomes CODE_FAILED_MAKING_PAYMENT,
        // with the server's string as the message.
        if (paymentErrorCode.equals("CVV_FAIL")) {
            return new PurchaseError(
                    PurchaseError.CODE_SECURITY_CODE_INCORRECT,
                    "See the 'Handling Errors from the SDK' page " +
                            "(https://wiki.example/wiki/spaces/SDK/pages/57455398) " +
                            "for information about this error."
            );
        } else {
            return new PurchaseError(
                    PurchaseError.CODE_FAILED_MAKING_PAYMENT,
                    paymentErrorCode
            );
        }
    }

    private @Nonnull
    String getPath(@Nonnull final FOrcEndpoint endpoint, @Nullable final String subBrandId) {
        // The path is the endpoint path, a slash, and the full brand id. For example, brand "b"
        // with sub-brand "s" gives the endpoint path followed by "/b-s".
        return endpoint.getPath() +
                "/" +
                createFullBrandId(brandId, subBrandId);
    }

    private @Nonnull
    String createFullBrandId(
            @Nonnull final String brandId,
            @Nullable final String subBrandId
    ) {
        // An empty sub-brand leaves just the brand id, with no trailing dash.
        if(StringUtils.isEmpty(subBrandId)) {
                return brandId;
        }
        return brandId + "-" + subBrandId;
    }

}
