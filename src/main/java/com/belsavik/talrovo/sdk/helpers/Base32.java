/*
 * Converts bytes to Base32 text and back, five bits per character. The encoder and decoder each
 * keep a running bit buffer and hold no state between calls.
 */
package com.belsavik.talrovo.sdk.helpers;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Base32 (RFC 4648), the encoding of one-time-password secrets and of payloads typed or scanned
 * as letters and digits only.
 */
public class Base32 {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /**
     * Writes upper-case letters with '=' padding to a multiple of eight characters.
     */
    @Nonnull
    public String encode(@Nonnull final byte[] bytes) {
        // Capacity is whole eight-character groups. For 1 byte, (1+4)/5*8 = 8.
        final StringBuilder builder = new StringBuilder((bytes.length + 4) / 5 * 8);
        int buffer = 0;
        int bits = 0;
        for (byte b : bytes) {
            // Older bits shift past the int's top, but only the low bits are read, so they do no
            // harm.
            buffer = (buffer << 8) | (b & 0xFF);
            bits += 8;
            while (bits >= 5) {
                bits -= 5;
                builder.append(ALPHABET.charAt((buffer >> bits) & 0x1F));
            }
        }
        if (bits > 0) {
            // Zero-fills the last partial group. For the byte 0xFF, '7' comes out first, then
            // (0xFF<<2)&0x1F = 28, which gives '4', so the result is "74======".
            builder.append(ALPHABET.charAt((buffer << (5 - bits)) & 0x1F));
        }
        while (builder.length() % 8 != 0) {
            builder.append('=');
        }
        return builder.toString();
    }

    /**
     * Reads either case, padded or not.
     */
    @Nonnull
    public byte[] decode(@Nonnull final String text) {
        // Locale.ROOT keeps the case mapping the same whatever the device language.
        final String upperCase = text.toUpperCase(Locale.ROOT);
        // An upper bound: padding counts toward the length but yields no bytes.
        final byte[] bytes = new byte[upperCase.length() * 5 / 8];
        int length = 0;
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < upperCase.length() && upperCase.charAt(i) != '='; i++) {
            final int value = ALPHABET.indexOf(upperCase.charAt(i));
            if (value < 0) {
                throw new IllegalArgumentException("Not a Base32 character: " + text.charAt(i));
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                // Leftover bits fewer than eight at the end are dropped. So "74======" decodes
                // back to the single byte 0xFF.
                bytes[length++] = (byte) (buffer >> bits);
            }
        }
        final byte[] decoded = new byte[length];
        System.arraycopy(bytes, 0, decoded, 0, length);
        return decoded;
    }
}
