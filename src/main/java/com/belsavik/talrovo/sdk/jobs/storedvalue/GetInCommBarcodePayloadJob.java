/*
 * Fetches a barcode payload for a stored-value request from a caller-supplied URL.
 * getIncommBarcodePayload serialises the request to JSON, POSTs it as UTF-8 bytes with the common
 * headers and an empty map, then parses the UTF-8 response body into an InCommBarcodeResponse.
 * JSON errors on either side become a PurchaseError with code 900. HTTP job failures are returned
 * unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.InCommBarcodeRequest;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.InCommBarcodeResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class GetInCommBarcodePayloadJob {

    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;

    public GetInCommBarcodePayloadJob(
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final CommonHeadersProvider commonHeadersProvider) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.jsonConverter = jsonConverter;
        this.commonHeadersProvider = commonHeadersProvider;
    }

    /**
     * The URL comes from the caller, so this job does not pick an endpoint.
     */
    @Nonnull
    public JobResult<InCommBarcodeResponse> getIncommBarcodePayload(
            @Nonnull final InCommBarcodeRequest request,
            @Nonnull final String url) {

        final String requestAsString;
        try {
            requestAsString = jsonConverter.convert(request);
        } catch (JSONException e) {
            // A serialisation failure returns before any HTTP call is made.
            return notifyJSONError(e);
        }

        final JobResult<HttpResponse> barcodePayloadResponse = plainHttpJobFactory.create(
                url,
                HttpMethod.POST,
                commonHeadersProvider.provide(),
                new HashMap<>(),
                requestAsString.getBytes(StandardCharsets.UTF_8)).execute();

        if (barcodePayloadResponse.hasFailed()) {
            // Failures from the HTTP job pass through as they are, unlike JSON failures, which are
            // wrapped.
            return new JobResult<>(null, barcodePayloadResponse.getFailure());
        }

        // Any response the HTTP job reports as successful is parsed here; status is not inspected
        // separately.
        final byte[] responseBody = barcodePayloadResponse.getSuccess().getResponseBody();
        final String bodyAsString = new String(responseBody, StandardCharsets.UTF_8);

        final InCommBarcodeResponse inCommResponse;
        try {
            inCommResponse =
                    jsonConverter.convert(bodyAsString, InCommBarcodeResponse.class);
        } catch (JSONException e) {
            return notifyJSONError(e);
        }

        return new JobResult<>(inCommResponse, null);
    }

    @Nonnull
    private JobResult<InCommBarcodeResponse> notifyJSONError(@Nonnull final JSONException e) {
        final JsonError jsonError = new JsonError(e.getLocalizedMessage());
        final PurchaseError purchaseError = new PurchaseError(
                900,
                "Unexpected error",
                jsonError
        );
        return new JobResult<>(null, purchaseError);
    }
}
