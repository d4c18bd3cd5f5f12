/*
 * Builds a BarcodeInternalGenerator for a ticket, looked up by ID or given directly. The ID
 * overload fetches the ticket through GetTicketJob and hands it to the ticket overload. That
 * overload rejects tickets with no payloads and otherwise wraps the ticket with the dynamic
 * payload job. All errors come back as a failed JobResult holding a TicketValidationError.
 */
package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.helpers.CollectionUtils;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetBarcodeGeneratorJob {
    @Nonnull
    private final GenerateDynamicPayloadJob generateDynamicPayloadJob;
    @Nonnull
    private final GetTicketJob getTicketJob;

    public GetBarcodeGeneratorJob(@Nonnull GenerateDynamicPayloadJob generateDynamicPayloadJob,
                                  @Nonnull GetTicketJob getTicketJob) {
        this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        this.getTicketJob = getTicketJob;
    }

    @Nonnull
    public JobResult<BarcodeInternalGenerator> getBarcodeGenerator(@Nonnull String ticketId) {
        // Any failure from the ticket lookup is reported as code 900, "Unexpected error", with the
        // lookup failure kept as the cause.
        JobResult<Ticket> getTicketJobResult = getTicketJob.execute(ticketId);
        if (getTicketJobResult.hasFailed()) {
            return notifyError(900, "Unexpected error", getTicketJobResult.getFailure());
        }
        return getBarcodeGenerator(getTicketJobResult.getSuccess());
    }

    @Nonnull
    public JobResult<BarcodeInternalGenerator> getBarcodeGenerator(@Nonnull Ticket ticket) {
        // A null or empty payload collection fails with code 103 before any generator is built.
        // Every generator returned here therefore has a ticket with at least one payload.
        if (CollectionUtils.isNullOrEmpty(ticket.getPayloads())) {
            return notifyError(103, "There is no barcode in the ticket");
        }

        // No barcode is made here. The generator only keeps the ticket and the payload job for
        // later calls.
        BarcodeInternalGenerator barcodeInternalGenerator =
                new BarcodeInternalGenerator(
                        generateDynamicPayloadJob,
                        ticket);

        return new JobResult<BarcodeInternalGenerator>(barcodeInternalGenerator, null);
    }

    @Nonnull
    private JobResult<BarcodeInternalGenerator> notifyError(@Nonnull Integer errorCode, @Nonnull String message) {
        // Used when there is no underlying cause, so the error is built with a null cause.
        return notifyError(errorCode, message, null);
    }

    @Nonnull
    private JobResult<BarcodeInternalGenerator> notifyError(@Nonnull Integer errorCode,
                                                            @Nonnull String message,
                                                            @Nullable Error underlyingError) {
        return new JobResult<BarcodeInternalGenerator>(null, new TicketValidationError(errorCode, message, underlyingError));
    }
}
