/*
 * Produces a barcode image for one ticket in four steps: get an internal generator for the ticket,
 * take its primary barcode, check that the barcode has a payload, then encode that payload as a
 * Bitmap in the configured format and height. The first step that fails ends the run with a
 * JobResult whose success is null and whose failure is that step's own error. The one exception is
 * a missing payload, which gets this class's own code. Instances come from Factory.create, which
 * adds the ticket, format and height to the two shared jobs.
 */
package com.belsavik.talrovo.sdk.jobs.barcode;

import android.graphics.Bitmap;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.BarcodeFormat;

/**
 * Handles encoding a {@link Ticket} into a {@link Bitmap}.
 */
public class GetBarcodeJob {

    /**
     * Code 102 is the only error this class makes itself, and only for a null payload; errors from
     * the generator, barcode and encoder steps keep their own codes.
     */
    private static final int CODE_PAYLOAD_NULL = 102;
    private static final String DESCRIPTION_PAYLOAD_NULL = "Null payload";

    private final GetBarcodeGeneratorJob getBarcodeGeneratorJob;
    private final EncodeBarcodeJob encodeBarcodeJob;
    private final Ticket ticket;
    private final BarcodeFormat barcodeFormat;
    private final int barcodeHeightPixels;

    /**
     * Private, so Factory.create is the only way to build one.
     */
    private GetBarcodeJob(GetBarcodeGeneratorJob getBarcodeGeneratorJob,
            EncodeBarcodeJob encodeBarcodeJob,
            Ticket ticket,
            BarcodeFormat barcodeFormat,
            int barcodeHeightPixels) {
        this.getBarcodeGeneratorJob = getBarcodeGeneratorJob;
        this.encodeBarcodeJob = encodeBarcodeJob;
        this.ticket = ticket;
        this.barcodeFormat = barcodeFormat;
        this.barcodeHeightPixels = barcodeHeightPixels;
    }

    public JobResult<Bitmap> execute() {
        // Unlike GetBarcodeGeneratorUseCase, this passes the whole Ticket rather than an id, and
        // this class checks no entitlement itself.
        JobResult<BarcodeInternalGenerator> result = getBarcodeGeneratorJob
                .getBarcodeGenerator(ticket);

        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }

        BarcodeInternalGenerator barcodeInternalGenerator = result.getSuccess();
        // Only the primary barcode is used. Its failure is read with getError, not getFailure as
        // on JobResult.
        BarcodeGenerationResult barcodeGenerationResult = barcodeInternalGenerator
                .getPrimaryBarcode();

        if (barcodeGenerationResult.hasFailed()) {
            return notifyError(barcodeGenerationResult.getError());
        }

        Barcode barcode = barcodeGenerationResult.getBarcode();

        // A barcode that has no payload is reported as a null-payload error before the encoder
        // is called.
        if (barcode.getPayload() == null) {
            return notifyError(
                    new TicketValidationError(CODE_PAYLOAD_NULL, DESCRIPTION_PAYLOAD_NULL)
            );
        }

        // Past the null check, so the encoder always receives a non-null payload.
        String payload = barcode.getPayload();

        JobResult<Bitmap> encodingJobResult = encodeBarcodeJob.encodeBarcode(
                payload,
                barcodeFormat,
                barcodeHeightPixels
        );

        // A failed encoding is rebuilt into a new JobResult with a null success. On success, the
        // encoder's own result object is returned unchanged.
        if (encodingJobResult.hasFailed()) {
            return notifyError(encodingJobResult.getFailure());
        }

        return encodingJobResult;
    }

    /**
     * Passes the error through without wrapping it, so the caller sees the failing step's code,
     * for example 102 for a null payload.
     */
    private JobResult<Bitmap> notifyError(Error error) {
        return new JobResult<>(null, error);
    }

    public static class Factory {

        private final GetBarcodeGeneratorJob getBarcodeGeneratorJob;
        private final EncodeBarcodeJob encodeBarcodeJob;

        public Factory(GetBarcodeGeneratorJob getBarcodeGeneratorJob,
                EncodeBarcodeJob encodeBarcodeJob) {
            this.getBarcodeGeneratorJob = getBarcodeGeneratorJob;
            this.encodeBarcodeJob = encodeBarcodeJob;
        }

        /**
         * Format and height are fixed per job instance; a different size needs a new create call.
         */
        public GetBarcodeJob create(Ticket ticket, BarcodeFormat barcodeFormat,
                int barcodeHeightPixels) {
            return new GetBarcodeJob(
                    getBarcodeGeneratorJob,
                    encodeBarcodeJob,
                    ticket,
                    barcodeFormat,
                    barcodeHeightPixels
            );
        }
    }
}
