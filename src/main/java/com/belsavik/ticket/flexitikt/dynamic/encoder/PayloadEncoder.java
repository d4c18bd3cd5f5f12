package com.belsavik.ticket.flexitikt.dynamic.encoder;

import com.belsavik.ticket.flexitikt.encoder.PayloadChunk;
import com.belsavik.ticket.flexitikt.schema.FlexiTicketSchemaMaster;
import com.belsavik.ticket.schema.ISchema;
import com.belsavik.ticket.schema.SchemaField;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds one payload from chunks under a schema. The layout: the schema id in one byte, then each
 * chunk as its local id (1 byte), its type in the top 3 bits and its value's length in the low 13
 * bits of 2 big-endian bytes, and its value.
 */
public class PayloadEncoder {

    /**
     * 13 bits hold lengths 0 to 8191, and the other 3 bits hold types 0 to 7.
     */
    private static final int LENGTH_BITS = 13;
    private static final int MAXIMUM_VALUE_LENGTH = (1 << LENGTH_BITS) - 1;

    /**
     * An encoder holds the chunks of one payload, so each payload takes a new one.
     */
    public static class Provider {

        /**
         * An encoder collects one payload's chunks, so each payload needs a new one.
         */
        public PayloadEncoder get(@Nonnull final ISchema schema, final int schemaId) {
            return new PayloadEncoder(schema, schemaId);
        }
    }

    private final ISchema schema;
    private final int schemaId;
    private final List<PayloadChunk> chunks = new ArrayList<PayloadChunk>();

    private PayloadEncoder(final ISchema schema, final int schemaId) {
        this.schema = schema;
        this.schemaId = schemaId;
    }

    /**
     * A null chunk (PayloadChunkFactory's answer for a null value) adds nothing.
     */
    public PayloadEncoder add(@Nullable final PayloadChunk chunk) {
        if (chunk != null) {
            chunks.add(chunk);
        }
        return this;
    }

    /**
     * @throws IllegalArgumentException if a chunk's field is not in the schema or its value is
     *                                  longer than 8191 bytes
     */
    @Nonnull
    public byte[] encode() {
        final ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Only the low 8 bits of the id are written.
        payload.write(schemaId);
        for (final PayloadChunk chunk : chunks) {
            // Chunks carry general ids, and the payload carries the schema's local id for each.
            final SchemaField field = schema.getSchemaFieldForGeneralId(chunk.getId());
            final byte[] value = chunk.getEncodedValue();
            if (field == null || value.length > MAXIMUM_VALUE_LENGTH) {
                throw new IllegalArgumentException("Field " + chunk.getId() + " cannot be encoded in schema " + schemaId);
            }
            // Type 2 with length 5 gives 0x4005, which is written as 0x40 0x05. Only types 0 to 7
            // fit the 3 bits.
            final int header = (chunk.getType() << LENGTH_BITS) | value.length;
            payload.write(field.getLocalId());
            // write keeps the low byte, so these two writes are the header's high and low bytes.
            payload.write(header >> 8);
            payload.write(header);
            payload.write(value, 0, value.length);
        }
        return payload.toByteArray();
    }

    /**
     * Reads a payload back into its chunks, with general ids, under the schema its first byte names.
     *
     * @throws IllegalArgumentException if the payload is empty or cut short, or names a schema or
     *                                  field that does not exist
     */
    @Nonnull
    public static List<PayloadChunk> decode(@Nonnull final byte[] payload) {
        // Read unsigned, so the schema id is 0 to 255.
        final ISchema schema = payload.length == 0
                ? null : FlexiTicketSchemaMaster.getExtraFieldSchemaForSchemaId(payload[0] & 0xFF);
        if (schema == null) {
            throw new IllegalArgumentException("No schema for this payload");
        }
        final List<PayloadChunk> chunks = new ArrayList<PayloadChunk>();
        int offset = 1;
        while (offset < payload.length) {
            // Every chunk needs its id and two header bytes before its value; the value itself may
            // be empty.
            if (offset + 3 > payload.length) {
                throw new IllegalArgumentException("Payload cut short at " + offset);
            }
            final SchemaField field = schema.getSchemaFieldForLocalId(payload[offset] & 0xFF);
            final int header = ((payload[offset + 1] & 0xFF) << 8) | (payload[offset + 2] & 0xFF);
            final int start = offset + 3;
            // The mask keeps only the length, and the type is taken from the top 3 bits below.
            offset = start + (header & MAXIMUM_VALUE_LENGTH);
            // Checked after moving past the value, so a length that runs past the end is refused.
            if (field == null || offset > payload.length) {
                throw new IllegalArgumentException("Unknown field or payload cut short at " + start);
            }
            final byte[] value = new byte[offset - start];
            System.arraycopy(payload, start, value, 0, value.length);
            // The chunks get general ids back, as encode expects them.
            chunks.add(new PayloadChunk(field.getGeneralId(), header >>> LENGTH_BITS, value));
        }
        return chunks;
    }
}
