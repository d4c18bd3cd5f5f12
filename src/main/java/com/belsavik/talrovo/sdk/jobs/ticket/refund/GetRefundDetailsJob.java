/*
 * Fetches the refund details for a ticket group from the FOrc ticket refund details endpoint and
 * returns them in a JobResult. A call first obtains the account id from
 * GetAccountIdForPaymentsJob. It then builds a path from the endpoint path, the job's brand id,
 * the ticket group id and that account id, sends a plain request with the endpoint's HTTP method,
 * and parses a 200 response body into RefundDetails with JsonConverter. Failures are returned as a
 * RefundError inside the JobResult rather than thrown: account-id and JSON failures become
 * unexpected errors, transport failures and unrecognised statuses become underlying network
 * errors, and two specific statuses get dedicated refund codes.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.refund;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.ticket.RefundError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundDetails;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetAccountIdForPaymentsJob;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Job that gets the refund details.
 */
public class GetRefundDetailsJob {

    /**
     * The collaborators and brand id are fixed at construction, and the job holds no per-call
     * state, so repeated calls are independent.
     */
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    @Nonnull
    private final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final String brandId;

    /**
     * Creates a job.
     *
     * @param forcHttpJob the {@link FOrcHttpJob}
     * @param getAccountIdForPaymentsJob the {@link GetAccountIdForPaymentsJob}
     * @param jsonConverter the {@link JsonConverter}
     * @param brandId the {@link String} brandId
     */
    public GetRefundDetailsJob(
            @Nonnull final FOrcHttpJob forcHttpJob,
            @Nonnull final GetAccountIdForPaymentsJob getAccountIdForPaymentsJob,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final String brandId) {

        this.forcHttpJob = forcHttpJob;
        this.getAccountIdForPaymentsJob = getAccountIdForPaymentsJob;
        this.jsonConverter = jsonConverter;
        this.brandId = brandId;
    }

    /**
     * Gets the refund details.
     *
     * @param ticketGroupId the {@link String} ticketGroupId
     * @return the {@link JobResult} containing the {@link RefundDetails}
     */
    @Nonnull
    public JobResult<RefundDetails> getRefundDetails(@Nonnull final String ticketGroupId) {
        // Get AccountId needed for request.
        final JobResult<String> getAccountIdJobResult = getAccountIdForPaymentsJob.getAccountIdForPayments();
        // Without an account id the path cannot be built, so the request is skipped and the
        // account failure is wrapped as an unexpected error.
        if (getAccountIdJobResult.hasFailed()) {
            return notifyUnexpectedError(getAccountIdJobResult.getFailure());
        }
        final String accountId = getAccountIdJobResult.getSuccess();

        // Get refund details
        final FOrcEndpoint ticketRefundDetailsEndpoint = FOrcEndpoint.TICKET_REFUND_DETAILS;
        // This request sends no body; only the method and path come from the endpoint constant.
        final JobResult<HttpResponse> refundResponseJobResult =
                forcHttpJob.makePlainRequest(
                        ticketRefundDetailsEndpoint.getHttpMethod(),
                        getPath(ticketRefundDetailsEndpoint, ticketGroupId, accountId));

        if (refundResponseJobResult.hasFailed()) {
            // A failed transport result has no status code, so its error is wrapped directly as an
            // underlying network error.
            return notifyUnderlyingNetworkError(refundResponseJobResult.getFailure());
        }
        final HttpResponse response = refundResponseJobResult.getSuccess();
        final int statusCode = response.getStatusCode();
        // The body is decoded as UTF-8 before the status check so that the error handling can
        // attach it to an HttpError.
        final String responseBody = new String(response.getResponseBody(), StandardCharsets.UTF_8);

        // Only 200 counts as success; any other status, including other 2xx codes, goes to
        // notifyHttpError.
        if (statusCode != 200) {
            return notifyHttpError(statusCode, responseBody);
        }

        try {
            // A body that does not parse raises JSONException, which is turned into a JsonError
            // and wrapped as an unexpected error.
            final RefundDetails refundDetails = jsonConverter.convert(responseBody, RefundDetails.class);
            return new JobResult<>(refundDetails, null);
        } catch (final JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }
    }

    /**
     * Joins the parts with slashes: for example, endpoint path p, brand b, group g and account a
     * give p/b/g/a. The ids are inserted as given, with no encoding.
     */
    @Nonnull
    private String getPath(@Nonnull final FOrcEndpoint endpoint,
                           @Nonnull final String ticketGroupId,
                           @Nonnull final String accountId) {
        return endpoint.getPath()
                + "/" + brandId
                + "/" + ticketGroupId
                + "/" + accountId;
    }

    /**
     * Wraps any lower-level error under RefundError code 200 with a fixed message and keeps the
     * original error attached.
     */
    @Nonnull
    private JobResult<RefundDetails> notifyUnderlyingNetworkError(@Nonnull final Error error) {
        return new JobResult<>(
                null,
                new RefundError(
                        200,
                        "Underlying network error.",
                        error));
    }

    /**
     * Used for failures outside the HTTP exchange itself, namely the account lookup and JSON
     * parsing, under RefundError code 900.
     */
    @Nonnull
    private JobResult<RefundDetails> notifyUnexpectedError(@Nonnull final Error error) {
        return new JobResult<>(
                null,
                new RefundError(
                        900,
                        "Unexpected error",
                        error));
    }

    /**
     * Maps the not-found status to CODE_GROUP_NOT_FOUND and the conflict status to
     * CODE_GROUP_IDS_BELONG_TO_MULTIPLE_PURCHASES; neither keeps the response body. Any other
     * status becomes an HttpError holding the status and body, wrapped as an underlying network
     * error.
     */
    @Nonnull
    private JobResult<RefundDetails> notifyHttpError(final int statusCode,
                                                     @Nonnull final String responseBody) {
        if (HttpError.CODE_NOT_FOUND.equals(statusCode)) {
            // Tickets do not exist
            return new JobResult<>(null, new RefundError(RefundError.CODE_GROUP_NOT_FOUND));

        } else if (HttpError.CODE_CONFLICT.equals(statusCode)) {
            // Tickets do not belong to one and only one purchase
            return new JobResult<>(
                    null,
                    new RefundError(
                            RefundError.CODE_GROUP_IDS_BELONG_TO_MULTIPLE_PURCHASES));
        }

        return notifyUnderlyingNetworkError(new HttpError(statusCode, responseBody));
    }

}
