/*
 * Wraps an arbitrary value in a PayloadChunk tagged with an ID, picking the PayloadChunk.create
 * overload from the value's runtime type, and falls back to the value's toString() text for any
 * other type.
 */
package com.belsavik.ticket.flexitikt.encoder;

import java.math.BigDecimal;
import java.util.Date;

public class PayloadChunkFactory {

    public static PayloadChunk create(int id, Object value) {
        // Logging of the toString fallback is on in this overload.
        return create(id, value, true);
    }

    public static PayloadChunk create(int id, Object value, boolean printLogs) {

        // A null value yields no chunk at all, so callers must handle a null result.
        if (value == null) {
            return null;
        }

        // BigDecimal is tested before Number because it is also a Number and would otherwise go
        // through the truncating branch below.
        if (value instanceof BigDecimal) {
            final BigDecimal decimal = (BigDecimal) value;
            // Moves the decimal point past all fraction digits so none are lost: 12.34 has scale 2
            // and becomes 1234. The scale itself is not stored in the chunk.
            return PayloadChunk.create(id, decimal.scaleByPowerOfTen(decimal.scale()).longValue());

        } else if (value instanceof Number) {
            // longValue drops any fraction, so a Double of 2.9 is sent as 2.
            return PayloadChunk.create(id, ((Number)value).longValue());

        } else if (value instanceof byte[]) {
            return PayloadChunk.create(id, (byte[]) value);

        } else if (value instanceof String) {
            return PayloadChunk.create(id, (String) value);

        } else if (value instanceof Boolean) {
            return PayloadChunk.create(id, ((Boolean) value).booleanValue());

        } else if (value instanceof Date) {
            return PayloadChunk.create(id, (Date) value);

        } else {
            // Types with no overload of their own, such as a collection, are sent as their
            // toString() text.
            if (printLogs) {
                printLog("no converter found for object type " + value.getClass() + ", ID: " + id
                        + ", using toString() method");
            }
            return PayloadChunk.create(id, value.toString());
        }

    }

    private static String getTag() {
        return PayloadChunkFactory.class.getSimpleName();
    }

    private static void printLog(String message) {
        System.out.println(getTag() + ": " + message);
    }

}
