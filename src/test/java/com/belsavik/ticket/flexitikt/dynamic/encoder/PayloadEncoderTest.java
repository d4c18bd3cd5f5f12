/*
 * Round-trips chunks through a PayloadEncoder built over schema id 1's extra-field schema. Values
 * are added with add, turned into bytes by encode and split back into chunks by the static decode.
 * One test checks that each value type reads back in order with its field. The other checks that a
 * field outside the schema, and short or damaged byte arrays, end in IllegalArgumentException.
 */
package com.belsavik.ticket.flexitikt.dynamic.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.belsavik.ticket.flexitikt.encoder.PayloadChunk;
import com.belsavik.ticket.flexitikt.encoder.PayloadChunkFactory;
import com.belsavik.ticket.flexitikt.schema.FlexiTicketSchemaMaster;
import com.belsavik.ticket.schema.GenericField;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PayloadEncoderTest {

    /**
     * Built through a new Provider on each call, so no test shares an encoder with another.
     */
    private static PayloadEncoder encoder() {
        return new PayloadEncoder.Provider().get(FlexiTicketSchemaMaster.getExtraFieldSchemaForSchemaId(1), 1);
    }

    @Test
    public void payloadReadsBackFieldByField() {
        // 300 bytes is above 255, so this value's length does not fit in a single byte.
        final byte[] ticketPayload = new byte[300];
        Arrays.fill(ticketPayload, (byte) 0xA5);
        final byte[] payload = encoder()
                .add(PayloadChunkFactory.create(GenericField.TICKET_PAYLOAD, ticketPayload))
                .add(PayloadChunkFactory.create(GenericField.DEVICE_TIME, new Date(1700000000000L)))
                .add(PayloadChunkFactory.create(GenericField.TICKET_STATE, new BigDecimal("-12.34")))
                .add(PayloadChunkFactory.create(GenericField.TICKET_STATE, null))
                .encode();

        final List<PayloadChunk> chunks = PayloadEncoder.decode(payload);
        assertEquals(3, chunks.size());
        assertEquals(GenericField.TICKET_PAYLOAD, chunks.get(0).getId());
        assertArrayEquals(ticketPayload, (byte[]) chunks.get(0).getValue());
        assertEquals(GenericField.DEVICE_TIME, chunks.get(1).getId());
        assertEquals(new Date(1700000000000L), chunks.get(1).getValue());
        assertEquals(GenericField.TICKET_STATE, chunks.get(2).getId());
        // The decimal -12.34 reads back as the long -1234, that is, its digits without the point.
        assertEquals(-1234L, chunks.get(2).getValue());
    }

    @Test
    public void fieldsOutsideTheSchemaAndShortOrCorruptPayloadsAreRefused() {
        assertThrows(IllegalArgumentException.class,
                () -> encoder().add(PayloadChunkFactory.create(GenericField.CONFIG_SSID, "x")).encode());

        // A valid one-chunk payload; with its last byte dropped, decode must refuse it.
        final byte[] payload = encoder().add(PayloadChunkFactory.create(GenericField.TICKET_STATE, 5)).encode();
        assertThrows(IllegalArgumentException.class,
                () -> PayloadEncoder.decode(Arrays.copyOf(payload, payload.length - 1)));
        // Hand-made four-byte, one-byte and empty arrays are refused as well.
        assertThrows(IllegalArgumentException.class, () -> PayloadEncoder.decode(new byte[]{1, 9, 0, 0}));
        assertThrows(IllegalArgumentException.class, () -> PayloadEncoder.decode(new byte[]{2}));
        assertThrows(IllegalArgumentException.class, () -> PayloadEncoder.decode(new byte[0]));
    }
}
