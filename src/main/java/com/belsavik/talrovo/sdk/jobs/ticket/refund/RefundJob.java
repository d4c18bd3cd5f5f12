/*
 * Sends a refund for one purchase to the FOrc ticket refund endpoint and keeps the local ticket
 * store in step with it. A call first deletes the given tickets locally through DeleteTicketsJob
 * and serialises the RefundRequest with JsonConverter. It then sends the request to a path made of
 * the endpoint path, brand id, purchase id and a caller-supplied uuid. On a 200 response it parses
 * a RefundResponse and saves that response's refunded tickets through SaveTicketsJob. Failures are
 * returned inside the JobResult as RefundError values rather than thrown, using code 200 and 900
 * wrappers plus two status-specific codes.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.refund;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.ticket.RefundError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundRequest;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.ticket.delete.DeleteTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket.save.SaveTicketsJob;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Performs a refund for a list of tickets.
 */
public class RefundJob {

    /**
     * All collaborators and the brand id are set once in the constructor, and nothing changes
     * between calls.
     */
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    @Nonnull
    private final DeleteTicketsJob deleteTicketsJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final SaveTicketsJob saveTicketsJob;
    @Nonnull
    private final String brandId;

    /**
     * Creates the job.
     *
     * @param forcHttpJob the {@link FOrcHttpJob}
     * @param deleteTicketsJob the {@link DeleteTicketsJob}
     * @param jsonConverter the {@link JsonConverter}
     * @param saveTicketsJob the {@link SaveTicketsJob}
     * @param brandId the {@link String} brandId
     */
    public RefundJob(
            @Nonnull final FOrcHttpJob forcHttpJob,
            @Nonnull final DeleteTicketsJob deleteTicketsJob,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final SaveTicketsJob saveTicketsJob,
            @Nonnull final String brandId) {
        this.forcHttpJob = forcHttpJob;
        this.deleteTicketsJob = deleteTicketsJob;
        this.jsonConverter = jsonConverter;
        this.saveTicketsJob = saveTicketsJob;
        this.brandId = brandId;
    }

    /**
     * Performs a refund.
     *
     * @param refundRequest the {@link RefundRequest}
     * @param ticketIds the ticket ids to delete locally before the request
     * @param purchaseId the {@link String} purchaseId
     * @param uuid the {@link String} uuid
     * @return the {@link JobResult} containing the {@link RefundResponse} object
     */
    @Nonnull
    public JobResult<RefundResponse> refund(
            @Nonnull final RefundRequest refundRequest,
            @Nonnull final List<String> ticketIds,
            @Nonnull final String purchaseId,
            @Nonnull final String uuid) {

        // Delete the tickets on client side
        deleteTicketsJob.execute(ticketIds);

        // The local deletion has already run at this point, so every early return below leaves
        // those tickets removed locally. Only the success path writes tickets back, and only the
        // ones listed in the response.
        final String requestBody;
        try {
            // A serialisation failure stops the call before any network request and is returned as
            // a JsonError under the unexpected-error code.
            requestBody = jsonConverter.convert(refundRequest);
        } catch (final JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }

        final FOrcEndpoint refundEndpoint = FOrcEndpoint.TICKET_REFUND;
        // Unlike the details request, this one carries the JSON body; the method and base path
        // come from the TICKET_REFUND constant.
        final JobResult<HttpResponse> refundResult =
                forcHttpJob.makePlainRequest(
                        refundEndpoint.getHttpMethod(),
                        getPath(refundEndpoint, purchaseId, uuid),
                        requestBody);

        if (refundResult.hasFailed()) {
            // A transport failure has no status or body, so its error is wrapped as it is as an
            // underlying network error.
            return notifyUnderlyingNetworkError(refundResult.getFailure());
        }

        final HttpResponse response = refundResult.getSuccess();
        final int statusCode = response.getStatusCode();
        // The body is decoded as UTF-8 up front so that a non-200 status can carry it into an
        // HttpError.
        final String responseBodyString = new String(response.getResponseBody(), StandardCharsets.UTF_8);

        // Only exactly 200 continues on to parsing and saving.
        if (statusCode != 200) {
            return notifyHttpError(statusCode, responseBodyString);
        }

        final RefundResponse refundResponse;
        try {
            // A 200 response with an unparseable body is returned as an unexpected error, and in
            // that case nothing is saved.
            refundResponse = jsonConverter.convert(responseBodyString, RefundResponse.class);
        } catch (final JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }

        // Save the refunded tickets
        saveTicketsJob.execute(refundResponse.getRefundedTickets());

        // Reached only after the refunded tickets from the response have been handed to
        // SaveTicketsJob; the parsed response is returned as the success value.
        return new JobResult<>(refundResponse, null);
    }

    /**
     * Builds endpoint path/brandId/purchaseId/uuid: for example, path p, brand b, purchase 42 and
     * uuid u give p/b/42/u. The uuid comes from the caller, so repeating a call with the same uuid
     * targets the same path.
     */
    @Nonnull
    private String getPath(@Nonnull final FOrcEndpoint endpoint,
                           @Nonnull final String purchaseId,
                           @Nonnull final String uuid) {
        return endpoint.getPath()
                + "/" + brandId
                + "/" + purchaseId
                + "/" + uuid;
    }

    /**
     * Maps not-found to CODE_PURCHASE_NOT_FOUND and conflict to CODE_REFUND_LOCK_CONFLICT, both
     * without the response body. Any other status keeps the status and body in an HttpError,
     * wrapped as an underlying network error.
     */
    @Nonnull
    private JobResult<RefundResponse> notifyHttpError(final int statusCode,
                                                      @Nonnull final String responseBody) {
        if (HttpError.CODE_NOT_FOUND.equals(statusCode)) {
            // Purchase does not exist
            return new JobResult<>(null, new RefundError(RefundError.CODE_PURCHASE_NOT_FOUND));

        } else if (HttpError.CODE_CONFLICT.equals(statusCode)) {
            // Lock already taken
            return new JobResult<>(null, new RefundError(RefundError.CODE_REFUND_LOCK_CONFLICT));
        }

        return notifyUnderlyingNetworkError(new HttpError(statusCode, responseBody));
    }

    /**
     * Shared wrapper for transport failures and unrecognised statuses: RefundError code 200 with a
     * fixed message and the inner error attached.
     */
    @Nonnull
    private JobResult<RefundResponse> notifyUnderlyingNetworkError(@Nonnull final Error error) {
        return new JobResult<>(null, new RefundError(
                200,
                "Underlying network error.",
                error));
    }

    /**
     * Wrapper for JSON failures on either side of the request, under RefundError code 900.
     */
    @Nonnull
    private JobResult<RefundResponse> notifyUnexpectedError(@Nonnull final Error error) {
        return new JobResult<>(null, new RefundError(
                900,
                "Unexpected error",
                error));
    }

}
