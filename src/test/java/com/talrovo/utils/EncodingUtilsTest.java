/*
 * Checks hex encoding and decoding, decoding errors, and the checksum and replace helpers.
 */
package com.talrovo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodingUtilsTest {

    @Test
    public void hexRoundTrip() {
        byte[] bytes = {0, 1, (byte) 0x7f, (byte) 0x80, (byte) 0xff};

        // Two lowercase digits per byte with leading zeros; the negative bytes 0x80 and 0xff still
        // encode as "80" and "ff".
        assertEquals("00017f80ff", EncodingUtils.encodeAsHex(bytes));
        // Decoding accepts upper and lower case alike.
        assertArrayEquals(bytes, EncodingUtils.decodeHex("00017F80ff"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnOddLength() {
        EncodingUtils.decodeHex("abc");
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANonHexCharacter() {
        EncodingUtils.decodeHex("zz");
    }

    @Test
    public void checksumAndReplaceHelpers() {
        assertArrayEquals(new byte[] {(byte) 243, (byte) 249},
                FletchersChecksum.checksum(new byte[] {1, 2, 3}));
        // Every occurrence is replaced, not just the first.
        assertEquals("a-b-c", Utilities.replace("a b c", " ", "-"));
    }
}
