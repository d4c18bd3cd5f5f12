/*
 * Provides static string checks and conversions that accept null where annotated.
 */
package com.belsavik.talrovo.sdk.helpers;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StringUtils {

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * An empty string returns true; letters fail because getNumericValue gives them 10 or more,
     * and symbols give a negative value.
     */
    public static boolean isDigits(@Nonnull String string) {
        for (char character: string.toCharArray()) {
            int digit = Character.getNumericValue(character);
            if (digit < 0 || digit > 9) {
                return false;
            }
        }
        return true;
    }

    /**
     * Malformed UTF-8 sequences are replaced rather than causing an exception.
     */
    public static String convertBytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Nonnull
    public static String getNonNullString(@Nullable String string) {
        // Null becomes an empty string, so callers always get a non-null value.
        if (string == null) {
            return "";
        } else {
            return string;
        }
    }

}
