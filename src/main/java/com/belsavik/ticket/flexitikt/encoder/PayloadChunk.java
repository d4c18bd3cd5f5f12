package com.belsavik.ticket.flexitikt.encoder;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * One field of a payload: its general id (see GenericField), its type and its value as encoded.
 */
public class PayloadChunk {

    /** Two's complement, big-endian, in as few bytes as hold the value (1 to 8). */
    public static final int TYPE_NUMBER = 0;
    /**
     * Raw bytes, copied on the way in and on the way out.
     */
    public static final int TYPE_BYTES = 1;
    /** UTF-8. */
    public static final int TYPE_STRING = 2;
    /** One byte, 1 or 0. */
    public static final int TYPE_BOOLEAN = 3;
    /** Whole seconds since 1970-01-01 UTC, encoded as a number. */
    public static final int TYPE_DATE = 4;

    private final int id;
    private final int type;
    private final byte[] encodedValue;

    /**
     * Keeps the given array itself, not a copy.
     */
    public PayloadChunk(final int id, final int type, final byte[] encodedValue) {
        this.id = id;
        this.type = type;
        this.encodedValue = encodedValue;
    }

    public static PayloadChunk create(final int id, final long value) {
        // Minimal two's complement: 255 becomes 00 FF and -1 becomes FF.
        return new PayloadChunk(id, TYPE_NUMBER, BigInteger.valueOf(value).toByteArray());
    }

    public static PayloadChunk create(final int id, final byte[] value) {
        // Cloned, so the caller's later changes do not reach the chunk.
        return new PayloadChunk(id, TYPE_BYTES, value.clone());
    }

    public static PayloadChunk create(final int id, final String value) {
        return new PayloadChunk(id, TYPE_STRING, value.getBytes(StandardCharsets.UTF_8));
    }

    public static PayloadChunk create(final int id, final boolean value) {
        return new PayloadChunk(id, TYPE_BOOLEAN, new byte[]{(byte) (value ? 1 : 0)});
    }

    public static PayloadChunk create(final int id, final Date value) {
        // Milliseconds are cut to whole seconds toward zero, so 1500 ms is stored as 1.
        return new PayloadChunk(id, TYPE_DATE, BigInteger.valueOf(value.getTime() / 1000).toByteArray());
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * The chunk's own array, not a copy, so changing it changes the chunk.
     */
    public byte[] getEncodedValue() {
        return encodedValue;
    }

    /**
     * @return the value as a Long, byte[], String, Boolean or Date, by type
     * @throws IllegalArgumentException for an unknown type or a value that does not fit it
     */
    public Object getValue() {
        switch (type) {
            case TYPE_NUMBER:
                return number().longValue();
            case TYPE_BYTES:
                return encodedValue.clone();
            case TYPE_STRING:
                return new String(encodedValue, StandardCharsets.UTF_8);
            case TYPE_BOOLEAN:
                // Anything but the single byte 1 reads as false, including an empty value.
                return encodedValue.length == 1 && encodedValue[0] == 1;
            case TYPE_DATE:
                return new Date(number().longValue() * 1000);
            default:
                throw new IllegalArgumentException("Unknown payload type " + type);
        }
    }

    private BigInteger number() {
        // A longer value would not fit the long that callers make of it.
        if (encodedValue.length < 1 || encodedValue.length > 8) {
            throw new IllegalArgumentException("A number takes 1 to 8 bytes, not " + encodedValue.length);
        }
        return new BigInteger(encodedValue);
    }
}
