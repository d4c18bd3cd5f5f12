/*
 * Turns one of a ticket's payloads, picked as the primary one or by name, into a Barcode inside a
 * BarcodeGenerationResult that holds either the barcode or an error. Both lookups pass their pick
 * to generate, which checks the validation selection, a missing payload and a null payload text,
 * in that order. It then sends a dynamic payload through GenerateDynamicPayloadJob with this
 * ticket before it builds the barcode. Each call builds the barcode afresh, and nothing is kept
 * between calls.
 */
package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TypedPayload;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Makes a ticket's barcodes from its payloads when they are asked for, so a dynamic barcode
 * carries the time and state of the moment it is shown.
 */
public class BarcodeInternalGenerator {

    /**
     * A ticket selected for validation is shown to staff rather than scanned, so it gets no
     * barcode; the screen shows the selection instead.
     */
    static final int CODE_SELECTED_FOR_VALIDATION = 101;
    /**
     * Returned when the chosen payload exists but carries no payload text.
     */
    static final int CODE_PAYLOAD_NULL = 102;
    /**
     * Returned when no payload matches, either because the name is unknown or because the ticket
     * has no payloads at all.
     */
    static final int CODE_BARCODE_NOT_FOUND = 104;

    @Nonnull private final GenerateDynamicPayloadJob generateDynamicPayloadJob;
    @Nonnull private final Ticket ticket;

    /**
     * Package-private, so a generator is made inside this package, one for each ticket.
     */
    BarcodeInternalGenerator(@Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob,
                             @Nonnull final Ticket ticket) {
        this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        this.ticket = ticket;
    }

    @Nonnull
    public BarcodeGenerationResult getPrimaryBarcode() {
        // Same as asking with no validation selection.
        return getPrimaryBarcode(false);
    }

    /**
     * The payload flagged primary, or the first one when none is flagged.
     */
    @Nonnull
    public BarcodeGenerationResult getPrimaryBarcode(final boolean selectedForValidation) {
        TypedPayload primary = null;
        for (final TypedPayload payload : ticket.getPayloads()) {
            if (Boolean.TRUE.equals(payload.isPrimary())) {
                primary = payload;
                break;
            }
        }
        // With no flagged payload, the first in the list is used. For example, payloads A and B
        // with only B flagged give B, and with neither flagged give A. An empty list leaves null,
        // which generate turns into CODE_BARCODE_NOT_FOUND.
        if (primary == null && !ticket.getPayloads().isEmpty()) {
            primary = ticket.getPayloads().get(0);
        }
        return generate(primary, selectedForValidation);
    }

    @Nonnull
    public BarcodeGenerationResult getBarcode(@Nonnull final String barcodeName) {
        return getBarcode(barcodeName, false);
    }

    @Nonnull
    public BarcodeGenerationResult getBarcode(@Nonnull final String barcodeName, final boolean selectedForValidation) {
        // Names are compared exactly and the first payload with that name wins, so a later payload
        // with the same name is never reached.
        TypedPayload named = null;
        for (final TypedPayload payload : ticket.getPayloads()) {
            if (barcodeName.equals(payload.getName())) {
                named = payload;
                break;
            }
        }
        return generate(named, selectedForValidation);
    }

    @Nonnull
    private BarcodeGenerationResult generate(@Nullable final TypedPayload typedPayload, final boolean selectedForValidation) {
        // Checked first, so a selected ticket gets CODE_SELECTED_FOR_VALIDATION even when the
        // barcode name is unknown.
        if (selectedForValidation) {
            return notifyError(CODE_SELECTED_FOR_VALIDATION, "The ticket is selected for validation");
        }
        if (typedPayload == null) {
            return notifyError(CODE_BARCODE_NOT_FOUND, "No such barcode in the ticket");
        }
        if (typedPayload.getPayload() == null) {
            return notifyError(CODE_PAYLOAD_NULL, "Null payload");
        }

        // A null dynamic flag counts as static.
        final boolean dynamic = Boolean.TRUE.equals(typedPayload.isDynamic());
        String payload = typedPayload.getPayload();
        if (dynamic) {
            final JobResult<String> result = generateDynamicPayloadJob.generateDynamicPayload(payload, ticket);
            // The job's own error is passed on unchanged, for example an inactive ticket or a
            // payload that cannot be decoded.
            if (result.hasFailed()) {
                return new BarcodeGenerationResult(null, result.getFailure());
            }
            payload = result.getSuccess();
        }

        // The primary flag is reduced the same way, with null as false. The payload is the wrapped
        // one for a dynamic barcode and the stored one otherwise.
        return new BarcodeGenerationResult(new Barcode(
                payload,
                typedPayload.getEncodingType(),
                typedPayload.getEncodingFormat(),
                typedPayload.getSymbology(),
                typedPayload.getName(),
                Boolean.TRUE.equals(typedPayload.isPrimary()),
                dynamic), null);
    }

    @Nonnull
    private BarcodeGenerationResult notifyError(final int code, @Nonnull final String description) {
        return new BarcodeGenerationResult(null, new TicketValidationError(code, description));
    }
}
