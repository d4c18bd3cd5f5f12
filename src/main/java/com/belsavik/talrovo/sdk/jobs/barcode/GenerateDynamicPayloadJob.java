package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.helpers.Base64;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.belsavik.ticket.flexitikt.encoder.PayloadChunkFactory;
import com.belsavik.ticket.schema.GenericField;
import com.belsavik.ticket.schema.ISchema;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wraps a payload the back end issued (Base64) with the device's time and, for a ticket, the state
 * it shows now, so a reader can tell a barcode shown now from an old capture. The answer is the
 * wrapped payload in Base64.
 */
public class GenerateDynamicPayloadJob {

    /**
     * A ticket's barcode is made only while the ticket is active.
     */
    static final int CODE_TICKET_NOT_ACTIVE = 105;
    /**
     * Given when encoding throws IllegalArgumentException; the converted exception is the
     * description.
     */
    static final int CODE_PAYLOAD_GENERATION_FAILED = 106;

    @Nonnull private final CurrentTimeProvider currentTimeProvider;
    @Nonnull private final Base64.Decoder base64Decoder;
    @Nonnull private final PayloadEncoder.Provider payloadEncoderProvider;
    @Nonnull private final ISchema extraFieldSchema;
    @Nonnull private final GetTicketStateFunction getTicketStateFunction;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;
    private final int schemaVersion;

    public GenerateDynamicPayloadJob(@Nonnull final CurrentTimeProvider currentTimeProvider,
                                     @Nonnull final Base64.Decoder base64Decoder,
                                     @Nonnull final PayloadEncoder.Provider payloadEncoderProvider,
                                     @Nonnull final ISchema extraFieldSchema,
                                     @Nonnull final GetTicketStateFunction getTicketStateFunction,
                                     @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
                                     final int schemaVersion) {
        this.currentTimeProvider = currentTimeProvider;
        this.base64Decoder = base64Decoder;
        this.payloadEncoderProvider = payloadEncoderProvider;
        this.extraFieldSchema = extraFieldSchema;
        this.getTicketStateFunction = getTicketStateFunction;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.schemaVersion = schemaVersion;
    }

    /**
     * @param payload the issued payload, Base64
     * @param ticket  the ticket it belongs to, or null for a payload of no ticket (an account's)
     */
    @Nonnull
    public JobResult<String> generateDynamicPayload(@Nonnull final String payload, @Nullable final Ticket ticket) {
        // State stays null for a payload of no ticket, so no state field is added below.
        TicketState state = null;
        if (ticket != null) {
            state = getTicketStateFunction.apply(ticket);
            // Checked before any encoding, so an inactive ticket never gets a barcode, whatever
            // its payload.
            if (!state.isActive()) {
                return new JobResult<>(null, new TicketValidationError(CODE_TICKET_NOT_ACTIVE, "The ticket is not active"));
            }
        }

        try {
            // The device time is read here, at call time, so the wrapped payload changes with each
            // call. The chunks go in this order: payload, then time, then state.
            final PayloadEncoder encoder = payloadEncoderProvider.get(extraFieldSchema, schemaVersion)
                    .add(PayloadChunkFactory.create(GenericField.TICKET_PAYLOAD, base64Decoder.decode(payload), false))
                    .add(PayloadChunkFactory.create(GenericField.DEVICE_TIME, new Date(currentTimeProvider.provide()), false));
            // Only a ticket's payload carries the state's broker name; an account's payload has no
            // state.
            if (state != null) {
                encoder.add(PayloadChunkFactory.create(GenericField.TICKET_STATE, state.getBrokerName(), false));
            }
            // The encoder's bytes go out as Base64, the same form the payload came in.
            return new JobResult<>(Base64.getEncoder().encode(encoder.encode()), null);
        } catch (final IllegalArgumentException e) {
            // A payload that is not Base64, or a field the schema cannot hold
            return new JobResult<>(null, new TicketValidationError(CODE_PAYLOAD_GENERATION_FAILED,
                    exceptionToErrorConverter.convertExceptionToError(e)));
        }
    }
}
