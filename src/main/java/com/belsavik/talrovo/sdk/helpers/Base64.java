/*
 * Converts bytes to Base64 text and back. The encoder packs each group of up to three bytes into
 * 24 bits and writes four characters. The decoder streams six bits per character through a buffer.
 * getEncoder and getDecoder return new stateless instances on each call.
 */
package com.belsavik.talrovo.sdk.helpers;

import javax.annotation.Nonnull;

/**
 * Base64 (RFC 4648) for the SDK's keys, passwords and payloads; the SDK runs on Android versions
 * that have no java.util.Base64.
 */
public class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Nonnull
    public static Encoder getEncoder() {
        return new Encoder();
    }

    @Nonnull
    public static Decoder getDecoder() {
        return new Decoder();
    }

    /**
     * Writes the standard alphabet with '=' padding.
     */
    public static class Encoder {

        @Nonnull
        public String encode(@Nonnull final byte[] bytes) {
            final StringBuilder builder = new StringBuilder((bytes.length + 2) / 3 * 4);
            for (int i = 0; i < bytes.length; i += 3) {
                final int count = Math.min(3, bytes.length - i);
                int group = 0;
                for (int j = 0; j < 3; j++) {
                    // A short last group is zero-filled, so the shifts below always read a full 24
                    // bits.
                    group = (group << 8) | (j < count ? bytes[i + j] & 0xFF : 0);
                }
                for (int j = 0; j < 4; j++) {
                    // Writes count+1 characters, then '=' for the rest. For the one byte 0x4D,
                    // group is 0x4D0000, which gives 'T' (19), then 'Q' (16), then "==".
                    builder.append(j <= count ? ALPHABET[(group >> (18 - 6 * j)) & 0x3F] : '=');
                }
            }
            return builder.toString();
        }
    }

    /**
     * Reads the standard and the URL-safe alphabet, padded or not, since JWT parts come URL-safe
     * and unpadded.
     */
    public static class Decoder {

        @Nonnull
        public byte[] decode(@Nonnull final String text) {
            // An upper bound on the output size: unpadded input yields fewer bytes, and the result
            // is trimmed to length below.
            final byte[] bytes = new byte[text.length() * 3 / 4];
            int length = 0;
            int buffer = 0;
            int bits = 0;
            for (int i = 0; i < text.length(); i++) {
                final char character = text.charAt(i);
                // Everything after the first '=' is ignored.
                if (character == '=') {
                    break;
                }
                buffer = (buffer << 6) | valueOf(character);
                bits += 6;
                if (bits >= 8) {
                    bits -= 8;
                    // Leftover bits below eight are discarded. For example, "TQ" gives 19<<6|16 =
                    // 1232, then 1232>>4 = 0x4D, with four bits dropped.
                    bytes[length++] = (byte) (buffer >> bits);
                }
            }
            final byte[] decoded = new byte[length];
            System.arraycopy(bytes, 0, decoded, 0, length);
            return decoded;
        }

        /**
         * Maps '-' and '_' as the URL-safe 62 and 63, and otherwise scans the standard alphabet.
         * Both alphabets may be mixed in one string, and any other character, whitespace included,
         * throws.
         */
        private static int valueOf(final char character) {
            if (character == '-') {
                return 62;
            }
            if (character == '_') {
                return 63;
            }
            for (int value = 0; value < ALPHABET.length; value++) {
                if (ALPHABET[value] == character) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Not a Base64 character: " + character);
        }
    }
}
