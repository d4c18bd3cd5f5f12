package com.belsavik.talrovo.sdk.helpers;

import com.talrovo.utils.EncodingUtils;

import javax.annotation.Nonnull;

/**
 * Hex text of bytes, as objects the service locator hands out; the old native layer's
 * EncodingUtils does the work for both.
 */
public class Hex {

    @Nonnull
    public static Encoder getEncoder() {
        // A new, stateless instance on each call, so callers may keep or discard it freely.
        return new Encoder();
    }

    @Nonnull
    public static Decoder getDecoder() {
        return new Decoder();
    }

    /**
     * Writes two lower-case digits per byte.
     */
    public static class Encoder {

        @Nonnull
        public String encode(@Nonnull final byte[] bytes) {
            // Lower-case hex, two digits per byte, as the class comment above states.
            return EncodingUtils.encodeAsHex(bytes);
        }
    }

    public static class Decoder {

        @Nonnull
        public byte[] decode(@Nonnull final String hex) {
            return EncodingUtils.decodeHex(hex);
        }
    }
}
