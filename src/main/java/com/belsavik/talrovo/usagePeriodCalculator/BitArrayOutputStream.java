package com.belsavik.talrovo.usagePeriodCalculator;

import java.io.ByteArrayOutputStream;

/**
 * Collects values of any bit width, most significant bit first.
 */
public class BitArrayOutputStream {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int pendingBits;
    private int pendingBitCount;

    /**
     * @throws IllegalArgumentException if the value is negative or does not fit numberOfBits
     */
    public void write(final int value, final int numberOfBits) {
        // From 31 bits on, the shift would overflow, so any non-negative int fits. With 5 bits,
        // only 0 to 31 fit.
        if (value < 0 || (numberOfBits < 31 && value >= 1 << numberOfBits)) {
            throw new IllegalArgumentException(value + " does not fit in " + numberOfBits + " bits");
        }
        for (int bit = numberOfBits - 1; bit >= 0; bit--) {
            pendingBits = (pendingBits << 1) | ((value >>> bit) & 1);
            // Bits are collected until a byte is full, and fewer than 8 wait in pendingBits.
            if (++pendingBitCount == 8) {
                bytes.write(pendingBits);
                pendingBits = 0;
                pendingBitCount = 0;
            }
        }
    }

    /**
     * @return the bits written so far, the last byte filled up with zero bits
     */
    public byte[] toByteArray() {
        // Works on a copy, so pending bits stay pending and writing can go on afterwards.
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        result.write(bytes.toByteArray(), 0, bytes.size());
        if (pendingBitCount > 0) {
            // Left-aligned: 3 pending bits 101 become 10100000.
            result.write(pendingBits << (8 - pendingBitCount));
        }
        return result.toByteArray();
    }
}
