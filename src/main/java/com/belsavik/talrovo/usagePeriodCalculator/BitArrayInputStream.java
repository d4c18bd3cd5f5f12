package com.belsavik.talrovo.usagePeriodCalculator;

/**
 * Reads back what BitArrayOutputStream wrote, most significant bit first.
 */
public class BitArrayInputStream {

    private final byte[] data;
    private int bitPosition;

    public BitArrayInputStream(final byte[] data) {
        this.data = data;
    }

    /**
     * @throws IndexOutOfBoundsException if fewer than numberOfBits bits are left
     */
    public int readUnsigned(final int numberOfBits) {
        // Checked before reading, so a failed read leaves the position unchanged.
        if (bitPosition + numberOfBits > data.length * 8) {
            throw new IndexOutOfBoundsException("Only " + (data.length * 8 - bitPosition) + " bits left");
        }
        int value = 0;
        for (int i = 0; i < numberOfBits; i++, bitPosition++) {
            // Stream bit 0 is byte 0's top bit. Position 10 reads byte 1, bit 5 from the right.
            value = (value << 1) | ((data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1);
        }
        return value;
    }
}
